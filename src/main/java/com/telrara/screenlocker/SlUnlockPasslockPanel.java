/*
 * Gates unlocking behind either a pattern view or a digit pad, chosen from the stored locker type,
 * and offers a safe-question reset after repeated attempts. Both input listeners share one attempt
 * counter. From the fifth attempt on, if both a question and an answer are stored, a prompt
 * appears, and tapping it swaps the active unlocker for the question form. A correct entry resets
 * the counter, notifies OnUnlockSuccessListener, asks SlService to unlock the screen and may open
 * SlSafeQuestionActivity; on the pattern path a set mode flag replaces this with its own action. A
 * correct answer on the question form starts new pattern or digit setup, drops the locker type to
 * normal and unlocks.
 */
package com.telrara.screenlocker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.view.LockPatternView;
import com.ixdetro.view.layout.LockNumViewLinearLayout;
import com.ixdetro.view.layout.ResizeFrameLayout;
import com.ixdetro.view.layout.SLResizeFrameLayout;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.screenlocker.utils.SlPrefs;

public class SlUnlockPasslockPanel extends ResizeFrameLayout{

    /**
     * Counts attempts since the last correct entry or reset, for pattern and digit input alike. It
     * is raised before the password check, so a correct fifth attempt still reaches 5 before being
     * reset.
     */
    private int mLockTimes;
    
    /**
     * Mode flags tested in this order by the pattern listener on a correct pattern; a set flag
     * replaces the normal unlock with its own action. Java defaults the two flags without
     * initialisers to false as well.
     */
    private boolean mGoSettingMode = false;
    
    private boolean mGoCamearMode = false;
    private boolean mGoCallMode;
    private boolean mGoSMSMode;
    private boolean mGoAppMode = false;
    
    private RelativeLayout mPasslockRoot;
    private LinearLayout mPatternUnlockerRoot;
    
    private LinearLayout mPromptLayout;
    private RelativeLayout mForgetPwLayout;
    
    private TextView mQuestionText;
    private EditText mAnswerEditText;
    private Button mResetBtn;
    private Button mCancelBtn;
    
    private TextView mAnswerError;
    
    private LockPatternView mPatternUnlocker;
    private LockNumViewLinearLayout mDigitUnlocker;
    private SLResizeFrameLayout mUnlockerPanel;
    /**
     * Receives the success callback. Only the digit path uses its boolean return, to skip the
     * safe-question screen.
     */
    private OnUnlockSuccessListener mUnlockSuccessListener;
    /**
     * Both this public field and its setter feed the same listener. It is called from the pattern
     * cancel text and from the digit pad's cancel key.
     */
    public CancelPassLockPanelListener cancelListener;
    
