/*
 * Keeps a position-to-fragment map next to FragmentStatePagerAdapter, so callers can reach the
 * live page fragment at a position. Entries are added each time the pager instantiates a page and
 * removed when it destroys one.
 */
package com.telrara.livewallpaper.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * 记住已经放进pager的fragment, getRegisteredFragment按position取回
 */
public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public SmartFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Stored on every instantiate, including a fragment restored from saved state rather than
        // made by getItem.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass tears the page down, so the map holds only pages the pager
        // currently keeps.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        // Null for any position that is not currently instantiated.
        return registeredFragments.get(position);
    }
}
