/*
 * Builds a shortcut cell in code: an image pinned to the right and a right-aligned white label to
 * its left, both sized from the static imageWidth. Sizes are scaled by the ratio of imageWidth to
 * a 35 dp reference width, and getRootLayoutPadding applies the same ratio to an 8 dp padding.
 */
package com.telrara.screenlocker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.DeviceUtil;

public class CustomSlShortCutItemLayout extends RelativeLayout {

	/**
	 * Read only while constructing, so it must be set before cells are created; left at 0, the
	 * image and the label both get zero height.
	 */
	public static int imageWidth = 0;
	public ImageView imageView;
	public TextView textView;
	private int originImageWidth;

	public CustomSlShortCutItemLayout(Context context) {
		super(context);
		initViews(context);
	}

	public CustomSlShortCutItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public CustomSlShortCutItemLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	private void initViews(Context context) {
		originImageWidth = DeviceUtil.dp2px(context, 35);
		imageView = new ImageView(context);
		RelativeLayout.LayoutParams llImg = new RelativeLayout.LayoutParams(
				imageWidth, imageWidth);
		llImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		llImg.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		imageView.setLayoutParams(llImg);
		this.addView(imageView);

		textView = new TextView(context);
		RelativeLayout.LayoutParams llTxt = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (1* imageWidth / (float)originImageWidth * 50));
		llTxt.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		llTxt.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		llTxt.rightMargin = imageWidth + (int) (1* imageWidth / (float)originImageWidth * 10);
		textView.setLayoutParams(llTxt);
		textView.setTextColor(getResources().getColor(R.color.text_white));
		textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		textView.setTextSize(10);
		this.addView(textView);
		
		
	}
	
	public LinearLayout.LayoutParams getRootLayoutParams(Context ctx){
		return new LinearLayout.LayoutParams(DeviceUtil.dp2px(ctx, 200), DeviceUtil.dp2px(ctx, 70));
	}
	
	/**
	 * Get LayoutPadding, scaled to the current image width.
	 * @param ctx
	 * @return padding
	 */
	public int getRootLayoutPadding(Context ctx){
		// With 2 px per dp the reference width is 70 px and 8 dp is 16 px, so an imageWidth of 140
		// gives a padding of 32.
		return (int) (1 * DeviceUtil.dp2px(ctx, 8) / (float)originImageWidth * imageWidth);
	}
}
