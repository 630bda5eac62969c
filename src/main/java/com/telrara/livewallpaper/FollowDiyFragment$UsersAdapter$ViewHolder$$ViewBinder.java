/*
 * Finds the five views of a recommended-user row inside source and stores them in the matching
 * ViewHolder fields. ButterKnife.bind on a holder of this type runs bind, and unbind sets each
 * field back to null.
 */
package com.telrara.livewallpaper;

import android.view.View;

import butterknife.ButterKnife;

public class FollowDiyFragment$UsersAdapter$ViewHolder$$ViewBinder<T extends FollowDiyFragment.UsersAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the row layout, so every id here must
    // exist in view_item_pop_user.
    view = finder.findRequiredView(source, R.id.item, "field 'item'");
    target.item = view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'avatar'");
    // castView converts the found view to the field's declared type, for example ImageView for
    // avatar.
    target.avatar = finder.castView(view, R.id.iv_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'name'");
    target.name = finder.castView(view, R.id.tv_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.iv_sex, "field 'sex'");
    target.sex = finder.castView(view, R.id.iv_sex, "field 'sex'");
    view = finder.findRequiredView(source, R.id.follow_bt, "field 'follow'");
    target.follow = finder.castView(view, R.id.follow_bt, "field 'follow'");
  }

  @Override
  public void unbind(T target) {
    target.item = null;
    target.avatar = null;
    target.name = null;
    target.sex = null;
    target.follow = null;
  }
}
