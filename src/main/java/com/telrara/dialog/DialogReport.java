/*
 * Shows a report form: the user picks a reason category from a radio group, types a reason, and
 * the result goes to an OnReportListener. The constructor inflates the layout, sizes the window to
 * three quarters of the screen width with wrapped height, centred, and attaches this dialog as the
 * click handler for both buttons. onClick validates the text and computes the category number
 * before handing both to the listener.
 */
package com.telrara.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;

public class DialogReport extends Dialog implements View.OnClickListener{
    private OnReportListener onReportListener;

    private EditText editText;
    private RadioGroup radioGroup;

    /**
     * Uses the ReportDialog theme by default.
     */
    public DialogReport(Context context) {
        this(context, R.style.ReportDialog);
    }

    public DialogReport(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_wallpaper_report, null);
        setContentView(view);
        setWindowSize(context);
        initView(view);
    }

    public DialogReport setOnReportListener(OnReportListener onReportListener) {
        this.onReportListener = onReportListener;
        return this;
    }

    /**
     * Falls back to display metrics when no WindowManager is available. From API 17 it uses
     * getRealSize, which counts the full physical display including system bars.
     */
    private int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }

        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            manager.getDefaultDisplay().getRealSize(size);
        } else {
            manager.getDefaultDisplay().getSize(size);
        }
        return size.x;
    }


    /**
     * Also disables dismissal on outside touch. For example, on a screen 1080 pixels wide the
     * window width becomes (int)(1080 * 0.75) = 810.
     */
    private void setWindowSize(Context context) {
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (getScreenWidth(context) * 0.75f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    private void initView(View view) {
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        Button btnReport = (Button) view.findViewById(R.id.btnReport);

        editText = (EditText) view.findViewById(R.id.editText);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);

        btnCancel.setOnClickListener(this);
        btnReport.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnCancel) {
            dismiss();
        } else if (id == R.id.btnReport) {
            // A blank or whitespace-only reason blocks submission with a toast and keeps the
            // dialog open.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                ToastS.makeText(getContext(), "请填写举报原因");
                return;
            }
            String reason = editText.getText().toString().trim();
            // The category is the checked child's position in the group plus one, so the third
            // child gives 3. With nothing checked the id is -1, the lookup finds no view,
            // indexOfChild returns -1 and the type becomes 0.
            int type = radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())) + 1;
            LogUtil.i("DialogReport", "reason--->" + reason + ",type---->" + type);
            // When a listener is set it decides whether to dismiss, since the dialog is passed in
            // and not closed here; without a listener the dialog simply closes.
            if (onReportListener != null) {
                onReportListener.onReport(this, reason, type);
            } else {
                dismiss();
            }
        }
    }


    /**
     * Receives the dialog itself, the trimmed non-empty reason and the category number (1-based
     * position, or 0 if none was checked).
     */
    public interface OnReportListener {
        void onReport(DialogReport dialog, String reason, int type);
    }
}
