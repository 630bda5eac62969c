/*
 * Logs a user in and keeps that login on disk, with the type string given at construction choosing
 * the step. LOGIN and DEFAULT send their HTTP requests from onPreExecute, while WRITE and DELETE
 * work on the private user file in doInBackground. A successful request in loginRequest goes
 * through setGlobalUser, which stores the session in FloatApplication, records an expiry time and
 * starts a WRITE task. That task serializes the login URL and then the request params, and a later
 * LOGIN task reads these two objects back in the same order to replay the login. OnLoginListener
 * hears the result of each request.
 */
package com.telrara.livewallpaper.task.user;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.ixdetro.error.HttpCodeException;
import com.ixdetro.http.AsyncHttpClient;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.StrUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.tasknew.AsyncTaskNew;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.http.Header;

public class UpdateUserTask extends AsyncTaskNew<RequestParams, Void, RequestParams> {

	private static final String tag = "UpdateUserTask";

	/**
	 * These are the accepted values for mType. Any other string makes both onPreExecute and
	 * doInBackground do nothing, and a null mType throws inside their try blocks, where it is
	 * caught.
	 */
	public final static String LOGIN = "login";
	public final static String WRITE = "write";
	public final static String DEFAULT = "default";
	public final static String DELETE = "delete";

	/**
	 * The file holds exactly two serialized objects, the login URL and then the RequestParams, and
	 * write and login must keep that order.
	 */
	private final String USER_FILE = "user.data";
	private String mType;
	private FragmentActivity mContext;
	private AsyncHttpClient mHttpClient;
	private String mLoginUrl;
	private OnLoginListener mOnLoginListener;

	public UpdateUserTask(FragmentActivity mContext,
			AsyncHttpClient mHttpClient, String type, String loginUrl) {
		this.mType = type;
		this.mContext = mContext;
		this.mHttpClient = mHttpClient;
		mLoginUrl = loginUrl;
	}

	/**
	 * The listener is not called when login() returns early because the file is missing or the
	 * stored URL is empty.
	 */
	public interface OnLoginListener {
		public void onLoginSuccess();

		public void onLoginFailed();
	}

