package com.telrara.livewallpaper.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.user.MessageBean;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.ColorUtil;

import java.util.ArrayList;

/**
 * Adapter for reply, comment and zan messages. The type field decides which of the three
 * sub-layouts a row shows.
 */
public class MsgReplyAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MessageBean> msgBeans = new ArrayList<MessageBean>();
	private UserIconLoadListener mUserIconLoadListener;
	private OnGetViewListener mOnGetViewListener;
	
	public interface UserIconLoadListener {
		void loadAvatar(ImageView avatar, MessageBean msgBean);

		void loadThumb(ImageView thumb, MessageBean msgBean);
	}
	
	public interface OnGetViewListener{
		void onUpdateViewPosition(int lastUnreadPosition);
	}
	

	public MsgReplyAdapter(Context context,UserIconLoadListener mUserIconLoadListener,OnGetViewListener mOnGetViewListener) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mUserIconLoadListener = mUserIconLoadListener;
		this.mOnGetViewListener = mOnGetViewListener;
	}
	
	/**
	 * Copies into the adapter's own list, so later changes to the passed list do not affect it. A
	 * null argument throws.
	 */
	public void refresh(ArrayList<MessageBean> msgBeans){
		this.msgBeans.clear();
		this.msgBeans.addAll(msgBeans);
		notifyDataSetChanged();
	}
	
	public void add(MessageBean msgBean){
		// New messages go to the top, at index 0.
		this.msgBeans.add(0, msgBean);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return msgBeans != null ? msgBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(mOnGetViewListener != null){
			// Called for every position bound, before the item is read, so the listener sees each
			// row as it scrolls into view.
			mOnGetViewListener.onUpdateViewPosition(position);
		}
		// position comes from the list and is always below getCount().
		MessageBean msgBean = msgBeans.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_msg_reply_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mUserIconLoadListener != null) {
			mUserIconLoadListener.loadAvatar(holder.mAvatarIv, msgBean);
			mUserIconLoadListener.loadThumb(holder.mThumbIv, msgBean);
		}
		String userName = "";
		String msgTime;
		if (msgBean.user != null) {
			userName = msgBean.user.name;
		}
		
		msgTime = msgBean.time;
		// An empty value clears whatever a reused row last showed.
		if (!TextUtils.isEmpty(userName)) {
			holder.mUserNameTv.setText(userName);
		} else {
			holder.mUserNameTv.setText("");
		}
		if (!TextUtils.isEmpty(msgTime)) {
			holder.mTimeTv.setText(msgTime);
		} else {
			holder.mTimeTv.setText("");
		}

		String type = msgBean.type;
		// type must be non-null. An unknown type leaves the three sub-layouts as the reused row
		// had them.
		if (type.equals("reply")) {
			holder.mOtherReplyLayout.setVisibility(View.VISIBLE);
			holder.mOtherCommentLayout.setVisibility(View.GONE);
			holder.mOtherZanLayout.setVisibility(View.GONE);
			String otherReplyContent = msgBean.content;
			String myCommentContent = "";
			if (msgBean.reply != null) {
				myCommentContent = msgBean.reply.content;
			}
			if (!TextUtils.isEmpty(otherReplyContent) && msgBean.reply != null && msgBean.reply.user != null) {
				String myName = msgBean.reply.user.name;
				// Example: name "A" and content "hi" give "回复 A ：hi", with "A" in text_black_54
				// and the rest in text_black_87.
				String text = "回复 " + myName + " ：" + otherReplyContent;
				String greyString = myName;
				holder.mOtherReplayTv.setText(ColorUtil.changeTvColorPartial(this.context, text, R.color.text_black_87, greyString, R.color.text_black_54));
			} else {
				holder.mOtherReplayTv.setText("");
			}

			if (!TextUtils.isEmpty(myCommentContent)) {
				String text = "我的评论：" + myCommentContent;
				String greyString = "我的评论：";
				holder.mMyCommentTv.setText(ColorUtil.changeTvColorPartial(this.context, text, R.color.text_black_87, greyString, R.color.text_black_54));
			} else {
				holder.mMyCommentTv.setText("");
			}
			
			// Items above the stored unread count are highlighted as unread
			int lastUnreadPosition = PrefManager.getInstance().getIntFromPrefs(context, "tip_push_msg_reply_num", 0);
			// Example: a stored count of 3 highlights positions 0, 1 and 2. Both branches set both
			// backgrounds so reused rows do not keep the highlight. Only reply rows apply this.
			if(position < lastUnreadPosition){
				holder.mMsgReplyRl.setBackgroundColor(this.context.getResources().getColor(R.color.user_msg_reply_unread_item));
				holder.mMyCommentTv.setBackgroundColor(this.context.getResources().getColor(R.color.user_msg_reply_unread_my_comment));
			} else {
				holder.mMsgReplyRl.setBackgroundColor(this.context.getResources().getColor(R.color.white));
				holder.mMyCommentTv.setBackgroundColor(this.context.getResources().getColor(R.color.page_bg));
			}
			
		} else if (type.equals("comment")) {
			holder.mOtherReplyLayout.setVisibility(View.GONE);
			holder.mOtherCommentLayout.setVisibility(View.VISIBLE);
			holder.mOtherZanLayout.setVisibility(View.GONE);
			String otherCommentContent = msgBean.content;
			if (!TextUtils.isEmpty(otherCommentContent)) {
				String text = "他的评论 ： " + otherCommentContent;
				String greyString = "他的评论 ： ";
				holder.mOtherCommentTv.setText(ColorUtil.changeTvColorPartial(this.context, text, R.color.text_black_87, greyString, R.color.text_black_54));
			} else {
				holder.mOtherCommentTv.setText("");
			}
		} else if (type.equals("zan")) {
			holder.mOtherReplyLayout.setVisibility(View.GONE);
			holder.mOtherCommentLayout.setVisibility(View.GONE);
			holder.mOtherZanLayout.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Fields are filled by the generated binder, which matches them by these exact names.
	 */
	class ViewHolder {
		RelativeLayout mMsgReplyRl;
		ImageView mAvatarIv;
		ImageView mThumbIv;
		TextView mUserNameTv;
		TextView mTimeTv;
		LinearLayout mOtherReplyLayout;
		TextView mOtherReplayTv;
		TextView mMyCommentTv;
		LinearLayout mOtherCommentLayout;
		TextView mOtherCommentTv;
		LinearLayout mOtherZanLayout;

		/**
		 * containView must be the inflated user_msg_reply_item. A missing required id fails here.
		 */
		ViewHolder(View containView) {
			ButterKnife.bind(this, containView);
		}
	}
}
