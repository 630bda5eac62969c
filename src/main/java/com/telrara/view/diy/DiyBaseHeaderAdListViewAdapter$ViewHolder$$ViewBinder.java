/*
 * Binds the six views of a wallpaper grid cell to DiyBaseHeaderAdListViewAdapter.ViewHolder fields
 * through ButterKnife, reached when the holder's constructor calls ButterKnife.bind on a newly
 * inflated cell.
 */
package com.telrara.view.diy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrara.livewallpaper.R;

public class DiyBaseHeaderAdListViewAdapter$ViewHolder$$ViewBinder<T extends DiyBaseHeaderAdListViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each lookup fails with the quoted field name if the id is missing, and castView converts
		// to ImageView or TextView as the field declares.
		view = finder.findRequiredView(source, R.id.thumbImg, "field 'thumbImg'");
		target.thumbImg = finder.castView(view, R.id.thumbImg, "field 'thumbImg'");
		view = finder.findRequiredView(source, R.id.nameText, "field 'nameText'");
		target.nameText = finder.castView(view, R.id.nameText, "field 'nameText'");
		view = finder.findRequiredView(source, R.id.rankText, "field 'rankText'");
		target.rankText = finder.castView(view, R.id.rankText, "field 'rankText'");
		view = finder.findRequiredView(source, R.id.isDownloadedImg, "field 'isDownloadedImg'");
		target.isDownloadedImg = finder.castView(view, R.id.isDownloadedImg, "field 'isDownloadedImg'");
		view = finder.findRequiredView(source, R.id.ad_tag_tv, "field 'adTagView'");
		// The ad tag and hot icon fields are plain View, so they take the found view without a
		// cast.
		target.adTagView = view;
		view = finder.findRequiredView(source, R.id.hotIcon, "field 'hotIcon'");
		target.hotIcon = view;
	}

	@Override public void unbind(T target) {
		target.thumbImg = null;
		target.nameText = null;
		target.rankText = null;
		target.isDownloadedImg = null;
		target.adTagView = null;
		target.hotIcon = null;
	}
}
