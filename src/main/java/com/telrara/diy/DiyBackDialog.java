/*
 * Shows a confirmation dialog over the preview activity, with a title, a description and two
 * buttons. The left button, labelled with the ok string, closes the dialog and calls exit on the
 * hosting AwpPreviewActivity; the right button, labelled cancel, only closes it.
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
import com.telrara.livewallpaper.utils.LogUtil;

public class DiyBackDialog extends BaseNotFullDialogFragment implements View.OnClickListener {

    private static final String TAG = "DiyBackDialog";
    private AwpPreviewActivity mActivity;

    /**
     * Adds the dialog as a fragment under the TAG name, with no container view.
     */
    public static void launch(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        DiyBackDialog fragment = new DiyBackDialog();
        ft.add(fragment, TAG);
        // Commits even if the activity has already saved its state, so no exception is thrown; the
        // dialog may then be missing after the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(this, "onCreate");
        // Any host other than AwpPreviewActivity throws ClassCastException here; onClick needs
        // this field to call exit.
        mActivity = (AwpPreviewActivity) getActivity();
    }

    @Override
    public void setViewContent() {
        super.setViewContent();
        mTitleTv.setText(getResources().getString(R.string.tip));
        mContentTv.setText(getResources().getString(R.string.diy_back_dialog_describle));
        mLeftBtn.setText(getResources().getString(R.string.ok));
        mRightBtn.setText(getResources().getString(com.ishugui.R.string.cancel));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.id_dialog_left_btn:
                LogUtil.i(this, "onClick", "cancel on clicked");
                // The dialog is dismissed before the activity is asked to exit.
                getDialog().dismiss();
                mActivity.exit();
                break;
            case R.id.id_dialog_right_btn:
                LogUtil.i(this, "onClick", "commit on clicked");
                getDialog().dismiss();
                break;
            default:
                break;
        }
    }


}
