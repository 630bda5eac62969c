/*
 * Shows a video's cover image, duration and play count, and passes taps on its play and share
 * controls to a listener. It must be inflated from a layout that contains the child ids looked up
 * in initView, since only onFinishInflate finds them. update then binds a VideoBean, and onClick
 * dispatches by view id to the registered OnItemClickListener.
 */
package com.telrara.livewallpaper.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.glide.GlideUtil;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;

public class VideoCoverView extends RelativeLayout implements View.OnClickListener {

    private static final String tag = VideoCoverView.class.getSimpleName();
    private View mPlayView;
    private View mShareView;
    private ImageView mCoverView;
    private TextView mDuringTv;
    private TextView mPlayCountTv;
    private VideoBean mItem;

    public interface OnItemClickListener {
        void onPlayClick(View v);

        void onShareClick(View v);
    }

    private OnItemClickListener mListener;

    public VideoCoverView(Context context) {
        super(context);
    }

    public VideoCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Returns null until the view has been inflated, because the field is set only in initView.
     */
    public ImageView getCoverView() {
        return mCoverView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation finishes, so the lookups cannot happen in the
        // constructors.
        initView();
    }

    private void initView() {
        mPlayView = findViewById(R.id.video_play_control_iv);
        mShareView = findViewById(R.id.video_share_iv);
        mCoverView = (ImageView) findViewById(R.id.video_cover_iv);
        mDuringTv = (TextView) findViewById(R.id.video_duration_tv);
        mPlayCountTv = (TextView) findViewById(R.id.video_play_count_tv);

        mPlayView.setOnClickListener(this);
        mShareView.setOnClickListener(this);
    }

    /**
     * Calling this before inflation would fail on null views. The cover falls back to a
     * placeholder drawable, and the play count follows a fixed text prefix, so a count of 12 is
     * shown directly after it.
     */
    public void update(VideoBean item) {
        mItem = item;
        GlideUtil.loadImage(getContext(), mItem.cover , mCoverView, R.drawable.empty_static_photo);

        mDuringTv.setText(mItem.duration);
        mPlayCountTv.setText("播放" + mItem.play);


    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        LogUtil.i(tag, "onclick");
        // Clicks before a listener is set are logged and ignored.
        if (mListener == null) {
            LogUtil.i(tag, "onclick mListener is null");
            return;
        }
        switch (v.getId()) {
            case R.id.video_play_control_iv:
                mListener.onPlayClick(v);
                break;
            case R.id.video_share_iv:
                mListener.onShareClick(v);
                break;
        }
    }
}
