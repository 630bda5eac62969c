/*
 * Builds a tip dialog by showing a platform ProgressDialog, replacing its window content with
 * common_progress_dialog and caching the views from that layout. It hides the images, the button,
 * the title and content progress bars and the loading view until a setter reveals them. The title
 * and content rows are dropped when their text is null or empty. Progress can go to the stock
 * content bar, the TelraraProgressbar or the TelraraLoading view, and lifecycle calls are
 * forwarded to the wrapped dialog. No exception is caught during construction, so a missing or
 * mistyped view makes the constructor itself fail.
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

import com.telrara.livewallpaper.R;

public class CommonTipsDialog
{

    /**
     * The wrapped dialog, created and shown by the constructor; every forwarding method relies on
     * it being set.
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
    private Context context;
    private LinearLayout layout1;
    private LinearLayout layout2;

    public CommonTipsDialog(Context context, String title, String content)
    {
        this.context = context;
        pd = new android.app.ProgressDialog(context);
        // Showing first lets the dialog's own content setup run, so the custom layout set next
        // replaces it rather than being overwritten.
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
        telraraProgressbar = (TelraraProgressbar)window
                .findViewById(R.id.androideskprogressBar1);
        telraraLoading = (TelraraLoading)window.findViewById(R.id.my_androideskloading);
        bt_commit = (Button)window.findViewById(R.id.button1);
        // Optional elements start hidden; setPositiveButton, setTitleImage, setContentImage and
        // the progress setters make them visible again.
        titleImageView.setVisibility(View.GONE);
        contentImageView.setVisibility(View.GONE);
        titleProgressBar.setVisibility(View.GONE);
        contentProgressBar.setVisibility(View.GONE);
        telraraLoading.setVisibility(View.GONE);
        bt_commit.setVisibility(View.GONE);
        // For example, a title of null or "" hides layout1 and the title text; a later setTitle
        // changes only the text, so the row stays hidden.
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
    }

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
     * Resizes the content bar to full width and 50 pixels high and gives it the platform
     * horizontal drawable without showing it; setIndeterminateDrawable is what makes it visible.
     */
    public void setProgressHorizontalStyle()
    {
        contentProgressBar
                .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 50));
        contentProgressBar.setIndeterminateDrawable(context.getResources().getDrawable(
                android.R.drawable.progress_horizontal));
    }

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
     * Hides layout2 and shows the TelraraProgressbar, whose values come from
     * setAndroidProgressBarProgress and setAndroidProgressBarProgressMax.
     */
    public void showAndroidProgressBar()
    {
        layout2.setVisibility(View.GONE);
        this.telraraProgressbar.setVisibility(View.VISIBLE);
    }

    /**
     * setText() is called after setProgress so it runs with the new value in place.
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

    /**
     * telraraLoading cannot be null here, because the constructor calls setVisibility on it and
     * would already have thrown.
     */
    public void showTelraraProgress()
    {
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

    public Window getWindow()
    {
        return this.pd.getWindow();
    }

    public void hide()
    {
        this.pd.hide();
    }
    /**
     * Sets the loading view's value whether or not that view is currently visible.
     */
    public void setProgressValue(int value)
    {
        telraraLoading.setLoadValue(value);
    }
}
