/*
 * Callback that reports which list position the user tapped.
 */
package com.telrara.rank;

public interface OnItemClickListener {
    void onItemClick(int position);
}
