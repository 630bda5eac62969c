/*
 * Wraps one of several dialog implementations behind a single fluent API, using a Builder that
 * collects settings before anything is built. Builder setters only write into an AlertParams
 * object. Builder.show() creates an empty CustomAlertDialog and hands it to AlertParams.apply().
 * apply() first calls createDialog() to put a concrete IGeneralMethod into the wrapper's dialog
 * field, then pushes the title, message, content view, buttons and flags through the wrapper's own
 * delegating methods. Every wrapper method forwards to that field, so the wrapper only works after
 * apply() has filled it.
 */
package com.telrara.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

import com.telrara.livewallpaper.utils.LogUtil;

/**
 *
 * 自定义的dialog
 *
 */
public class CustomAlertDialog {

    private static final String tag = "CustomAlertDialog";
    /**
     * Concrete dialog chosen by AlertParams.createDialog(); it stays null until then, so any
     * delegating call made earlier throws NullPointerException.
     */
    private IGeneralMethod dialog;

    public CustomAlertDialog setTitle(int titleId){
        dialog.setTitle(titleId);
        return this;
    }

    public CustomAlertDialog setTitle(CharSequence title) {
        dialog.setTitle(title);
        return this;
    }

    public CustomAlertDialog setMessage(int messageId){
        dialog.setMessage(messageId);
        return this;
    }

    public CustomAlertDialog setMessage(CharSequence message){
        dialog.setMessage(message);
        return this;
    }

    /**
     * The cast requires that the built dialog is a GeneralDialog, which is chosen only when no
     * choice list, loading or progress flag was set; otherwise it throws ClassCastException.
     */
    public void setMessageScrollViewEable(boolean messageScrollViewEable) {
        ((GeneralDialog) dialog).setMessageScrollViewEable(messageScrollViewEable);
    }

    /**
     * Passes 20, 0, 20, 0 as the four layout numbers, where setContentViewMoreWidthContent passes
     * all zeros, giving this variant the inset placement.
     */
    public CustomAlertDialog setContentView(View contentView){
        dialog.setContentView(contentView, 20, 0, 20, 0);
        return this;
    }

    public CustomAlertDialog setContentViewMoreWidthContent(View contentView){
        dialog.setContentView(contentView, 0, 0, 0, 0);
        return this;
    }

    public CustomAlertDialog setPositiveButton(int textId){
        dialog.setPositiveButton(textId);
        return this;
    }

    public CustomAlertDialog setPositiveButton(CharSequence positiveButtonText) {
        dialog.setPositiveButton(positiveButtonText);
        return this;
    }

    public CustomAlertDialog setNegativeButton(int textId){
        dialog.setNegativeButton(textId);
        return this;
    }

    public CustomAlertDialog setNegativeButton(CharSequence negativeButtonText) {
        dialog.setNegativeButton(negativeButtonText);
        return this;
    }

    public CustomAlertDialog setNeutralButton(CharSequence neutralButtonText) {
        dialog.setNeutralButton(neutralButtonText);
        return this;
    }

    /**
     * Builder.show() always reaches these three selection setters through apply(), so a flag never
     * set on the Builder is pushed as false.
     */
    public CustomAlertDialog setPositiveButtonSelected(boolean selected) {
        dialog.setPositiveButtonSelected(selected);
        return this;
    }

    public CustomAlertDialog setNegativeButtonSelected(boolean selected) {
        dialog.setNegativeButtonSelected(selected);
        return this;
    }

    public CustomAlertDialog setNeutralButtonSelected(boolean selected) {
        dialog.setNeutralButtonSelected(selected);
        return this;
    }

