/*
 * Binds and releases the eleven view fields of a MsgReplyAdapter.ViewHolder for ButterKnife. bind
 * looks up each view by its resource id in the source through the Finder, casts it to the field's
 * type and stores it on the target. unbind sets those same eleven fields back to null, so the
 * holder stops referencing the row's views. bind must run before the holder's fields are read, and
 * each field that bind assigns has a matching line in unbind.
 */
package com.telrara.livewallpaper.user;

import android.view.View;

import butterknife.ButterKnife;

import com.telrara.livewallpaper.R;

public class MsgReplyAdapter$ViewHolder$$ViewBinder<T extends MsgReplyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from source,
    // so a row layout lacking any of these ids stops binding at that field.
    view = finder.findRequiredView(source, R.id.user_msg_reply_item_rl, "field 'mMsgReplyRl'");
    // castView casts the found view to the declared type of mMsgReplyRl; the id and description
    // are passed only for its error message.
    target.mMsgReplyRl = finder.castView(view, R.id.user_msg_reply_item_rl, "field 'mMsgReplyRl'");
    view = finder.findRequiredView(source, R.id.userIcon, "field 'mAvatarIv'");
    target.mAvatarIv = finder.castView(view, R.id.userIcon, "field 'mAvatarIv'");
    view = finder.findRequiredView(source, R.id.thumbIv, "field 'mThumbIv'");
    target.mThumbIv = finder.castView(view, R.id.thumbIv, "field 'mThumbIv'");
    view = finder.findRequiredView(source, R.id.userName, "field 'mUserNameTv'");
    target.mUserNameTv = finder.castView(view, R.id.userName, "field 'mUserNameTv'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTimeTv'");
    target.mTimeTv = finder.castView(view, R.id.time, "field 'mTimeTv'");
    view = finder.findRequiredView(source, R.id.replay_layout, "field 'mOtherReplyLayout'");
    target.mOtherReplyLayout = finder.castView(view, R.id.replay_layout, "field 'mOtherReplyLayout'");
    view = finder.findRequiredView(source, R.id.other_replay_tv, "field 'mOtherReplayTv'");
    target.mOtherReplayTv = finder.castView(view, R.id.other_replay_tv, "field 'mOtherReplayTv'");
    view = finder.findRequiredView(source, R.id.my_comment_tv, "field 'mMyCommentTv'");
    target.mMyCommentTv = finder.castView(view, R.id.my_comment_tv, "field 'mMyCommentTv'");
    view = finder.findRequiredView(source, R.id.comment_layout, "field 'mOtherCommentLayout'");
    target.mOtherCommentLayout = finder.castView(view, R.id.comment_layout, "field 'mOtherCommentLayout'");
    view = finder.findRequiredView(source, R.id.other_comment_tv, "field 'mOtherCommentTv'");
    target.mOtherCommentTv = finder.castView(view, R.id.other_comment_tv, "field 'mOtherCommentTv'");
    view = finder.findRequiredView(source, R.id.zan_layout, "field 'mOtherZanLayout'");
    target.mOtherZanLayout = finder.castView(view, R.id.zan_layout, "field 'mOtherZanLayout'");
  }

  @Override
  public void unbind(T target) {
    // After this, the holder keeps no references to the row views, and its fields read as null
    // until bind runs again.
    target.mMsgReplyRl = null;
    target.mAvatarIv = null;
    target.mThumbIv = null;
    target.mUserNameTv = null;
    target.mTimeTv = null;
    target.mOtherReplyLayout = null;
    target.mOtherReplayTv = null;
    target.mMyCommentTv = null;
    target.mOtherCommentLayout = null;
    target.mOtherCommentTv = null;
    target.mOtherZanLayout = null;
  }
}
