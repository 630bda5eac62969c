/*
 * Asks the user to confirm adding one DIY wallpaper to the popular list, then posts the request
 * and reports the server's answer. setDiyWallpaperBean and setNumData must be called before the
 * dialog is first shown: onCreate fills the description from need once, and the commit handler
 * reads curBean's id. Commit shows a loading dialog on the host activity, posts to DIY_ADD_POPULAR
 * and dismisses this dialog immediately. The response handler then closes the loading dialog and
 * reports the result through a TipDialog or a toast on that activity.
 */
package com.telrara.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.utils.ToastS;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPopularDialog extends Dialog {
    private Activity mActivity;
    private DiyWallpaperBean curBean;
    private Button commitBt;
    private Button cancelBt;
    int need;
    int score;

    private CommonProgressDialog downPrg;

    public AddPopularDialog(Activity a) {
        super(a, R.style.shareActivity);
        mActivity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_popular_dialog);
        setCanceledOnTouchOutside(true);
        initViews();

    }

    public void setDiyWallpaperBean(DiyWallpaperBean bean) {
        curBean = bean;
    }

    /**
     * n goes to need and s to score. The description is built from need only once, in onCreate, so
     * later calls do not change what is shown.
     */
    public void setNumData(int n, int s) {
        need = n;
        score = s;
    }

    /**
     * Creates a new progress dialog on the activity, not on this dialog, so it outlives the
     * dismissal that follows commit. Each call replaces the earlier reference in downPrg.
     */
    private void showLoading() {
        final Activity activity = mActivity;
        downPrg = new CommonProgressDialog(activity, null, activity.getString(R.string.loading_wait));
        downPrg.showTelraraProgress();
        downPrg.setIndeterminate(true); // 设置进度条是否为不明确
        downPrg.setCancelable(true); // 设置进度条是否可以按退回键取消
        downPrg.setCanceledOnTouchOutside(false); // 设置是否点击外围解散
    }

    private void dissmissLoading() {
        if (downPrg != null) {
            downPrg.dismiss();
        }
    }

    private void initViews() {
        ((TextView) this.findViewById(com.quarivik.adkit.polymers.R.id.desc)).setText(mActivity.getString(R.string.add_popular, need + ""));

        commitBt = (Button) this.findViewById(R.id.id_dialog_commit);
        cancelBt = (Button) this.findViewById(R.id.id_dialog_cancel);
        commitBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoading();
                // The wallpaper id fills the format slot in DIY_ADD_POPULAR, so curBean must be
                // set before commit is pressed.
                String url = String.format(Const.URL.DIY_ADD_POPULAR, curBean.getId());
                FloatApplication.getInstance().getHttpClient().post(mActivity, url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        dissmissLoading();
                        if (mActivity != null) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // A response without a code yields -1 and no branch runs, so
                                // nothing is shown. Codes 0, 419, 421, 415 and 417 each open a
                                // TipDialog; 415 uses the same description as in the ranking
                                // dialog.
                                int code = json.optInt("code", -1);
                                if (code == 0) {
                                    TipDialog.launch(mActivity, mActivity.getResources()
                                            .getString(R.string.tip_dialog_title3),
                                            mActivity.getResources().getString(R.string.tip_dialog_desc4));

                                } else if (code == 419) {
                                    TipDialog.launch(mActivity, mActivity.getResources()
                                            .getString(R.string.tip_dialog_title2),
                                            mActivity.getResources().getString(R.string.tip_dialog_desc6));
                                } else if (code == 421) {
                                    TipDialog.launch(mActivity, mActivity.getResources()
                                            .getString(R.string.tip_dialog_title2),
                                            mActivity.getResources().getString(R.string.tip_dialog_desc5));
                                } else if (code == 415) {
                                    TipDialog.launch(mActivity, mActivity.getResources()
                                            .getString(R.string.tip_dialog_title2),
                                            mActivity.getResources().getString(R.string.tip_dialog_desc2));
                                } else if (code == 417) {
                                    // For 417 the description is the server's own msg field, and
                                    // optString gives an empty string when that field is absent.
                                    TipDialog.launch(mActivity, mActivity.getResources()
                                            .getString(R.string.tip_dialog_title2), json.optString("msg"));
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON is logged and reported to the user as a
                                // failed request.
                                e.printStackTrace();
                                ToastS.makeText(FloatApplication.getInstance(), "请求失败， 请检查网络");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response) {
                        super.onFailure(statusCode, headers, throwable, response);
                        // Closing the loading dialog here as well as in onSuccess means it is
                        // taken down whichever way the request ends.
                        dissmissLoading();
                        ToastS.makeText(FloatApplication.getInstance(), "请求失败， 请检查网络");
                    }
                });
                // Runs right after the request is queued, so this dialog is gone before any answer
                // arrives.
                dismiss();

            }
        });

        cancelBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the dialog without sending any request.
                dismiss();

            }
        });
    }
}
