/*
 * Builds one page of the slide-lock guide: an image scaled to fill the page and, on the finishing
 * page, an inflated overlay whose gradient view dismisses the hosting guide fragment when tapped.
 * Only the four-argument constructor builds this content; the other constructors leave the page
 * empty.
 */
package com.telrara.screenlocker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrara.livewallpaper.R;

/**
 * 滑动锁屏引导页
 *
 */
public class SlUseGuidePage extends RelativeLayout {
	private int imageResId;
	private boolean isFinishPage;
	private SlGuideFragment fragment;
	
	public SlUseGuidePage(Context context) {
		super(context);
	}
	
	// 锁屏引导页
	public SlUseGuidePage(Context context, SlGuideFragment fragment, int imageResId, boolean isFinishPage) {
		super(context);
		this.imageResId = imageResId;
		this.isFinishPage = isFinishPage;
		this.fragment = fragment;
		setupView(context);
	}

	public SlUseGuidePage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlUseGuidePage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void setupView(Context context) {
		ImageView imageView = new ImageView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(lp);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(imageResId);
		this.addView(imageView);
		
		// The overlay is inflated without a parent, so layout attributes on its XML root are not
		// applied. Its params are therefore set explicitly to fill the page.
		if(isFinishPage){
			View dismissView = LayoutInflater.from(context).inflate(
					R.layout.sl_guide_text_layout, null);
			LayoutParams dismissViewLp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			dismissView.setLayoutParams(dismissViewLp);
			this.addView(dismissView);
			dismissView.findViewById(R.id.sl_gradientView).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(fragment != null){
						// dismissAllowingStateLoss lets the tap dismiss the fragment even after
						// the host's state has been saved.
						fragment.dismissAllowingStateLoss();
					}
				}
			});
		}
	}
	
}
