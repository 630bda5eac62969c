/*
 * Fetches home data for a ViewHome. Shelf books come synchronously from SDKAlternately, and pages
 * come from an HTTP GET whose result is parsed and handed back with its page index. The Activity
 * is held only between attach and detach. Every public method does nothing while it is null, and
 * the callbacks skip the view once it has gone.
 */
package com.telrara.novel.mvp;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrara.novel.bean.BaseResult;
import com.telrara.novel.bean.DataEntity;
import com.telrara.novel.net.HttpCallbackStringListener;
import com.telrara.novel.net.HttpUtils;
import com.telrara.novel.utils.UrlUtils;
import com.telrara.livewallpaper.mvpkit.presenter.MvpPresenter;
import com.tormedex.sdk.SDKAlternately;
import com.tormedex.sdk.bean.SDKBookInfo;

import java.util.HashMap;
import java.util.List;

public class PresenterHome extends MvpPresenter<ViewHome> {
    /**
     * Set only when attached with an Activity context; cleared on detach.
     */
    @Nullable
    private Activity activity;

    @Override
    public void onAttachMvpView(@NonNull ViewHome mvpView, @NonNull Context context) {
        super.onAttachMvpView(mvpView, context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onDetachMvpView() {
        super.onDetachMvpView();
        activity = null;
    }

    /**
     * Opens an SDK page of the given type; ignored while detached.
     */
    public void skipToSDKPage(int sdkPageType, HashMap<String, String> paramsMap) {
        if (activity != null) {
            SDKAlternately.getInstance().skipToPurposePage(activity, sdkPageType, paramsMap);
        }
    }

    /**
     * Fetches one page for the current SDK user id.
     */
    public void getDataFromNet(int index, int pageNum) {
        if (activity != null) {
            String uid = SDKAlternately.getInstance().getUserId(activity);
            getFirstScreenDataFromNet(activity, uid, index, pageNum);
        }
    }

    public void getShelfDataFromSDK() {
        if (activity != null) {
            // Read from the SDK on the calling thread, then handed straight to the view.
            List<SDKBookInfo> sdkBookInfos = SDKAlternately.getInstance().getLoaclShelfBooks(activity, 3);
            if (getMvpView() != null) {
                getMvpView().addMyShelfData(sdkBookInfos);
            }
        }
    }

    private void getFirstScreenDataFromNet(@NonNull final Activity mAct, String uid, final int index, int pageNum) {
        // Query parameters: the user id, page index, page size, a fixed book_num, and the user's
        // reading preference from the SDK.
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", uid);
        map.put("index", String.valueOf(index));
        map.put("page_num", String.valueOf(pageNum));
        map.put("book_num", "6");
        map.put("read_pref", "" + SDKAlternately.getInstance().getPersonReadPref(mAct));
        String url = "https://open.ishugui.com/asg/portal/getDesktop.do";
        String mUrl = UrlUtils.getUrl(url, map);
        // Writes the full request URL to standard error.
        System.err.println(mUrl);
        // The index is passed back so the view can tell the first page (replace) from later pages
        // (append). A failed page is reported with its index too.
        HttpUtils.getInstance().doGet(mAct, mUrl, new HttpCallbackStringListener() {
            @Override
            public void onFinish(@NonNull String response) {
                // Parses the whole body into BaseResult and passes its data entity on unchecked;
                // the view treats a null entity as the last page.
                BaseResult baseResult = BaseResult.objectFromData(response);
                DataEntity dataEntity = baseResult.getData();
                if (getMvpView() != null) {
                    getMvpView().addModuleAndContents(dataEntity, index);
                }
            }

            @Override
            public void onError(@NonNull Exception e) {
                if (getMvpView() != null) {
                    getMvpView().onLoadFailed(index);
                }
            }
        });
    }


}
