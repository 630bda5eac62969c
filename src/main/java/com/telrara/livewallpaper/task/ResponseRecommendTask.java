/*
 * Fetches the home-page recommendation document and splits its top-level arrays into parsed bean
 * lists in a HashMap keyed by section name. onPreExecute first tells each non-null OnCallBack that
 * loading has started, then optionally shows a progress dialog. doInBackground makes up to three
 * GET attempts until a body parses as JSON and then fills the map only with the sections that are
 * present. onPostExecute hides the dialog and hands the map and success flag to each non-null
 * listener unless the task was canceled or the context is null or a finishing Activity. Listeners
 * come from the constructor, and they are called even when the result is null.
 */
package com.telrara.livewallpaper.task;

import android.app.Activity;
import android.content.Context;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.http.Request;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.AppMarketBean;
import com.telrara.livewallpaper.data.BannerBean;
import com.telrara.livewallpaper.data.CateBean;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.data.HomeTagBean;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.tasknew.AsyncThread;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseRecommendTask extends AsyncThread<ResponseRecommendTask.OnCallBack, Void, HashMap<String, Object>> {

    /**
     * Listeners are set in the constructor, so they can be told about the start here before
     * doInBackground runs.
     */
    @Override
    protected void onPreExecute() {
        if (mListeners != null) {
            for (OnCallBack listener : mListeners) {
                if (listener != null) {
                    listener.onResponseStart();
                }
            }
        }
        // Whether the dialog is shown depends only on the showdialog flag.
        if (mShowDialog) {
            downPrg = new CommonProgressDialog(mContext, null,
                    mContext.getString(R.string.loading_wait));
            downPrg.showTelraraProgress();
            downPrg.setIndeterminate(true);
            downPrg.setCancelable(true);
            downPrg.setCanceledOnTouchOutside(false);
        }

    }

    /**
     * 结果监听
     */
    private OnCallBack[] mListeners;

    /**
     * 界面显示Dialog
     */
    private CommonProgressDialog downPrg;

    /**
     * 界面Context
     */
    private Context mContext;

    /**
     * 是否显示Dialog
     */
    private boolean mShowDialog;

    /**
     * 是否取消
     */
    private boolean mCanceled = false;

    /**
     * 是否下载成功
     */
    private boolean mDownloadSuccess;

    /**
     * Listeners are varargs; every call site skips null entries.
     */
    public ResponseRecommendTask(Context context,
                                 boolean showdialog,
                                 OnCallBack... listeners) {
        mContext = context;
        mShowDialog = showdialog;
        mDownloadSuccess = false;
        mListeners = listeners;
    }

    /**
     * Only sets the flag without calling the base cancel. doInBackground notices it before its
     * next attempt, and onPostExecute returns early on it.
     */
    public void cancelTask() {
        mCanceled = true;
    }

    /**
     * 推荐数据加载监听
     */
    public interface OnCallBack {

        /**
         * 推荐数据加载完成监听
         */
        void onResponseCallBack(HashMap<String, Object> sections, boolean downloadSuccess);

        /**
         * 推荐数据加载开始监听
         */
        void onResponseStart();

    }

    @Override
    protected HashMap<String, Object> doInBackground(OnCallBack... listeners) {
        String url = Const.URL.HOME_RECOMMEND_V4;

        JSONObject json = null;
        int trytimes;
        String jsonData;

        /**
         * 尝试访问服务器3次
         */
        for (trytimes = 3; trytimes > 0; trytimes--) {//尝试访问服务器3次。
            if (mCanceled) {
                return null;
            }
            // Without a network no request is made and json stays null for this attempt.
            if (NetUtil.isNetworkAvailable(mContext)) {
                jsonData = HttpUtil.getInstance().httpClientString(mContext, Request.Method.GET, url);
                try {
                    //解析返回的jason数据
                    json = new JSONObject(jsonData);

                } catch (JSONException e) {
                    mDownloadSuccess = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    mDownloadSuccess = false;
                    e.printStackTrace();
                }
                mDownloadSuccess = true;
            } else {
                mDownloadSuccess = false;
            }
            if (json != null) {
                break;
            } else {
                if (trytimes == 1) {// 尝试访问服务器3次。
                    break;
                }
            }
        }
        // Here the result is null, yet onPostExecute still calls each listener, with null and
        // false.
        if (json == null) {
            mDownloadSuccess = false;
            LogUtil.w(ResponseRecommendTask.this, "doInBackground", "download failed: json==null");
            return null;
        }

        // optJSONArray returns null for a missing key or a non-array value, so an absent section
        // is left out of the map instead of failing the whole load.
        JSONArray category_json = json.optJSONArray("category");//分类数据

        JSONArray column_json = json.optJSONArray("column");//栏目数据

        JSONArray hot_json = json.optJSONArray("hotlive");//热门数据

        JSONArray reco_json = json.optJSONArray("recolive");//推荐数据

        JSONArray newlive_json = json.optJSONArray("newlive");//newlive数据

        JSONArray banner_json = json.optJSONArray("banner");//广告数据

        JSONArray hottag_json = json.optJSONArray("hottag");//热门标签数据

        JSONArray diy_json = json.optJSONArray("diy");//diy用户数据

        JSONArray user_json = json.optJSONArray("user");//diy用户数据

        JSONArray app_json = json.optJSONArray("app_market");//App内推数据

        JSONArray subject_json = json.optJSONArray("subject");//App专题数据

        JSONArray diy_banner_json = json.optJSONArray("diy_banner");//话题横幅数据

        JSONArray search_banner_json = json.optJSONArray("search_banner");//搜索推荐横幅数据

        JSONArray popular_json = json.optJSONArray("popular");//近期热门

        // Keys are fixed, case-sensitive strings such as "Category", "HotWallpaper" and "diy", and
        // each one is present only when its array was in the response.
        HashMap<String, Object> hashMap = new HashMap<>();

        if (category_json != null) {
            hashMap.put("Category", CateBean.parse(category_json));
        }
        if (column_json != null) {
            hashMap.put("Column", BannerBean.parse(column_json));
        }
        if (hot_json != null) {
            hashMap.put("HotWallpaper", WallpaperBean.parse(hot_json, false));
        }
        if (newlive_json != null) {
            hashMap.put("NewliveWallpaper", WallpaperBean.parse(newlive_json, false));
        }
        if (banner_json != null) {
            hashMap.put("Banner", BannerBean.parse(banner_json));
        }
        if (hottag_json != null) {
            hashMap.put("Hottag", HomeTagBean.parse(hottag_json));
        }
        // With three or more DIY entries the third one (index 2) is flagged isNativeAd; a list of
        // five gets index 2 marked, while a list of two is left as is.
        if (diy_json != null) {
            List<DiyWallpaperBean> diyWallpaperList = DiyWallpaperBean.parse(diy_json, false);
            if (diyWallpaperList != null && diyWallpaperList.size() > 2) {
                diyWallpaperList.get(2).isNativeAd = true;
            }
            hashMap.put("diy", diyWallpaperList);
        }
        if (app_json != null) {
            hashMap.put("app_market", AppMarketBean.parse(app_json));
        }
        if (subject_json != null) {
            hashMap.put("subject", BannerBean.parse(subject_json));
        }
        if (diy_banner_json != null) {
            hashMap.put("diy_banner", BannerBean.parse(diy_banner_json));
        }
        if (search_banner_json != null) {
            // search_banner is parsed into CateBean items, while subject and diy_banner use
            // BannerBean.
            hashMap.put("search_banner", CateBean.parse(search_banner_json));
        }
        if (popular_json != null) {
            hashMap.put("popular", DiyWallpaperBean.parse(popular_json, false));
        }
        return hashMap;
    }

    @Override
    protected void onPostExecute(final HashMap<String, Object> result) {

        if (mShowDialog) {
            if (null != downPrg && downPrg.isShowing()) {
                downPrg.dismiss();
            }
        }
        // A canceled task has already closed its dialog above, but no listener is called.
        if (mCanceled) {
            return;
        }
        if (mContext == null) {
            LogUtil.i(this, "mcontext is null");
            CrashlyticsUtil.logException(new Exception("context is null"));
            return;
        }

        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                LogUtil.i(this, "mcontext is finish");
                CrashlyticsUtil.logException(new Exception("context is finish"));
                return;
            }
        }

        // Each non-null listener receives the same map instance.
        if (mListeners != null) {
            for (OnCallBack listener : mListeners) {
                if (listener != null) {
                    listener.onResponseCallBack(result, mDownloadSuccess);
                }
            }
        }
    }


}
