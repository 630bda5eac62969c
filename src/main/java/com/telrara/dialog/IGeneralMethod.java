/*
 * Declares what a general-purpose dialog offers: showing state and cancel behaviour, text setters
 * for the title, the message and up to three buttons, custom content and margins, and direct
 * access to the button views and their selected state. The setters typed IGeneralMethod return the
 * dialog, so calls can be chained, while the Button-typed setters only replace the stored view.
 */
package com.telrara.dialog;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.Button;

interface IGeneralMethod {

	/**
	 * GeneralDialog declares none of these first five methods, so as a non-abstract class it must
	 * inherit them from its superclass.
	 */
	public abstract void dismiss();

	public abstract boolean isShowing();

	public abstract void setCanceledOnTouchOutside(boolean cancel);

	public abstract void setCancelable(boolean cancel);

	public abstract void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);

	public abstract void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener);
	
	public abstract IGeneralMethod setTitle(int resId);
	
	public abstract IGeneralMethod setTitle(CharSequence title);
	
	public abstract IGeneralMethod setMessage(int resId);

	public abstract IGeneralMethod setMessage(CharSequence message);
	
	public abstract IGeneralMethod setPositiveButton(int resId);
	
	public abstract IGeneralMethod setPositiveButton(CharSequence text);
	
	public abstract IGeneralMethod setNegativeButton(int resId);
	
	public abstract IGeneralMethod setNegativeButton(CharSequence text);

	public abstract IGeneralMethod setNeutralButton(int resId);
	
	public abstract IGeneralMethod setNeutralButton(CharSequence text);
	
	public abstract IGeneralMethod setContentView(View view, int left, int top, int right, int bottom);
	
	public abstract IGeneralMethod setButtonParentViewMargin(int left, int top, int right, int bottom);
	
	public abstract void setNegativeButton(Button negativeButton);
	
	/**
	 * In GeneralDialog the width is taken in dp and applied to the positive and negative buttons
	 * only.
	 */
	public abstract void setButtonWidth(int width);
	
	public abstract void setPositiveButton(Button positiveButton);
	
	public abstract void setNeutralButton(Button neutralButton);
	
	public abstract void setNegativeButtonSelected(boolean enable);
	
	public abstract void setPositiveButtonSelected(boolean enable);
	
	public abstract void setNeutralButtonSelected(boolean enable);

	public abstract Button getPositiveButton();
	
	public abstract Button getNegativeButton();
	
	public abstract Button getNeutralButton();
	
	public abstract void setButton(int whichButton, DialogInterface.OnClickListener listener, Message msg);

	
}
