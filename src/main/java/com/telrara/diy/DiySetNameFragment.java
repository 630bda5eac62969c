/*
 * Shows a frameless dialog over AwpPreviewActivity where the user enters a name and description
 * for an edited DIY wallpaper. The commit button validates both fields in save. Depending on the
 * activity's isExitEdit flag, it then either uploads the description or saves the wallpaper under
 * the given name, and closes the dialog. The cancel button only closes the dialog. Most of the
 * lifecycle overrides just log and call through to the superclass.
 */
package com.telrara.diy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.telrara.livewallpaper.AwpPreviewActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;

import java.util.ArrayList;

/**
 * 保存编辑diy动态壁纸的界面
 */

public class DiySetNameFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "DiySetNameFragment";
    private AwpPreviewActivity mActivity;
    private EditText mEdit;
    private EditText mDesc;

    /**
     * No arguments are passed; everything the dialog needs comes from the host activity, which
     * must be an AwpPreviewActivity for the cast in onCreate.
     */
    public static void launch(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        DiySetNameFragment fragment = new DiySetNameFragment();
        ft.add(fragment, TAG);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(this,"onCreate");
        mActivity = (AwpPreviewActivity) getActivity();
        // setStyle takes effect only when called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.shareActivity);
        IxdetroAnalysis.eventPage(getActivity(), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.i(this,"onCreateDialog");
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diy_set_name_dialog, container, false);
        initViews(view);
        return view;
    }


    @Override
    public void onStop() {
        LogUtil.i(this,"onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        LogUtil.i(this,"onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtil.i(this,"onDetach");
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtil.i(this,"onDismiss");
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        LogUtil.i(this,"dismiss");
        super.dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        LogUtil.i(this,"dismissAllowingStateLoss");
        super.dismissAllowingStateLoss();
    }


    private void initViews(View view) {
        mEdit = (EditText) view.findViewById(R.id.edit);
        mDesc = (EditText) view.findViewById(R.id.desc);
        // Only the hint gets the 14dp size, spanning the whole hint string, so typed text keeps
        // the field's own size.
        SpannableString ss = new SpannableString(getString(R.string.create_diy_name_hint));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEdit.setHint(new SpannedString(ss));

        Button cancelBtn = (Button) view.findViewById(R.id.id_dialog_cancel);
        Button commitBtn = (Button) view.findViewById(R.id.id_dialog_commit);
        cancelBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty name, name over 10
     * characters, description over 140. Both fields are trimmed first, so a name made only of
     * spaces counts as empty; an 11-character name is rejected and a 10-character one passes.
     */
    private void save(boolean isUpload) {
        String name = mEdit.getEditableText().toString().trim();
        String desc = mDesc.getEditableText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastS.makeText(mActivity, "名字不能为空");
        } else if (name.length() > 10) {
            ToastS.makeText(mActivity, "名字不能超过10个字符");
        } else if (!TextUtils.isEmpty(desc) && desc.length() > 140) {
            ToastS.makeText(mActivity, "描述不能超过140个字符");
        } else {
            // When isExitEdit is set, the name is not passed on; upload receives only the
            // description and an empty tag list.
            if (mActivity.isExitEdit) {
                if (isUpload) {
                    mActivity.upload(desc,new ArrayList<String>());
                } else {
                    mActivity.exit();
                }
            } else {
                mActivity.saveDiyWallpaper(name, desc);
            }
            // The dialog closes only after valid input; after a validation toast it stays open for
            // correction.
            if (getDialog() != null) {
                getDialog().dismiss();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancelling here just closes the dialog, without touching preferences or the
            // activity.
            case R.id.id_dialog_cancel:
                LogUtil.i(this,"onClick","cancel on clicked");
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                break;
            case R.id.id_dialog_commit:
                LogUtil.i(this,"onClick","commit on clicked");
                save(true);
                break;
        }
    }
}
