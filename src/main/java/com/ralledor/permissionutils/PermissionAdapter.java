/*
 * Shows a list of PermissionData as plain TextView rows. The adapter keeps the list it was given
 * rather than a copy, so edits to that list appear after notifyDataSetChanged.
 */
package com.ralledor.permissionutils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the permission dialog: each permission's explanation, greyed out once it is granted.
 */
public class PermissionAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<PermissionData> list;

    public PermissionAdapter(Activity activity, List<PermissionData> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused only when it is a TextView; otherwise a new TextView is created.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // 12dp in pixels. Density 2.0 gives 24 px on each side; density 1.5 gives 18. The int cast
        // drops any fraction.
        int padding = (int) (activity.getResources().getDisplayMetrics().density * 12);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(list.get(position).getPermissionDes());
        // setEnabled(false) puts the text of a granted permission in its disabled state.
        textView.setEnabled(!list.get(position).isHasPemission());
        return textView;
    }
}
