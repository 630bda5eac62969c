/*
 * Shows an about screen with the app version and a back arrow, swapped into home_content by launch
 * and kept on the back stack so the arrow returns to the previous fragment. onCreate caches the
 * host AwpHomeActivity, which onCreateView, onActivityCreated and the click listener all read
 * afterwards. onResume and onPause bracket the screen with MobclickAgent page start and end calls
 * under TAG.
 */
package com.telrara.livewallpaper;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.VersionUtil;
import com.umeng.analytics.MobclickAgent;

public class AboutFragment extends Fragment {
    public static final String TAG = "AboutFragment";

    private AwpHomeActivity mActivity;

    /**
     * Replaces whatever fills home_content with a new AboutFragment and records the change on the
     * back stack, so a later pop restores the fragment that was there before.
     */
    public static void launch(FragmentActivity ctx) {
        AboutFragment fi= new AboutFragment();
        FragmentTransaction transaction = ctx.getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.home_content, fi, TAG);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets touch mode 2 through the activity's sm while this screen shows; HomeFragment sets
        // its own mode again when its pages or splash change.
        mActivity.sm.setTouchModeAbove(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(this, "onCreate");
        // Cached here because onCreateView, onActivityCreated and the back listener all depend on
        // it.
        mActivity = (AwpHomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.d(this, "onCreateView");
        View view = inflater.inflate(R.layout.about, container, false);
        TextView mversion = (TextView)view.findViewById(R.id.version);
        // Prefixes the version name with V, so a version name of 1.2 is shown as V1.2.
        mversion.setText("V"+VersionUtil.getAppVersionName(mActivity));
        ImageButton backBtn = (ImageButton)view.findViewById(R.id.arrow_left);
        backBtn.setOnClickListener(new MyOnClickListener());
        
        return view;
    }
    
    @Override
    public void onDestroy() {
        LogUtil.i(this, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(this, "onPause");
        MobclickAgent.onPageEnd(TAG);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(this, "onResume");
        MobclickAgent.onPageStart(TAG);
    }
    
    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.arrow_left:
                // Pops the entry that launch added, bringing back the fragment that was
                // underneath.
                mActivity.getSupportFragmentManager().popBackStack();
                break;
            default:
                break;
            }
            
        }
    }

}
