package com.telrara.livewallpaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid rows in a ListView without ad rows: HeaderAdListViewBaseAdapter with its ad interval at 0,
 * where no ad row is ever asked for.
 */
public abstract class HeaderListViewBaseAdapter extends HeaderAdListViewBaseAdapter {

    public HeaderListViewBaseAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getAdItemView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
