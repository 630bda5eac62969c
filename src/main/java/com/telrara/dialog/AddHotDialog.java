/*
 * Asks the user to confirm a ranking boost for one DIY wallpaper, then posts the request and
 * reports the server's answer. The caller must pass the wallpaper through setDiyWallpaperBean and
 * the numbers through setNumData before the dialog is first shown, because onCreate builds the
 * text from need, rank and score once and the commit handler reads curBean. Pressing commit opens
 * a loading dialog on the host activity, sends the POST and dismisses this dialog at once. The
 * response handler then closes the loading dialog and shows a TipDialog or a toast on that same
 * activity.
 */
package com.telrara.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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

public class AddHotDialog extends Dialog {
    private Activity mActivity;
    private DiyWallpaperBean curBean;
    private Button commitBt;
    private Button cancelBt;

    private CommonProgressDialog downPrg;
    int need;
    int rank;
    int score;

    public AddHotDialog(Activity a) {
        super(a, R.style.shareActivity);
        mActivity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_hot_dialog);
        setCanceledOnTouchOutside(true);
        initViews();

    }

    public void setDiyWallpaperBean(DiyWallpaperBean bean) {
        curBean = bean;
    }

    /**
     * Stores the numbers shown in the description: n goes to need, s to score and r to rank, so
     * the argument order differs from the field order. The text is built once in onCreate, so
     * calls made after the dialog is first shown do not change it.
     */
    public void setNumData(int n, int s, int r) {
        need = n;
        score = s;
        rank = r;
    }

    /**
     * Creates a new progress dialog on the activity rather than on this dialog, so it stays up
     * after commit dismisses this one. Each call replaces the earlier reference held in downPrg.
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
        String n = need + "";
        String r = rank + "";

        // The two red spans use fixed offsets into the formatted add_hot_desc text: n is expected
        // to start at index 2, and r at 14 plus the length of n. For need 30 and rank 5, n is
        // "30", so characters 2 to 4 and 16 to 17 are colored.
        SpannableString desc = new SpannableString(getContext().getString(R.string.add_hot_desc, n, r));
        desc.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.red_one)), 2, 2 + n.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        desc.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.red_one)), 14 + n.length(),
                14 + n.length() + r.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) this.findViewById(com.quarivik.adkit.polymers.R.id.desc)).setText(desc);

        desc = new SpannableString(getContext().getString(R.string.add_hot_score, score));
        // Colors everything from index 5 to the end of the text, which covers the score when the
        // formatted add_hot_score string places it there.
        desc.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.red_one)), 5, desc.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) this.findViewById(R.id.score)).setText(desc);

        commitBt = (Button) this.findViewById(R.id.id_dialog_commit);
        cancelBt = (Button) this.findViewById(R.id.id_dialog_cancel);
        commitBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoading();
                // The wallpaper id fills the format slot in DIY_ADD_RANK, so curBean must be set
                // before commit is pressed.
                String url = String.format(Const.URL.DIY_ADD_RANK, curBean.getId());
                FloatApplication.getInstance().getHttpClient().post(mActivity, url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        dissmissLoading();
                        if (mActivity != null) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // A response without a code yields -1, which matches no branch, so
                                // no tip is shown. Only 0, 415 and 413 open a TipDialog; 415 and
                                // 413 share the same title but use different descriptions.
                                int code = json.optInt("code", -1);
                                if (code == 0) {
                                    // The success description is formatted with the wallpaper's
                                    // name and the number 5000.
                                    TipDialog.launch(mActivity, mActivity.getResources()
                                            .getString(R.string.tip_dialog_title1),
                                            mActivity.getResources().getString(R.string.tip_dialog_desc1,
                                                    curBean.getName(), 5000));
                                } else if (code == 415) {
                                    TipDialog.launch(mActivity, mActivity.getResources()
                                            .getString(R.string.tip_dialog_title2),
                                            mActivity.getResources().getString(R.string.tip_dialog_desc2));
                                } else if (code == 413) {
                                    TipDialog.launch(mActivity, mActivity.getResources()
                                            .getString(R.string.tip_dialog_title2),
                                            mActivity.getResources().getString(R.string.tip_dialog_desc3));
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON is logged, and the user sees the same
                                // message as for a failed request.
                                e.printStackTrace();
                                ToastS.makeText(FloatApplication.getInstance(), "请求失败， 请检查网络");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response) {
                        super.onFailure(statusCode, headers, throwable, response);
                        // The loading dialog is closed on both the success and the failure path,
                        // so it does not stay up once the request has an answer.
                        dissmissLoading();
                        ToastS.makeText(FloatApplication.getInstance(), "请求失败， 请检查网络");
                    }
                });
                // Runs as soon as the request is queued, not when it returns, so while waiting the
                // user sees only the loading dialog.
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
