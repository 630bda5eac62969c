/*
 * Shows a full-screen, frameless guide overlay whose layout resource the caller chooses, and
 * reports back when it closes. launch creates the fragment, gives it the listener, stores the
 * layout id in its arguments and adds it without a container so it appears as a dialog. onCreate
 * reads the id back, and onCreateView inflates it and makes the window transparent. A tap on the
 * layout's root_layout dismisses the dialog, and onDismiss then calls the listener's onFinish.
 */
package com.telrara.livewallpaper.newbieguide;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;

public class NewbieGuideFragment extends DialogFragment implements View.OnClickListener {
	
	private static final String TAG = "NewbieGuideFragment";
	private int mLayoutId;
	
	/**
	 * Held only in this field and not in the arguments, so a fragment the system recreates has no
	 * listener; onDismiss checks for null before calling it.
	 */
	private NewbieGuideListener mLisntener;
	
	public static NewbieGuideFragment launch(FragmentActivity activity, int layoutId, NewbieGuideListener listener) {
		final FragmentManager fm = activity.getSupportFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		final NewbieGuideFragment fragment = new NewbieGuideFragment();
		fragment.setNewbieGuideListener(listener);
		final Bundle bundle = new Bundle();
		bundle.putInt("LayoutId", layoutId);
		fragment.setArguments(bundle);
		ft.add(fragment, TAG);
		// The state-loss commit lets launch be called even after the activity has saved its state,
		// where a plain commit would throw.
		ft.commitAllowingStateLoss();
		return fragment;
	}
	
	public void setNewbieGuideListener(NewbieGuideListener listener) {
		mLisntener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(this, "onCreate");
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Black);
		
		final Bundle bundle = getArguments();
		if(bundle != null) {
			mLayoutId = bundle.getInt("LayoutId");
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LogUtil.i(this, "onCreateDialog");
		return super.onCreateDialog(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(mLayoutId, container, false);
		initViews(view);
		// ColorDrawable(0) is fully transparent, so the area outside the inflated layout shows the
		// screen beneath instead of the black theme background.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0)); 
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
		if(mLisntener != null) {
			mLisntener.onFinish();
		}
		super.onDismiss(dialog);
	}
	
	
	@Override
    public void dismiss() {
		LogUtil.i(this, "dismiss");
        // Routed to the state-loss variant so that a dismissal after onSaveInstanceState does not
        // throw.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
    	LogUtil.i(this, "dismissAllowingStateLoss");
        super.dismissAllowingStateLoss();
    }
	
	private void initViews(View view) {
		final RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
		// Every layout passed to launch needs a RelativeLayout with id root_layout, or the cast or
		// the listener call fails; a tap anywhere on it closes the guide.
		rootLayout.setOnClickListener(this);
	}
	
	public interface NewbieGuideListener {
		void onFinish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root_layout:
			LogUtil.i(this, "onClick", "cancel on clicked");
			if(getDialog() != null) {
				getDialog().dismiss();
			}
			break;
		}
	}
	
}
