/*
 * Wires button clicks on the shown dialog. setButton stores one Message per button slot, building
 * it from a listener through ButtonHandler when no message is given. mButtonHandler, used as a
 * view click listener, sends a copy of the message matching the clicked view. The handler then
 * calls listener.onClick(dialog, which). The button fields are not set in this class.
 */
package com.telrara.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import java.lang.ref.WeakReference;

abstract class AbstractDialogMessageSend extends AbstractDialog {

    public AbstractDialogMessageSend(Context context) {
        super(context);
    }

    protected Handler mHandler;
    /**
     * Field initializers run after super(context) returns, so ad already holds the created dialog
     * here.
     */
    protected DialogInterface mDialogInterface = ad;
    protected Message mButtonPositiveMessage;
    protected Message mButtonNegativeMessage;
    protected Message mButtonNeutralMessage;

    protected Button negativeButton, neutralButton, positiveButton;

    /**
     * These ids share the positive slot. For example, setButton(ProgressCancelBn, l, null) builds
     * a message with what = BUTTON_POSITIVE (-1), so l receives -1, not -1449.
     */
    protected static final int LoadingCancelBn = -1448;
    protected static final int ProgressCancelBn = -1449;

    public void setButton(int whichButton, final DialogInterface.OnClickListener listener, Message msg) {
        // A supplied msg is stored unchanged; with both msg and listener null, null is stored and
        // the slot is cleared.
        if (msg == null && listener != null) {
            if (mHandler == null) {
                mHandler = new ButtonHandler(mDialogInterface);
            }

            if (whichButton == ProgressCancelBn || whichButton == LoadingCancelBn) {
                msg = mHandler.obtainMessage(DialogInterface.BUTTON_POSITIVE, listener);
            } else
                msg = mHandler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {

            case DialogInterface.BUTTON_POSITIVE:
            case ProgressCancelBn:
            case LoadingCancelBn:
                mButtonPositiveMessage = msg;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                mButtonNegativeMessage = msg;
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                mButtonNeutralMessage = msg;
                break;

            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    protected View.OnClickListener mButtonHandler = new View.OnClickListener() {
        public void onClick(View v) {
            Message m = null;
            if (v == positiveButton && mButtonPositiveMessage != null) {
                // A copy is sent because sendToTarget hands the message to the queue, which
                // recycles it after handling; the stored original must stay reusable for later
                // clicks.
                m = Message.obtain(mButtonPositiveMessage);
            } else if (v == negativeButton && mButtonNegativeMessage != null) {
                m = Message.obtain(mButtonNegativeMessage);
            } else if (v == neutralButton && mButtonNeutralMessage != null) {
                m = Message.obtain(mButtonNeutralMessage);
            }

            if (m != null) {
                m.sendToTarget();
            }
        }
    };

    /**
     * Static, with a weak dialog reference, so queued messages do not keep the dialog or the outer
     * object alive; mDialog.get() may return null once the dialog has been collected.
     */
    protected static final class ButtonHandler extends Handler {
        // Button clicks have Message.what as the button constant
        private WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog) {
            mDialog = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                    break;

            }

        }
    }
}
