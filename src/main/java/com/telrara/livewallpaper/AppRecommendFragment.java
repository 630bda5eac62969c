/*
 * Hosts a web page in a WebView and lets that page's script open the app's own screens. launch and
 * newInstance put the URL and flags into the arguments, onCreate reads them, and onCreateView
 * builds the view. initView sets up the WebView and loads the URL. It also adds a loading
 * indicator, a download listener that hands files to NotifyDownloadService, and a client that both
 * routes some links to outside apps and serves as the "Android" script object. Detail lookups
 * started from the page are kept in two lists so onDestroy can cancel them. The layout's buttons
 * call the same script methods with fixed arguments.
 */
package com.telrara.livewallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.util.ShareUtil;
import com.ixdetro.web.WebClient;
import com.ixdetro.web.WebViewUtil;
import com.telrara.dialog.TelraraLoading;
import com.telrara.diy.album.PhotoChoseActivity;
import com.ixdetro.web.CustomWebView;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.data.diy.DiyTemplateBean;
import com.telrara.livewallpaper.services.NotifyDownloadService;
import com.telrara.livewallpaper.task.ResponseJsonByIdTask;
import com.telrara.livewallpaper.task.ResponseJsonDiyByIdTask;
import com.telrara.livewallpaper.task.VersionCheckTask;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.VersionUtil;
import com.telrara.view.diy.DiyLwpDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class AppRecommendFragment extends ClickTopFragment {

	private static final String TAG = "AppRecommendFragment";
	/**
	 * Set in onCreate by casting getActivity(), so this fragment must sit in an AwpHomeActivity or
	 * the cast throws. Every listener and script method below reads it.
	 */
	private AwpHomeActivity mActivity;
	private TelraraLoading mWebLoading;
	private CustomWebView mWebView;
	private String mWebUrl;
	/**
	 * True only when created through launch. onActivityCreated then sets the touch mode of the
	 * activity's sm to 2.
	 */
	private boolean mNoSlideMenu = false;
	/**
	 * Each task started by launchDetail is added here and none are removed, so onDestroy can call
	 * doCancel on every lookup this fragment started.
	 */
	private List<ResponseJsonByIdTask> mResponseJsonByIdTaskList = new ArrayList<ResponseJsonByIdTask>();
	private List<ResponseJsonDiyByIdTask> mResponseJsonDiyByIdTaskList = new ArrayList<ResponseJsonDiyByIdTask>();

	/**
	 * Stays true unless newInstance(url, false) was used, because onCreate reads the key with a
	 * default of true.
	 */
	private boolean hasua = true;

	/**
	 * Replaces whatever is in home_content and adds the change to the back stack, so the back key
	 * returns to the previous screen. commitAllowingStateLoss lets the commit run even after the
	 * activity saved its state, where commit() would throw.
	 */
	public static void launch(AwpHomeActivity activity, String url) {
		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		AppRecommendFragment arf = new AppRecommendFragment();
		Bundle bundle = new Bundle();
		bundle.putString("WebUrl", url);
		bundle.putBoolean("NoSlideMenu", true);
		arf.setArguments(bundle);
		ft.replace(R.id.home_content, arf, TAG);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Leaves out NoSlideMenu and hasua, so onCreate falls back to false and true for them.
	 */
	public static AppRecommendFragment newInstance(String url) {
		final AppRecommendFragment fragment = new AppRecommendFragment();
		final Bundle bundle = new Bundle();
		bundle.putString("WebUrl", url);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static AppRecommendFragment newInstance(String url, boolean hasua) {
		final AppRecommendFragment fragment = new AppRecommendFragment();
		final Bundle bundle = new Bundle();
		bundle.putString("WebUrl", url);
		bundle.putBoolean("hasua", hasua);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (AwpHomeActivity) getActivity();
		final Bundle bundle = getArguments();
		if (bundle != null) {
			mWebUrl = bundle.getString("WebUrl");
			mNoSlideMenu = bundle.getBoolean("NoSlideMenu");
			// Reading with a default matters here: a missing hasua key must mean true, while a
			// missing NoSlideMenu becomes false through getBoolean's own default.
			hasua = bundle.getBoolean("hasua", true);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mNoSlideMenu) {
			mActivity.sm.setTouchModeAbove(2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater
				.inflate(R.layout.recommend_app, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pending lookups are cancelled before the WebView is torn down.
		cancelTask();
		// Null when onCreateView never ran, for example if the fragment was destroyed before it
		// got a view.
		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView.clearView();
			mWebView.removeAllViewsInLayout();
			mWebView.destroy();
		}
	}

	private void cancelTask() {
		if (mResponseJsonByIdTaskList != null) {
			for (ResponseJsonByIdTask task : mResponseJsonByIdTaskList) {
				task.doCancel();
			}
		}
		if (mResponseJsonDiyByIdTaskList != null) {
			for (ResponseJsonDiyByIdTask task : mResponseJsonDiyByIdTaskList) {
				task.doCancel();
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(View view) {
		final Button diyMoreBtn = (Button) view.findViewById(R.id.diyMoreBtn);
		final Button diyDownloadBtn = (Button) view
				.findViewById(R.id.diyDownloadBtn);
		final Button diyNormalBtn = (Button) view
				.findViewById(R.id.diyNormalBtn);
		final Button diySlideNormalBtn = (Button) view
				.findViewById(R.id.diySlideNormalBtn);
		final Button checkVersionBtn = (Button) view
				.findViewById(R.id.checkVersionBtn);
		final Button detailBtn = (Button) view.findViewById(R.id.detailBtn);
		final Button labelBtn = (Button) view.findViewById(R.id.labelBtn);
		final Button albumBtn = (Button) view.findViewById(R.id.albumBtn);
		final Button shareBtn = (Button) view.findViewById(R.id.shareBtn);

		diyMoreBtn.setOnClickListener(new MyOnClickListener());
		diyDownloadBtn.setOnClickListener(new MyOnClickListener());
		diyNormalBtn.setOnClickListener(new MyOnClickListener());
		diySlideNormalBtn.setOnClickListener(new MyOnClickListener());
		checkVersionBtn.setOnClickListener(new MyOnClickListener());
		detailBtn.setOnClickListener(new MyOnClickListener());
		labelBtn.setOnClickListener(new MyOnClickListener());
		albumBtn.setOnClickListener(new MyOnClickListener());
		shareBtn.setOnClickListener(new MyOnClickListener());

		mWebLoading = (TelraraLoading) view.findViewById(R.id.webLoading);
		mWebView = (CustomWebView) view.findViewById(R.id.webview);
		// Script must be on both for the page itself and for the "Android" object added at the end
		// of this method.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setSupportZoom(true);
		// Wide viewport together with overview mode makes the page start zoomed out to the screen
		// width.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);

		if (hasua) {
			// The page gets the app's own user agent from Const unless the fragment was built with
			// hasua false.
			mWebView.getSettings().setUserAgentString(
					Const.UserAgent.userAgent(mActivity));
		}

		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {
				// The indicator shows and restarts its animation on each update below 80, and
				// hides from 80 on, before the page is fully loaded. For example, 50 shows it and
				// 85 hides it.
				if (progress < 80) {
					mWebLoading.refreshAnimation();
					mWebLoading.setVisibility(View.VISIBLE);
				} else {
					mWebLoading.setVisibility(View.GONE);
					mActivity.setProgressBarIndeterminateVisibility(false);
				}
			}
		});

		mWebView.loadUrl(mWebUrl);

		mWebView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.i(this, "OnClickListener", "clicked call");
			}
		});

		// When the page starts a download, the file goes to NotifyDownloadService with the URL
		// and, where one can be found, a display name.
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				LogUtil.i(this, "DownloadListener", "url = " + url
						+ ", userAgent = " + userAgent
						+ ", contentDisposition = " + contentDisposition
						+ ", mimetype = " + mimetype);
				Log.e("DownloadListener", "url = " + url);
				Log.e("DownloadListener", "contentDisposition = "
						+ contentDisposition);
				Log.e("DownloadListener", "mimetype = " + mimetype);
				Log.e("DownloadListener", "userAgent = " + userAgent);

				try {
					// The name is the text between "filename=" and ".apk" in the header. For
					// "attachment; filename=game.apk", the substring starts 9 characters after
					// startIndex and stops at endIndex, giving "game". With no ".apk", endIndex is
					// -1 and substring throws; a null header throws too. Both cases go to the
					// catch block.
					final int startIndex = contentDisposition
							.indexOf("filename=");
					final int endIndex = contentDisposition.indexOf(".apk");
					final String name = contentDisposition
							.substring("filename=".length() + startIndex,
									endIndex);
					final Intent updateIntent = new Intent(mActivity,
							NotifyDownloadService.class);
					updateIntent.putExtra("url", url);
					updateIntent.putExtra("name", name);
					mActivity.startService(updateIntent);
					// The analytics event is sent only when the name came from the header.
					IxdetroAnalysis.event("download", "app", name);
				} catch (Exception e) {
					final Intent updateIntent = new Intent(mActivity,
							NotifyDownloadService.class);
					updateIntent.putExtra("url", url);
					if (url.contains(".apk") && url.contains("/")) {
						int start = url.lastIndexOf("/") + 1;
						int end = url.indexOf(".apk");
						if (end > start) {
							String name = url.substring(start, end);
							updateIntent.putExtra("name", name);
						}
					}
					mActivity.startService(updateIntent);
				}
			}
		});

		final MyWebViewClient client = new MyWebViewClient(getContext(),
				mWebView) {
			// Only a link whose scheme and host match both strings below is handed to an outside
			// app with ACTION_VIEW. Returning true stops the WebView from loading it. Every other
			// URL goes to WebClient's own handling.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.e(this, "shouldOverrideUrlLoading", "url = " + url);

				boolean rs = false;
				Uri uri = Uri.parse(url);
				if (uri.getScheme().equals("taobao")) {
					if (uri.getHost().equals("item.taobao.com")) {
						rs = true;
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						view.getContext().startActivity(intent);
						return true;
					}
				}

				return rs ? rs : super.shouldOverrideUrlLoading(view, url);
			}
		};

		mWebView.setWebViewClient(client);
		// Checked once, against the first URL only. If WebViewUtil rejects that domain, the page
		// gets no "Android" object and none of the script methods below can be reached.
		if (WebViewUtil.isMadeskDomain(mWebUrl)) {
			mWebView.addJavascriptInterface(client, "Android");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogUtil.e(this, "setUserVisibleHint", "isVisibleToUser = "
				+ isVisibleToUser);
		if (mActivity != null && isVisibleToUser && mWebView != null) {
		}
	}

	/**
	 * Returns true when the WebView stepped back in its own history, so the caller can treat the
	 * back key as handled. False means the page has no earlier entry.
	 */
	public boolean back() {
		boolean rs = false;
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			rs = true;
		}
		return rs;
	}

	@Override
	public boolean eventPage() {
		return false;
	}

	@Override
	public ListView getListView() {
		return null;
	}

	@Override
	public String getClassName() {
		// The same string is used as the transaction tag in launch.
		return TAG;
	}

	class MyWebViewClient extends WebClient {

		public MyWebViewClient(Context context, WebView webView) {
			super(context, webView);
		}

		@JavascriptInterface
		public void goback() {
			// Fragment transactions have to run on the main thread, so the pop is posted there
			// rather than run on the script thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					if (mActivity != null) {
						AppRecommendFragment.this.mActivity
								.getSupportFragmentManager()
								.popBackStackImmediate();
					}
				}
			});
		}

		@Override
		@JavascriptInterface
		public String currentAppsPkg() {
			// Values from here down to getChannel are returned straight to the page script.
			return CtxUtil.getCurrentAppPackage(mActivity);
		}

		@JavascriptInterface
		public int getClienVersion() {
			return VersionUtil.getAppVersionCode(mActivity);
		}

		@JavascriptInterface
		public int getEngineVersion() {
			return VersionUtil.getEngineVersionCode(mActivity);
		}

		@Override
		@JavascriptInterface
		public String getChannel() {
			return VersionUtil.getUmengChannel(mActivity);
		}

		@JavascriptInterface
		public void launchDetail(String id) {
			LogUtil.i(this, "launchDetail", "id=" + id);
			// The lookup runs asynchronously. Only a successful result with a non-null list opens
			// DetailFragment at position 0 with mode 2; a failure shows nothing.
			final ResponseJsonByIdTask task = new ResponseJsonByIdTask(
					mActivity, id, new ResponseJsonByIdTask.OnJsonByIdListener() {

						@Override
						public void onJsonDownloaded(List<WallpaperBean> list,
								boolean rs) {
							if (rs && list != null) {
								DetailFragment.launch(mActivity, 0, list, null,
										2);
							}
						}
					});
			task.execute();
			mResponseJsonByIdTaskList.add(task);
		}

		@JavascriptInterface
		public void launchDiyDetail(String id) {
			LogUtil.i(this, "launchDiyDetail", "id=" + id);
			// Works the same way as launchDetail, but looks up DIY wallpapers and opens
			// DiyLwpDetailFragment. Its task is kept in the second list for cancelling.
			final ResponseJsonDiyByIdTask task = new ResponseJsonDiyByIdTask(
					mActivity, id,
					new ResponseJsonDiyByIdTask.OnJsonByIdListener() {

						@Override
						public void onJsonDownloaded(
								List<DiyWallpaperBean> list, boolean rs) {
							if (rs && list != null) {
								DiyLwpDetailFragment.launch(mActivity, 0, list,
										null);
							}
						}
					});
			task.execute();
			mResponseJsonDiyByIdTaskList.add(task);
		}

		@JavascriptInterface
		public void launchDiyLabel(String keyword) {
			PhotoChoseActivity.launchDiyByLabel(mActivity, keyword);
		}

		@JavascriptInterface
		public void launchLabel(String keyword) {
			LogUtil.i(this, "launchLabel", "keyword=" + keyword);
			SearchWallpaperFragment.launch(mActivity, keyword, false);
		}

		@JavascriptInterface
		public void launchAlbum(String id) {
			LogUtil.i(this, "launchAlbum", "id=" + id);
			AlbumDetailFragment.launchById(mActivity, id);
		}

		@JavascriptInterface
		public void launchDiyTextNormal() {
			PhotoChoseActivity.launchDiyNormalByWebview(mActivity);
		}

		@JavascriptInterface
		public void launchDiyTextMore(int resType) {
			PhotoChoseActivity.launchDiyLoadMoreByWebview(mActivity, resType);
		}

		@JavascriptInterface
		public void launchDiyTextDownload(String resId) {
			PhotoChoseActivity.launchDiyDownloadAndShowByWebview(mActivity,
					resId);
		}

		/**
		 * Both this and launchDiyMultiple open the same PhotoChoseActivity entry as
		 * launchDiyTextNormal.
		 */
		@JavascriptInterface
		public void launchDiySingle() {
			PhotoChoseActivity.launchDiyNormalByWebview(mActivity);
		}

		@JavascriptInterface
		public void launchDiyMultiple() {
			PhotoChoseActivity.launchDiyNormalByWebview(mActivity);
		}

		@JavascriptInterface
		public void launchShare(String message) {
			LogUtil.i(this, "launchShare", "message=" + message);
			try {
				// Sends plain text through the system chooser, with the app name as subject. Any
				// exception, such as getString throwing IllegalStateException when the fragment is
				// not attached, is only printed.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				shareIntent.putExtra(Intent.EXTRA_TEXT, message);
				startActivity(Intent.createChooser(shareIntent,
						getString(R.string.share_dialog_title)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void launchShareImg(final String name, final String message,
				final String imgUrl) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					// imgUrl is passed both as the image and as the last argument of initShareImg.
					ShareUtil.initShareImg(mActivity, imgUrl, name, message, imgUrl);
				}
			});
		}

		@JavascriptInterface
		public void launchShareWeb(final String name, final String message,
				final String imgUrl, final String webUrl) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					ShareUtil.initShareWeb(mActivity, imgUrl, name, message, webUrl);
				}
			});
		}

		@JavascriptInterface
		public void launchCheckVersion() {
			LogUtil.i(this, "launchCheckVersion");
			// Checks against the installed version code; false is passed as the task's third
			// argument.
			new VersionCheckTask(mActivity, VersionUtil.getAppVersionCode(mActivity), false).execute();
		}
		
		@JavascriptInterface
		public boolean isInstallTaobao() {
			// Uses the application instance rather than mActivity to check whether that package is
			// installed.
			return DeviceUtil.isAvilible(FloatApplication.getInstance(), "com.taobao.taobao");
		}
	}

	/**
	 * The test buttons in recommend_app call the bridge methods directly with fixed arguments.
	 * Each click builds a new client around mWebView.
	 */
	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			final MyWebViewClient client = new MyWebViewClient(getContext(),
					mWebView);
			// Clicks from any view not listed below do nothing.
			switch (v.getId()) {
			case R.id.diyMoreBtn:
				client.launchDiyTextMore(DiyTemplateBean.ResType.Text);
				break;
			case R.id.diyDownloadBtn:
				client.launchDiyTextDownload("549a9b6c69401b4dadab19e5");
				break;
			case R.id.diyNormalBtn:
				client.launchDiyTextNormal();
				break;
			case R.id.diySlideNormalBtn:
				client.launchDiyMultiple();
				break;
			case R.id.checkVersionBtn:
				client.launchCheckVersion();
				break;
			case R.id.detailBtn:
				client.launchDetail("549cccdc69401b4dadab1a07");
				break;
			case R.id.labelBtn:
				client.launchLabel("风景");
				break;
			case R.id.albumBtn:
				client.launchAlbum("541c18b569401b68fd67dde7");
				break;
			case R.id.shareBtn:
				client.launchShare("http://www.sample.example");
				break;
			}
		}
	}

	public void downloadImg() {

	}
}
