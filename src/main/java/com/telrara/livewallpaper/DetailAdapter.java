/*
 * Supplies a one-section comment list, under a single header row, for a LoadMoreListView. Callers
 * append comments with the refresh methods, which then call notifyDataSetChanged and act on the
 * list view; getCountForSection and getItemView read commentList back by position. hideList
 * collapses the section to zero rows without dropping any data. Avatar loading and avatar taps are
 * handed to a UserIconLoadListener, while border images are loaded here through GlideUtil.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdetro.glide.GlideUtil;
import com.telrara.livewallpaper.custom.LoadMoreListView;
import com.telrara.livewallpaper.data.user.CommentBean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.utils.ColorUtil;
import com.telrara.livewallpaper.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a single section whose rows are the comments in commentList, in list order, under one section
 * header.
 */
public class DetailAdapter extends SectionedBaseAdapter {
    public static final int HEAD_UI = 1;
    private ArrayList<CommentBean> commentList = new ArrayList<CommentBean>();
    private ArrayList<CommentBean> hots = new ArrayList<CommentBean>();
    private LayoutInflater inflator;
    private Context context;
    /**
     * Used for visible-position math and for focus and scrolling after the data changes.
     */
    private LoadMoreListView listView;
    private UserIconLoadListener listener;

    /**
     * When true, getCountForSection reports no rows, so only the header is drawn while commentList
     * stays intact.
     */
    private boolean hideList = false;

    private boolean haveRefresh = false;

