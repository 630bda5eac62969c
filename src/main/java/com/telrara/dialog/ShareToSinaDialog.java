/*
 * Shows a Weibo compose dialog prefilled with share text and posts it with the wallpaper image.
 * When the share button is tapped and the network is up, it joins the edited text, the Weibo
 * description and the video URL, then uploads them with the image using the stored access token.
 * It then closes and records a "sina" analytics share. The cancel button only closes the dialog.
 */
package com.telrara.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.MyToast;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ScreenDensity;
import com.telrara.weibo.AccessTokenKeeper;
import com.telrara.weibo.SinaRequestListener;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.StatusesAPI;

public class ShareToSinaDialog extends AbstractDialog {
	
	private Button shareBtn;
	
	private Button cancelBtn;
	
	private EditText editText;
	
	private String shareMsg,imgPath,videoUrl,id;
	
	private Context ctx;
	
	public ShareToSinaDialog(Context ctx,String id,String shareMsg,String imgPath, String videoUrl) {
		this.ctx=ctx;
		this.id=id;
		this.shareMsg=shareMsg;
		this.imgPath = imgPath;
		this.videoUrl = videoUrl;
		// The inflated view is set before show, but the window content is then replaced with the
		// same layout. The lookups below go through the window, so they find the views set at that
		// point.
		ad = new AlertDialog.Builder(ctx).create();
		LayoutInflater factory = LayoutInflater.from(this.ctx);
		final View view = factory.inflate(R.layout.common_share_to_sina_dialog, null);
		ad.setView(view);
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.common_share_to_sina_dialog);
		editText = (EditText)window.findViewById(R.id.editText);
		editText.setText(shareMsg);
		shareBtn = (Button)window.findViewById(R.id.shareBtn);
		cancelBtn = (Button)window.findViewById(R.id.cancelBtn);
		shareBtn.setOnClickListener(new MyOnClickListener());
		cancelBtn.setOnClickListener(new MyOnClickListener());
	}
	
	/**
	 * On the keyboard's Done action, hides the soft keyboard and returns true to consume the
	 * event; any other action returns false so default handling applies.
	 */
	class MyEditTextListener implements OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			LogUtil.i(this, "onEditorAction");
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return true;
			}
			return false;
		}
		
	}
	
	class MyOnClickListener implements OnClickListener{

		@Override
		public void onClick(View view) {
			dismiss();
				switch (view.getId()) {
				case R.id.shareBtn:
					// With no network, a short toast is shown at the bottom, offset by 80 scaled
					// by density, and nothing is posted. ctx must be an Activity for this cast.
					if(!NetUtil.isNetworkAvailable(ctx)){
						MyToast.makeText(ctx, ctx.getResources().getString(R.string.unconnect),
								Toast.LENGTH_SHORT, Gravity.BOTTOM, 0, 80,
								ScreenDensity.getDeviceDensity((Activity) ctx)).show();
						break;
					}
					String pic = imgPath;
					String userText = editText.getText().toString();
					LogUtil.i("ShareToSinaDialog", "userText = " + userText);
					// The posted text is the edited message, then the Weibo description, then the
					// video URL, all joined with no separators.
					String msg = userText + Const.SHARE.getShareDescribleSina(ctx) + videoUrl;
					LogUtil.i("ShareToSinaDialog", "msg = " + msg);
					Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(ctx);
					StatusesAPI statusesAPI = new StatusesAPI(accessToken);
					// The upload runs through the Weibo SDK, and its result goes to
					// SinaRequestListener. Statistics are recorded right after the request is
					// issued, not when it succeeds.
					statusesAPI.upload(msg, pic, "", "", new SinaRequestListener());
					ad.dismiss();
					ShareDialog.statisticsShare(ctx, id, "sina");
					break;
				case R.id.cancelBtn:
					ad.dismiss();
					break;
				default:
					break;
				}
		}
		
	}

}
