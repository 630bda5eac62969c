/*
 * Runs only the base onCreate of a FragmentActivity and sets no layout of its own.
 */
package com.telrara.livewallpaper;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class StarterActivity extends FragmentActivity {

    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
    }
}
