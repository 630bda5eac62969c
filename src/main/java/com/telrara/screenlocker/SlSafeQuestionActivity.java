/*
 * Lets the user set or change a security question and answer for the pattern password, stored
 * through SlPrefs. On create it fills both fields from the saved values, and the title shows
 * whether a question has been set. A drop-down popup under the question field offers preset
 * questions from a string array, and picking one copies it into the field. OK saves only when both
 * fields are non-empty, then closes; the other button and the top bar close without saving. When
 * the activity starts with action "pattern", a checkbox tied to the saved show-question flag is
 * also shown.
 */
package com.telrara.screenlocker;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.screenlocker.utils.SlPrefs;
import com.telrara.screenlocker.utils.SlScreenDensity;
import com.umeng.analytics.MobclickAgent;

/**
 * 安全问题Activity
 */
public class SlSafeQuestionActivity extends SlBaseActivity {
	private TextView titleText;
	private ImageView mDownArrow;
	private EditText answerEditText;
	private EditText questionEditText;
	private Button okBtn;
	private Button noSetBtn;
	private PopupWindow mPopupWindow;
	private String[] mQuestions;
	/**
	 * Popup height in pixels: 144 dp times the device density, e.g. 288 px at density 2.0.
	 */
	private int mListViewHeight;
	private CheckBox checkBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sl_safe_question);
		titleText = (TextView) findViewById(R.id.titleText);
		// The not-set title appears only when both the saved question and the saved answer are
		// empty; if either one is saved, the other title appears.
		if (TextUtils.isEmpty(SlPrefs.getPatternPasswordQuestion(this))
				&& TextUtils.isEmpty(SlPrefs.getPatternPasswordAnswer(this))) {
			titleText.setText(getString(R.string.not_input_safe_question));
		} else {
			titleText.setText(getString(R.string.input_safe_question));
		}

		mDownArrow = (ImageView) findViewById(com.ishugui.R.id.down_arrow);
		answerEditText = (EditText) findViewById(R.id.answer);
		questionEditText = (EditText) findViewById(R.id.editText);
		okBtn = (Button) findViewById(R.id.okBtn);
		noSetBtn = (Button) findViewById(R.id.nosetBtn);
		checkBox = (CheckBox) findViewById(com.ishugui.R.id.checkbox);
		// Hidden by default and shown only for the "pattern" action.
		checkBox.setVisibility(View.GONE);
		Intent intent = getIntent();
		if (intent != null && intent.getAction() != null && intent.getAction().equals("pattern")) {
			checkBox.setVisibility(View.VISIBLE);
			checkBoxState();
		}

		findViewById(R.id.safe_question_top).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});


		setQuestionAndPassword();
		mDownArrow.setOnClickListener(new MyOnclickListerner());
		okBtn.setOnClickListener(new MyOnclickListerner());
		noSetBtn.setOnClickListener(new MyOnclickListerner());
		// Computed in onCreate, so it is ready before any arrow tap opens the popup.
		mListViewHeight = (int) (144 * SlScreenDensity.getDeviceDensity(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Loads the preset questions into mQuestions, which the adapter and the item listener then
	 * read, so the array is set before the adapter is created. The popup is 4 px narrower than the
	 * question field and is offset 2 px right and 5 px up, so it sits inside the field's edges.
	 */
	private void showSelectQuestionDialog() {
		mQuestions = getResources().getStringArray(R.array.sl_safequestion);
		ListView lv = new ListView(this);
		lv.setPadding(2, 2, 2, 2);
		lv.setCacheColorHint(getResources().getColor(R.color.transparent));
		lv.setBackgroundResource(R.drawable.sl_icon_spinner_listview_background);
		lv.setVerticalScrollBarEnabled(false);
		lv.setDivider(getResources().getDrawable(R.color.line_deep));
		lv.setDividerHeight(2);
		lv.setOnItemClickListener(new MyOnItemClickListener());
		QuestionAdapter adapter = new QuestionAdapter(this);
		lv.setAdapter(adapter);
		mPopupWindow = new PopupWindow(lv, questionEditText.getWidth() - 4, mListViewHeight);
		mPopupWindow.setOutsideTouchable(true);
		// An empty background drawable together with outside-touchable lets a touch outside
		// dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(questionEditText, 2, -5);
	}

	/**
	 * The checkbox shows the inverse of the saved flag: checked means the question is not shown.
	 * Each change flips the saved flag instead of copying the checked state, and that keeps the
	 * two inverse.
	 */
	private void checkBoxState() {
		checkBox.setChecked(!SlPrefs.getSafeQuestionShow(this));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (SlPrefs.getSafeQuestionShow(SlSafeQuestionActivity.this)) {
					SlPrefs.setSafeQuestionShow(SlSafeQuestionActivity.this, false);
				} else {
					SlPrefs.setSafeQuestionShow(SlSafeQuestionActivity.this, true);
				}
			}
		});
	}

	private void setQuestionAndPassword() {
		String question = SlPrefs.getPatternPasswordQuestion(this);
		String answer = SlPrefs.getPatternPasswordAnswer(this);
		LogUtil.i(this, "setQuestionAndPassword", "question = " + question);
		// If either saved value is empty, the question field is cleared, but the answer field is
		// still filled with whatever answer is saved.
		if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
			questionEditText.setText("");
		} else {
			questionEditText.setText(question);
		}
		answerEditText.setText(answer);
	}

	/**
	 * Writes both fields exactly as typed, without trimming; the OK handler checks first that
	 * neither is empty. The question text is also sent as an analytics event parameter.
	 */
	private void saveQuestionAndPassword() {
		String question = questionEditText.getText().toString();
		String answer = answerEditText.getText().toString();
		LogUtil.i(this, "saveQuestionAndPassword", "question = " + question);
		SlPrefs.setPatternPasswordQuestion(this, question);
		SlPrefs.setPatternPasswordAnswer(this, answer);
		MobclickAgent.onEvent(this, "sl_question", question);
	}

	private class MyOnclickListerner implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each view gets its own listener instance; all of them dispatch on the clicked view's
			// id.
			switch (v.getId()) {
			case com.ishugui.R.id.down_arrow:
				showSelectQuestionDialog();
				break;
			// The question is checked before the answer, so with both empty only the question
			// warning shows; nothing is saved and the screen stays open.
			case R.id.okBtn: {
				if (TextUtils.isEmpty(questionEditText.getText().toString())) {
					Toast.makeText(SlSafeQuestionActivity.this, "问题不能为空", Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(answerEditText.getText().toString())) {
					Toast.makeText(SlSafeQuestionActivity.this, "答案不能为空", Toast.LENGTH_LONG).show();
				} else {
					saveQuestionAndPassword();
					finish();
				}
				break;
			}
			case R.id.nosetBtn: {
				finish();
				break;
			}
			default:
				break;
			}
		}
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes mQuestions directly because the adapter shows that array in order.
			questionEditText.setText(mQuestions[position]);
			mPopupWindow.dismiss();
		}
	}

	class QuestionAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public QuestionAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			// Relies on mQuestions being loaded by showSelectQuestionDialog before this adapter is
			// attached.
			return mQuestions.length;
		}

		@Override
		public Object getItem(int position) {
			return mQuestions[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NumberViewHolder mHolder;
			// A row is inflated only when there is no recycled view; recycled rows reuse the
			// holder stored in their tag, which skips findViewById.
			if (convertView == null) {
				mHolder = new NumberViewHolder();
				convertView = inflater.inflate(R.layout.sl_question_item_spinner, null);
				mHolder.questionTv = (TextView) convertView.findViewById(R.id.questionTv);
				convertView.setTag(mHolder);
			} else {
				mHolder = (NumberViewHolder) convertView.getTag();
			}
			mHolder.questionTv.setText(mQuestions[position]);
			return convertView;
		}

		class NumberViewHolder {
			public TextView questionTv;
		}
	}
}
