/*
 * Settings screen that routes row clicks to cache clearing, app-store rating, sharing, the about
 * page and a web page showing the service agreement. Each row except the agreement row shares one
 * onClick switch. The title also works as a hidden double-tap trigger that shows the version code
 * and channel.
 */
package com.telrara.livewallpaper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.util.ShareUtil;
import com.ixdetro.web.WebActivity;
import com.telrara.livewallpaper.task.ClearCacheTask;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.VersionUtil;

import java.io.File;

/**
 * 设置中心
 */
public class AwpSettingActivity extends AwpActivity implements View.OnClickListener {
	private static final String TAG = "AwpSettingActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key, so it does nothing on this screen.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private long firstTime = 0;
	private long secondTime = 0;

	/**
	 * 初始化
	 */
	private void init() {
		ImageView left = (ImageView) findViewById(R.id.arrow_left);
		RelativeLayout rate = (RelativeLayout) findViewById(R.id.rate);
		RelativeLayout recommend = (RelativeLayout) findViewById(R.id.recommend);
		RelativeLayout about = (RelativeLayout) findViewById(R.id.about);
		View clearCache = findViewById(R.id.clear_cache_rl);
		View userProtocol = findViewById(R.id.user_protocol_rl);
		// The agreement row is optional in the layout, so it only gets a listener when it exists.
		if (userProtocol != null) {
			userProtocol.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WebActivity.launch(v.getContext(),
							"http://s.example/web_html/livewp_service_protocol.html",
							false);
				}
			});

		}

		left.setOnClickListener(this);
		rate.setOnClickListener(this);
		recommend.setOnClickListener(this);
		about.setOnClickListener(this);
		clearCache.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.titleText);
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Two title taps less than 400 ms apart show the toast. For example, taps at 1000
				// and 1300 ms are 300 ms apart and trigger it. Because firstTime starts at 0, the
				// first tap never triggers it. Each tap becomes the reference for the next one.
				secondTime = System.currentTimeMillis();
				if ((secondTime - firstTime) < 400) {
					ToastS.makeText(AwpSettingActivity.this, "version = "
							+ VersionUtil.getAppVersionCode(AwpSettingActivity.this)
							+ ", channel = " + VersionUtil.getUmengChannel(AwpSettingActivity.this)
							+ " ");
				}
				firstTime = secondTime;
			}
		});
	}

	/**
	 * 按钮点击事件处理
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_cache_rl:
			// The cache clearing runs in ClearCacheTask, which is started fresh on each click.
			new ClearCacheTask(this).execute();
			break;
		case R.id.rate:
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri content_url = Uri
						.parse("market://details?id=com.telrara.livewallpaper");
				intent.setData(content_url);
				startActivity(intent);
			} catch (Exception e) {
				ToastS.makeText(AwpSettingActivity.this,
						R.string.toast_market_not_found);
			}
			break;
		case R.id.recommend:
			String contentStr = getResources().getString(R.string.recommed_apk);

			String logoFilePath = Const.DIR.APP + File.separator
					+ "logo.png";
			// Copies logo.png from the assets to the app directory only when the file is missing,
			// so repeated shares do not copy it again.
			if (!FileUtil.isFileExist(logoFilePath)) {
				FileUtil.copyFileFromAssetsToSdCard(ctx, "logo.png",
						logoFilePath);
			}
			ShareUtil.initShareWeb(this, "http://s.example/home-server/img/logo-live.png",
					contentStr,
					contentStr,
					"http://www.example/weixin/live.html");

			break;
		case R.id.about:
			Intent intent = new Intent(this, AwpAboutActivity.class);
			startActivity(intent);
			break;
		case R.id.arrow_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public String getClassName() {
		return TAG;
	}
}
