/*
 * Shows the current user's incoming reply, comment and like messages in a paged list, and lets the
 * user view the related wallpaper or post a reply. onCreate starts the first page request before
 * any view exists. The adapter's getView callback then asks for each later page of COMMENT_NUM
 * items, and mMsgBeanList, isRequest and isLoadFinish are shared between those requests. Tapping a
 * row opens ChooseMsgDialog, which either opens the wallpaper detail or starts a reply through
 * commentReply. A reply goes through the hidden reply panel, the 70-character counter and
 * sendReply, and the host hears about the panel and read state through the two listener
 * interfaces.
 */
package com.telrara.livewallpaper.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetro.glide.GlideUtil;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.view.layout.ResizeRelativeLayout;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.DetailFragment;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.data.HttpCodeBean;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.data.user.MessageBean;
import com.telrara.livewallpaper.utils.CommonUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.view.diy.DiyLwpDetailFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the list's item-click handler, as the reply panel's keyboard open/close listener,
 * and as the click handler for the panel and its send button.
 */
public class UserMessagerReplyFragment extends AwpFragment implements AdapterView.OnItemClickListener, ResizeRelativeLayout.InputChangedListener, View.OnClickListener {

    private static final String TAG = "UserMessagerReplyFragment";
    /**
     * Set by a cast in onCreate, so the host activity must be an AwpHomeActivity.
     */
    private AwpHomeActivity mActivity;
    private MsgReplyAdapter mMsgReplyAdapter;
    private ListView mListView;
    private TextView mLoadingTv;
    private ResizeRelativeLayout mReplyLayout;
    private EditText mReplyEdit;
    private TextView mReplyInputNum;
    private TextView mSendReplyBtn;
    /**
     * Upper limit on reply length. It is used both by the counter display and by the length check
     * in sendReply.
     */
    private final int MaxInputSize = 70;
    /**
     * Running character count shown by the counter. afterTextChanged resets it to the real text
     * length after every edit.
     */
    private int mCurrentInputSize = 0;
    /**
     * Every message loaded so far, in page order. Its size is also the skip offset for the next
     * page request.
     */
    private ArrayList<MessageBean> mMsgBeanList = new ArrayList<MessageBean>();
    private OnShowCommentViewListener mOnShowCommentViewListener;
    private OnMinusReplyNumListener mOnMinusReplyNumListener;
    /**
     * Message being replied to. It is set by commentReply, and sendReply posts nothing while it is
     * null.
     */
    private MessageBean mReplyMsgBean;

    public void setOnShowCommentViewListener(OnShowCommentViewListener onShowCommentViewListener) {
        this.mOnShowCommentViewListener = onShowCommentViewListener;
    }

    public void setOnMinusReplyNumListener(OnMinusReplyNumListener onMinusReplyNumListener) {
        this.mOnMinusReplyNumListener = onMinusReplyNumListener;
    }

