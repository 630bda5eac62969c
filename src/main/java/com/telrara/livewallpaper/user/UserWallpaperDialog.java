/*
 * Shows a frameless list menu of actions for one of the user's wallpapers and reports the chosen
 * action through a callback interface. launch puts the two flags into the fragment arguments and
 * sets the listener directly. onCreate reads the flags back, and initViews uses them to pick which
 * label array to list. A tap is matched by its label text to one of the listener's four methods,
 * and then the dialog closes. A fragment-level dismiss() goes to dismissAllowingStateLoss, so
 * closing does not fail after the host has saved its state.
 */
package com.telrara.livewallpaper.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;

public class UserWallpaperDialog extends DialogFragment implements AdapterView.OnItemClickListener {

	private static final String TAG = "UserWallpaperDialog";
	private AwpHomeActivity mActivity;
	/**
	 * The array chosen in initViews; the adapter shows it, and onItemClick reads it again to turn
	 * a position back into its label.
	 */
	private String[] menuItems;
	/**
	 * Used when isLevel is true and isTop is false; onItemClick maps its first label to
	 * onTopWallpaper.
	 */
	private String[] ITEMS = new String[] {"作品置顶", "查看作品", "删除作品"};
	/**
	 * Used when both flags are true; onItemClick maps its first label to onRemoveTopWallpaper.
	 */
	private String[] ITEMS2 = new String[] {"取消置顶","查看作品", "删除作品"};
	/**
	 * Used whenever isLevel is false, so the menu has no pin or unpin entry.
	 */
	private String[] ITEMS3 = new String[]{"查看作品","删除作品"};
	private boolean isTop= false;
	private boolean isLevel= false;
	/**
	 * Kept only in this field and not in the arguments, so it can be null; onItemClick checks it
	 * before every call.
	 */
	private OnItemClickListener mOnItemClickListener;
	
	/**
	 * The dialog is added without a container, so the fragment shows itself as a dialog.
	 * Committing with state loss allowed keeps a call made after the activity saved its state from
	 * throwing.
	 */
	public static void launch(FragmentActivity activity, boolean isTop, boolean isLevel, OnItemClickListener onItemClickListener) {
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		UserWallpaperDialog dialog = new UserWallpaperDialog();
		Bundle args = new Bundle();
		args.putBoolean("isTop", isTop);
		args.putBoolean("isLevel", isLevel);
		dialog.setArguments(args);
		dialog.setOnItemClickListener(onItemClickListener);
		transaction.add(dialog, "UserWallpaperDialog");
		transaction.commitAllowingStateLoss();
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		mOnItemClickListener = onItemClickListener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(this, "onCreate");
		// The host must be an AwpHomeActivity, or this cast throws ClassCastException; here the
		// reference serves only as the adapter's Context.
		mActivity = (AwpHomeActivity) getActivity();
		
		// The style must be set before onCreateDialog builds the Dialog for it to take effect.
		setStyle(STYLE_NO_FRAME, R.style.shareActivity);
		// With no arguments, both flags stay false, which selects the two-entry menu.
		if (getArguments() != null) {
			isTop = getArguments().getBoolean("isTop");
			isLevel = getArguments().getBoolean("isLevel");
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LogUtil.i(this, "onCreateDialog");
		return super.onCreateDialog(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A tap outside the list closes the menu without calling the listener.
		getDialog().setCanceledOnTouchOutside(true);
		View view = inflater.inflate(R.layout.user_wallpaper_list_dialog, container, false);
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
		super.dismissAllowingStateLoss();
	}
	
	@Override
	public void dismissAllowingStateLoss() {
		LogUtil.i(this, "dismissAllowingStateLoss");
		super.dismissAllowingStateLoss();
	}
	
	private void initViews(View parent) {
		// Example: isLevel true with isTop false gives three entries including pinning. Both true
		// gives three entries including unpinning. isLevel false gives two entries, whatever isTop
		// is.
		if(isLevel){
			menuItems = isTop == false?ITEMS:ITEMS2;
		}else{
			menuItems = ITEMS3;
		}
		ListView listView = (ListView) parent.findViewById(R.id.listView);
		listView.setAdapter(new MyAdapter(mActivity, menuItems));
		listView.setOnItemClickListener(this);
	}
	
	public interface OnItemClickListener{
		public void onTopWallpaper();
		public void onDetailWallpaper();
		public void onDeleteWallpaper();
		public void onRemoveTopWallpaper();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Matching is by label text, not by position, so the arrays can be reordered. Each label
		// must stay identical to the literals below, or a tap only closes the dialog.
		String item = menuItems[position];
		if(item.equals("查看作品")){
			if(mOnItemClickListener != null){
				mOnItemClickListener.onDetailWallpaper();
			}
		}else if(item.equals("删除作品")){
			if(mOnItemClickListener != null){
				mOnItemClickListener.onDeleteWallpaper();
			}
		}else if(item.equals("作品置顶")){
			if(mOnItemClickListener != null){
				mOnItemClickListener.onTopWallpaper();
			}
		}else if(item.equals("取消置顶")){
			if(mOnItemClickListener != null){
				mOnItemClickListener.onRemoveTopWallpaper();
			}
		}
		// Runs for every tap, including one whose label matched nothing, after the callback
		// returns.
		getDialog().dismiss();
	}
	
	/**
	 * A string adapter that keeps each row's TextView in a holder, so recycled rows skip
	 * findViewById.
	 */
	static class MyAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		private String[] items;
		
		public MyAdapter(Context context, String[] items) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			// The position also serves as the id; onItemClick does not use the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.user_wallpaper_list_dialog_item, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.textView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.text.setText(items[position]);
			return convertView;
		}

		class ViewHolder {
			TextView text;
		}
	};

}
