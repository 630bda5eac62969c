/*
 * A ViewPager whose swipe paging can be switched off: while the flag is false it never intercepts
 * touches, so child views receive them. If the parent's interception throws, the exception is
 * printed and the flag, true on that path, is returned.
 */
package com.telrara.livewallpaper.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DetailViewPager extends ViewPager {
	
	protected boolean mPageScrollEnable = true;

	public DetailViewPager(Context context) {
		super(context);
	}
	
	public DetailViewPager(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public boolean isPageScrollEable() {
		return mPageScrollEnable;
	}

	public void setPageScrollEable(boolean pageScrollEnable) {
		this.mPageScrollEnable = pageScrollEnable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		try {
			if(mPageScrollEnable)
				return super.onInterceptTouchEvent(ev);
		}catch (Exception e){
			e.printStackTrace();
			return mPageScrollEnable;
		}
		
		return false;
	}
}
