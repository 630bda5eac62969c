/*
 * Shows a message dialog with a title, a description and one button, and offers a static launch
 * for the common case. The setters only store values. onCreate copies those values into the
 * tip_dialog layout when the dialog is first shown, so the setters must be called before show.
 */
package com.telrara.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telrara.livewallpaper.R;

public class TipDialog extends Dialog {
    /**
     * Sets no button text and no listener, so the button keeps the layout's own label and only
     * closes the dialog.
     */
    public static void launch(Activity activity, String title, String desc) {
        final TipDialog td = new TipDialog(activity).setTitle(title).setDesc(desc);
        td.show();
    }

    private String title;
    private String desc;
    private String commit;
    private View.OnClickListener listener;

    public TipDialog(Context context) {
        super(context, R.style.shareActivity);
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) rather than overriding it, so a String argument only
     * stores the text for the layout's title view. It returns this so calls can be chained.
     */
    public TipDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TipDialog setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public TipDialog setCommit(String commit, View.OnClickListener listener) {
        this.commit = commit;
        this.listener = listener;
        return this;
    }

    public TipDialog setCommit(String commit) {
        return setCommit(commit, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_dialog);
        setCanceledOnTouchOutside(true);

        TextView title = (TextView) this.findViewById(org.litepal.R.id.title);
        TextView desc = (TextView) this.findViewById(com.quarivik.adkit.polymers.R.id.desc);
        TextView commit = (TextView) this.findViewById(R.id.commit);

        title.setText(this.title);
        desc.setText(this.desc);
        // A null or empty commit text leaves the button with the label defined in the layout.
        if (!TextUtils.isEmpty(this.commit)) {
            commit.setText(this.commit);
        }
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and only then is the optional listener called.
                dismiss();
                if (TipDialog.this.listener != null) {
                    TipDialog.this.listener.onClick(v);
                }
            }
        });
    }
}
