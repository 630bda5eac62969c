/*
 * Asks whether to download a font for a DIY resource. launch puts the resource bean and a from-web
 * flag into the fragment arguments, and onCreate reads them back together with the hosting
 * AwpPreviewActivity. Confirming marks the bean as needing its font, passes it to
 * DownloadCommonUtils.addDiyRes, adds its id to the activity's mDiyDownloadList and closes the
 * dialog; declining only closes it.
 */
package com.telrara.diy;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.telrara.dialog.BaseNotFullDialogFragment;
import com.telrara.livewallpaper.AwpPreviewActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.diy.DiyResBean;
import com.telrara.livewallpaper.services.DownloadCommonUtils;
import com.telrara.livewallpaper.utils.LogUtil;

public class DiyDownloadFontDialog extends BaseNotFullDialogFragment implements View.OnClickListener{

    private static final String TAG = "DiyDownloadFontDialog";
    private AwpPreviewActivity mActivity;
    private DiyResBean mDiyResBean;
    private boolean isFromWeb;

    /**
     * The bean is stored as a Serializable in the arguments bundle, so the fragment can read it
     * again when recreated; the key strings must match those read in onCreate.
     */
    public static void launch(FragmentActivity activity, DiyResBean diyResBean, boolean isFromWeb) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        DiyDownloadFontDialog fragment = new DiyDownloadFontDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DiyResBean", diyResBean);
        bundle.putBoolean("IsFromWeb", isFromWeb);
        fragment.setArguments(bundle);
        ft.add(fragment, TAG);
        // Commits even if the activity has already saved its state, so the dialog may not come
        // back after a restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(this, "onCreate");
        mActivity = (AwpPreviewActivity) getActivity();
        Bundle bundle = getArguments();
        // With no arguments, mDiyResBean stays null and isFromWeb stays false, and the confirm
        // branch of onClick then throws NullPointerException when it calls setNeedDownloadFont.
        if (bundle != null) {
            mDiyResBean = (DiyResBean) bundle.getSerializable("DiyResBean");
            isFromWeb = bundle.getBoolean("IsFromWeb");
        }
        LogUtil.e(this, "onCreate", "bundle=" + bundle + ", mDiyResBean=" + mDiyResBean);
    }

    @Override
    public void setViewContent() {
        super.setViewContent();
        mTitleTv.setText(getResources().getString(R.string.tip));
        mContentTv.setText(getResources().getString(R.string.diy_download_font_descreible));
        mLeftBtn.setText(getResources().getString(R.string.diy_download_font_no));
        mRightBtn.setText(getResources().getString(R.string.diy_download_font_yes));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.id_dialog_left_btn:
                LogUtil.i(this, "onClick", "cancel on clicked");
                getDialog().dismiss();
                break;
            case R.id.id_dialog_right_btn:
                LogUtil.i(this, "onClick", "commit on clicked");
                // The flag is set before the bean goes to addDiyRes, so that call sees it as true.
                mDiyResBean.setNeedDownloadFont(true);
                DownloadCommonUtils.addDiyRes(mActivity, mDiyResBean, isFromWeb);
                // The id is added only after the resource has been handed to addDiyRes.
                mActivity.mDiyDownloadList.add(mDiyResBean.getId());
                getDialog().dismiss();
                break;
            default:
                break;
        }
    }
}