    public SlUnlockPasslockPanel(Context context, AttributeSet attrs) {
        super(context, attrs);         
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    public void init() {
        initPasslockPanel();
        initPasslock();        
    }
    
    private void initPasslockPanel() {
        mPasslockRoot = (RelativeLayout) findViewById(R.id.unlocker_root);
        // Having a click listener makes the root consume taps on empty panel space; those taps are
        // only logged.
        mPasslockRoot.setOnClickListener(new PasslockPanelClickListener());
        
        mPromptLayout = (LinearLayout) findViewById(R.id.promptLayout);
        // The forgotten-password prompt starts hidden. It is shown later only by the input
        // listeners or hideQuestionViews once five attempts have been counted.
        mPromptLayout.setVisibility(View.INVISIBLE);
        mPromptLayout.setOnClickListener(new PasslockPanelClickListener());
        
        mForgetPwLayout = (RelativeLayout) findViewById(R.id.forgetPw);
        
        mPatternUnlockerRoot = ((LinearLayout) findViewById(R.id.pattern_unlocker_root));
        
        mPatternUnlocker = (LockPatternView) findViewById(R.id.pattern_unlocker);
        mPatternUnlocker.setOnInputListener(new LockPatternInputListener());
        
        TextView mPatternUnlockCancelTv = (TextView) findViewById(R.id.patternCancelTV);
        mPatternUnlockCancelTv.setOnClickListener(new PasslockPanelClickListener());
        
        mDigitUnlocker = (LockNumViewLinearLayout) findViewById(R.id.digit_unlocker);
        mDigitUnlocker.setOnInputListener(new LockNumInputListener());
        mDigitUnlocker.setPwdVisible(false);
        
        initQuestionViews();
        
    }
    
    private void initQuestionViews() {
        mQuestionText = (TextView) findViewById(R.id.questionText);
        mAnswerEditText = (EditText) findViewById(R.id.answer);
        mResetBtn = (Button) findViewById(R.id.resetBtn);
        mCancelBtn = (Button) findViewById(R.id.cancelBtn);
        mAnswerError = (TextView) findViewById(R.id.answerError);
        
        mAnswerError.setVisibility(INVISIBLE);
        mResetBtn.setOnClickListener(new PasslockPanelClickListener());
        mCancelBtn.setOnClickListener(new PasslockPanelClickListener());
        String question = SlPrefs.getPatternPasswordQuestion(getContext());
        // If the stored question is empty, the text view keeps whatever the layout supplies.
        if (!TextUtils.isEmpty(question)) {
            mQuestionText.setText(question);
        }
    }
    
    private void refreshQuestionViews() {
        // Re-reads the question each time the form opens, because it may have changed since
        // inflation. The null check guards calls made before the views are bound.
        if (mQuestionText != null) {
            String question = SlPrefs.getPatternPasswordQuestion(getContext());
            if (!TextUtils.isEmpty(question)) {
                mQuestionText.setText(question);
            }
        }
    }
    
    /**
     * Shows the pattern root or the digit pad to match the stored type. Any other type, such as
     * normal, leaves both visibilities as they were.
     */
    public void initPasslock() {
        int type = SlPrefs.getLockerType(getContext());
        if (type == SlPrefs.LOCKER_PATTERN) {
            mPatternUnlockerRoot.setVisibility(View.VISIBLE);
            mDigitUnlocker.setVisibility(View.GONE);
        } else if (type == SlPrefs.LOCKER_DIGIT) {
            mPatternUnlockerRoot.setVisibility(View.GONE);
            mDigitUnlocker.setVisibility(View.VISIBLE);
        }

    }

    class PasslockPanelClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.patternCancelTV:{
                    if(cancelListener != null)
                        cancelListener.onCancel();
                    }
                    break;
                case R.id.unlocker_root:{
                    LogUtil.e(this,"onClick","unlocker_root");
                    }
                    break;                    
                case R.id.promptLayout: {
                    showQuestionViews();
                }
                    break;
                case R.id.resetBtn: {
                    LogUtil.i(this, "onClick", "resetBtn");
                    String inputAnswer = mAnswerEditText.getText().toString();
                    String answer = SlPrefs.getPatternPasswordAnswer(getContext());
                    // Comparison is exact and case-sensitive. A wrong answer only shows the error
                    // text and keeps the form open.
                    if (answer.equals(inputAnswer)) {
                        ToastS.makeText(getContext(), "密码已经重置，请重新设置");
                        LogUtil.i(this, "onClick", "to do reset");
                        hideQuestionViews();
                        // The type must be read before it is overwritten with LOCKER_NORMAL below.
                        // Read afterwards, it would match neither branch and no setup would start.
                        int type = SlPrefs.getLockerType(getContext());
                        if (type == SlPrefs.LOCKER_PATTERN) {
                            SlLockPatternSettings.newPattern(getContext());
                        } else if (type == SlPrefs.LOCKER_DIGIT) {
                            SlLockDigitSettings.newDigit(getContext());
                        }
                        SlPrefs.setLockerType(getContext(), SlPrefs.LOCKER_NORMAL);
                        mAnswerEditText.setText("");
                        mPromptLayout.setVisibility(INVISIBLE);
                        mAnswerError.setVisibility(INVISIBLE);
                        // Clearing the counter, the prompt and the error keeps them from
                        // reappearing the next time the panel is shown.
                        mLockTimes = 0;
                        SlService.unlockScreen(getContext());
                    } else {
                        LogUtil.i(this, "onClick", "the answer is error");
                        mAnswerError.setVisibility(VISIBLE);
                    }
                }
                    break;
                case R.id.cancelBtn: {
                    hideQuestionViews();
                }
                    break;
            }
        }

    }

    class LockPatternInputListener implements LockPatternView.OnInputListener {

        @Override
        public void onInput(String input) {
            String password = SlPrefs.getPatternPassword(getContext());
            LogUtil.e(this, "onInput", "pattern input received");
            
            mLockTimes++;
            LogUtil.i(this, "onInput", "lockTime = " + mLockTimes);
            // Example: after four wrong patterns, the fifth input makes mLockTimes 5 and shows the
            // prompt even if that pattern is right. The success branch below then hides it again.
            if (mLockTimes >= 5) {
                LogUtil.i(this, "onInput", "do you forget your password");
                String passwordQuestion = SlPrefs.getPatternPasswordQuestion(getContext());
                String passwordAnswer = SlPrefs.getPatternPasswordAnswer(getContext());
                if (!TextUtils.isEmpty(passwordQuestion) && !TextUtils.isEmpty(passwordAnswer)) {
                    LogUtil.i(this, "onInput", "set mPromptLayout visible");
                    mPromptLayout.setVisibility(VISIBLE);
                }
            }
            if (input.equals(password)) {
                LogUtil.i(this, "onInput", "password is right");
                mLockTimes = 0;
                mPromptLayout.setVisibility(INVISIBLE);
                // Only the final else branch notifies the listener and unlocks the screen. The
                // settings, camera, app, call and SMS branches perform just their own action.
                if (mGoSettingMode) {
                    SlSettingActivity.launchByLocker(getContext());
                    mPatternUnlocker.clearPassword(0);
                } else if (mGoCamearMode) {
                    mGoCamearMode = false;
                    mPatternUnlocker.clearPassword(0);
                } else if (mGoAppMode) {
                    mGoAppMode = false;
                    mPatternUnlocker.clearPassword(0);
                } else if(mGoCallMode){
                	// Zeroes the stored missed-call count; the SMS branch does the same for unread
                	// messages.
                	SlPrefs.setMissedCall(getContext(), 0);
                	mGoCallMode = false;
                } else if(mGoSMSMode){
                	SlPrefs.setUnReadMsg(getContext(), 0);
                	mGoSMSMode = false;
                } else {
                    boolean launchApp = false; 
                    String passwordQuestion = SlPrefs.getPatternPasswordQuestion(getContext());
                    String passwordAnswer = SlPrefs.getPatternPasswordAnswer(getContext());
                    boolean isSafeQuestionShow = SlPrefs.getSafeQuestionShow(getContext());
                    // The safe-question screen opens only when neither a question nor an answer is
                    // stored and the show preference is on. It is launched before the listener is
                    // notified and the screen unlocked.
                    if (TextUtils.isEmpty(passwordQuestion) && TextUtils.isEmpty(passwordAnswer) && isSafeQuestionShow) {
                        if (!launchApp) {
                            CtxUtil.launchActivity(getContext(), SlSafeQuestionActivity.class.getName(), "pattern");
                        } 
                        
                        if (mUnlockSuccessListener != null) {
                            mUnlockSuccessListener.onUnlockSuccess();
                        }
                        SlService.unlockScreen(getContext());
                    } else {
                        if (mUnlockSuccessListener != null) {
                            mUnlockSuccessListener.onUnlockSuccess();
                        }
                        SlService.unlockScreen(getContext());
                    }
                }
                // Clears the pattern at once for every correct outcome. Wrong input is instead
                // flagged through markError.
                mPatternUnlocker.clearPassword(0);
                LogUtil.i(this, "onInput", "is unlocked");
            } else {
                LogUtil.i(this, "onInput", "password invalidate");
                mPatternUnlocker.markError(500);
            }
        }
    }

    class LockNumInputListener implements LockNumViewLinearLayout.OnInputListener {
        @Override
        public void onInputFinish(String input) {
            String password = SlPrefs.getDigitPassword(getContext());
            mLockTimes++;
            LogUtil.i(this, "onInput", "lockTime = " + mLockTimes);
            if (mLockTimes >= 5) {
                LogUtil.i(this, "onInput", "do you forget your password");
                String passwordQuestion = SlPrefs.getPatternPasswordQuestion(getContext());
                String passwordAnswer = SlPrefs.getPatternPasswordAnswer(getContext());
                if (!TextUtils.isEmpty(passwordQuestion) && !TextUtils.isEmpty(passwordAnswer)) {
                    mPromptLayout.setVisibility(VISIBLE);
                }
            }
            if (input.equals(password)) {
                mLockTimes = 0;
                mPromptLayout.setVisibility(INVISIBLE);
                boolean launchApp = false; 
                if (mUnlockSuccessListener != null) {
                    // A true return suppresses the safe-question screen below.
                    launchApp = mUnlockSuccessListener.onUnlockSuccess();
                } 
                
                // Unlike the pattern path, the screen is unlocked here before the safe-question
                // screen is launched.
                SlService.unlockScreen(getContext());
                
                String passwordQuestion = SlPrefs.getPatternPasswordQuestion(getContext());
                String passwordAnswer = SlPrefs.getPatternPasswordAnswer(getContext());
                boolean isSafeQuestionShow = SlPrefs.getSafeQuestionShow(getContext());
                if (!launchApp && TextUtils.isEmpty(passwordQuestion) && TextUtils.isEmpty(passwordAnswer) && isSafeQuestionShow) {
                    CtxUtil.launchActivity(getContext(), SlSafeQuestionActivity.class.getName(), "pattern");
                } 
                mDigitUnlocker.clearPassword(0);
            } else {
                mDigitUnlocker.shakeAnimation();
            }
            // Runs after both outcomes. A wrong code is cleared with delay 500 after the shake,
            // and a correct one, already cleared at 0, is cleared again.
            mDigitUnlocker.clearPassword(500);
        }

        @Override
        public void onCancelClick() {
            if(cancelListener != null)
                cancelListener.onCancel();
        }
    }

    private void showQuestionViews() {
        LogUtil.e(this, "showQuestionViews");
        refreshQuestionViews();
        mForgetPwLayout.setVisibility(VISIBLE);
        int type = SlPrefs.getLockerType(getContext());
        if (type == SlPrefs.LOCKER_PATTERN) {
            // Uses INVISIBLE rather than GONE, so the hidden unlocker keeps its space in the
            // layout while the form is shown.
            mPatternUnlockerRoot.setVisibility(INVISIBLE);
        } else if (type == SlPrefs.LOCKER_DIGIT) {
            mDigitUnlocker.setVisibility(INVISIBLE);
        }
        mPromptLayout.setVisibility(INVISIBLE);
    }

    public void hideQuestionViews() {
        LogUtil.e(this, "hideQuestionViews");
        mForgetPwLayout.setVisibility(INVISIBLE);
        if (mAnswerEditText != null) {
            mAnswerEditText.setText("");
        }
        // initPasslock brings back whichever unlocker matches the stored type.
        initPasslock();
        String question = SlPrefs.getPatternPasswordQuestion(getContext());
        // Re-shows the prompt only from five attempts on. Unlike the input listeners, this test
        // checks the question alone, not the answer.
        if (mLockTimes >= 5 && !TextUtils.isEmpty(question)) {
            mPromptLayout.setVisibility(VISIBLE);
        } else {
            mPromptLayout.setVisibility(INVISIBLE);
        }
    }
    
    public void clearDigitPassword() {
        mDigitUnlocker.clearPassword(0);
    }
    
    public void clearPatternPassword() {
        mPatternUnlocker.clearPassword(0);
    }
    
    public void show(boolean isShow) {
        if (isShow) {
            // Resetting first makes the panel always open on the unlocker, with any answer
            // cleared, rather than on a question form left open earlier.
            hideQuestionViews();
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }
    
    public void hiddenUnlocker() {
        // Hides the pattern view itself rather than mPatternUnlockerRoot.
        mPatternUnlocker.setVisibility(GONE);
        mDigitUnlocker.setVisibility(GONE);
    }
    
    public void setUnlockSuccessListener(OnUnlockSuccessListener l) {
        mUnlockSuccessListener = l;
    }

    public void setCancelPassLockPanelListener(CancelPassLockPanelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
    
    /**
     * Returning true from onUnlockSuccess stops the digit path from opening
     * SlSafeQuestionActivity; the pattern path ignores the value.
     */
    public interface OnUnlockSuccessListener {
        boolean onUnlockSuccess();
    }
    public interface CancelPassLockPanelListener{
        void onCancel();
    }
}
