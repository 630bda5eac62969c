/*
 * A header row that shows a content item's author: avatar, name and a formatted upload time. The
 * child views are looked up right away by the one-argument constructor, or in onFinishInflate when
 * the row is inflated from XML and its children exist. update then fills them from a UserBean and
 * a time string, or hides the whole row when the author is null.
 */
package com.jaldanex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.glide.GlideUtil;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.utils.TimeUtil;

public class DetailHeaderContentAuthor extends RelativeLayout implements View.OnClickListener {

  private Context mContext;
  private UserBean mAuthor;
  private ImageView mAuthorAvatarIv;
  private ImageView mAuthorVipIv;
  private TextView mAuthorNameTv;
  private TextView mAuthorUploadTv;

  public DetailHeaderContentAuthor(Context context) {
    super(context);
    initContext(context);
    initView();
  }

  /**
   * Children are not attached yet when inflating from XML, so the view lookup waits for
   * onFinishInflate.
   */
  public DetailHeaderContentAuthor(Context context, AttributeSet attrs) {
    super(context, attrs);
    initContext(context);
  }

  public DetailHeaderContentAuthor(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initContext(context);
  }

  private void initContext(Context context) {
    mContext = context;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    initView();
  }

  private void initView() {
    mAuthorAvatarIv = (ImageView) findViewById(R.id.detail_header_authour_avatar);
    mAuthorVipIv = (ImageView) findViewById(R.id.detail_header_authour_vip);
    mAuthorNameTv = (TextView) findViewById(R.id.detail_header_authour_name);
    mAuthorUploadTv = (TextView) findViewById(R.id.detail_header_authour_upload);
    setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {

  }

  /**
   * Stores the author first, then either hides this layout for null or loads the avatar through
   * GlideUtil and sets the name and the time text from TimeUtil.createTime.
   */
  public void update(UserBean author, String time) {
    mAuthor = author;
    if (author == null) {
      this.setVisibility(View.GONE);
    } else {
      GlideUtil.loadImageShape(mContext, author.avatar, mAuthorAvatarIv, 0);
      mAuthorNameTv.setText(author.name);
      mAuthorUploadTv.setText(TimeUtil.createTime(mContext, time));
    }
  }
}
