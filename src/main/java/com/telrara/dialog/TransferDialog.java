/*
 * Dialog configured through chained setters that store string resource ids and listeners. It is
 * built only when buildTransfer runs, which removes the title bar, inflates transfer_dialog, sets
 * the texts, wires both buttons and shows the dialog. Each button passes this dialog and the
 * checkbox state read at tap time. Neither button dismisses the dialog itself, so the listener has
 * to.
 */
package com.telrara.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telrara.livewallpaper.R;

/**
 * Prompt that sends the user to another app: a title, a text, a "never ask again" box and two
 * buttons, each handing the dialog and the box's state to its callback. buildTransfer shows it.
 */
public class TransferDialog extends Dialog {

    public interface OnTransferCommit {
        void onClick(TransferDialog dialog, boolean isNeverPrompted);
    }

    public interface OnTransferCancel {
        void onClick(TransferDialog dialog, boolean isNeverPrompted);
    }

    /**
     * String resource ids passed to setText(int). A field left at 0 makes buildTransfer throw
     * Resources.NotFoundException, so every setter must run first.
     */
    private int title;
    private int content;
    private int commit;
    private int cancel;
    private OnTransferCommit commitListener;
    private OnTransferCancel cancelListener;

    public TransferDialog(Context context) {
        super(context);
    }

    public TransferDialog setTransferTitle(int title) {
        this.title = title;
        return this;
    }

    public TransferDialog setTransferContent(int content) {
        this.content = content;
        return this;
    }

    public TransferDialog setTransferCommit(int commit, OnTransferCommit listener) {
        this.commit = commit;
        this.commitListener = listener;
        return this;
    }

    public TransferDialog setTransferCancel(int cancel, OnTransferCancel listener) {
        this.cancel = cancel;
        this.cancelListener = listener;
        return this;
    }

    public void buildTransfer() {
        // Android requires requestWindowFeature before setContentView; in the other order it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.transfer_dialog);
        ((TextView) findViewById(R.id.transfer_title)).setText(title);
        ((TextView) findViewById(R.id.transfer_content)).setText(content);
        final CheckBox neverPrompt = (CheckBox) findViewById(R.id.transfer_never_prompt);
        TextView commitView = (TextView) findViewById(R.id.transfer_commit);
        commitView.setText(commit);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commitListener must have been set through setTransferCommit; the same applies to
                // cancelListener below.
                commitListener.onClick(TransferDialog.this, neverPrompt.isChecked());
            }
        });
        TextView cancelView = (TextView) findViewById(R.id.transfer_cancel);
        cancelView.setText(cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.onClick(TransferDialog.this, neverPrompt.isChecked());
            }
        });
        show();
    }
}
