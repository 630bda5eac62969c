/*
 * Shows a help screen for installing an older app version: it inflates the layout, sends clicks
 * from the back arrow and the action button to one handler, and makes the end of the download
 * sentence clickable. The back arrow only closes the screen, while the action button first stores
 * false under "notice_old" in the default MMKV store and then closes it.
 */
package com.telrara.livewallpaper;

import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

public class InstallOldHelpActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout topBar;
    private ImageView arrowLeft;
    private TextView title;
    private TextView tvDownload;
    private ImageView image;
    private TextView btnAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_old_help);
        initView();
    }
    private void initView() {
        topBar = (RelativeLayout) findViewById(R.id.topBar);
        arrowLeft = (ImageView) findViewById(R.id.arrow_left);
        title = (TextView) findViewById(R.id.title);
        tvDownload = (TextView) findViewById(R.id.tv_download);
        image = (ImageView) findViewById(R.id.image);
        btnAction = (TextView) findViewById(R.id.btn_action);

        arrowLeft.setImageResource(R.drawable.back);

        arrowLeft.setOnClickListener(this);
        btnAction.setOnClickListener(this);

        SpannableString spannableString = new SpannableString("点击链接下载旧版本APP。链接");
        // Indices 13 to 15 cover the last two characters of the 15-character text, the closing
        // "链接", so only that word takes the span.
        spannableString.setSpan(new UserCheckTextView(this), 13, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDownload.setText(spannableString);
        tvDownload.setMovementMethod(LinkMovementMethod.getInstance()); // 设置能够触发点击事件
        tvDownload.setHighlightColor(Color.TRANSPARENT); // 将点击时的高亮背景色设置为透明
    }

    @Override
    public void onClick(View view) {
        // Both listeners point at this activity, so the view id picks the action, and any other id
        // does nothing.
        switch (view.getId()) {
            case R.id.arrow_left:
                finish();
                break;
            case R.id.btn_action:
                // The flag is written before finish(), so it is saved even though the screen
                // closes.
                MMKV.defaultMMKV().encode("notice_old", false);
                finish();
                break;
        }
    }
}