    /**
     * The listeners are set through setters rather than arguments, so an instance the system
     * recreates will have them null; every call site null-checks them.
     */
    public static UserMessagerReplyFragment newInstance(OnShowCommentViewListener onShowCommentViewListener, OnMinusReplyNumListener onMinusReplyNumListener) {
        UserMessagerReplyFragment fragment = new UserMessagerReplyFragment();
        fragment.setOnShowCommentViewListener(onShowCommentViewListener);
        fragment.setOnMinusReplyNumListener(onMinusReplyNumListener);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the adapter and the first request need the activity, so this runs before
        // onCreateView.
        mActivity = (AwpHomeActivity) getActivity();
        initAdapter();
        // Starts loading the first page (skip 0) before the view is created; initView and
        // onSuccess both handle the request finishing either before or after the views exist.
        requestDate(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.user_msg_reply, container, false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        mLoadingTv = (TextView) v.findViewById(R.id.user_msg_reply_loading_tv);
        // The loading text shows only while the first page is still being requested.
        // Otherwise it starts hidden.
        if (mMsgBeanList.isEmpty() && isRequest){
            mLoadingTv.setVisibility(View.VISIBLE);
        } else {
            mLoadingTv.setVisibility(View.GONE);
        }

        mReplyLayout = (ResizeRelativeLayout)v.findViewById(R.id.msg_reply_layout);
        mReplyLayout.setOnClickListener(this);
        mReplyLayout.setOnInputListener(this);
        // The reply panel starts invisible and is shown only by openInput when the keyboard opens.
        mReplyLayout.setVisibility(View.INVISIBLE);

        mReplyEdit = (EditText)v.findViewById(R.id.msg_reply_edit);
        mReplyInputNum = (TextView)v.findViewById(R.id.msg_reply_input_num);
        initCommentEditListener();

        mSendReplyBtn = (TextView) v.findViewById(R.id.msg_reply_send);
        mSendReplyBtn.setOnClickListener(this);

        mListView = (ListView) v.findViewById(R.id.listView);
        mListView.setAdapter(mMsgReplyAdapter);
        mListView.setOnItemClickListener(this);
    }

    public void initCommentEditListener() {
        mReplyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.e(this, "onTextChanged", "s = " + s);
                // Keeps a rough running count while text changes. afterTextChanged then replaces
                // it with the real length, so the displayed number always ends up correct.
                if (count == 0) {
                    mCurrentInputSize--;
                } else {
                    mCurrentInputSize += count;
                }
                if (mCurrentInputSize < 0) {
                    mCurrentInputSize = 0;
                }
                showInputNum(mCurrentInputSize, MaxInputSize);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "ab" one letter at a time sets the count to 1 and then 2,
                // whatever onTextChanged estimated.
                mCurrentInputSize = mReplyEdit.getText().length();
                showInputNum(mCurrentInputSize, MaxInputSize);
            }
        });
    }

    private void initAdapter(){
        if (mMsgReplyAdapter == null){
            mMsgReplyAdapter = new MsgReplyAdapter(mActivity, new MsgReplyAdapter.UserIconLoadListener() {
                @Override
                public void loadAvatar(ImageView avatarIv, MessageBean messageBean) {
                    GlideUtil.loadImageShape(mActivity, messageBean.user.avatar, R.drawable.boy_sample_circle, avatarIv, 0, 0);
                }

                @Override
                public void loadThumb(ImageView thumbIv, MessageBean messageBean) {
                    if (messageBean.source != null){
                        GlideUtil.loadImage(mActivity, messageBean.source.getImgid(), thumbIv, R.drawable.empty_photo);
                    }
                }
            }, new MsgReplyAdapter.OnGetViewListener(){

                @Override
                public void onUpdateViewPosition(int position) {
                    // No further request is made once a short page has shown that the server has
                    // no more messages.
                    if (isLoadFinish){
                        return;
                    }

                    if (!isRequest){
                        // Paging is triggered when the last loaded row is drawn. For example, with
                        // 10 messages, drawing row 9 requests skip=10; a reply with 4 items then
                        // sets isLoadFinish.
                        if (position == mMsgBeanList.size() - 1){
                            requestDate(mMsgBeanList.size());
                        }
                    }
                }
            });
        }
    }

    private void requestDate(final int skip){
        LogUtil.e(this, "requestDate");
        // Set before the request so the adapter callback does not start a second page request
        // while this one is in flight; both outcomes clear it.
        isRequest = true;
        // The URL holds the current user's id, the skip offset and the page size COMMENT_NUM.
        String url = String.format(Const.URL.MSG_REPLY_GET, FloatApplication.getInstance().getUser_2().id, skip, COMMENT_NUM);
        LogUtil.e(this, "requestDate", "hasSession=" + (FloatApplication.getInstance().getSession() != null));
        FloatApplication.getInstance().getHttpClient().get(mActivity, url, new JsonHttpResponseHandler<List<MessageBean>>() {

            @Override
            protected List<MessageBean> parseResponse(String responseBody)
                    throws Throwable {
                return MessageBean.parseStringList(responseBody);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, List<MessageBean> response) {
                // The view may not exist yet, because the first request starts in onCreate.
                if (mLoadingTv != null){
                    mLoadingTv.setVisibility(View.GONE);
                }

                LogUtil.i(this, "onSuccess", "size=" + (response == null ? 0 : response.size()));
                LogUtil.i(this, "onSuccess", "statusCode=" + statusCode + ", response=" + response);
                if (response != null) {

                    if (mMsgReplyAdapter != null) {
                        // New items are appended and the whole list is handed back to the adapter.
                        mMsgBeanList.addAll(response);
                        mMsgReplyAdapter.refresh(mMsgBeanList);
                    }
                    // A page shorter than COMMENT_NUM means this was the last page.
                    if (response.size() < COMMENT_NUM){
                        isLoadFinish = true;
                    }
                }

                isRequest = false;
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String rawData, List<MessageBean> errorResponse) {
                if (mLoadingTv != null){
                    mLoadingTv.setVisibility(View.GONE);
                }
                LogUtil.e(this, "onFailure", "statusCode=" + statusCode + ", rawData=" + rawData + ", error=" + error);
                isRequest = false;
            }
        });
    }

    public void showInputNum(int currentSize, int maxSize) {
        // Builds the counter text "current/max". It turns the current number red from 60
        // characters on (maxSize - 10); for example, 65 shows a red "65" followed by a grey "/70",
        // while 20 shows an all-grey "20/70".
        int canInputNum = maxSize - currentSize;
        if (canInputNum > maxSize) {
            canInputNum = maxSize;
        }
        if (canInputNum <= maxSize) {
            String notice = "";
            if (currentSize >= maxSize - 10) {
                notice = "<font color=\"#FF0000\">" + currentSize + "</font>" + "<font color=\"#e7e7e7\">" + "/" + maxSize + "</font>";
            } else {
                notice = "<font color=\"#e7e7e7\">" + currentSize + "/" + maxSize + "</font>";
            }
            mReplyInputNum.setText(Html.fromHtml(notice));
        } else {
            mReplyInputNum.setText("");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    /**
     * Page size for each message request, and the threshold used to detect the last page.
     */
    private final int COMMENT_NUM = 10;
    private boolean isLoadFinish = false;
    private boolean isRequest = false;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only positions that fall inside the loaded list are handled.
        if (position >= 0 && position < mMsgBeanList.size()){

            // Repaints the row with its read-state colours and tells the host to lower its unread
            // reply count; this happens for every message type.
            view.findViewById(R.id.user_msg_reply_item_rl).setBackgroundColor(mActivity.getResources().getColor(R.color.white));
            view.findViewById(R.id.my_comment_tv).setBackgroundColor(mActivity.getResources().getColor(R.color.page_bg));
            if (mOnMinusReplyNumListener != null) {
                mOnMinusReplyNumListener.onClickToMinusReplyNum();
            }

            final MessageBean msgBean = mMsgBeanList.get(position);
            final WallpaperBean wallpaperBean = msgBean.source;
            // DetailFragment takes a list, so the single wallpaper is wrapped in a one-item list
            // opened at index 0.
            final List<WallpaperBean> list = new ArrayList<WallpaperBean>();
            list.add(wallpaperBean);
            // Reply and comment messages get a dialog that offers a reply option (true). Like
            // messages ("zan") get one without it (false), and any other type opens no dialog.
            if (msgBean.type.equals("reply") || msgBean.type.equals("comment")) {
                ChooseMsgDialog.launch(mActivity, true, new ChooseMsgDialog.OnChooseMsgItemClickListener() {
                    @Override
                    public void onClickScan() {
                        // A diy value of 1 means the wallpaper must first be fetched as a
                        // DiyWallpaperBean before its detail can be shown.
                        if (msgBean.diy == 1){
                            requestDiyWallpaper(wallpaperBean.getId());
                        } else {
                            DetailFragment.launch(mActivity, 0, list, null, DetailFragment.PARSE_TYPE_SINGLE);
                        }
                    }
                    @Override
                    public void onClickReplay() {
                        commentReply(msgBean);
                    }
                });
            } else if (msgBean.type.equals("zan")) {
                ChooseMsgDialog.launch(mActivity, false, new ChooseMsgDialog.OnChooseMsgItemClickListener() {
                    @Override
                    public void onClickScan() {
                        if (msgBean.diy == 1){
                            requestDiyWallpaper(wallpaperBean.getId());
                        } else {
                            DetailFragment.launch(mActivity, 0, list, null, DetailFragment.PARSE_TYPE_SINGLE);
                        }
                    }
                    @Override
                    public void onClickReplay() {}
                });
            }
        }
    }

    /**
     * Shows a blocking progress dialog, fetches the DIY wallpaper by id, and opens
     * DiyLwpDetailFragment on success. onFinish dismisses the dialog whether the request succeeds
     * or fails.
     */
    private void requestDiyWallpaper(String imgid){
        final CommonProgressDialog progressDialog = new CommonProgressDialog(mActivity, null, mActivity.getString(R.string.loading_wait));
        progressDialog.showTelraraProgress();
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        String url = String.format(Const.URL.DIY_UPLOADED, imgid);
        LogUtil.i(this, "requestDiyWallpaper", "url=" + url);
        FloatApplication.getInstance().getHttpClient().get(mActivity, url, new JsonHttpResponseHandler<List<DiyWallpaperBean>>(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, List<DiyWallpaperBean> response) {
                DiyLwpDetailFragment.launch(mActivity, 0, response, "");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String rawData, List<DiyWallpaperBean> errorResponse) {
                LogUtil.e(this, "onFailure", "request diy wallpaper failed");
            }

            @Override
            protected List<DiyWallpaperBean> parseResponse(String responseBody) throws Throwable {
                List<DiyWallpaperBean> list = new ArrayList<DiyWallpaperBean>();
                JSONObject object = new JSONObject(responseBody);
                JSONObject data = object.optJSONObject("resp");
                // The server returns a single object under "resp", which is wrapped in a one-item
                // list for the detail fragment.
                list.add(DiyWallpaperBean.parseBean(data));
                return list;
            }

            @Override
            public void onFinish() {
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**以下是用来评论的**/
    private void commentReply(MessageBean messageBean){
        LogUtil.e(TAG, "commentReply");
        // Remembers the target message so openEditComment can show its author in the hint and
        // sendReply can post against it.
        mReplyMsgBean = messageBean;
        openEditComment(true);
    }

    @Override
    public void openInput() {
        LogUtil.e(this, "openInput");
        mReplyLayout.setVisibility(View.VISIBLE);
        if (mOnShowCommentViewListener != null) {
            mOnShowCommentViewListener.showCommentView();
        }
    }

    @Override
    public void closeInput() {
        LogUtil.e(this, "closeInput");
        mReplyLayout.setVisibility(View.INVISIBLE);
        if (mOnShowCommentViewListener != null) {
            mOnShowCommentViewListener.closeCommentView();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.msg_reply_layout:
            // A tap on the panel area outside the edit box only toggles the keyboard; with the
            // keyboard shown, this closes it.
            openEditComment(false);
            break;
            case R.id.msg_reply_send:
                sendReply();
            break;
        }
    }

    public void openEditComment(boolean open) {
        LogUtil.e(this, "openEditComment", "open = " + open);
        if (open) {
            mReplyEdit.setFocusable(true);
            mReplyEdit.requestFocus();
            // Clearing the text also resets the counter through the TextWatcher.
            mReplyEdit.setText("");
            if (mReplyMsgBean != null){
                // The hint names the author of the message being replied to.
                mReplyEdit.setHint("@" + mReplyMsgBean.user.name);
            } else {
                mReplyEdit.setHint("我要评论...");
            }
            if (mOnShowCommentViewListener != null) {
                mOnShowCommentViewListener.showCommentView();
            }
            toggleImm();
        } else {
            toggleImm();
        }
    }

    /**
     * Toggles the soft keyboard after a 200 ms delay on a Timer thread. The toggle is skipped if
     * the fragment no longer has a view.
     */
    private void toggleImm() {
        LogUtil.e(TAG, "toggleImm");
        Timer timer = new Timer();  
        timer.schedule(new TimerTask() {  
            public void run() {  
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);  
                View view = getView();
                if (view != null) {
                    imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }  
        }, 200);

    }
    /**
     * Send throttle: it is cleared on each send attempt and restored 2000 ms later, so taps in
     * between are ignored even if validation fails.
     */
    private boolean isSendable = true;
    private void sendReply() {
        if (isSendable) {
            isSendable = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSendable = true;
                }
            }, 2000);
            if (mReplyEdit != null) {
                // Content is trimmed before validation, so input made only of spaces counts as
                // empty.
                String commentContent = mReplyEdit.getText().toString().trim();
                if (TextUtils.isEmpty(commentContent)) {
                    ToastS.makeText(mActivity, R.string.comment_please_input);
                } else if (commentContent.length() > MaxInputSize) {
                    ToastS.makeText(mActivity, R.string.comment_outof_max_length);
                } else {
                    if (mReplyMsgBean != null){
                        // The reply is posted to the comment endpoint of the source wallpaper,
                        // with "reply" carrying the id of the message being answered.
                        String url = String.format(Const.URL.COMMENT_POST, mReplyMsgBean.source.getId());
                        RequestParams params = new RequestParams();
                        params.put("content", commentContent);
                        params.put("reply", mReplyMsgBean.id);
                        FloatApplication.getInstance().getHttpClient().post(mActivity, url, params, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, String content) {
                                        // Both success and failure hide the keyboard if it is
                                        // still open.
                                        CommonUtil.hideImm2(mActivity, getView());
                                        try {
                                            HttpCodeBean httpCodeBean = HttpCodeBean.getCodeBean(content);
                                            // A code of 0 means success; any other code shows the
                                            // server's own message.
                                            if (httpCodeBean.code == 0) {
                                                ToastS.makeText(mActivity, "回复成功");
                                            } else {
                                                ToastS.makeText(mActivity, httpCodeBean.msg);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Throwable error) {
                                        CommonUtil.hideImm2(mActivity, getView());
                                        ToastS.makeText(mActivity, "回复失败");
                                    }
                                });
                    }

                }
            }
        }
    }

    /**
     * Implemented by the host to show or hide its own comment UI alongside the reply panel.
     */
    public static interface OnShowCommentViewListener {
        void showCommentView();
        void closeCommentView();
    }

    /**
     * Implemented by the host to lower its unread reply count each time a message row is tapped.
     */
    public static interface OnMinusReplyNumListener {
        void onClickToMinusReplyNum();
    }
}
