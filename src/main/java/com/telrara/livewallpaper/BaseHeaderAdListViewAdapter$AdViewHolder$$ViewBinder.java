/*
 * ButterKnife binder that finds the ad_container view in the given source and stores it in the
 * holder's adContainer field, then clears that field again on unbind.
 */
package com.telrara.livewallpaper;

import android.view.View;

import butterknife.ButterKnife;

public class BaseHeaderAdListViewAdapter$AdViewHolder$$ViewBinder<T extends BaseHeaderAdListViewAdapter.AdViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.adContainer = (View) finder.findRequiredView(source, R.id.ad_container, "field 'adContainer'");
    }

    @Override
    public void unbind(T target) {
        target.adContainer = null;
    }
}