    /**
     * Valid only when the Builder asked for a progress dialog (setIsProgressDialog or setProgress)
     * without a loading flag or choice list; any other type throws ClassCastException.
     */
    public void setProgressBarProgress(int progress){
        ((ProgressDialog) dialog).setProgressBarValue(progress);
    }
    public void setProgressBarMAX(int max){
        ((ProgressDialog) dialog).setProgressBarProgressMax(max);
    }
    public boolean isShowing(){
        return dialog.isShowing();
    }
    public void dismiss(){
        dialog.dismiss();
    }
    private void setProgressBarValue(Integer progress) {
        setProgressBarProgress(progress);
    }
    /**
     * Requires a single-choice dialog, i.e. one built after Builder.setSingleChoiceItems with no
     * multi-choice items set; otherwise the cast fails.
     */
    public Integer getCheckedPosition(){
        return ((SingleChoiceDialog) dialog).getCheckedPosition();
    }
    public void setPositiveButton(Button positiveButton) {
        dialog.setPositiveButton(positiveButton);
    }
    public void setNegativeButton(Button negativeButton) {
        dialog.setNegativeButton(negativeButton);
    }
    public void setNeutralButton(Button netralButton){
        dialog.setNeutralButton(netralButton);
    }
    public Button getPositiveButton() {
        return dialog.getPositiveButton();
    }
    public Button getNegativeButton() {
        return dialog.getNegativeButton();
    }
    public Button getNeutralButton() {
        return dialog.getNeutralButton();
    }
    /**
     * Requires a dialog built from Builder.setMultiChoiceItems, because the multi-choice branch is
     * the only one that creates a MultiChoiceDialog.
     */
    public boolean[] getIsCheckeds(){
        return ((MultiChoiceDialog) dialog).getIsCheckeds();
    }
    /**
     * Private, but the nested AlertParams.apply() can still call it; it attaches the listener for
     * one of the DialogInterface button constants.
     */
    private void setButton(int whichButton, DialogInterface.OnClickListener listener, Message msg) {
        dialog.setButton(whichButton, listener, msg);
    }
    private void setButtonWidth(int width) {
        dialog.setButtonWidth(width);
    }
    private void setMarginWithButtonParentView(int left, int top, int right,
                                               int bottom) {
        dialog.setButtonParentViewMargin(left, top, right, bottom);
    }
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        dialog.setOnKeyListener(onKeyListener);
    }
    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener){
        dialog.setOnCancelListener(onCancelListener);
    }
    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    /**
     * Mutable bag of every Builder setting; apply() reads it once to configure a fresh wrapper, so
     * later changes to it do not reach a dialog already built.
     */
    public static class AlertParams{

        public boolean isLoadingDialog;// 是否是系统加载中的Dialog
        public boolean isProgressDialog;// 是否是拥有进度条的Dialog
        public boolean messageScrollViewEnable; // 设置messageTextview可以上下左右滚动

        /**
         * The -1 defaults below act as "not set" markers: apply() skips setButtonWidth when
         * buttonWidth is -1, and the single-choice branch drops the height argument when
         * dialogHeight is -1.
         */
        public int progressValue = 0; // 设置progressbar进度
        public int buttonWidth = -1;// 按钮的宽
        public int dialogHeight = -1; // dialog的高
        public int buttonParentViewMarginLeft;
        public int buttonParentViewMarginTop;
        public int buttonParentViewMarginRight;
        public int buttonParentViewMarginBottom;
        public boolean changeButtonParentViewMargin;
        public final Context mContext;
        public final LayoutInflater mInflater;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public boolean mPositiveButtonSelected;
        public boolean mNegativebuttonSelected;
        public boolean mNeutralButtonSelected;
        public CharSequence mNegativeButtonText;
        public CharSequence mNeutralButtonText;
        public View mView;
        public boolean mContentViewMoreWidther = false;
        public boolean mCancelWithTouchOutside;


        public DialogInterface.OnClickListener mPositiveButtonListener;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public DialogInterface.OnClickListener mNeutralButtonListener;

        public boolean mCancelable;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public DialogInterface.OnKeyListener mOnKeyListener;

        public CharSequence[] mItems;
        public ListAdapter mAdapter;
        public boolean[] mCheckedItems;
        public boolean mIsSingleChoice;
        public boolean mIsMultiChoice;
        /**
         * -1 is passed unchanged to the single-choice list when the Builder never gave a checked
         * item.
         */
        public int mCheckedItem = -1;
        public DialogInterface.OnClickListener mOnClickListener;

        /**
         * Cancelable defaults to true here, so a dialog is cancelable unless the Builder
         * explicitly calls setCancelable(false).
         */
        public AlertParams(Context context) {
            mContext = context;
            mCancelable = true;

            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Picks the implementation by fixed precedence: multi-choice, then single-choice, then
         * loading, then progress, then general. For example, setting both setIsLoadingDialog(true)
         * and setProgress("x", 5) yields a LoadingDialog and ignores the progress value.
         */
        public CustomAlertDialog createDialog(CustomAlertDialog dialog) {

            // The multi-choice list always receives dialogHeight, even when it is still -1.
            if(mIsMultiChoice) {
                MultiChoiceDialog multi = new MultiChoiceDialog(mContext);
                multi.setMultiChoiceItems(mItems, mCheckedItems, dialogHeight);
                dialog.dialog = multi;

            }else if (mIsSingleChoice) {
                SingleChoiceDialog single = new SingleChoiceDialog(mContext);
                // Chooses the overload: a height given through the three-argument Builder method
                // is forwarded, while the -1 default uses the two-argument form.
                if(dialogHeight != -1) {
                    single.setSingleChoiceItems(mItems, mCheckedItem, dialogHeight);
                }else {
                    single.setSingleChoiceItems(mItems, mCheckedItem);
                }
                dialog.dialog = single;

            }else {
                // Loading and progress dialogs receive the message in their constructors; apply()
                // still sets it again afterwards when it is non-null.
                if (isLoadingDialog) {
                    dialog.dialog = new LoadingDialog(mContext, mMessage);
                }else if(isProgressDialog) {
                    dialog.dialog = new ProgressDialog(mContext, mMessage, progressValue);
                }else {
                    dialog.dialog = new GeneralDialog(mContext);
                }

            }
            return dialog;
        }

        /**
         * The order matters: createDialog must run first, because every later step goes through
         * the wrapper's dialog field. Each optional value is applied only when set, leaving the
         * implementation's defaults in place for the rest.
         */
        public void apply(CustomAlertDialog dialog) {

            CustomAlertDialog createDialog = createDialog(dialog);

            if (mTitle != null) {
                createDialog.setTitle(mTitle);
            }
            if (mMessage != null) {
                createDialog.setMessage(mMessage);
            }

            // Always applied, because mCancelable has a meaningful default of true rather than a
            // "not set" state.
            createDialog.setCancelable(mCancelable);

            if (messageScrollViewEnable) {
                createDialog.setMessageScrollViewEable(true);
            }

            // Only one view is kept. The last of Builder.setView or setViewInWidtherSpeace wins
            // and decides the variant through mContentViewMoreWidther.
            if (mView != null) {
                if (mContentViewMoreWidther) {
                    createDialog.setContentViewMoreWidthContent(mView);
                }else {
                    createDialog.setContentView(mView);
                }
            }

            if (changeButtonParentViewMargin) {
                createDialog.setMarginWithButtonParentView(buttonParentViewMarginLeft, buttonParentViewMarginTop,
                        buttonParentViewMarginRight, buttonParentViewMarginBottom);
            }

            // A button exists only when its text was given. The listener is registered first and
            // the label second, and a null listener is passed through as it is.
            if (mPositiveButtonText != null) {
                createDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        mPositiveButtonListener, null);
                createDialog.setPositiveButton(mPositiveButtonText);
            }
            if (mNegativeButtonText != null) {
                createDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        mNegativeButtonListener, null);
                createDialog.setNegativeButton(mNegativeButtonText);
            }
            if (mNeutralButtonText != null) {
                createDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                        mNeutralButtonListener, null);
                createDialog.setNeutralButton(mNeutralButtonText);
            }

            // -1 means no width was requested, so the implementation keeps its own button sizing.
            if(buttonWidth != -1) {
                createDialog.setButtonWidth(buttonWidth);
                LogUtil.i(this, "apply", "only set PositiveButton and NegativeButton width");
            }

            createDialog.setPositiveButtonSelected(mPositiveButtonSelected);
            createDialog.setNeutralButtonSelected(mNeutralButtonSelected);
            createDialog.setNegativeButtonSelected(mNegativebuttonSelected);

        }
    }


    /**
     * Every setter returns the Builder for chaining and only records values in P. Nothing touches
     * a real dialog until show().
     */
    public static class Builder{

        private final AlertParams P;

        public Builder(Context context) {
            P = new AlertParams(context);
        }

        public Builder setIsLoadingDialog(boolean is){
            P.isLoadingDialog = is;
            return this;
        }

        public Builder setIsProgressDialog(boolean is){
            P.isProgressDialog = is;
            return this;
        }

        public Builder setProgressValue(int value) {
            P.progressValue = value;
            return this;
        }

        /**
         * Besides storing the message and value, this switches on the progress type, so
         * setIsProgressDialog(true) is not needed. A loading flag or a choice list still overrides
         * it in createDialog.
         */
        public Builder setProgress(CharSequence message, int value) {
            P.mMessage = message;
            P.progressValue = value;
            P.isProgressDialog = true;
            return this;
        }

        public Builder setTitle(int titleId){
            P.mTitle = P.mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title){
            P.mTitle = title;
            return this;
        }

        public Builder setMessage(int messageId){
            P.mMessage = P.mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message){
            P.mMessage = message;
            return this;
        }

        public Builder setMessageScrollViewEnable(boolean messageScrollViewEnable) {
            P.messageScrollViewEnable = messageScrollViewEnable;
            return this;
        }

        public Builder setMarginWithButtonParentView(int left, int top, int right, int bottom) {
            P.changeButtonParentViewMargin = true;
            P.buttonParentViewMarginLeft = left;
            P.buttonParentViewMarginTop = top;
            P.buttonParentViewMarginRight = right;
            P.buttonParentViewMarginBottom = bottom;
            return this;
        }

        public Builder setButtonWidth(int width) {
            P.buttonWidth = width;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            P.mPositiveButtonText = P.mContext.getText(textId);
            P.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mPositiveButtonText = text;
            P.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButtonSelected(boolean selected){
            P.mPositiveButtonSelected = selected;
            return this;
        }

        public Builder setNegativeButton(int textId,DialogInterface.OnClickListener listener) {
            P.mNegativeButtonText = P.mContext.getText(textId);
            P.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mNegativeButtonText = text;
            P.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButtonSelected(boolean selected){
            P.mNegativebuttonSelected = selected;
            return this;
        }

        public Builder setNeutralButton(int textId,DialogInterface.OnClickListener listener) {
            P.mNeutralButtonText = P.mContext.getText(textId);
            P.mNeutralButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mNeutralButtonText = text;
            P.mNeutralButtonListener = listener;
            return this;
        }

        public Builder setNeutralButtonSelected(boolean selected){
            P.mNeutralButtonSelected = selected;
            return this;
        }


        public Builder setCancelable(boolean cancelable) {
            P.mCancelable = cancelable;
            return this;
        }

        public Builder setCancelWithTouchOutside(boolean cancel) {
            P.mCancelWithTouchOutside = cancel;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            P.mOnKeyListener = onKeyListener;
            return this;
        }

        public Builder setAdapter(ListAdapter adapter,
                                  final DialogInterface.OnClickListener listener) {
            P.mAdapter = adapter;
            P.mOnClickListener = listener;
            return this;
        }

        /**
         * Turns on multi-choice mode, which takes precedence over every other type. The height is
         * always recorded here, even when it is -1.
         */
        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, int dialogHeight) {
            P.mItems = items;
            P.mCheckedItems = checkedItems;
            P.mIsMultiChoice = true;
            P.dialogHeight = dialogHeight;
            return this;
        }

        /**
         * Leaves dialogHeight untouched, so the list is built without a height unless a height was
         * set earlier, for example by the three-argument overload.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem){
            P.mItems = items;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;

            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, int dialogHeight){
            P.mItems = items;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            P.dialogHeight = dialogHeight;

            return this;
        }

        /**
         * Clears the wider-space flag, so calling this after setViewInWidtherSpeace undoes it.
         */
        public Builder setView(View view) {
            P.mView = view;
            P.mContentViewMoreWidther = false;
            return this;
        }

        public View getView(){
            return P.mView;
        }

        public Builder setViewInWidtherSpeace(View view) {
            P.mView = view;
            P.mContentViewMoreWidther = true;
            return this;
        }

        /**
         * Builds and configures a new wrapper on each call, so calling it twice gives two
         * independent dialogs from the same parameters, then returns the wrapper.
         */
        public CustomAlertDialog show() {
            final CustomAlertDialog dialog = new CustomAlertDialog();
            P.apply(dialog);

            // Cancelable is pushed again after apply(). The cancel listener and the touch-outside
            // flag are set only here, and the key listener only when one was given.
            dialog.setCancelable(P.mCancelable);
            dialog.setOnCancelListener(P.mOnCancelListener);
            dialog.setCanceledOnTouchOutside(P.mCancelWithTouchOutside);

            if (P.mOnKeyListener != null) {
                dialog.setOnKeyListener(P.mOnKeyListener);
            }
            return dialog;
        }
    }

}
