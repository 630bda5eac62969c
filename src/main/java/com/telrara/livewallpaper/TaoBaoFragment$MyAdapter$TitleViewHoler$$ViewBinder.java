/*
 * Fills the title row holder's single TextView by id, failing if the layout lacks it, and clears
 * the field on unbind.
 */
package com.telrara.livewallpaper;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class TaoBaoFragment$MyAdapter$TitleViewHoler$$ViewBinder<T extends TaoBaoFragment.MyAdapter.TitleViewHoler> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.title = finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.title = null;
  }
}
