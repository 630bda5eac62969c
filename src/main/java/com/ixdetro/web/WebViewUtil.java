/*
 * Static helpers for the in-app web pages. They read on/off flags from a page URL's query, check
 * whether a URL's host is the app's own, tear down a WebView, keep one shared list of inner pages,
 * and build the "more" menu, whose three buttons all report back to one listener.
 */
package com.ixdetro.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixdetro.transferliveapp.manager.DownloadManager;
import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class WebViewUtil {

	/**
	 * One list shared by all callers; addInnerWebPage adds a page only if no equal page is already
	 * in it.
	 */
	private static final List<InnerWebPage> sInnerWebPages = new ArrayList<InnerWebPage>();

	public interface OnPopClickListener {
		void onClick(View v);
	}

	/**
	 * 链接带 hide_bottom_bar=1 时隐藏底部菜单
	 */
	public static boolean isHideBottomBar(String url) {
		return isFlagOn(url, "hide_bottom_bar");
	}

	/**
	 * 链接带 hide_top_bar=1 时隐藏顶部标题栏
	 */
	public static boolean isHideTopBar(String url) {
		return isFlagOn(url, "hide_top_bar");
	}

	/**
	 * Parses the query and accepts "1" or "true" in any case, so ?hide_top_bar=TRUE is on while
	 * ?hide_top_bar=0 or a missing key is off. An empty URL or a parse failure gives false.
	 */
	private static boolean isFlagOn(String url, String key) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		try {
			String value = Uri.parse(url).getQueryParameter(key);
			return "1".equals(value) || "true".equalsIgnoreCase(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 自家域名的页面：带登录信息，可调用 JS 接口
	 */
	public static boolean isMadeskDomain(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		// Only the host is checked, so the path and query make no difference.
		return BaseWebView.isIxdetroHost(Uri.parse(url).getHost());
	}

	public static boolean downloadFileSysDownloadManager(Context context, String url, String mimetype) {
		return DownloadManager.downloadFileSysDownloadManager(context, url, mimetype);
	}

	public static void destoryWebView(WebView webView) {
		if (webView == null) {
			return;
		}
		// Removes the view from any parent before it stops, clears and destroys it; a null view is
		// ignored.
		if (webView.getParent() instanceof ViewGroup) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.stopLoading();
		webView.removeAllViews();
		webView.destroy();
	}

	public static void addInnerWebPage(InnerWebPage page) {
		if (!sInnerWebPages.contains(page)) {
			sInnerWebPages.add(page);
		}
	}

	/**
	 * 网页“更多”菜单：用浏览器打开、复制链接、取消
	 */
	public static View createPopMenuView(final Activity activity, final String url, String title,
			final OnPopClickListener listener) {
		View view = activity.getLayoutInflater().inflate(R.layout.web_pop_menu, null);
		view.findViewById(R.id.web_pop_browser).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A failure to open the URL is caught and logged, so the listener below still
				// runs.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.onClick(v);
			}
		});
		view.findViewById(R.id.web_pop_copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// The clip has no label and holds only the URL.
				cm.setPrimaryClip(ClipData.newPlainText(null, url));
				ToastUtil.showToast(activity, "链接已复制");
				listener.onClick(v);
			}
		});
		view.findViewById(R.id.web_pop_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
		return view;
	}
}