    public DetailAdapter(Context context, LoadMoreListView listView, UserIconLoadListener listener) {
        super();
        this.context = context;
        this.listView = listView;
        this.listener = listener;
        inflator = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * 设置监听器
     * @param listener
     */
    public void setUserIconLoadListener(UserIconLoadListener listener) {
        this.listener = listener;
    }

    /**
     * getItemView passes each row's avatar ImageView to load, and passes the commenter to
     * scanOtherUI when that avatar is tapped.
     */
    public static interface UserIconLoadListener {
        void load(ImageView userIconIv, CommentBean bean);
        void loadUrl(UserBean bean);
        void scanOtherUI(UserBean user);
    }

    /**
     * 获取最后显示条目下标
     */
    public int getLastVisiblePosition() {
        // Subtracts the list's header views so the index is relative to this adapter, e.g. a last
        // visible position of 7 with 2 header views gives 5.
        return listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
    }

    /**
     * 获取条目大小
     */
    public int getItemSize() {
        return commentList.size();
    }

    /**
     * 刷新数据
     */
    public void refresh(List<CommentBean> comments) {
        haveRefresh = true;
        // Appends rather than replaces, so passing a page that is already loaded shows those
        // comments twice; an empty list still triggers a redraw.
        commentList.addAll(comments);
        notifyDataSetChanged();
        listView.requestFocusFromTouch();
    }

    public void refreshhot(List<CommentBean> comments) {
        hots.addAll(comments);
        notifyDataSetChanged();
        listView.requestFocusFromTouch();
    }

    /**
     * 刷新数据
     */
    public void refresh(CommentBean comment) {
        haveRefresh = true;
        commentList.add(comment);
        notifyDataSetChanged();
        listView.requestFocusFromTouch();
    }

    public void refresh(int index, CommentBean comment) {
        haveRefresh = true;
        // index must lie between 0 and the current size or ArrayList throws; index 0 puts the
        // comment at the top of the list.
        commentList.add(index, comment);
        notifyDataSetChanged();
        listView.requestFocusFromTouch();
    }

    /**
     * 刷新数据并滑动到底部
     * @param comment
     */
    public void refreshAndScrollBottom(CommentBean comment) {
        commentList.add(comment);
        notifyDataSetChanged();
        // The scroll target is the comment count plus one, e.g. position 11 once the tenth comment
        // has been added.
        listView.smoothScrollToPosition(commentList.size() + 1);
    }

    public void checkoutCommentNotice() {
    }

    /**
     * 判断是否为首次加载
     */
    public boolean isFristLoad() {
        // Only the comments in commentList count here; hot comments are ignored.
        if (commentList.size() <= 0) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public Object getItem(int section, int position) {
        // Rows carry no item object or id; row data is read straight from commentList by position
        // in getItemView.
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        // With one section, the row position inside the section equals the index into commentList.
        return 1;
    }

    @Override
    public int getCountForSection(int section) {
        return hideList ? 0 : commentList.size();
    }

    public boolean shitchHide() {
        notifyDataSetChanged();
        return !hideList;
    }

    /**
     * 隐藏列表
     *
     * @param hideList
     */
    public boolean hideList(boolean hideList) {
        this.hideList = hideList;
        notifyDataSetChanged();
        // Returns the value it was given, not the previous state.
        return hideList;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        final ViewItemHolder viewHolder;
        // position indexes commentList directly, which holds only because there is one section.
        final CommentBean info = commentList.get(position);
        // A new row is inflated only when no recycled view is offered; a recycled row brings its
        // holder in its tag, so every field below must be reset for the new comment.
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.detail_comment_item, parent, false);
            viewHolder = new ViewItemHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewItemHolder) convertView.getTag();
        }
        viewHolder.userNameTv.setText(info.user.name);
        setOfficalMark(viewHolder.userNameTv, info.user);
        String time = info.time;
        // Null or empty time clears the text, so a recycled row never keeps an earlier comment's
        // time.
        if (!TextUtils.isEmpty(time)) {
            viewHolder.timeTv.setText(time);
        } else {
            viewHolder.timeTv.setText("");
        }
        LogUtil.e(this, "comment type = " + info.type);
        // Type 1 shows the title layout and hides the divider, type 0 does the reverse; any other
        // type leaves both as the recycled row had them.
        switch (info.type) {
            case 0:
                viewHolder.commentTitleLayout.setVisibility(View.GONE);
                viewHolder.commentDivider.setVisibility(View.VISIBLE);
                break;
            case 1:
                viewHolder.commentTitleLayout.setVisibility(View.VISIBLE);
                viewHolder.commentDivider.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        setReplyTv(viewHolder.commentTv, info);
        // Concatenating with an empty string turns the count into text, e.g. 12 becomes "12".
        viewHolder.upCountTv.setText("" + info.up);
        if(listener != null){
            listener.load(viewHolder.userIco, info);
        }
        // A border is loaded only for a non-empty value that is not the text "null" in any letter
        // case; otherwise the drawable is cleared so a recycled row does not keep another user's
        // border.
        if(info.user != null && !TextUtils.isEmpty(info.user.border) && !"null".equalsIgnoreCase(info.user.border)){
            GlideUtil.loadImage(context, info.user.border, viewHolder.userBorder);
        } else {
            viewHolder.userBorder.setImageDrawable(null);
        }
        // A fresh listener is set on every bind so the tap reports this row's user, replacing the
        // one left from the row's earlier use.
        viewHolder.userIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到其他用户的个人中心
                if (listener != null) {
                    listener.scanOtherUI(info.user);
                }
            }
        });
        return convertView;
    }

    private void setOfficalMark(TextView usernameTv, UserBean userBean) {
        if(usernameTv == null || userBean == null){
            return;
        }
        // Type 1 users get the offical_mark color and all other types get text_black_54; both
        // branches set a color, so recycled rows never keep the old one.
        if(userBean.type == 1){
            usernameTv.setTextColor(context.getResources().getColor(R.color.offical_mark));
        }else {
            usernameTv.setTextColor(context.getResources().getColor(R.color.text_black_54));
        }
    }

    private void setReplyTv(TextView tv, CommentBean bean) {
        String replyStr = bean.content;
        // Without a reply target, or with a reply whose user is null, only the content is shown.
        if (bean.reply == null || bean.reply.user == null) {
            tv.setText(replyStr);
        } else {
            // The string puts a fixed prefix and the replied-to user's name before the content,
            // and ColorUtil is given text_black_78 for the text and text_black_54 for that name.
            replyStr = "回复  " + bean.reply.user.name + "  ：  " + bean.content;
            tv.setText(ColorUtil.changeTvColorPartial(context, replyStr, R.color.text_black_78, bean.reply.user.name, R.color.text_black_54));
        }
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ViewHeadHolder viewHolder;
        // Only one header is ever requested since there is one section; its holder keeps the inner
        // view, and nothing is bound, so the header shows as inflated.
        if (convertView == null) {
            viewHolder = new ViewHeadHolder();

            convertView = inflator.inflate(R.layout.detail_comment_title, parent, false);
            viewHolder.view=convertView.findViewById(R.id.view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHeadHolder) convertView.getTag();
        }

        return convertView;
    }


    static class ViewHeadHolder {
        View view;
    }

    /**
     * Fields are filled once per inflated row in the constructor through ButterKnife, and the
     * holder is then reused from the row's tag.
     */
    static class ViewItemHolder {
        @Bind(R.id.userIcon)
        ImageView userIco;
        @Bind(R.id.diy_user_border)
        ImageView userBorder;
        @Bind(R.id.userName)
        TextView userNameTv;
        @Bind(R.id.time)
        TextView timeTv;
        @Bind(R.id.commentTv)
        TextView commentTv;
        @Bind(R.id.upCountTv)
        TextView upCountTv;
        @Bind(R.id.above_is_hot)
        LinearLayout commentTitleLayout;
        @Bind(R.id.comment_divider)
        View commentDivider;

        ViewItemHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
