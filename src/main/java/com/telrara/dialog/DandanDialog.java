/*
 * Shows a promotional dialog for one app built from an ad bundle and keeps a launch counter in
 * preferences. launch() converts the bundle to an AdAppBean and shows the dialog, logging any
 * exception or error instead of letting it propagate. onCreate inflates the layout and wires the
 * buttons. Both buttons increment the shared counter through setShowAd before dismissing, and the
 * download button also records an analytics event and starts the app download. needShowAd reads
 * and increments the same counter, so button clicks and checks together decide when it answers
 * true.
 */
package com.telrara.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetro.ad.ixdetro.bean.AdBundleBean;
import com.ixdetro.glide.GlideUtil;
import com.ixdetro.util.CrashlyticsUtil;
import com.ixdetro.util.PrefUtil;
import com.telrara.ad.showAdApp.AdAppBean;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.AppDownloadUtil;
import com.umeng.analytics.MobclickAgent;

public class DandanDialog extends Dialog{

    private Context context;

    private TextView mTitleView;// title
    private Button commitBt;
    private Button cancelBt;
    private AdAppBean mAdAppBean;

    /**
     * A null bundle shows nothing. Failures while building the bean or showing the dialog are
     * caught, including Error subclasses, and sent to the crash reporter.
     */
    public static void launch(Context context, AdBundleBean bundleBean) {
        if (bundleBean == null) {
            return;
        }
        try {
            AdAppBean adAppBean = new AdAppBean(bundleBean);
            DandanDialog dialog = new DandanDialog(context, adAppBean);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticsUtil.logException(e);
        } catch (Error e) {
            e.printStackTrace();
            CrashlyticsUtil.logException(e);
        }
    }

    public DandanDialog(Context context, AdAppBean adAppBean) {
        super(context, R.style.shareActivity);
        this.context = context;
        this.mAdAppBean = adAppBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dandan_dialog);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private final static String KEY_AD_DIALOG_SHOW = "KEY_IXDETRO_AD_DIALOG_SHOW";
    /**
     * Adds one to the stored count under a key shared with needShowAd; a missing value counts as
     * 0.
     */
    public static void setShowAd(Context context) {
        String key = KEY_AD_DIALOG_SHOW + "283";
        int num = PrefUtil.getInt(context, key, 0);
        PrefUtil.putInt(context, key, num + 1);
    }

    /**
     * Increments on every call and answers true only when the count read before incrementing is
     * exactly 1. On a fresh install the first call gives false (0 becomes 1), the second gives
     * true (1 becomes 2), and all later calls give false, with any setShowAd call in between
     * shifting this sequence.
     */
    public static boolean needShowAd(Context context) {
        String key = KEY_AD_DIALOG_SHOW + "283";
        int num = PrefUtil.getInt(context, key, 0);
        PrefUtil.putInt(context, key, num + 1);
        if (num == 1) {
            return true;
        }
        return false;
    }


    private void initViews() {
        mTitleView = (TextView) findViewById(R.id.id_dialog_title);
        commitBt = (Button) findViewById(R.id.id_dialog_commit);
        cancelBt = (Button) findViewById(R.id.id_dialog_cancel);

        ImageView img = (ImageView) findViewById(R.id.icon);
        // An empty or null title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mAdAppBean.getTitle())) {
            mTitleView.setText(mAdAppBean.getTitle());
        }

        GlideUtil.loadImage(getContext(), mAdAppBean.getImg(), img);

        commitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the constructor context for the event and the download, but the clicked
                // view's context for the counter.
                MobclickAgent.onEvent(context, "downloadDandan");
                AppDownloadUtil.donwloadApp(context, mAdAppBean.getTarget(), mAdAppBean.getTitle());
                setShowAd(view.getContext());
                dismiss();
            }
        });

        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setShowAd(view.getContext());
                dismiss();
            }
        });
    }

    private void downloadKunbangApp() {
    }
}
