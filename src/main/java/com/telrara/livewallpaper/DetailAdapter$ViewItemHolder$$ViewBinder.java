/*
 * Wires the eight view fields of a DetailAdapter.ViewItemHolder to views looked up by id in a
 * comment row, and clears them again. bind finds each required view through the ButterKnife
 * Finder, casts it to the field's type and stores it on the target. unbind nulls the same eight
 * fields, so the holder no longer refers to the row's views.
 */
package com.telrara.livewallpaper;

import android.view.View;

import butterknife.ButterKnife;

public class DetailAdapter$ViewItemHolder$$ViewBinder<T extends DetailAdapter.ViewItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string passed with each lookup names the holder field, so a missing or wrongly typed
    // view reports which field failed.
    view = finder.findRequiredView(source, R.id.userIcon, "field 'userIco'");
    target.userIco = finder.castView(view, R.id.userIcon, "field 'userIco'");
    view = finder.findRequiredView(source, R.id.userName, "field 'userNameTv'");
    target.userNameTv = finder.castView(view, R.id.userName, "field 'userNameTv'");
    view = finder.findRequiredView(source, R.id.time, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.time, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.commentTv, "field 'commentTv'");
    target.commentTv = finder.castView(view, R.id.commentTv, "field 'commentTv'");
    view = finder.findRequiredView(source, R.id.upCountTv, "field 'upCountTv'");
    target.upCountTv = finder.castView(view, R.id.upCountTv, "field 'upCountTv'");
    view = finder.findRequiredView(source, R.id.above_is_hot, "field 'commentTitleLayout'");
    target.commentTitleLayout = finder.castView(view, R.id.above_is_hot, "field 'commentTitleLayout'");
    view = finder.findRequiredView(source, R.id.comment_divider, "field 'commentDivider'");
    // commentDivider is declared as a plain View, so the found view is stored without a cast.
    target.commentDivider = view;
    view = finder.findRequiredView(source, R.id.diy_user_border, "field 'userBorder'");
    target.userBorder = finder.castView(view, R.id.diy_user_border, "field 'userBorder'");
  }

  @Override public void unbind(T target) {
    target.userIco = null;
    target.userNameTv = null;
    target.timeTv = null;
    target.commentTv = null;
    target.upCountTv = null;
    target.commentTitleLayout = null;
    target.commentDivider = null;
    target.userBorder = null;
  }
}
