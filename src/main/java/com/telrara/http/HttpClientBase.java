/*
 * Builds one lazily cached Apache HttpClient per instance and turns Request objects into GET, POST
 * or HEAD requests executed on it. performRequest is the entry point. createHttpRequest picks the
 * request type by the Request's method, folds the parameters into the query string for GET and
 * HEAD or into a UTF-8 form body for POST, and setDefaultHeader adds the same three headers to
 * each. createHttpClient runs on every call but builds the client only the first time, so the
 * timeouts, proxy and schemes are fixed by the network state at that first call.
 */
package com.telrara.http;

import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientBase implements IHttpExecute {

	/**
	 * Set on the first createHttpClient call, returned unchanged on each later one, and never
	 * reset.
	 */
	private HttpClient httpClient;

	protected final Context context;

	public HttpClientBase(Context context) {
		this.context = context;
	}

	@Override
	public HttpClient createHttpClient(final Context context) {
		// Once a client exists the context argument is ignored, so a later switch onto or off
		// Wi-Fi does not change the proxy choice.
		if (null != httpClient) {
			return httpClient;
		}

		final HttpParams params = new BasicHttpParams();
		// 10000 ms to connect and 10000 ms of read inactivity; going past either makes execute
		// throw a timeout exception.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, true);
		// 设置连接非持久化
		params.setParameter("Connection", "closed");

		// Reads the system proxy settings; an empty host means no proxy is configured.
		final String host = Proxy.getHost(context);
		final int port = Proxy.getPort(context);
		// The proxy is applied only when not on Wi-Fi and a host is set; on Wi-Fi the client
		// always connects directly.
		if (!NetUtil.isWifiConnected(context)) {
			if (!TextUtils.isEmpty(host)) {
				params.setParameter("http.route.default-proxy", new HttpHost(host, port));
			}
		}
		// The schemes as Android's own DefaultHttpClient registers them, so that https goes through
		// the platform's SSLSocketFactory. The assignment inside the return caches the client.
		final SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// ThreadSafeClientConnManager lets this single cached client serve requests from several
		// threads at once.
		return httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
	}

	@Override
	public HttpResponse performRequest(Request request) throws Exception {
		final HttpUriRequest httpRequest = createHttpRequest(request);
		// Every call goes through createHttpClient, which after the first call just hands back the
		// cached client.
		return createHttpClient(context).execute(httpRequest);
	}

	/**
	 * Parsing through URL first rejects strings without a known protocol; either parse failure is
	 * logged and gives null, which is then passed to the request constructor.
	 */
	private URI getUri(String url) {
		try {
			return new URL(url).toURI();
		} catch (final MalformedURLException e) {
			LogUtil.e("getUri", "getUri", e);
		} catch (final URISyntaxException e) {
			LogUtil.e("getUri", "getUri", e);
		}
		return null;
	}

	private HttpUriRequest createHttpRequest(Request request) throws Exception {
		final Request.Method rMethod = request.getrMethod();
		// A method outside the three cases falls out of the switch to the IllegalStateException at
		// the end.
		switch (rMethod) {

		case GET: {
			final StringBuilder pUri = new StringBuilder();
			String rUrl = request.getrUrl();
			pUri.append(rUrl);
			if (request.getValuePair() != null) {
				if (!rUrl.contains("?")) {
					pUri.append("?");
				}

				for (Map.Entry<String, String> entry : request.getValuePair().entrySet()) {
					final char last = pUri.charAt(pUri.length() - 1);
					if (last != '?' && last != '&') {
						pUri.append('&');
					}
					pUri.append(entry.getKey());
					pUri.append('=');
					pUri.append(entry.getValue());
				}
			}
			HttpGet httpGet = new HttpGet(getUri(pUri.toString()));
			setDefaultHeader(httpGet);
			return httpGet;
		}
		case POST: {
			final HttpPost httpPost = new HttpPost(getUri(request.getrUrl()));
			final List<NameValuePair> nvps = new ArrayList<NameValuePair>();

			// POST parameters go into the body, not the URL, and the map is read without a null
			// check, so the Request must hold a map.
			for (Map.Entry<String, String> entry : request.getValuePair().entrySet()) {
				nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}

			// Form encoding escapes keys and values as UTF-8, unlike the raw query strings built
			// for GET and HEAD.
			final HttpEntity httpEntity = new UrlEncodedFormEntity(nvps, "UTF-8");
			httpPost.setEntity(httpEntity);
			setDefaultHeader(httpPost);
			return httpPost;
		}
		case HEAD: {
			// Same query-string building as the GET case, wrapped in a HEAD request instead.
			final StringBuilder pUri = new StringBuilder();
			String rUrl = request.getrUrl();
			pUri.append(rUrl);
			if (request.getValuePair() != null) {
				if (!rUrl.contains("?")) {
					pUri.append("?");
				}

				for (Map.Entry<String, String> entry : request.getValuePair().entrySet()) {
					final char last = pUri.charAt(pUri.length() - 1);
					if (last != '?' && last != '&') {
						pUri.append('&');
					}
					pUri.append(entry.getKey());
					pUri.append('=');
					pUri.append(entry.getValue());
				}
			}
			HttpHead httpHead = new HttpHead(getUri(pUri.toString()));
			setDefaultHeader(httpHead);
			return httpHead;
		}
		}
		throw new IllegalStateException();
	}

	private void setDefaultHeader(HttpUriRequest req) {
		// Asking for gzip means a server may send a compressed body, so callers reading the entity
		// may have to decompress it.
		req.setHeader("Accept", "*/*");
		req.setHeader("User-Agent", Const.UserAgent.userAgent(context));
		req.setHeader("accept-encoding", "gzip");
	}

}
