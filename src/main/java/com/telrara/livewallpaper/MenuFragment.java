/*
 * Side menu where each entry switches the home screen to its video tab or opens another screen or
 * fragment, and most entries then close the menu through the activity. The instance is retained
 * across configuration changes and re-reads the activity each time its view is built. Building the
 * view clicks the home entry, so showing the menu also shows the home content on the video tab.
 */
package com.telrara.livewallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdetro.wallpaper.WpLocalFragment;
import com.telrara.livewallpaper.fb.ConversationActivity;
import com.jaldanex.live.view.JaldaNexLocalFragment;
import com.jaldanex.live.view.JaldaNexLocalSetActivity;

public class MenuFragment extends AwpFragment implements View.OnClickListener {

    public static final String TAG = "MenuFragment";
    private AwpHomeActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance outlives activity recreation, so mActivity is refreshed again in
        // onCreateView.
        setRetainInstance(true);
        mActivity = (AwpHomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (AwpHomeActivity) getActivity();
        View v = inflater.inflate(R.layout.fragment_menu, container, false);

        TextView homeTv = (TextView) v.findViewById(R.id.sm_home_tv);
        TextView settingTv = (TextView) v.findViewById(R.id.sm_setting_tv);
        View wpLocalTv = v.findViewById(R.id.sm_wp_local_tv);
        View jaldanexLocalTv = v.findViewById(R.id.sm_jaldanex_local_tv);
        TextView helpTv = (TextView) v.findViewById(R.id.sm_help_tv);
        View searchTv = v.findViewById(R.id.sm_search_tv);
        TextView feedbackTv = (TextView) v.findViewById(R.id.sm_feedback_tv);

        homeTv.setOnClickListener(this);
        settingTv.setOnClickListener(this);
        helpTv.setOnClickListener(this);
        feedbackTv.setOnClickListener(this);
        jaldanexLocalTv.setOnClickListener(this);
        searchTv.setOnClickListener(this);
        wpLocalTv.setOnClickListener(this);
        v.findViewById(R.id.jaldanex_setting_tv).setOnClickListener(this);

        // Runs the home handler, which calls launchByIndex with BOTTOM_VIDEO and toggles the menu.
        homeTv.performClick();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        // Drops the activity reference when the fragment is destroyed.
        mActivity = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Most entries toggle the menu: feedback toggles before starting its screen, while help
        // and settings toggle after.
        Intent it = null;
        switch (v.getId()) {
            case R.id.sm_home_tv:
                HomeContentFragment.launchByIndex(mActivity, HomeContentFragment.BOTTOM_VIDEO);
                mActivity.toggle();
                break;

            case R.id.sm_feedback_tv:
                mActivity.toggle();
                it = new Intent(mActivity , ConversationActivity.class);
                startActivity(it);
                break;

            case R.id.sm_help_tv:
                it = new Intent(mActivity , AwpHelpActivityFaq.class);
                startActivity(it);
                mActivity.toggle();
                break;
            case R.id.sm_jaldanex_local_tv:
                JaldaNexLocalFragment.launch(mActivity);
                mActivity.toggle();
                break;
            case R.id.sm_setting_tv:
                it = new Intent(mActivity , AwpSettingActivity.class);
                startActivity(it);
                mActivity.toggle();
                break;

            case R.id.jaldanex_setting_tv:
                // Uses the clicked view's context and leaves the menu open.
                JaldaNexLocalSetActivity.launch(v.getContext());
                break;

            case R.id.sm_search_tv:
                VwpSearchFragment.launch(mActivity);
                mActivity.toggle();
                break;

            case R.id.sm_wp_local_tv:
                WpLocalFragment.launch(mActivity);
                mActivity.toggle();
                break;


            default:
                break;
        }
    }


    @Override
    public boolean eventPage() {
        return false;
    }


    @Override
    public String getClassName() {
        return TAG;
    }

}
