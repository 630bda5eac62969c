/*
 * Shows a frameless pop-up list of actions for one comment and forwards the chosen action to a
 * caller-supplied listener. launch stores the comment author's id in the fragment arguments and
 * attaches the listener. onCreate reads the id back and builds the action list, which onCreateView
 * hands to a ListView through the inner adapter. A tap dismisses the dialog and dispatches by item
 * type: up and report are called at once, while reply is held in a flag until onDetach.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "CommentDialog";
    private AwpHomeActivity mActivity;
    /**
     * Shared with MyAdapter by reference, so row positions in onItemClick index straight into this
     * list; filled by initData during onCreate.
     */
    private List<CommentItemBean> mList = new ArrayList<CommentItemBean>();
    private String mCommentUserId;
    /**
     * Set by a reply tap and consumed in onDetach, so onClickCommentReply runs only after the
     * fragment has left its activity.
     */
    private boolean isReply = false;

    private OnCommentItemClickListener mOnCommentItemClickListener;

    /**
     * One action row: type picks the listener call in onItemClick, icon is a drawable resource id
     * and text is the shown label.
     */
    class CommentItemBean {
        public static final int TYPE_UP = 0;
        public static final int TYPE_DOWM = 1;
        public static final int TYPE_REPLY = 2;
        public static final int TYPE_REPORT = 3;

        public int type;
        public int icon;
        public String text;

        public CommentItemBean(int type, int icon, String text) {
            this.type = type;
            this.icon = icon;
            this.text = text;
        }
    }

    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<CommentItemBean> mData;

        public MyAdapter(Context context, List<CommentItemBean> data) {
            mData = data;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.comment_list_dialog_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.imageView);
                holder.text = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CommentItemBean bean = mData.get(position);
            holder.icon.setImageResource(bean.icon);
            holder.text.setText(bean.text);
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView text;
        }

    }

    public interface OnCommentItemClickListener {
        public void onClickCommentReport();

        public void onClickCommentUp();

        public void onClickCommentDown();

        public void onClickCommentReply();
    }

    public void setOnCommentItemClickListener(OnCommentItemClickListener l) {
        mOnCommentItemClickListener = l;
    }

    public CommentDialog() {

    }

    /**
     * The listener goes into a field rather than the arguments bundle, so only the author id is
     * kept in the arguments. commitAllowingStateLoss lets the add go through even after the
     * activity has saved its state, and no container is given, so the fragment shows only as a
     * dialog.
     */
    public static void launch(FragmentActivity activity, String commentUserId,
            OnCommentItemClickListener l) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        CommentDialog fragment = new CommentDialog();
        Bundle bundle = new Bundle();
        LogUtil.e(TAG, "launch", "commentUserId=" + commentUserId);
        bundle.putString("CommentUserId", commentUserId);
        fragment.setArguments(bundle);
        fragment.setOnCommentItemClickListener(l);
        ft.add(fragment, TAG);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(this, "onCreate");
        // Throws ClassCastException if the host is any other activity type.
        mActivity = (AwpHomeActivity) getActivity();
        // setStyle takes effect only before the dialog is created, which is why it is called here
        // in onCreate.
        setStyle(STYLE_NO_FRAME, R.style.shareActivity);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mCommentUserId = bundle.getString("CommentUserId");
        }

        // Must run after mCommentUserId is read, since initData compares it against the current
        // user's id.
        initData();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.i(this, "onCreateDialog");
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Tapping outside the frameless window closes it.
        getDialog().setCanceledOnTouchOutside(true);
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
        // Clearing the flag before the call means a later detach cannot fire the reply callback a
        // second time.
        if (isReply && mOnCommentItemClickListener != null) {
            isReply = false;
            mOnCommentItemClickListener.onClickCommentReply();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtil.i(this, "onDismiss");
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        LogUtil.i(this, "dismiss");
        // Routed to the state-loss variant so that dismissing after the activity saved its state
        // does not throw.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        LogUtil.i(this, "dismissAllowingStateLoss");
        super.dismissAllowingStateLoss();
    }

    private void initData() {
        // Clearing first keeps entries from piling up if initData runs more than once.
        if (mList != null) {
            if (!mList.isEmpty()) {
                mList.clear();
            }
            mList.add(new CommentItemBean(CommentItemBean.TYPE_UP, R.drawable.detail_comment_up,
                    "赞"));

            // Up is always offered; reply and report are added only when getUser_2 returns a user
            // whose id differs from the comment author's. For author id 42: viewer 42 gets [up],
            // viewer 7 gets [up, reply, report], and no user gets [up]. mCommentUserId must be
            // non-null whenever a user is returned, because equals is called on it.
            UserBean user = FloatApplication.getInstance().getUser_2();
            if (user != null) {
                if (!mCommentUserId.equals(user.id)) {
                    mList.add(new CommentItemBean(CommentItemBean.TYPE_REPLY,
                            R.drawable.detail_comment_reply, "回复"));
                }
                if (!mCommentUserId.equals(user.id)) {
                    mList.add(new CommentItemBean(CommentItemBean.TYPE_REPORT,
                            R.drawable.detail_comment_report, "举报"));
                }
            }
        }
    }

    private void initViews(View view) {
        ListView listView = (ListView) view.findViewById(R.id.listView);
        MyAdapter adapter = new MyAdapter(mActivity, mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first closes the pop-up whatever the choice. A reply tap only sets isReply,
        // and its callback follows when the fragment detaches.
        getDialog().dismiss();

        CommentItemBean bean = mList.get(position);
        switch (bean.type) {
            case CommentItemBean.TYPE_UP:
                if (mOnCommentItemClickListener != null) {
                    mOnCommentItemClickListener.onClickCommentUp();
                }
                break;
            case CommentItemBean.TYPE_DOWM:
                if (mOnCommentItemClickListener != null) {
                    mOnCommentItemClickListener.onClickCommentDown();
                }
                break;
            case CommentItemBean.TYPE_REPLY:
                isReply = true;
                break;
            case CommentItemBean.TYPE_REPORT:
                if (mOnCommentItemClickListener != null) {
                    mOnCommentItemClickListener.onClickCommentReport();
                }
                break;
        }
    }
}
