/*
 * Shows a frameless pop-up list of fixed report reasons and passes the chosen reason's numeric
 * value to a listener. launch attaches the listener and adds the fragment without a container.
 * onCreateView inflates the same list layout the comment action dialog uses, and MyAdapter renders
 * one row per entry in the static REASONS array. A tap dismisses the dialog and, unless the last
 * row was picked, calls onClickReason with that entry's value.
 */
package com.telrara.livewallpaper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrara.livewallpaper.data.ReportReasonBean;
import com.telrara.livewallpaper.utils.LogUtil;

public class CommentReportDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "CommentReportDialog";
    private AwpHomeActivity mActivity;
    private ReportListener mReportListener;
    // the last entry is the cancel item
    private static final ReportReasonBean[] REASONS = new ReportReasonBean[] {
            new ReportReasonBean(CommentReportItemBean.REPORT_REASON, "不友善内容", 1),
            new ReportReasonBean(CommentReportItemBean.REPORT_REASON, "广告内容", 2),
            new ReportReasonBean(CommentReportItemBean.REPORT_REASON, "政治内容", 3),
            new ReportReasonBean(CommentReportItemBean.REPORT_REASON, "恶意灌水", 4),
            new ReportReasonBean(CommentReportItemBean.REPORT_REASON, "重复内容", 5),
            new ReportReasonBean(CommentReportItemBean.REPORT_REASON, "骚扰他人", 6),
            new ReportReasonBean(CommentReportItemBean.REPORT_REASON, "暴露隐私", 7),
            new ReportReasonBean(CommentReportItemBean.REPORT_CANCEL, "取消", 0)
    };

    /**
     * Reads the static REASONS array directly, so row count and order match it and each position
     * equals the array index.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return REASONS.length;
        }

        @Override
        public Object getItem(int position) {
            return REASONS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.comment_report_list_dialog_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ReportReasonBean bean = REASONS[position];
            holder.text.setText(bean.text);
            return convertView;
        }

        class ViewHolder {
            TextView text;
        }

    }

    public interface ReportListener {
        /**
         * reason receives a REASONS value, from 1 through 7 in the array; the cancel entry's 0 is
         * never sent.
         */
        public void onClickReason(int reason);
    }

    public void setReportListener(ReportListener l) {
        mReportListener = l;
    }

    /**
     * Passes no arguments, so the listener lives only in the field set here.
     * commitAllowingStateLoss lets the add go through after the activity has saved its state.
     */
    public static void launch(FragmentActivity activity, ReportListener l) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        CommentReportDialog fragment = new CommentReportDialog();
        fragment.setReportListener(l);
        ft.add(fragment, TAG);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(this, "onCreate");
        // The cast requires the host to be an AwpHomeActivity. setStyle below must run before the
        // dialog is created.
        mActivity = (AwpHomeActivity) getActivity();
        setStyle(STYLE_NO_FRAME, R.style.shareActivity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.i(this, "onCreateDialog");
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        // Borrows CommentDialog's list layout, which must contain a ListView with id listView.
        View view = inflater.inflate(R.layout.comment_list_dialog, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStop() {
        LogUtil.i(this, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        LogUtil.i(this, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtil.i(this, "onDetach");
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtil.i(this, "onDismiss");
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        LogUtil.i(this, "dismiss");
        // Routed to the state-loss variant so that a dismiss after the activity saved its state
        // does not throw.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        LogUtil.i(this, "dismissAllowingStateLoss");
        super.dismissAllowingStateLoss();
    }

    private void initViews(View view) {
        ListView listView = (ListView) view.findViewById(R.id.listView);
        MyAdapter adapter = new MyAdapter(mActivity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getDialog().dismiss();
        // Cancel is recognised by its position, not by its type, so it must stay last in REASONS.
        // Tapping row 2 sends 3, while tapping row 7, the cancel entry, sends nothing. With no
        // listener set, a tap only closes the dialog.
        if (position != REASONS.length - 1 && mReportListener != null) {
            mReportListener.onClickReason(REASONS[position].value);
        }
    }

    /**
     * Its two constants serve as the type of each REASONS entry, with REPORT_CANCEL marking the
     * last one.
     */
    public class CommentReportItemBean {
        public static final int REPORT_REASON = 0;
        public static final int REPORT_CANCEL = 1;

        public int type;
        public String text;

        public CommentReportItemBean(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    public class Reason {
        public String text;

        public Reason(String text) {
            this.text = text;
        }
    }
}
