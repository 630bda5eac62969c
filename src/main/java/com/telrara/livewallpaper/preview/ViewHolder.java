/*
 * Holds the image and two text views of one list row.
 */
package com.telrara.livewallpaper.preview;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView iv;
	TextView tittleTV;
	TextView desTV;
}
