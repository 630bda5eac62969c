/*
 * Bottom popup menu of share targets whose buttons forward taps to a ShareListener. A caller
 * inflates it with createMenuLayout, which stores the wanted set of targets in the static
 * SHOW_TYPE before inflation. onFinishInflate then binds the eight item views and fills them in
 * order from the set flags, after which SHOW_TYPE returns to showing all targets. show() places
 * the layout in a PopupWindow at the bottom of the host Activity. Each tap on an item is
 * dispatched by its Integer tag to the matching listener method, then onClickFinish is called.
 */
package com.ixdetro.picasso.view.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareMenuLayout extends RelativeLayout {
	
	/**　QQ */
	public static final int QQ_SHARE = 4;
	/**　QZONE */
	public static final int QZONE_SHARE = 5;
	/**　SINA */
	public static final int SINA_SHARE = 1;
	/**　WX_SESSION */
	public static final int WX_SESSION_SHARE = 2;
	/**　WX 分享到朋友圈 */
	public static final int WX_TIMELINE_SHARE = 3;
	/**　其他分享方式 */
	public static final int OTHERS_SHARE = 7;
	/**　全部显示 */
	public static final int SHOW_ALL_SHARE = 0x1111111;
	/**　显示除百度以外的所有 */
	public static final int SHOW_DISABLE_BAIDU = 0x1011111;

	
	/**
	 * Set by show() and read by the cancel button so it can dismiss the window it belongs to; it
	 * stays null until show() runs.
	 */
	private PopupWindow popupImageOpWindow;
	/**
	 * 分享回调
	 *
	 */
	public interface ShareListener {
		/**
		 * 微信
		 */
		public void onWxSession();
		/**
		 * 微信朋友圈
		 */
		public void onWxTimeline();		
		/**
		 * 新浪微博
		 */
		public void onSinaWb();
		/**
		 * QQ
		 */
		public void onQQ();
		/**
		 * QZone
		 */
		public void onQzone();
		/**
		 * Others
		 */
		public void onOther();
		/**
		 * 点击处理完成
		 */
		public void onClickFinish();
	}
	
	/**
	 * Optional; every dispatch checks it for null, so with no listener set taps do nothing beyond
	 * the cancel handling.
	 */
	private ShareListener mListener;
	public void setonShareListener(ShareListener listener){
		mListener = listener;
	}
	
    private TextView mShareItem1;
    private TextView mShareItem2;
    private TextView mShareItem3;
    private TextView mShareItem4;
    private TextView mShareItem5;
    private TextView mShareItem6;
    private TextView mShareItem7;
    private TextView mShareItem8;
    /**
     * Holds the eight item views in layout order; initShareItem fills them from index 0 upward,
     * one per enabled target, so at most six are configured and the rest keep their inflated
     * state.
     */
    private List<TextView> shareItemList = new ArrayList<TextView>();
    
	public ShareMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
		// init runs here rather than in the constructor because findViewById only finds the child
		// views once inflation has added them.
		init(getContext());
    	
    }
    
    public static ShareMenuLayout createMenuLayout(Context context) {
    	// The flag is set before inflating because inflation calls onFinishInflate, which reads
    	// it.
    	SHOW_TYPE = SHOW_ALL_SHARE;
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return (ShareMenuLayout) inflater.inflate(R.layout.image_op_menu, null);
    }
    
    public static ShareMenuLayout createMenuLayout(Context context, int showType) {
    	// showType uses the bit layout tested in initShareItem and must be stored before inflate
    	// for the same reason as above.
    	SHOW_TYPE = showType;
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return (ShareMenuLayout) inflater.inflate(R.layout.image_op_menu, null);
    }
   

    /**
     * Shared by all instances and consumed by the next inflation; initShareItem resets it to
     * SHOW_ALL_SHARE so a menu inflated without createMenuLayout shows every target.
     */
    private static int SHOW_TYPE = SHOW_ALL_SHARE;
    
    private void setShareItem(Context context, TextView item, String text, int drawableId, int dimens, int share_type){
    	Drawable topDrawable = context.getResources().getDrawable(drawableId);
    	topDrawable.setBounds(0, 0, dimens, dimens);
    	item.setCompoundDrawables(null, topDrawable, null, null);
    	// The tag carries the share constant that the click listener switches on; the icon is
    	// drawn above the text at dimens by dimens pixels.
    	item.setTag(share_type);
    	item.setText(text);
    	item.setOnClickListener(shareItemOnClickListener);
    }
    
    private void init(Context context){
    	findViewById(R.id.op_parent).setOnClickListener(shareItemOnClickListener);
		findViewById(R.id.menu_layout).setOnClickListener(shareItemOnClickListener);
		mShareItem1 = (TextView)findViewById(R.id.share_item1);
		shareItemList.add(mShareItem1);
		mShareItem2 = (TextView)findViewById(R.id.share_item2);
		shareItemList.add(mShareItem2);
		mShareItem3 = (TextView)findViewById(R.id.share_item3);
		shareItemList.add(mShareItem3);
		mShareItem4 = (TextView)findViewById(R.id.share_item4);
		shareItemList.add(mShareItem4);
		mShareItem5 = (TextView)findViewById(R.id.share_item5);
		shareItemList.add(mShareItem5);
		mShareItem6 = (TextView)findViewById(R.id.share_item6);
		shareItemList.add(mShareItem6);
		
		mShareItem7 =(TextView)findViewById(R.id.share_item7);
		shareItemList.add(mShareItem7);
		mShareItem8 =(TextView)findViewById(R.id.share_item8);
		shareItemList.add(mShareItem8);
		
		initShareItem(context);
		
		LinearLayout cancel = (LinearLayout) findViewById(R.id.share_cancel);
		cancel.setOnClickListener(shareItemOnClickListener);
    }
    
    /****
     * 
     * 初始化分享
     */
    private void initShareItem(Context context){
    	// 48 dp converted to pixels sets the icon size for every item.
    	int dimens = DeviceUtil.dp2px(context, 48);
    	// showNum is the next unused slot, so enabled targets pack to the front in a fixed order:
    	// Sina, session, timeline, QQ, QZone, others. For example 0x1000110 enables session,
    	// timeline and others, which land in slots 0, 1 and 2.
    	int showNum = 0;
    	// SHOW_TYPE holds one flag bit per share target
    	if((SHOW_TYPE & 0x1) == 0x1 ){
    		setShareItem(context, shareItemList.get(0), context.getString(R.string.share_to_sina), R.drawable.share_sinaweibo, dimens, SINA_SHARE);
    		showNum ++;
    	}
    	if((SHOW_TYPE & 0x10) == 0x10 ){
    		setShareItem(context, shareItemList.get(showNum), context.getString(R.string.share_to_session), R.drawable.share_session, dimens, WX_SESSION_SHARE);
    		showNum++;
    	}
    	if((SHOW_TYPE & 0x100) == 0x100 ){
    		setShareItem(context, shareItemList.get(showNum), context.getString(R.string.share_to_timeline), R.drawable.share_timeline, dimens, WX_TIMELINE_SHARE);
    		showNum++;
    	}
    	if((SHOW_TYPE & 0x1000) == 0x1000){
    		setShareItem(context, shareItemList.get(showNum), context.getString(R.string.share_to_qq), R.drawable.share_qq, dimens, QQ_SHARE);
    		showNum++;
    	}
    	if((SHOW_TYPE & 0x10000) == 0x10000){
    		setShareItem(context, shareItemList.get(showNum), context.getString(R.string.share_to_qzone), R.drawable.share_qzone, dimens, QZONE_SHARE);
    		showNum ++;
    	}
    	// Flag 0x100000 is never tested, so SHOW_DISABLE_BAIDU (0x1011111) enables the same six
    	// targets as SHOW_ALL_SHARE; this last branch does not advance showNum because nothing
    	// follows it.
    	if((SHOW_TYPE & 0x1000000) == 0x1000000){
    		setShareItem(context, shareItemList.get(showNum), context.getString(R.string.share_to_others), R.drawable.share_more, dimens, OTHERS_SHARE);
    	}
    	
    	SHOW_TYPE = SHOW_ALL_SHARE;
    }

    /**
     * 其他按钮点击事件
     */
    private View.OnClickListener shareItemOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// Taps on menu_layout return early, so a tap on the menu body never reaches
        	// onClickFinish.
        	if(v.getId() == R.id.menu_layout) {
        		return;
        	} else if(v.getId() == R.id.share_cancel) {
				// Cancel dismisses the popup and shows a toast only while the popup is showing;
				// onClickFinish still runs afterwards.
				if(popupImageOpWindow != null && popupImageOpWindow.isShowing()) {
					popupImageOpWindow.dismiss();
					Toast.makeText(getContext(),R.string.share_cancel, Toast.LENGTH_SHORT).show();
				}
				
			}else {
				// -1 matches no case, so for a view whose tag is not an Integer, such as one with
				// no tag, the cast or unboxing throws, the exception is caught, and only
				// onClickFinish runs.
				int type = -1;
				try {
        		 type = (Integer)v.getTag();
        		} catch (Exception e) {
					e.printStackTrace();
				}
   			
    			switch (type) {
				case SINA_SHARE:
					if(mListener != null) mListener.onSinaWb();
					break;
				
				case WX_SESSION_SHARE:
					if(mListener != null) mListener.onWxSession();
					break;
					
				case WX_TIMELINE_SHARE:
					if(mListener != null) mListener.onWxTimeline();
					break;
					
				case QQ_SHARE:
					if(mListener != null) mListener.onQQ();
					break;		
				case QZONE_SHARE:
					if(mListener != null) mListener.onQzone();
					break;		
					
				case OTHERS_SHARE:
					if(mListener != null) mListener.onOther();
					break;
					
				default:
					break;
				}
    		}
    		// Reached for every click except on menu_layout, including cancel and untagged views.
    		if(mListener != null) mListener.onClickFinish();
    	}
    };
    /**
     * 显示PopWindow
     */
    @SuppressWarnings("deprecation")
	public PopupWindow show() {
        // The cast requires the layout to have been inflated with an Activity context; otherwise
        // it throws ClassCastException.
        final Activity activity = (Activity) getContext();
    	popupImageOpWindow = new PopupWindow(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);      
		popupImageOpWindow.setFocusable(true);  
		popupImageOpWindow.setOutsideTouchable(true);  
		// Giving the popup a background drawable lets it handle outside touches and the back key,
		// so it can be dismissed by them.
		popupImageOpWindow.setBackgroundDrawable(new BitmapDrawable());  
		// Anchored to the content view at the bottom with no offset; the window spans the full
		// width and wraps its height.
		popupImageOpWindow.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
		return popupImageOpWindow;
    }
}
