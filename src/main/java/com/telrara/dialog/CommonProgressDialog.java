/*
 * Wraps a platform ProgressDialog, replaces its window content with the common_progress_dialog
 * layout, and exposes setters that toggle and fill the views found in that layout. The constructor
 * shows the dialog, swaps the layout and caches each view in a field. It then hides the images,
 * the button, the title and content progress bars and the loading view, so callers opt in to each
 * afterwards. Progress can go to the stock content bar, to the TelraraProgressbar that replaces
 * the content row, or to the TelraraLoading view fed by setProgressValue. Lifecycle calls are
 * forwarded to the wrapped dialog.
 */
package com.telrara.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.livewallpaper.R;

public class CommonProgressDialog
{

    /**
     * The wrapped dialog; it stays null if its constructor throws, and then every forwarding
     * method throws NullPointerException.
     */
    private android.app.ProgressDialog pd = null;
    private ProgressBar titleProgressBar;
    private ProgressBar contentProgressBar;
    private TelraraProgressbar telraraProgressbar;
    private TelraraLoading telraraLoading;
    private Button bt_commit;
    private ImageView contentImageView;
    private ImageView titleImageView;
    private TextView titleView;
    private TextView contentView;
    /**
     * Kept so string ids and drawables can be resolved after construction.
     */
    private Context context;
    private LinearLayout layout1;
    private LinearLayout layout2;

    public CommonProgressDialog(Context context, String title, String content)
    {
        // Any failure during lookup or casting is logged and swallowed, so fields assigned after
        // the failing step stay null and their setters throw later.
        try
        {
            this.context = context;
            pd = new android.app.ProgressDialog(context);
            // Showing first means the dialog's own content setup has already run, and the window
            // content set next replaces it instead of being replaced by it.
            pd.show();
            Window window = pd.getWindow();
            window.setContentView(R.layout.common_progress_dialog);
            titleView = (TextView)window.findViewById(R.id.textView1);
            contentView = (TextView)window.findViewById(R.id.textView2);
            titleImageView = (ImageView)window.findViewById(R.id.imageView1);
            contentImageView = (ImageView)window.findViewById(R.id.imageView2);
            titleProgressBar = (ProgressBar)window.findViewById(R.id.titleprogressIcon);
            contentProgressBar = (ProgressBar)window.findViewById(R.id.contentprogressIcon);
            layout1 = (LinearLayout)window.findViewById(R.id.linearlayout1);
            layout2 = (LinearLayout)window.findViewById(R.id.linearlayout2);
            telraraProgressbar = (TelraraProgressbar)window.findViewById(R.id.androideskprogressBar1);
            telraraLoading = (TelraraLoading)window.findViewById(R.id.my_androideskloading);
            bt_commit = (Button)window.findViewById(R.id.button1);
            titleImageView.setVisibility(View.GONE);
            contentImageView.setVisibility(View.GONE);
            titleProgressBar.setVisibility(View.GONE);
            contentProgressBar.setVisibility(View.GONE);
            telraraLoading.setVisibility(View.GONE);
            bt_commit.setVisibility(View.GONE);
            // A null or empty title hides both the title row and its text; for example, title ""
            // leaves layout1 GONE, and a later setTitle changes only the text, so the row stays
            // hidden.
            if (title == null || title.equals(""))
            {
                layout1.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            } else
            {
                titleView.setText(title);
            }
            if (content == null || content.equals(""))
            {
                layout2.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
            } else
            {
                contentView.setText(content);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            CrashlyticsUtil.logException(e);
        }
    }

    /**
     * Reveals the button the constructor hid and attaches the caller's listener; nothing here
     * dismisses the dialog on click, so the listener must do that if needed.
     */
    public void setPositiveButton(String text, View.OnClickListener listener)
    {
        bt_commit.setVisibility(View.VISIBLE);
        bt_commit.setText(text);
        bt_commit.setOnClickListener(listener);
    }

    public void setIndeterminate(boolean indeterminate)
    {
        this.pd.setIndeterminate(indeterminate);
    }

    public void setCancelable(boolean flag)
    {
        this.pd.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean cancel)
    {
        this.pd.setCanceledOnTouchOutside(cancel);
    }

    public void setTitle(String title)
    {
        this.titleView.setText(title);
    }

    public void setMessage(String message)
    {
        this.contentView.setText(message);
    }

    public void setMessage(int messageid)
    {
        this.contentView.setText(context.getString(messageid));
    }

    public void setTitleImage(int res)
    {
        this.titleImageView.setVisibility(View.VISIBLE);
        this.titleImageView.setImageResource(res);
    }

    public void setContentImage(int res)
    {
        this.contentImageView.setVisibility(View.VISIBLE);
        this.contentImageView.setImageResource(res);
    }

    public void setTitleProgress()
    {
        this.titleProgressBar.setVisibility(View.VISIBLE);
    }

    public void setContentProgress()
    {
        telraraLoading.setVisibility(View.VISIBLE);
        telraraLoading.setTextViewVisibility(View.VISIBLE);
    }

    /**
     * Gives the content bar full width, a fixed height of 50 pixels and the platform horizontal
     * drawable, but leaves its visibility alone, so it stays hidden until setIndeterminateDrawable
     * shows it.
     */
    public void setProgressHorizontalStyle()
    {
        contentProgressBar
                .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 50));
        contentProgressBar.setIndeterminateDrawable(context.getResources().getDrawable(
                android.R.drawable.progress_horizontal));
    }

    /**
     * setMax and setProgress act only on the stock content bar, not on the TelraraProgressbar or
     * the loading view.
     */
    public void setMax(int max)
    {
        this.contentProgressBar.setMax(max);
    }

    public void setProgress(int progress)
    {
        this.contentProgressBar.setProgress(progress);
    }

    public void setIndeterminateDrawable(Drawable d)
    {
        this.contentProgressBar.setVisibility(View.VISIBLE);
        this.contentProgressBar.setIndeterminateDrawable(d);
    }

    /**
     * Hides the content row layout2 and shows the TelraraProgressbar in its place.
     */
    public void showAndroidProgressBar()
    {
        layout2.setVisibility(View.GONE);
        this.telraraProgressbar.setVisibility(View.VISIBLE);
    }

    /**
     * setText() runs after setProgress so it sees the new value already stored.
     */
    public void setAndroidProgressBarProgress(int progress)
    {
        this.telraraProgressbar.setProgress(progress);
        this.telraraProgressbar.setText();
    }

    public void setAndroidProgressBarProgressMax(int max)
    {
        this.telraraProgressbar.setMax(max);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener)
    {
        this.pd.setOnKeyListener(onKeyListener);
    }

    public void dismiss()
    {
        this.pd.dismiss();
    }

    public boolean isShowing()
    {
        return this.pd.isShowing();
    }

    /**
     * The null check matters because a swallowed constructor failure can leave the loading view
     * unset; otherwise this does the same as setContentProgress.
     */
    public void showTelraraProgress()
    {
        if (telraraLoading == null)
            return;
        telraraLoading.setVisibility(View.VISIBLE);
        telraraLoading.setTextViewVisibility(View.VISIBLE);
    }

    public void cancel()
    {
        this.pd.cancel();
    }

    public void show()
    {
        this.pd.show();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener)
    {
        this.pd.setOnDismissListener(onDismissListener);
    }

    public Window getWindow()
    {
        return this.pd.getWindow();
    }

    public void hide()
    {
        this.pd.hide();
    }
    /**
     * Updates the loading view's value even while that view is hidden.
     */
    public void setProgressValue(int value)
    {
        telraraLoading.setLoadValue(value);
    }
}
