/*
 * Declares no members, so it behaves exactly as a plain Activity.
 */
package com.telrara.livewallpaper.share;

import android.app.Activity;

public class ShareActivity extends Activity {

}
