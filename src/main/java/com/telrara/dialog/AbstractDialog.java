/*
 * Wraps an AlertDialog that the Context constructor creates and shows at once, filling its window
 * with the customdialog layout. The remaining methods forward to that dialog.
 */
package com.telrara.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.telrara.livewallpaper.R;

public class AbstractDialog {

    public Context context;
    public Window window;
    public AlertDialog ad;

    /**
     * Leaves context, window and ad null, so the forwarding methods below need ad assigned before
     * they are called.
     */
    public AbstractDialog() {
    }

    public AbstractDialog(Context context) {
        this.context = context;
        this.ad = new AlertDialog.Builder(context).create();
        // The dialog is shown before setContentView because AlertDialog installs its own layout
        // when first shown, which would replace a view set earlier.
        ad.show();
        window = ad.getWindow();
        window.setContentView(R.layout.customdialog);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        ad.setOnKeyListener(onKeyListener);
    }

    public void dismiss() {
        ad.dismiss();
    }

    public void setCancelable(boolean filag) {
        ad.setCancelable(filag);
    }

    public void setCanceledOnTouchOutside(boolean filag) {
        ad.setCanceledOnTouchOutside(filag);
    }

    public boolean isShowing() {
        return ad.isShowing();
    }

}
