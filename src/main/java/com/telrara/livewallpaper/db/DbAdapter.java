/*
 * Holds the Context that subclass adapters pass to DbHelper.getInstance.
 */
package com.telrara.livewallpaper.db;

import android.content.Context;

public class DbAdapter {
    public Context mContext;

    public DbAdapter(Context context) {
        mContext = context;
    }
}
