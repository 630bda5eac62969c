/*
 * Shows a frameless upload dialog over AwpPreviewActivity with a description field and, when
 * isOpenLabel is set, a row of tag buttons. Tag names come from a JSON array saved under the
 * diy_label preference, falling back to a built-in list, and the 无 entry is placed first as the
 * clear choice. Tapping a tag grays out the chosen button and records its text in keys. Commit
 * passes the description and keys to the activity's upload after a user-protocol check and a login
 * check. Cancel stores local-navigation preferences and closes the activity.
 */
package com.telrara.diy;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixdetro.util.AcceptUserProtocol;
import com.telrara.livewallpaper.AwpPreviewActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.FlowLayout;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.ColorUtil;
import com.telrara.livewallpaper.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传diy动态壁纸的dialog，可选择标签
 */

public class DiyTopFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "DiyTopFragment";
    private AwpPreviewActivity mActivity;
    /**
     * Keeps its true default only when no arguments bundle is attached; launch always sets the
     * value.
     */
    private boolean isOpenLabel = true;
    /**
     * Fallback tag list; its first entry matches the 无 text that the code treats as the clear
     * button.
     */
    private static String[] names = new String[]{"无", "风景", "动漫", "美女", "古风", "游戏", "自拍", "宝宝秀", "明星", "卡通", "插画", "物语", "机械"};
    private EditText mDesc;
    private FlowLayout mFlowLayout;
    private List<String> mTagList = new ArrayList<>();
    /**
     * tagButton holds every button built in initLableView, and keys holds the texts of the
     * selected tags; both are emptied when the buttons are rebuilt.
     */
    private HashSet<Button> tagButton = new HashSet<>();
    private String lwpId;
    /**
     * Points at the 无 button; btnPressed reads its background, so it must be set before any tag is
     * tapped.
     */
    private Button clearBtn;
    private HashSet<String> keys = new HashSet<>();

    public static void launch(FragmentActivity activity, String lwpId, boolean isOpenLabel) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        DiyTopFragment fragment = new DiyTopFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOpenLabel", isOpenLabel);
        bundle.putString("lwpId", lwpId);
        fragment.setArguments(bundle);
        ft.add(fragment, TAG);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG,"onCreate");
        mActivity = (AwpPreviewActivity) getActivity();
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.shareActivity);
        if (getArguments() != null) {
            isOpenLabel = getArguments().getBoolean("isOpenLabel");
            lwpId = getArguments().getString("lwpId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diy_top_dialog, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mDesc = (EditText) view.findViewById(R.id.desc);
        // getDialog is available here because a DialogFragment creates its dialog before calling
        // onCreateView.
        getDialog().setCanceledOnTouchOutside(false);
        view.findViewById(R.id.id_dialog_commit).setOnClickListener(this);
        view.findViewById(R.id.id_dialog_cancel).setOnClickListener(this);
        if (isOpenLabel) {
            view.findViewById(R.id.label_title).setVisibility(View.VISIBLE);
            mFlowLayout = (FlowLayout) view.findViewById(R.id.labelLinearLayout);
            // initLabelData must run first. It clears mTagList, so initLableView starts from fresh
            // data and prepends 无 only once.
            initLabelData();
            initLableView();
        }
    }

    private void initLableView() {
        if (mFlowLayout != null) {
            mFlowLayout.removeAllViews();
            tagButton.clear();
            keys.clear();
            clearBtn = null;
            String name;
            // With no saved labels the defaults are used as they are, since they already start
            // with 无; saved labels get 无 inserted at index 0, e.g. [a, b] becomes [无, a, b].
            if (mTagList.isEmpty()) {
                mTagList.addAll(Arrays.asList(names));
            } else {
                mTagList.add(0, "无");
            }
            for (int i = 0; i < mTagList.size(); i++) {
                name = mTagList.get(i);
                final Button btn = new Button(mActivity);
                btn.setText(name);
                btn.setTextColor(getResources().getColor(R.color.text_black_87));
                btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                btn.setBackgroundResource(R.drawable.hot_tag_background_style);
                // mutate gives this button its own drawable, so the per-index color and later gray
                // filters do not carry over to other buttons sharing the background resource.
                StateListDrawable slDrawable = (StateListDrawable) btn.getBackground().mutate();
                final GradientDrawable drawable = (GradientDrawable) slDrawable.getCurrent();
                drawable.setColor(ColorUtil.getTagColor(mActivity, i));
                btn.setGravity(Gravity.CENTER);
                mFlowLayout.addView(btn);
                if (name.equals("无")) {
                    clearBtn = btn;
                    // The 无 button starts grayed, the look the code uses for a selected state, to
                    // show that no tag is chosen.
                    drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                }
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button button = (Button) v;

                        // Selection is single-choice because each tap first clears all tags.
                        // Tapping a selected tag again keeps it selected: clearTags has emptied
                        // keys, so btnPressed adds the tag back.
                        if (button.getText().toString().equals("无")) {
                            clearTags();
                            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        } else {
                            clearTags();
                            btnPressed(btn);
                        }
                    }
                });

                tagButton.add(btn);
            }
        }
    }


    /**
     * Toggles one tag. An unselected keyword is grayed and added to keys, and the 无 button is
     * ungrayed; a selected one is restored and removed, and the 无 button grays again once keys is
     * empty. Because the tag listener calls this right after clearTags, only the adding branch is
     * reached from there.
     */
    public void btnPressed(Button btn) {
        StateListDrawable slDrawable = (StateListDrawable) btn.getBackground();
        final GradientDrawable drawable = (GradientDrawable) slDrawable.getCurrent();
        String keyWord = btn.getText().toString();
        StateListDrawable cld = (StateListDrawable) clearBtn.getBackground();
        final GradientDrawable clgd = (GradientDrawable) cld.getCurrent();
        if (!keys.contains(keyWord)) {
            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            keys.add(keyWord);
            clgd.clearColorFilter();
        } else {
            drawable.clearColorFilter();
            keys.remove(keyWord);
            if (keys.isEmpty()) {
                clgd.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    private void clearTags() {
        Iterator<Button> iterator = tagButton.iterator();
        while (iterator.hasNext()) {
            Button btn = iterator.next();
            // The 无 button is skipped, so its gray state is left to the caller; keys is emptied as
            // soon as any other tag button is visited.
            if (!btn.getText().toString().equals("无")) {
                StateListDrawable slDrawable = (StateListDrawable) btn.getBackground();
                GradientDrawable drawable = (GradientDrawable) slDrawable.getCurrent();
                drawable.clearColorFilter();
                keys.clear();
            }
        }
    }

    private void initLabelData() {
        mTagList.clear();
        // Expects a JSON array of objects with a name field. A malformed string or a non-object
        // element stops parsing but keeps the names read so far, and an object without a name adds
        // an empty string.
        String hotLable = PrefManager.getInstance().getStringFromPrefs(mActivity, "diy_label", "");
        if (!TextUtils.isEmpty(hotLable)) {
            JSONArray array;
            try {
                array = new JSONArray(hotLable);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = (JSONObject) array.opt(i);
                    String name = object.optString("name");
                    mTagList.add(name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        PrefManager.getInstance().setBooleanToPrefs(mActivity, "GotoUserCenter", true);
        PrefManager.getInstance().setBooleanToPrefs(mActivity, "goto_user_local", true);
        // Unlike the two flags, the wallpaper id is written only when one was passed in, so an
        // empty id leaves any earlier stored value in place.
        if(!TextUtils.isEmpty(lwpId)){
            PrefManager.getInstance().setStringToPrefs(mActivity, "goto_user_local_lwpid", lwpId);
        }
        mActivity.exit();
    }

    @Override
    public void onClick(final View v) {
        LogUtil.i(TAG,"onClick v = "+ v);
        if(v.getId() == R.id.id_dialog_commit){
            // If the user protocol still needs showing, the commit waits for it. Accept re-enters
            // onClick with the same view, which runs this check again; reject leaves the dialog
            // open without uploading.
            if(v.getId() == R.id.id_dialog_commit && AcceptUserProtocol.needShowUserProtocol(v.getContext())){
                AcceptUserProtocol.showUserProtocol(getContext(), new AcceptUserProtocol.OperationListener() {
                    @Override
                    public void accept() {
                        LogUtil.i(TAG,"accept ");
                        DiyTopFragment.this.onClick(v);
                    }

                    @Override
                    public void reject() {
                        LogUtil.i(TAG,"rejected");
                    }
                });
                return;
            }

        }
        switch (v.getId()) {
            case R.id.id_dialog_commit:
                // Without a login nothing is uploaded and the dialog stays open. Tags are copied
                // from the keys set, so their order is not fixed, and the list is empty when 无 is
                // chosen or labels are hidden.
                if(mActivity.checkLogin()){
                    ArrayList<String> tagList = new ArrayList<>();
                    tagList.addAll(keys);
                    mActivity.upload(mDesc.getEditableText().toString().trim(),tagList);
                    if(getDialog() != null){
                        getDialog().dismiss();
                    }
                }
                break;

            case R.id.id_dialog_cancel:
                if (getDialog() != null) {
                    onCancel(getDialog());
                }
                break;
        }
    }
}
