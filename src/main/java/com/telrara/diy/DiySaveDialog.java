/*
 * Shows a frameless save prompt over AwpPreviewActivity for a saved DIY wallpaper, carrying its id
 * and app name as fragment arguments. One button opens MakeAppInfoActivity once the activity
 * reports a login. The other button cancels; cancelling, by back key or by that button, stores
 * three preferences pointing at the wallpaper's local copy and closes the activity.
 */
package com.telrara.diy;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.AwpPreviewActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.LogUtil;

/**
 * 保存对话框
 */

public class DiySaveDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "DiySaveDialog";
    private AwpPreviewActivity mActivity;
    private String mAppName;
    private String mLwpId;

    /**
     * Arguments go in with putSerializable but are read back with getString, which works because
     * both values are Strings. commitAllowingStateLoss lets the add go through even after the
     * activity has saved its state, at the cost of the dialog not being restored with it.
     */
    public static void launch(FragmentActivity activity, String lwpId, String name) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        DiySaveDialog fragment = new DiySaveDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("app_name", name);
        bundle.putSerializable("lwp_id", lwpId);
        fragment.setArguments(bundle);
        ft.add(fragment, TAG);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(this,"onCreate");
        // The host must be an AwpPreviewActivity or this cast throws; the stored reference is used
        // later by onCancel and onClick.
        mActivity = (AwpPreviewActivity) getActivity();
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.shareActivity);
        mAppName = getArguments().getString("app_name");
        mLwpId = getArguments().getString("lwp_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diy_save_dialog, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // With outside taps ignored, the dialog ends only through the back key, which triggers
        // onCancel, or through one of the two buttons.
        getDialog().setCanceledOnTouchOutside(false);
        view.findViewById(R.id.id_dialog_makeapp).setOnClickListener(this);
        view.findViewById(R.id.id_dialog_useown).setOnClickListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        PrefManager.getInstance().setBooleanToPrefs(mActivity, "GotoUserCenter", true);
        PrefManager.getInstance().setBooleanToPrefs(mActivity, "goto_user_local", true);
        PrefManager.getInstance().setStringToPrefs(mActivity, "goto_user_local_lwpid", mLwpId);
        ToastUtil.showToast(mActivity,"PrefManager.gotolocal = true");
        mActivity.exit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_dialog_makeapp:
                // When checkLogin returns false, nothing is launched and the dialog stays open.
                if(mActivity.checkLogin()){
                    MakeAppInfoActivity.launch(mActivity, mLwpId, mAppName);
                    if(getDialog() != null){
                        getDialog().dismiss();
                    }
                }
                break;
            case R.id.id_dialog_useown:
                // This button reuses the cancel path, so it behaves the same as pressing back.
                if (getDialog() != null) {
                    onCancel(getDialog());
                }
                break;
        }
    }
}
