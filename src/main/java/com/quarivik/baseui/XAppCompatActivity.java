/*
 * Subclasses supply the layout, the presenter factory and the data setup, and context is set
 * before any of them runs, so setUpView and initData can use it.
 */
package com.quarivik.baseui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity template: shows getLayoutId(), then setUpView on it, then initData. The presenter from
 * newP() is made on first getP() and attached to this activity.
 */
public abstract class XAppCompatActivity<P> extends AppCompatActivity {
    protected Context context;
    private P p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        View view = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(view);
        setUpView(view);
        initData(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract P newP();

    public void setUpView(View view) {
    }

    public abstract void initData(Bundle savedInstanceState);

    public P getP() {
        if (p == null) {
            p = newP();
            // If newP returns null, p stays null and the next getP() calls newP again; a non-null
            // presenter must be an XPresent for the cast to succeed.
            if (p != null) {
                ((XPresent) p).attachV(this);
            }
        }
        return p;
    }

    @Override
    protected void onDestroy() {
        // Only a presenter that was actually created is detached, and p is then cleared.
        if (p != null) {
            ((XPresent) p).detachV();
            p = null;
        }
        super.onDestroy();
    }
}
