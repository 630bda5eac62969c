/*
 * Shows a feedback conversation backed by the Umeng feedback agent. The user picks a contact type,
 * enters a contact value and types messages, which are appended to the default conversation and
 * synced, while the list renders user and developer replies as right or left bubbles. onCreate
 * wires the views, prefills the contact from the stored UserInfo, syncs once, and starts a
 * background thread that adds device and network details to the user info's remark map. That
 * thread reads and writes info only inside blocks synchronized on the activity, the same lock
 * saveContact takes.
 */
package com.telrara.livewallpaper.fb;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrara.livewallpaper.AwpActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.livewallpaper.utils.PublicIp;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.VersionUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationActivity extends AwpActivity {

	private static final String TAG = "ConversationActivity";
	private EditText userReplyContentEdit;
	private FeedbackAgent agent;
	private Conversation defaultConversation;

	private UserInfo info;
	
	private String[] contactTypes;
	
	private EditText contact_value;
    /**
     * The selected contact type plus a colon, e.g. "QQ:", which saveContact prefixes to the typed
     * value.
     */
    private String mycontact;

	private ListView replyListView;

	private ReplyListAdapter adapter;

	public static void launch(Context context) {
		Intent intent = new Intent(context, ConversationActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_fb_activity_conversation);

		// Any exception during setup finishes the activity instead of leaving it half-wired.
		try {
			agent = new FeedbackAgent(this);
			info = agent.getUserInfo();
			//设置联系方式
			contactTypes = getResources().getStringArray(R.array.umeng_fb_contact_type_value);
			// Defaults to the first contact type until the spinner reports a selection.
			mycontact=contactTypes[0]+":";
			Spinner contact_key = (Spinner) findViewById(R.id.contact_key);
			contact_value = (EditText) findViewById(R.id.contact_value);
			ArrayAdapter<String> contact_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, contactTypes);
			contact_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			contact_key.setAdapter(contact_adapter);
			contact_key.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					mycontact = contactTypes[position] + ":";
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			// A stored contact has the form type, colon, value, as written by saveContact. Values
			// containing "QQ", "电话" or "邮箱" select spinner index 0, 1 or 2, and a later match
			// overrides an earlier one; the selection also updates mycontact through the listener.
			if (info != null && info.getContact() != null) {
				String value = info.getContact().get("plain");
				if (value != null && value.length() > 3) {
					if (value.contains("QQ")) {
						contact_key.setSelection(0);
					}
					if (value.contains("电话")) {
						contact_key.setSelection(1);
					}
					if (value.contains("邮箱")) {
						contact_key.setSelection(2);
					}
					// Drops a three-character prefix such as "QQ:", so "QQ:12345" shows as
					// "12345"; the length check above keeps some text after it.
					value = value.substring(3);
					contact_value.setText(value);
				}
			}
			
			// Must be set before sync() and before the adapter reads its reply list.
			defaultConversation = agent.getDefaultConversation();
			sync();

			replyListView = (ListView) findViewById(R.id.umeng_fb_reply_list);

			adapter = new ReplyListAdapter(this);
			replyListView.setAdapter(adapter);

			userReplyContentEdit = (EditText) findViewById(R.id.umeng_fb_reply_content);
			// Saves the contact each time the message box is touched; returning false lets normal
			// focus and cursor handling continue.
			userReplyContentEdit.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					saveContact(contact_value.getText().toString());
					return false;
				}
			});
			findViewById(R.id.umeng_fb_send).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Requires a contact first, then a message that is not empty after trimming;
					// only then does it clear the box, save the contact, add the reply, sync and
					// hide the keyboard.
					String ct = contact_value.getText().toString();
					if(ct == null||ct.equals("")){
						contact_value.requestFocus();
						ToastS.makeText(ConversationActivity.this,
								R.string.um_feedbak_input_contact);
					}else{
						String content = userReplyContentEdit.getEditableText().toString().trim();
						if (TextUtils.isEmpty(content)) {
							userReplyContentEdit.requestFocus();
							ToastS.makeText(ConversationActivity.this,
									R.string.um_feedbak_input_feedback_content);
						}else{
							userReplyContentEdit.getEditableText().clear();
							saveContact(ct);
							
							defaultConversation.addUserReply(content);
							sync();
							
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							if (imm != null) {
								imm.hideSoftInputFromWindow(userReplyContentEdit.getWindowToken(), 0); // 隐藏键盘
							}
						}
					}
				}
			});
			
			findViewById(R.id.umeng_fb_back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			// Ensures the background thread never dereferences a null info.
			if (info == null) {
				info = new UserInfo();
			}
			// Gathers the remark entries off the UI thread and outside the lock, then stores the
			// map and pushes the user info to the agent under the activity lock.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> remark;
					synchronized (ConversationActivity.this) {
						remark = info.getRemark();
					}
					if (remark == null) {
						remark = new HashMap<String, String>();
					}
					remark.put("Net", NetUtil.getNetworkTypeAll(ctx));//网络类型
					remark.put("Reso",
							DeviceUtil.getDisplayW(ctx) + "x" + DeviceUtil.getDisplayH(ctx) + "("
									+ DeviceUtil.getDesiredWidth(ctx) + "x" + DeviceUtil.getDesiredHeight(ctx) + ")");
					remark.put("version", Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE);
					remark.put("IP", new PublicIp(ctx).getIP());//ip
					remark.put("Channel", VersionUtil.getUmengChannel(ctx));//渠道
					remark.put("Devices", Build.BRAND + " " + Build.DEVICE + "  " + DeviceUtil.getUniqueID(ctx));
					synchronized (ConversationActivity.this) {
						info.setRemark(remark);
						agent.setUserInfo(info);
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
			// finish当前Activity, 避免程序崩溃
			finish();
		}
	}

	/**
	 * Both sync callbacks refresh the list, so replies that were sent or received appear once the
	 * conversation syncs.
	 */
	void sync() {
		Conversation.SyncListener listener = new Conversation.SyncListener() {

			@Override
			public void onSendUserReply(List<Reply> replyList) {
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onReceiveDevReply(List<DevReply> replyList) {
				adapter.notifyDataSetChanged();
			}
		};
		defaultConversation.sync(listener);
	}

	/**
	 * Stores the contact under "plain" as mycontact plus the value, e.g. "QQ:" + "12345" gives
	 * "QQ:12345", the format onCreate parses back. It is synchronized with the remark thread
	 * because both replace info's maps and push it to the agent.
	 */
	private synchronized void saveContact(String ct) {
		if (info == null) {
			info = new UserInfo();
		}
		Map<String, String> contact = info.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		}
		contact.put("plain", mycontact + ct);
		info.setContact(contact);
		agent.setUserInfo(info);
	}

	/**
	 * Consumes the menu key so it does nothing here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the reply list from defaultConversation on every call rather than keeping a copy, so
	 * notifyDataSetChanged is enough to show new replies.
	 */
	class ReplyListAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater mInflater;

		public ReplyListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// A null reply list counts as empty.
			List<Reply> replyList = defaultConversation.getReplyList();
			return replyList == null ? 0 : replyList.size();
		}

		@Override
		public Object getItem(int position) {
			return defaultConversation.getReplyList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.umeng_fb_list_item, null);
				holder = new ViewHolder();
				holder.replyDate = (TextView) convertView.findViewById(R.id.umeng_fb_reply_date);
				holder.replyContent = (TextView) convertView.findViewById(R.id.umeng_fb_reply_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Reply reply = defaultConversation.getReplyList().get(position);

			// Fresh params on each call keep a recycled view from carrying over the other side's
			// alignment rule.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			if (reply instanceof DevReply) {// 开发者的回复
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				holder.replyContent.setLayoutParams(params);
				holder.replyContent.setBackgroundResource(R.drawable.umeng_fb_reply_left_bg);
			} else {// 用户反馈
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.replyContent.setLayoutParams(params);
				holder.replyContent.setBackgroundResource(R.drawable.umeng_fb_reply_right_bg);
			}
			// Formats the reply time with the default locale's date-time style.
			holder.replyDate.setText(SimpleDateFormat.getDateTimeInstance().format(reply.getDatetime()));
			holder.replyContent.setText(reply.getContent());
			return convertView;
		}

		class ViewHolder {
			TextView replyDate;
			TextView replyContent;
		}
	}

	@Override
	public String getClassName() {
		return TAG;
	}

}
