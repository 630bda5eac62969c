/*
 * Dialog fragment that offers message actions. In comment mode it shows "scan" and "reply"; in
 * like mode it shows only "scan". launch passes the mode in the arguments under "IsComment", sets
 * the listener directly on the instance and adds the fragment without a container, so it shows as
 * a dialog. Each click forwards to the listener and then dismisses the dialog. The listener is
 * held only in a field, so a dialog the system rebuilds has none, and its clicks just dismiss it.
 */
package com.telrara.livewallpaper.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;

public class ChooseMsgDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "ChooseMsgDialog";
    /**
     * Set by casting the host, so the dialog must be added by an AwpHomeActivity even though
     * launch accepts any FragmentActivity; any other host throws ClassCastException in onCreate.
     */
    private AwpHomeActivity mActivity;
    private OnChooseMsgItemClickListener mOnChooseMsgItemClickListener;
    public void setOnChooseMsgItemClickListener(OnChooseMsgItemClickListener listener) {
        mOnChooseMsgItemClickListener = listener;
    }
    /**
     * Stays false if no arguments exist; launch always supplies them.
     */
    private boolean isComment;

    public static void launch(FragmentActivity activity, boolean isComment, OnChooseMsgItemClickListener listener) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        ChooseMsgDialog dialog = new ChooseMsgDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsComment", isComment);
        dialog.setArguments(bundle);
        dialog.setOnChooseMsgItemClickListener(listener);
        trans.add(dialog, TAG);
        // commitAllowingStateLoss lets launch run after the host has saved its state without
        // throwing, at the cost that the add may be lost if that state is later restored.
        trans.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AwpHomeActivity) getActivity();
        // setStyle must run before the dialog is created, which is why it is called in onCreate
        // and not in onCreateView.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.shareActivity);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        View dialogView = inflater.inflate(R.layout.choose_msg_dialog, container, false);
        initView(dialogView);
        return dialogView;
    }

    private void initData() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            // The true default applies only when a bundle exists but lacks the key.
            isComment = bundle.getBoolean("IsComment", true);
        }
    }

    private void initView(View view) {
        LinearLayout commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
        TextView msgScanCommentTv = (TextView) view.findViewById(R.id.msg_scan_comment_tv);
        TextView msgReplyCommentTv = (TextView) view.findViewById(R.id.msg_reply_comment_tv);
        LinearLayout zanLayout = (LinearLayout) view.findViewById(R.id.zan_layout);
        TextView msgScanZanTv = (TextView) view.findViewById(R.id.msg_scan_zan_tv);
        // Exactly one of the two layouts is visible, so in like mode the reply option cannot be
        // clicked.
        if(isComment) {
            commentLayout.setVisibility(View.VISIBLE);
            zanLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.GONE);
            zanLayout.setVisibility(View.VISIBLE);
        }
        msgScanCommentTv.setOnClickListener(this);
        msgReplyCommentTv.setOnClickListener(this);
        msgScanZanTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both scan entries share one handler, so the listener cannot tell which mode the
            // click came from.
            case R.id.msg_scan_zan_tv:
            case R.id.msg_scan_comment_tv:
                if (mOnChooseMsgItemClickListener != null) {
                    mOnChooseMsgItemClickListener.onClickScan();
                }
                // Dismissal happens whether or not a listener is set.
                dismiss();
                break;
            case R.id.msg_reply_comment_tv:
                if (mOnChooseMsgItemClickListener != null) {
                    mOnChooseMsgItemClickListener.onClickReplay();
                }
                dismiss();
                break;
        }
    }

    /**
     * Callback for the dialog's choices. Each method is called once per click, just before the
     * dialog dismisses itself.
     */
    public interface OnChooseMsgItemClickListener {
        void onClickScan();

        void onClickReplay();
    }

}
