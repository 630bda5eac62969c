/*
 * Drives the phone-binding flow for the current user against the app's HTTP endpoints and keeps
 * the result cached in SharedPrefUtils under one key. checkUserBindPhone and getUserBindPhone
 * query the bind status and store the bound number, or an empty string if none is bound;
 * checkUserBindPhone also opens the binding screen when no number is bound. The binding and change
 * screens call back into setPhoneBindMsg to request a verification code, then into BindPhone or
 * unBindUserPhone to submit it. A successful unbind clears the cache and reopens the binding
 * screen, so changing a number is an unbind followed by a fresh bind.
 */
package com.ixdetro.util;

import android.content.Context;
import android.widget.Toast;

import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.UrlUtil;
import com.quarivik.dict.SharedPrefUtils;
import com.valnedor.verify.ArkPhoneBindingCompact;
import com.valnedor.verify.ArkPhoneChangeCompact;
import com.valnedor.verify.PhoneBindingBaseCallback;
import com.valnedor.verify.PhoneBindingCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBindingUtils {


    /**
     * Preference key shared by every method here: an empty string means no bound phone, otherwise
     * it holds the full number from the server or, after a local bind, its last four digits.
     */
    public static final String phonbindignKey = "user_bind_phone";

    /**
     * 修改用户已绑定的手机号
     *
     * @param context
     */
    public static void changeUserBindPhone(final Context context) {
        // Opens the change-number screen; its callbacks route code requests and unbind submissions
        // to the static helpers below, keeping the given context for toasts and follow-up screens.
        ArkPhoneChangeCompact.launch(context, new PhoneBindingCallback() {

            @Override
            public void getCode(String tel) {
                setPhoneBindMsg(context, tel);
            }

            @Override
            public void unBindPhone(String tel, String code, PhoneBindingBaseCallback.UnBindStatus unBindStatus) {
                // A successful unbind also relaunches the binding screen (see unBindUserPhone), so
                // the user moves straight on to binding a new number.
                unBindUserPhone(context, tel, code, unBindStatus);
            }
        });
    }



    /**
     * 获取用户绑定的手机号
     * @param context
     */
    public static void getUserBindPhone(final Context context) {
        // Only refreshes the cached value and opens no UI; network failures leave the previous
        // cached value unchanged because onFailure does nothing.
        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, String rawJsonData) {
                // Non-200 responses are ignored, so the cache keeps whatever it held before.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject res = jsonObject.optJSONObject("res");
                        // A missing "res" object is treated the same as "bind": false, so the
                        // cache is cleared rather than left stale.
                        if (res == null || !res.optBoolean("bind")) {
                            SharedPrefUtils.put(phonbindignKey, "");
                        } else {
                            SharedPrefUtils.put(phonbindignKey, res.optString("tel"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, String responseString) {

            }

            @Override
            protected String parseResponse(String rawJsonData) throws Throwable {
                return null;
            }
        };

        RequestParams params = new RequestParams();

        // The request is sent asynchronously; this method returns before the cache is updated.
        FloatApplication.getInstance().getHttpClient().get(context, UrlUtil.getUserCheckBindPhone(), params, responseHandler);

    }


    /**
     * 检测是否绑定
     * @param context
     */
    public static void checkUserBindPhone(final Context context) {

        // Same status request as getUserBindPhone, wrapped in an Observable so that the decision
        // whether to show the binding screen is delivered on the main thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler<String>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response, String rawJsonData) {
                        if (statusCode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (!jsonObject.optJSONObject("res").optBoolean("bind")) {
                                    SharedPrefUtils.put(phonbindignKey, "");
                                } else {
                                    SharedPrefUtils.put(phonbindignKey, jsonObject.optJSONObject("res").optString("tel"));
                                }
                                // Emits true when the user is NOT bound, for example
                                // {"res":{"bind":false}} emits true and leads to bindPhoneCompact.
                                // Non-200 responses, parse errors and failures emit nothing, so no
                                // screen opens.
                                emitter.onNext(!jsonObject.optJSONObject("res").optBoolean("bind"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, String responseString) {

                    }

                    @Override
                    protected String parseResponse(String rawJsonData) throws Throwable {
                        return null;
                    }
                };

                RequestParams params = new RequestParams();

                FloatApplication.getInstance().getHttpClient().get(context, UrlUtil.getUserCheckBindPhone(), params,
                        responseHandler);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // observeOn(mainThread) makes this run on the UI thread, which the screen launch
                // needs even though the HTTP callback may arrive on another thread.
                if(aBoolean)
                    bindPhoneCompact(context);
            }
        });

    }


    /**
     * 该方法为手机绑定界面
     * @param context
     */
    public static void bindPhoneCompact(final Context context) {
        // Opens the bind-number screen; code requests go to setPhoneBindMsg and the entered number
        // plus code go to BindPhone, which reports the outcome back through bindingStatus.
        ArkPhoneBindingCompact.launch(context, new PhoneBindingCallback() {
            @Override
            public void getCode(String tel) {
                setPhoneBindMsg(context, tel);
            }

            @Override
            public void bindPhone(String tel, String code, PhoneBindingBaseCallback.BindingStatus bindingStatus) {
                BindPhone(context, tel, code, bindingStatus);
            }
        });
    }

    /***
     * 请求验证码接口
     *
     * @param phone
     */
    public static void setPhoneBindMsg(final Context context, String phone) {
        // The server's JSON "code" decides the outcome: 0 shows a fixed success toast, any other
        // value shows the server's "msg". Transport failures show a fixed failure toast instead.
        JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, String rawJsonData) {
                try {
                    JSONObject jsonObject = new JSONObject(rawResponse);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 0) {
                        Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, String s1) {
                Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected String parseResponse(String rawJsonData) throws Throwable {
                return null;
            }
        };
        RequestParams params = new RequestParams();
        // The number is sent as the "tel" query parameter of a GET request.
        params.put("tel", phone);
        FloatApplication.getInstance().getHttpClient().get(context, UrlUtil.getUserBindSendMsg(), params, jsonHttpResponseHandler);
    }

    /**
     * 手机绑定
     *
     * @param phoneNumber
     * @param code
     */
    public static void BindPhone(final Context context, final String phoneNumber, final String code,
                                 final PhoneBindingBaseCallback.BindingStatus bindingStatus) {
        JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, String rawJsonData) {
                try {
                    JSONObject jsonObject = new JSONObject(rawResponse);
                    int resultCode = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // The screen is told about success before the cache is written.
                    if (resultCode == 0) {
                        bindingStatus.BindingSuccess();
                        // Only the last four digits are cached here, e.g. "13800001234" is stored
                        // as "1234", whereas the status queries store whatever "tel" the server
                        // returns.
                        SharedPrefUtils.put(phonbindignKey, phoneNumber.substring(phoneNumber.length() - 4));
                    } else {
                        bindingStatus.BindingFailed(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is reported to the screen as a failed bind, so
                    // the screen always receives exactly one outcome for a delivered response.
                    bindingStatus.BindingFailed("手机绑定失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, String s1) {
                // Transport errors use the same generic message as a parse error; only a parsed
                // non-zero code passes the server's own "msg" through.
                bindingStatus.BindingFailed("手机绑定失败");
            }

            @Override
            protected String parseResponse(String rawJsonData) throws Throwable {
                return null;
            }
        };
        RequestParams params = new RequestParams();
        params.put("tel", phoneNumber);
        // Number and verification code travel together as GET parameters to the bind endpoint.
        params.put("code", code);
        FloatApplication.getInstance().getHttpClient().get(context, UrlUtil.getUserBindPhone(), params, jsonHttpResponseHandler);
    }


    /**
     * 手机解绑
     *
     * @param context
     * @param phoneNumber
     * @param code
     * @param bindingStatus
     */
    public static void unBindUserPhone(final Context context, final String phoneNumber, String code,
                                       final PhoneBindingBaseCallback.UnBindStatus bindingStatus) {
        JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, String rawJsonData) {
                try {
                    JSONObject jsonObject = new JSONObject(rawResponse);
                    int resultCode = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // On code 0 the screen is notified, the cache is cleared to mean unbound, and
                    // the bind screen is opened for a new number, in that order.
                    if (resultCode == 0) {
                        bindingStatus.unBindSuccess();
                        SharedPrefUtils.put(phonbindignKey, "");
                        bindPhoneCompact(context);
                    } else {
                        bindingStatus.unBindFailed(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable responses and transport failures both report the same generic
                    // unbind failure, leaving the cached number untouched.
                    bindingStatus.unBindFailed("手机解绑失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, String s1) {
                bindingStatus.unBindFailed("手机解绑失败");
            }

            @Override
            protected String parseResponse(String rawJsonData) throws Throwable {
                return null;
            }
        };
        RequestParams params = new RequestParams();
        params.put("tel", phoneNumber);
        params.put("code", code);
        FloatApplication.getInstance().getHttpClient().get(context, UrlUtil.getUserUnBindPhone(), params, jsonHttpResponseHandler);
    }
}
