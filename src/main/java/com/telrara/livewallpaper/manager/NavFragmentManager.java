package com.telrara.livewallpaper.manager;

import com.ixdetro.wallpaper.NavWpFragment;
import com.telrara.livewallpaper.avatar.NavAvatarFragment;
import com.telrara.livewallpaper.user.UserCenterFragment;
import com.jaldanex.live.view.NavVideoFragment;

/**
 * 导航界面管理器
 */
public class NavFragmentManager {

    /**
     * Each field stays null until its getter first runs. After that the getter returns the same
     * instance until onDestroy.
     */
    private NavAvatarFragment mSecondFragment;
    private UserCenterFragment mUserFragment;
    private NavVideoFragment mThirdFragment;
    private NavWpFragment mFourthFragment;

    /**
     * Only drops the references. The next getter call builds a new fragment, so one fetched before
     * this is a different object from one fetched after.
     */
    public void onDestroy() {
        mSecondFragment = null;
        mUserFragment = null;
        mThirdFragment = null;
        mFourthFragment = null;
    }
    
    public NavAvatarFragment getAvatarFragment() {
        if (mSecondFragment == null) {
            mSecondFragment = new NavAvatarFragment();
        }
        return mSecondFragment;
    }
    
    public NavWpFragment getNavWpFragment() {
        if (mFourthFragment == null) {
            mFourthFragment = NavWpFragment.newInstance();
        }
        return mFourthFragment;
    }
    
    public NavVideoFragment getNavVideoFragment() {
        if (mThirdFragment == null) {
            mThirdFragment = NavVideoFragment.newInstance();
        }
        return mThirdFragment;
    }
    
    public UserCenterFragment getNavUserFragment() {
        if (mUserFragment == null) {
            mUserFragment = UserCenterFragment.newInstance();
        }
        return mUserFragment;
    }

}
