/*
 * Fills the grid item holder's image and title views by id when the holder is built, and clears
 * both on unbind. A layout missing either id fails at bind time.
 */
package com.telrara.livewallpaper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class TaoBaoFragment$MyAdapter$MyViewHoler$$ViewBinder<T extends TaoBaoFragment.MyAdapter.MyViewHoler> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.image = finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'image'"), R.id.image, "field 'image'");
    target.title = finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.title = null;
  }
}
