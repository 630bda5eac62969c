/*
 * Shows a video's title, date, description and source name, and opens the source page when the
 * source name is tapped. The child views are found in onFinishInflate, so the view must come from
 * a layout that has those ids. update binds a VideoBean, and the show and hide methods let callers
 * adjust which parts are visible.
 */
package com.telrara.livewallpaper.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.telrara.livewallpaper.AwpWebViewActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.TimeUtil;

public class VideoDescView extends RelativeLayout {

    private static final String tag = VideoDescView.class.getSimpleName();

    private TextView mTitleTv;
    private TextView mAtimeTv;
    private TextView mOriginNameTv;
    private TextView mDescTv;
    private VideoBean mItem;

    public VideoDescView(Context context) {
        super(context);
    }

    public VideoDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDescView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    public void update(VideoBean item) {
        mItem = item;
        // atime is turned into a string because createTimeMMDDYY takes the time as text.
        mAtimeTv.setText(TimeUtil.createTimeMMDDYY(getContext(), mItem.atime + ""));
        mTitleTv.setText(item.name);
        mDescTv.setText(item.desc);
        mOriginNameTv.setText(item.originName);
    }

    private void initView() {
        mAtimeTv = (TextView) findViewById(R.id.video_atime_tv);
        mTitleTv = (TextView) findViewById(R.id.video_title_tv);
        mOriginNameTv = (TextView) findViewById(R.id.video_origin_tv);
        mDescTv = (TextView) findViewById(R.id.video_desc_tv);

        mOriginNameTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's own tag identifies where the view is used. A view with no tag is
                // recorded as "null" because of the string concatenation.
                LogUtil.i(tag, "tag = " + getTag());
                IxdetroAnalysis.event("video_origin", getTag()+"", mItem.id);
                // mItem is read at click time, so update must have run before the source name can
                // be tapped.
                AwpWebViewActivity.launch(getContext(), mItem.originUrl);
            }
        });
    }

    public void setDescLines(int lines) {
        mDescTv.setLines(lines);
    }

    public void hideDesc() {
        // GONE rather than INVISIBLE, so the hidden description gives up its space and the views
        // below it move up.
        mDescTv.setVisibility(GONE);
    }

    public void showDesc() {
        mDescTv.setVisibility(VISIBLE);
    }

    public void showTime() {
        mAtimeTv.setVisibility(VISIBLE);
    }

    public void hideTime() {
        mAtimeTv.setVisibility(GONE);
    }
}
