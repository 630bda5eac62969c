/*
 * Shows one online picture: the bean given to newInstance travels in the fragment's arguments
 * under "Bean" and is read back in onCreateView, which loads its bigUrl into the page's image
 * view.
 */
package com.telrara.diy.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ixdetro.glide.GlideUtil;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.diy.DiyOnlineImageBean;

/**
 * One page of OnlineDetailFragment: an online picture at full size.
 */
public class OnlineDetailPager extends Fragment {

    public static OnlineDetailPager newInstance(DiyOnlineImageBean bean) {
        OnlineDetailPager fragment = new OnlineDetailPager();
        Bundle b = new Bundle();
        // Keeping the bean in the arguments rather than in a field lets the fragment manager
        // rebuild the page with the same bean.
        b.putParcelable("Bean", bean);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diy_online_detail_pager, container, false);
        DiyOnlineImageBean bean = getArguments().getParcelable("Bean");
        GlideUtil.loadImage(getActivity(), bean.bigUrl, (ImageView) view.findViewById(R.id.img_view), R.drawable.empty_static_photo);
        return view;
    }
}
