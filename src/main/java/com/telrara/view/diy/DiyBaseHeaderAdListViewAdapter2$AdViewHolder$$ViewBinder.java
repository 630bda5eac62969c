/*
 * Binds the six views of a native-ad cell to DiyBaseHeaderAdListViewAdapter2.AdViewHolder fields
 * through ButterKnife. The holder's constructor triggers bind with the inflated ad layout as
 * source, and unbind sets all six fields back to null so the holder no longer references those
 * views.
 */
package com.telrara.view.diy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.R;

public class DiyBaseHeaderAdListViewAdapter2$AdViewHolder$$ViewBinder<T extends DiyBaseHeaderAdListViewAdapter2.AdViewHolder> implements ButterKnife.ViewBinder<T> {
	/**
	 * A missing id makes findRequiredView fail with the quoted field name, and castView converts
	 * each found view to the ImageView or TextView type its field declares, while the container is
	 * stored as a plain View.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.ad_container, "field 'adContainer'");
		target.adContainer = view;
		view = finder.findRequiredView(source, com.telrara.livewallpaper.R.id.ad_poster, "field 'adPoster'");
		target.adPoster = finder.castView(view, com.telrara.livewallpaper.R.id.ad_poster, "field 'adPoster'");
		view = finder.findRequiredView(source, com.telrara.livewallpaper.R.id.ad_logo, "field 'adLogo'");
		target.adLogo = finder.castView(view, com.telrara.livewallpaper.R.id.ad_logo, "field 'adLogo'");
		view = finder.findRequiredView(source, com.telrara.livewallpaper.R.id.ad_name, "field 'adName'");
		target.adName = finder.castView(view, com.telrara.livewallpaper.R.id.ad_name, "field 'adName'");
		view = finder.findRequiredView(source, com.telrara.livewallpaper.R.id.ad_desc, "field 'adDesc'");
		target.adDesc = finder.castView(view, com.telrara.livewallpaper.R.id.ad_desc, "field 'adDesc'");
		view = finder.findRequiredView(source, com.telrara.livewallpaper.R.id.btn_download, "field 'btnDownload'");
		target.btnDownload = finder.castView(view, com.telrara.livewallpaper.R.id.btn_download, "field 'btnDownload'");
	}

	@Override public void unbind(T target) {
		target.adContainer = null;
		target.adPoster = null;
		target.adLogo = null;
		target.adName = null;
		target.adDesc = null;
		target.btnDownload = null;
	}
}
