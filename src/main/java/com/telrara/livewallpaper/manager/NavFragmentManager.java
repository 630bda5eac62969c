/*
 * Lazily creates and caches one instance each of four navigation fragments. Each getter builds its
 * fragment on first call and hands back that same object on later calls. onDestroy drops all four
 * references, so the next getter call after it builds a new fragment rather than reusing the old
 * one.
 */
package com.telrara.livewallpaper.manager;

import com.ixdetro.wallpaper.NavWpFragment;
import com.telrara.livewallpaper.avatar.NavAvatarFragment;
import com.telrara.livewallpaper.user.UserCenterFragment;
import com.jaldanex.live.view.NavVideoFragment;

/**
 * 导航界面管理器
 */
public class NavFragmentManager {

    private NavAvatarFragment mAvatarFragment;
    private UserCenterFragment mUserFragment;
    private NavVideoFragment mVideoFragment;
    private NavWpFragment mWpFragment;

    /**
     * Clearing the fields only lets a later getter call create fresh instances; it does nothing to
     * the fragments themselves.
     */
    public void onDestroy() {
        mAvatarFragment = null;
        mUserFragment = null;
        mVideoFragment = null;
        mWpFragment = null;
    }
    
    /**
     * Unlike the other three getters, this one builds its fragment with the plain constructor
     * instead of a newInstance factory.
     */
    public NavAvatarFragment getAvatarFragment() {
        if (mAvatarFragment == null) {
            mAvatarFragment = new NavAvatarFragment();
        }
        return mAvatarFragment;
    }
    
    public NavWpFragment getNavWpFragment() {
        if (mWpFragment == null) {
            mWpFragment = NavWpFragment.newInstance();
        }
        return mWpFragment;
    }
    
    public NavVideoFragment getNavVideoFragment() {
        if (mVideoFragment == null) {
            mVideoFragment = NavVideoFragment.newInstance();
        }
        return mVideoFragment;
    }
    
    public UserCenterFragment getNavUserFragment() {
        if (mUserFragment == null) {
            mUserFragment = UserCenterFragment.newInstance();
        }
        return mUserFragment;
    }

}
