/*
 * Shows the combined preview image and is the entry screen for editing it. On creation it reads
 * combining_items from preview.config in the wallpaper folder into combList and asks the activity
 * to copy each entry's file; the view then shows an image from the config subfolder. Tapping the
 * preview opens CombModifyFragment for the first entry, the reset action copies the files again,
 * and back, complete and the back key each call exit on ConfigActivity. While resumed it is
 * registered as a key listener, and it redraws when the activity's isChangedFlag is set.
 */
package com.telrara.livewallpaper.preview;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrara.dialog.CommonDialog;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.ConfigBgBean;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.VersionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合成
 */

public class CombFragment extends AwpFragment implements ConfigActivity.OnKeyListener, View.OnClickListener {

    private static final String TAG = "CombFragment";

    private ImageView backBtn;
    private Button completeBtn;
    private Button repristinationBtn;

    private RelativeLayout combiningLayout;
    private ImageView combiningImg;

    private ConfigActivity mActivity;

    /**
     * Entries in the order of combining_items; the same list drives copying, display, editing and
     * reset.
     */
    private List<ConfigBgBean> combList = new ArrayList<ConfigBgBean>();

    public static void launch(ConfigActivity activity) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.root, new CombFragment(), TAG);
        // Replaced without a back stack entry.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(this, "onCreate");
        mActivity = (ConfigActivity) getActivity();
        // combList must be filled before initListItem copies its files, so the order of these two
        // calls matters.
        initPicList();
        initListItem();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.i(this, "onCreateView");
        View view = inflater.inflate(R.layout.preview_comb, container, false);
        initView(view);
        setView();
        return view;
    }

    @Override
    public void onResume() {
        LogUtil.i(this, "onResume");
        super.onResume();
        // Registered in onResume and removed in onPause, so keys reach this fragment only while it
        // is in front.
        mActivity.addKeyListener(this);
        // This flag is not cleared here, so once set the preview is redrawn on every later resume.
        if (mActivity.isChangedFlag) {
            setView();
        }
    }

    @Override
    public void onPause() {
        LogUtil.i(this, "onPause");
        super.onPause();
        mActivity.removeKeyListener(this);
    }

    @Override
    public void onStop() {
        LogUtil.i(this, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtil.i(this, "onDestroy");
        super.onDestroy();
    }

    private void initPicList() {
        File configFile = new File(mActivity.mLwpPath, "preview.config");
        // A missing file or invalid JSON leaves combList unchanged, which is empty on first
        // creation.
        if (configFile.exists()) {
            String configData = FileUtil.readFileWhetherBOM(configFile);
            JSONObject json = null;
            try {
                json = new JSONObject(configData);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // optJSONArray returns null when the key is absent or not an array; in that case the
            // list is not cleared.
            JSONArray combItems = json.optJSONArray("combining_items");
            JSONObject comb;
            if (combItems != null) {
                combList.clear();
                int count = combItems.length();
                for (int i = 0; i < count; i++) {
                    comb = combItems.optJSONObject(i);
                    // Elements that are not objects are skipped; optString yields an empty string
                    // for a missing name or value.
                    if (comb != null) {
                        String name = comb.optString("name");
                        String value = comb.optString("value");
                        combList.add(new ConfigBgBean(name, value));
                    }
                }
            }
        }
    }

    private void initListItem() {
        for (int i = 0; i < combList.size(); i++) {
            String fileName = combList.get(i).getValue();
            mActivity.copyFileToFolder(fileName);
        }
    }

    private void initView(View view) {
        backBtn = (ImageView) view.findViewById(R.id.backBtn);
        completeBtn = (Button) view.findViewById(R.id.completeBtn);
        repristinationBtn = (Button) view.findViewById(R.id.repristinationBtn);

        if (VersionUtil.isMeizu(mActivity)) {
            repristinationBtn.setVisibility(View.GONE);
        }

        combiningLayout = (RelativeLayout) view.findViewById(R.id.combiningLayout);
        combiningImg = (ImageView) view.findViewById(R.id.combiningImg);

        backBtn.setOnClickListener(this);
        completeBtn.setOnClickListener(this);
        repristinationBtn.setOnClickListener(this);
        combiningLayout.setOnClickListener(this);
    }

    private void setView() {
        // Each existing file in order replaces the image, and the loop stops at the first missing
        // one; e.g. with values a and b, where config/a exists and config/b does not, a is shown.
        for (int i = 0; i < combList.size(); i++) {
            File file = new File(mActivity.mLwpPath + File.separator + "config", combList.get(i)
                    .getValue());
            if (file.exists()) {
                combiningImg.setImageBitmap(mActivity.getCurrImg(file.getAbsolutePath()));
            } else {
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        String combName;
        String combValue;
        switch (v.getId()) {
            case R.id.backBtn:
                mActivity.exit();
                break;
            case R.id.completeBtn:
                mActivity.exit();
                break;
            case R.id.repristinationBtn:
                clickDefaultBtn();
                break;
            case R.id.combiningLayout:
                // The empty check avoids indexing into an empty list when preview.config had no
                // entries.
                if (combList.isEmpty()) {
                    break;
                }
                combName = combList.get(0).getName();
                combValue = combList.get(0).getValue();
                // An entry with an empty name opens nothing.
                if (combName.length() > 0) {
                    CombModifyFragment.launch(mActivity, combName, combValue);
                }
                break;
            default:
                break;
        }
    }

    private void clickDefaultBtn() {
        final CommonDialog msgDialog = new CommonDialog(mActivity, mActivity.getString(R.string.tip),
                mActivity.getString(R.string.resume_setting));
        // Only the positive button runs resumeSetting; both buttons dismiss the dialog.
        msgDialog.setPositiveButton(mActivity.getString(R.string.ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                resumeSetting();
            }
        });
        msgDialog.setNegativeButton(mActivity.getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });
    }

    private void resumeSetting() {
        String name;
        for (int i = 0; i < combList.size(); i++) {
            name = combList.get(i).getValue();
            // Copies each entry's file again through the activity, then redraws and marks the
            // settings changed.
            mActivity.copyFile(name);
        }
        setView();
        mActivity.isChangedFlag = true;
    }

    @Override
    public boolean onBackPressed() {
        mActivity.exit();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_default:
                clickDefaultBtn();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This menu, whose menu_default item is the reset action, is added only on devices flagged
        // by VersionUtil.isMeizu, where initView also hides the reset button.
        if (VersionUtil.isMeizu(mActivity)) {
            mActivity.getMenuInflater().inflate(R.menu.mz_config_default, menu);
        }
    }

    @Override
    public String getClassName() {
        return TAG;
    }

}
