/*
 * Settings screen that turns wallpaper sound on or off and offers a row that sets the video live
 * wallpaper again. The preference stored through LwPrefUtil is the source of truth: getSwitchState
 * copies it into the switch and label when the view is built. Both the switch listener and a tap
 * on the voice row write the new value and call LwVideoLiveWallpaper to mute or unmute.
 */
package com.jaldanex.live.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telrara.livewallpaper.AwpActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.CustomSwitch;
import com.jaldanex.live.LwVideoLiveWallpaper;
import com.jaldanex.live.util.LwPrefUtil;

public class JaldaNexLocalSetActivity extends AwpActivity implements View.OnClickListener {

    private static final String tag = JaldaNexLocalSetActivity.class.getSimpleName();

    /**
     * Starts the screen from any Context; no extras are passed.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, JaldaNexLocalSetActivity.class);
        context.startActivity(intent);
    }

    private View mBackLayout;

    private View mVoiceLayout;
    private View mHelpLayout;

    private TextView mVoiceDes;

    private CustomSwitch mVoiceSwitch;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaldanex_local_set_activity);

        initView();
    }

    private void initView() {
        mBackLayout = findViewById(R.id.arrow_left);
        mVoiceLayout = findViewById(R.id.set_voice_desk_layout);
        mHelpLayout = findViewById(R.id.set_fail_layout);
        mVoiceDes = (TextView) findViewById(R.id.set_voice_desk_describle);
        mVoiceSwitch = (CustomSwitch) findViewById(R.id.audioCheckBox);

        // Each change of the switch first persists the new state, then applies sound or silence
        // and updates the label to match.
        mVoiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Context context = JaldaNexLocalSetActivity.this;
                LwPrefUtil.setLwpVoiceOpened(context, b);
                if (b) {
                    LwVideoLiveWallpaper.voiceNormal(context);
                    mVoiceDes.setText(getString(R.string.open));

                } else {
                    LwVideoLiveWallpaper.voiceSilence(context);
                    mVoiceDes.setText(getString(R.string.close));
                }
            }
        });

        mBackLayout.setOnClickListener(this);
        mVoiceLayout.setOnClickListener(this);
        mHelpLayout.setOnClickListener(this);

        getSwitchState();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_left:
                JaldaNexLocalSetActivity.this.finish();
                break;
            case R.id.set_fail_layout:
                // The set_fail_layout row calls setToWallPaper to set the live wallpaper again.
                LwVideoLiveWallpaper.setToWallPaper(this);
                break;
            case R.id.set_voice_desk_layout:
                toggleVoice(v);
                break;
            default:
                break;
        }
    }

    private void toggleVoice(View view) {
        // Reads the stored state before flipping it, so lwpVoiceOpened is the old value: if sound
        // was on, the switch and label show off and the wallpaper is silenced.
        boolean lwpVoiceOpened = LwPrefUtil.isLwpVoiceOpened(view.getContext());
        setSwitchState(!lwpVoiceOpened, mVoiceDes);
        LwPrefUtil.setLwpVoiceOpened(this, !lwpVoiceOpened);
        if (lwpVoiceOpened) {
            LwVideoLiveWallpaper.voiceSilence(this);
        } else {
            LwVideoLiveWallpaper.voiceNormal(this);
        }
    }

    /**
     * Only the voice label is handled; for any other TextView nothing happens and the switch is
     * left untouched.
     */
    private void setSwitchState(boolean isOpen, TextView secondDesc) {
        switch (secondDesc.getId()) {
            case R.id.set_voice_desk_describle:

                if (isOpen) {
                    secondDesc.setText(getString(R.string.open));
                    mVoiceSwitch.setChecked(true);
                } else {
                    secondDesc.setText(getString(R.string.close));
                    mVoiceSwitch.setChecked(false);
                }
                break;
        }
    }

    
    protected void onResume() {
        super.onResume();

    }

    public void getSwitchState() {

        // Returns without changes if called before initView has found the views.
        if (mVoiceDes == null)
            return;
        boolean lwpVoiceOpened = LwPrefUtil.isLwpVoiceOpened(this);
        if (lwpVoiceOpened) {
            mVoiceDes.setText(getString(R.string.open));
            mVoiceSwitch.setChecked(true);
        } else {
            mVoiceDes.setText(getString(R.string.close));
            mVoiceSwitch.setChecked(false);
        }

    }
    
    protected void onPause() {
        super.onPause();
    }

    
    protected void onDestroy() {

        super.onDestroy();
    }

    
    public String getClassName() {

        return this.getClass().getSimpleName();
    }
}
