/*
 * Dialog shown over AwpHomeActivity with two buttons, and each one dismisses it. Share reads cid
 * and name from the last row of the cursor returned by mActivity.a().a(). It then starts an l with
 * that id and this fragment as the callback, and onUploadSucceed passes id and name on to e.a.
 * Commit calls fd.a and records an event through a_2.a. launch and both dismiss paths use the
 * state-loss variants, so they do not throw once the activity's state has been saved.
 */
package com.telrara.diy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixdetro.a.a_2;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.dh;
import com.telrara.livewallpaper.fd;
import com.telrara.livewallpaper.share.e;
import com.telrara.livewallpaper.share.k;
import com.telrara.livewallpaper.share.l;
import com.telrara.livewallpaper.utils.LogUtil;

public class DiyGotoLocalDialog extends DialogFragment implements View.OnClickListener, k {

	private static final String TAG = "DiyGotoLocalDialog";
	private Button mShareBtn;
	private Button mCommitBtn;
	/**
	 * Set by a cast in onCreate; attaching the dialog to any other activity type throws
	 * ClassCastException.
	 */
	private AwpHomeActivity mActivity;
	/**
	 * Stays null until share is tapped and the cursor has a row; it is passed to l even when still
	 * null.
	 */
	private String mId;
	private String mName;

	public static void launch(FragmentActivity activity) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		DiyGotoLocalDialog newFragment = new DiyGotoLocalDialog();
		ft.add(newFragment, TAG);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.b(this, "onCreate");

		mActivity = (AwpHomeActivity) getActivity();
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.awp_custom_dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LogUtil.b(this, "onCreateDialog");
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.awp_dialog_diy_gotolocal, container, false);
		initViews(contentView);
		return contentView;
	}

	@Override
	public void onStop() {
		LogUtil.b(this, "onStop");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		LogUtil.b(this, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		LogUtil.b(this, "onDetach");
		super.onDetach();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		LogUtil.b(this, "onDismiss");
		super.onDismiss(dialog);
	}

	@Override
	public void dismiss() {
		LogUtil.b(this, "dismiss");
		// Routes dismiss to the superclass dismissAllowingStateLoss, so both entry points skip the
		// saved-state check.
		super.dismissAllowingStateLoss();
	}

	@Override
	public void dismissAllowingStateLoss() {
		LogUtil.b(this, "dismissAllowingStateLoss");
		super.dismissAllowingStateLoss();
	}

	private void initViews(View contentView) {
		mShareBtn = (Button) contentView.findViewById(R.id.diy_gotolocal_dialog_share);
		mCommitBtn = (Button) contentView.findViewById(R.id.diy_gotolocal_dialog_commit);

		mShareBtn.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diy_gotolocal_dialog_share:
			LogUtil.b(this, "onClick", "cancel on clicked");
			// initData must run before share so that mId is set when l is built; mName is kept for
			// onUploadSucceed.
			initData();
			share();
			getDialog().dismiss();
			break;
		case R.id.diy_gotolocal_dialog_commit:
			LogUtil.b(this, "onClick", "commit on clicked");
			fd.a(mActivity);
			a_2.a("diy_go_local", new String[] { "DiyGotoLocalDialog" });
			getDialog().dismiss();
			break;
		default:
			break;
		}
	}

	// reads the id and name of the most recently stored wallpaper
	private void initData() {
		Cursor c = mActivity.a().a();
		if (c != null) {
			// Only the last row is read. An empty cursor leaves mId and mName as they were, and
			// the cursor is closed in both cases.
			if (c.moveToLast()) {
				mId = c.getString(c.getColumnIndex("cid"));
				mName = c.getString(c.getColumnIndex("name"));
			}
			c.close();
		}
	}

	private void share() {
		l mShare = new l(mActivity, mId, this);
		mShare.a();
	}

	@Override
	public void onUploadSucceed() {
		e.a(mActivity, mId, mName, dh.a);
	}

	@Override
	public void onUploadFailed() {
	}
}
