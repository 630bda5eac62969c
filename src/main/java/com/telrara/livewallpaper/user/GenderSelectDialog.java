/*
 * A dialog that offers male and female choices. onCreate sets the layout, finds the two text views
 * and registers this dialog as their click listener. A tap records SELECTED_BOY or SELECTED_GIRL
 * and then dismisses the dialog. Callers read the choice with getSelectedGender after dismissal;
 * it is -1 if the dialog closed without a tap.
 */
package com.telrara.livewallpaper.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrara.livewallpaper.R;

public class GenderSelectDialog extends Dialog implements View.OnClickListener {
	private static final int UNSELECT = -1;
	public static final int SELECTED_GIRL = 0;
	public static final int SELECTED_BOY = 1;

	private TextView mBoyView;
	private TextView mGirlView;

	private int mSelectedGender = UNSELECT;

	public GenderSelectDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_gender_select);
		// Views must be found before listeners are attached; the listener step would fail on null
		// fields otherwise.
		initView();
		initViewListener();
	}

	private void initView() {
		mBoyView = (TextView) findViewById(R.id.user_gender_male);
		mGirlView = (TextView) findViewById(R.id.user_gender_female);
	}

	private void initViewListener() {
		mBoyView.setOnClickListener(this);
		mGirlView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_gender_male:
			mSelectedGender = SELECTED_BOY;
			break;
		case R.id.user_gender_female:
			mSelectedGender = SELECTED_GIRL;
			break;
		}
		dismiss();
	}

	public int getSelectedGender() {
		return mSelectedGender;
	}
	
	/**
	 * The choice survives dismissal, so reset it before showing the dialog again, or the previous
	 * pick is reported.
	 */
	public void resetSelectedGender() {
		mSelectedGender = UNSELECT;
	}
}
