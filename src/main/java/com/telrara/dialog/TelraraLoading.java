/*
 * Compound LinearLayout that inflates its loading layout into itself and starts an image animation
 * as soon as it is constructed. A text view can show a percentage. refreshAnimation restarts the
 * stored animation only when the image has none attached, and isAnimationStopped reports that same
 * condition.
 */
package com.telrara.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrara.livewallpaper.R;

public class TelraraLoading extends LinearLayout {
	private Context mContext;
	private ImageView iv;
	private TextView loadValue;
	private Animation roundAnimation;
	public TelraraLoading(Context context) {
		super(context);
		this.mContext=context;
		init();
	}
	public TelraraLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }
	
	private void init(){
		LayoutInflater inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout's children directly, so the
		// findViewById calls below find them on this view.
		inflater.inflate(R.layout.androideskloding, this);
		iv=(ImageView) findViewById(R.id.telrara_loadingout);
		loadValue=(TextView) findViewById(R.id.telrara_loading_value);
		iv.setImageResource(R.drawable.loading);
        roundAnimation = AnimationUtils.loadAnimation(mContext,R.anim.androideskloading);
        // The linear interpolator removes easing so the animation runs at a constant rate through
        // every cycle.
        LinearInterpolator lin = new LinearInterpolator();    
        roundAnimation.setInterpolator(lin);
        iv.startAnimation(roundAnimation);
	}
	public void setTextViewVisibility(int visibility){
		loadValue.setVisibility(visibility);
	}
	public void setLoadValue(int value){
		// The value is shown as a whole-number percentage: 42 displays "42%".
		loadValue.setText(value+"%");
	}
	//刷新动画
	public void refreshAnimation(){
		Animation animation=iv.getAnimation();
		// The stored animation is started again only when the image has none attached, so a
		// running animation is not restarted from its start.
		if(animation==null){
			iv.startAnimation(roundAnimation);
		}
	}
	public boolean isAnimationStopped(){
		Animation animation=iv.getAnimation();
		if(animation==null){
			return true;
		}else{
			return false;
		}
	}
}
