/*
 * A list adapter that shows system messages, one row per SysMsgBean, using its msg and atime text.
 * refresh replaces the adapter's own list with the given beans and notifies the list view. getView
 * then reuses rows through a ViewHolder kept in each row's tag, and reports every position it
 * builds to the OnGetViewListener given at construction.
 */
package com.telrara.livewallpaper.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.SysMsgBean;
import com.telrara.livewallpaper.utils.LogUtil;

import java.util.ArrayList;

public class MsgSysAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The adapter's own list: refresh clears and refills it rather than keeping a reference to the
	 * caller's list.
	 */
	private ArrayList<SysMsgBean> sysBeans = new ArrayList<SysMsgBean>();
	private OnGetViewListener mOnGetViewListener;
	
	public interface OnGetViewListener{
		/**
		 * Called from getView with the position of each row as it is built, before that row is
		 * filled.
		 */
		void onUpdateViewPosition(int lastUnreadPosition);
	}
	
	public MsgSysAdapter(Context context,OnGetViewListener mOnGetViewListener) {
		LogUtil.e(this, "MsgSysAdapter");
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mOnGetViewListener = mOnGetViewListener;
	}
	
	public void refresh(ArrayList<SysMsgBean> sysBeans){
		this.sysBeans.clear();
		this.sysBeans.addAll(sysBeans);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sysBeans != null ? sysBeans.size() : 0;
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
		LogUtil.e(this, "getView", "position = "+position);
		// The listener is optional; when it is null, getView just builds the row.
		if(mOnGetViewListener != null){
			mOnGetViewListener.onUpdateViewPosition(position);
		}
		SysMsgBean sysBean = sysBeans.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the row is not attached here; the list view attaches the
			// returned view itself.
			convertView = inflater.inflate(R.layout.user_msg_sys_item, null);
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.user_msg_sys_item_rl);			
			holder.content = (TextView)convertView.findViewById(R.id.user_msg_sys_content);
			holder.time = (TextView)convertView.findViewById(R.id.user_msg_sys_time);				
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder in the tag, so the three findViewById
			// lookups are not repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		String msg = sysBean.msg;
		String time = sysBean.atime;			
		// An empty msg or time clears whatever text a reused row last showed.
		if (!TextUtils.isEmpty(msg)) {
			holder.content.setText(msg);
		} else {
			holder.content.setText("");
		}
		if (!TextUtils.isEmpty(time)) {
			holder.time.setText(time);
		} else {
			holder.time.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout layout;
		TextView content;
		TextView time;
	}
}
