/*
 * Hosts one VideoListView as a pager page and tells it when the page is shown or hidden.
 * Visibility can be set before the view exists or after, so both onCreateView and
 * setUserVisibleHint forward it: the first for a page already visible at creation, the second for
 * later changes.
 */
package com.telrara.livewallpaper.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;

import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.R;

/**
 * The discovery pager's short-video page: a VideoListView that loads while the page is shown.
 */
public class VideoFragment extends AwpFragment {
    private VideoListView mVideoListView;

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    public String getClassName() {
        return "VideoFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the VideoListView itself, so it is returned directly as the
        // fragment's view.
        mVideoListView = (VideoListView) inflater.inflate(R.layout.video_fragment, container, false);
        if (getUserVisibleHint()) {
            mVideoListView.onSelected();
        }
        return mVideoListView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView while the view is still null; that
        // visible state is then picked up by the check in onCreateView.
        if (mVideoListView != null) {
            if (isVisibleToUser) {
                mVideoListView.onSelected();
            } else {
                mVideoListView.onUnselected();
            }
        }
    }
}