	public void setOnLoginListener(OnLoginListener onLoginListener) {
		this.mOnLoginListener = onLoginListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// LOGIN replays the saved request, while DEFAULT first registers a device-derived
			// account and then logs in with the same params.
			if (mType.equals(LOGIN)) {
				login();
			} else if (mType.equals(DEFAULT)) {
				mHttpClient.post(mContext, Const.URL.User.REGISTER,
						getDefaultRequestParams(), new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								int code = StrUtil.getCodeFromJSON(content);
								StrUtil.getMsgFromJSON(content);

								// Codes 0 and 11 both continue to the device login, and any other
								// code stops here without telling the listener.
								if (code == 0) {
									loginDefault();
								} else if (code == 11) {
									loginDefault();
								}
							}

							@Override
							public void onFailure(int statusCode, Throwable error) {
								super.onFailure(statusCode, error);
								error.printStackTrace();
								if (mOnLoginListener != null) {
									mOnLoginListener.onLoginFailed();
								}
							}
						});
			}

		} catch (Exception e) {
			// Exceptions raised while starting a request, including a broken user file read in
			// login(), are reported as a login failure.
			e.printStackTrace();
			if (mOnLoginListener != null) {
				mOnLoginListener.onLoginFailed();
			}
		}
	}

	@Override
	protected RequestParams doInBackground(RequestParams... params) {
		try {
			// WRITE stores params[0]. DELETE removes the file, so the next LOGIN finds nothing and
			// returns quietly. The result is null in every case.
			if (mType.equals(WRITE)) {
				write(params[0]);
			} else if (mType.equals(DELETE)) {
				mContext.deleteFile(USER_FILE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void write(RequestParams data) throws Exception {
		LogUtil.e(tag, "write", "write params");
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE without append replaces the old content, so only the latest login is
			// kept.
			fos = mContext.openFileOutput(USER_FILE, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(mLoginUrl);
			oos.writeObject(data);
			oos.flush();
			oos.close();
			LogUtil.e(tag, "write", "ok ");
		} finally {
			if (fos != null) {
				fos.close();
			}
			if (oos != null) {
				oos.close();
			}
		}
	}

	public void login() throws Exception {
		File file = new File(mContext.getFilesDir(), USER_FILE);
		if (!file.exists()) {
			LogUtil.e(tag, "userFile not exists");
			return;
		}
		LogUtil.e(tag, "userFile exists");

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = mContext.openFileInput(USER_FILE);
			ois = new ObjectInputStream(fis);

			// The casts depend on write's order. A file in another layout throws here, and the
			// exception reaches the catch in onPreExecute.
			String loginUrl = (String) ois.readObject();
			RequestParams params = (RequestParams) ois.readObject();

			LogUtil.e(this, "loginUrl = " + loginUrl);
			params.printHead();
			// TextUtils.isEmpty also treats null as empty, so a missing URL ends the replay
			// without a request.
			if (TextUtils.isEmpty(loginUrl)) {
				return;
			}

			loginRequest(loginUrl, params);
		} finally {
			if (fis != null) {
				fis.close();
			}
			if (ois != null) {
				ois.close();
			}
		}
	}

	/**
	 * This method is static and takes the activity, URL and params as arguments, so it needs no
	 * task instance. The expiry is now plus 12*60*60*1000 = 43,200,000 ms.
	 */
	public static void setGlobalUser(FragmentActivity activity, Header[] headers, UserBean bean, String loginUrl, RequestParams params) {
		String session = AsyncHttpClient.getGetSession(headers);
		FloatApplication.getInstance().setUserLoginIn(bean, session);
		//预设session，12小时
		long endTime = System.currentTimeMillis() + 12 * 60 * 60 * 1000;
		PrefManager.getInstance().setLongToPrefs(activity, "login_end_time", endTime);
		// The fresh WRITE task saves loginUrl and params so that a later LOGIN task can replay
		// this same login.
		new UpdateUserTask(activity, FloatApplication.getInstance()
						.getHttpClient(), UpdateUserTask.WRITE, loginUrl)
				.execute(params);
	}

	private void loginRequest(final String loginUrl, final RequestParams params) {
		mHttpClient.post(mContext, loginUrl, params,
				new JsonHttpResponseHandler<UserBean>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String response, UserBean bean) {
						LogUtil.e(tag, "login success response = " + response);
						setGlobalUser(mContext, headers, bean, loginUrl, params);
						if(mOnLoginListener != null){
							mOnLoginListener.onLoginSuccess();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, String response, UserBean bean) {
						// Only HttpCodeException messages are shown to the user, but the listener
						// is told of every failure.
						if (e instanceof HttpCodeException) {
							ToastS.makeText(mContext, e.getMessage());
						}
						LogUtil.e(UpdateUserTask.this, "login", e.getMessage());
						if(mOnLoginListener != null){
							mOnLoginListener.onLoginFailed();
						}
					}

					@Override
					protected UserBean parseResponse(String content)
							throws Throwable {
						// The parsed UserBean is the bean that onSuccess receives and passes on to
						// setGlobalUser.
						return UserBean.readString(content);
					}
				});
	}

	private void loginDefault() {
		// This reuses getDefaultRequestParams, so the login credentials match the ones just sent
		// to REGISTER.
		loginRequest(Const.URL.User.LOGIN, getDefaultRequestParams());
	}

	private RequestParams getDefaultRequestParams() {
		RequestParams params = new RequestParams();
		params.put("email",
				String.format("%s@device.example",
						DeviceUtil.getUniqueID(mContext)));
		params.put("passwd", DeviceUtil.getUniqueID(mContext));
		params.put("gender", "1");
		params.put("name", Build.BRAND);
		return params;
	}

}
