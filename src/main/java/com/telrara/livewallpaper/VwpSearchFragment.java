/*
 * Shows the wallpaper search screen inside the home activity: a search box, a list of past search
 * words and a flow of hot tags. Hot tags are first drawn from a comma-joined preference cache in
 * onCreateView. A network request started in onViewCreated then replaces them, and its result is
 * cached again for the next visit. Typed words, history picks and tapped tags all go through
 * launchRearchResult, which saves the word to history and opens the result activity. onResume and
 * onPause drive visibility, which registers the fragment as the activity's key listener and marks
 * it as the current fragment, so launch does not add a second copy.
 */
package com.telrara.livewallpaper;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.adapter.AdapterVwpHistory;
import com.telrara.livewallpaper.custom.FlowLayout;
import com.telrara.livewallpaper.utils.ColorUtil;
import com.telrara.livewallpaper.utils.HistoryManager;
import com.telrara.livewallpaper.utils.KeyboardUtil;
import com.telrara.slidingmenu.SlidingMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VwpSearchFragment extends AwpFragment implements AwpHomeActivity.OnKeyListener, View.OnClickListener {

    private static final String TAG = "VwpSearchFragment";
    /**
     * Passed to HistoryManager as the limit each time a word is saved. Because it is public,
     * static and non-final, a change affects every instance.
     */
    public static int sMaxHistorySize = 5; // 历史搜索支持最多记录词条数
    private ImageView mClearBtn;
    private RelativeLayout mSearchTopRl;
    private TextView mTagTitle;
    private FlowLayout mFlowlayout;
    private RelativeLayout mHistoryRl;
    private RelativeLayout mClearHistoryLayout;
    private ListView mHistoryList;
    private AdapterVwpHistory mAdapter;
    private EditText mSearchEdit;
    private ImageView mSearchBtn;
    /**
     * The same list object is handed to the history adapter, so it is only cleared and refilled in
     * place and never reassigned. Replacing it would leave the adapter showing the old list.
     */
    private ArrayList<String> mHistoryWords = new ArrayList<>();
    /**
     * Set in onCreate and null before then, which setUserVisibleHint guards against.
     */
    private AwpHomeActivity mActivity;
    private TextView mHistoryTv;
    private View mCutLine;
    private ImageView mArrowLeft;

    /**
     * Returns at once when the activity already marks the search fragment as current, so repeated
     * calls do not stack duplicates. Otherwise the fragment replaces the home content and is added
     * to the back stack, so Back returns to the previous screen. commitAllowingStateLoss lets the
     * commit go through even after the activity has saved its state, but the change is then lost
     * if that state is restored.
     */
    public static void launch(AwpHomeActivity activity) {

        // 10: 搜索页
        if (activity.getCurrentFragment() == AwpHomeActivity.FRAGMENT_SEARCH) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        VwpSearchFragment awpSearchFragment = new VwpSearchFragment();
        fragmentTransaction.replace(R.id.home_content, awpSearchFragment, TAG);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AwpHomeActivity) getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before onCreate has stored the activity, and such a
        // call is ignored.
        if (mActivity == null) {
            return;
        }
        // Becoming visible registers for key callbacks and marks search as the current fragment,
        // which launch checks. It also limits sliding-menu drags to the margin and reloads
        // history. Hiding only unregisters the listener; onPause resets the current fragment.
        if (isVisibleToUser) {
            mActivity.addKeyListener(this);
            mActivity.setCurrentFragment(AwpHomeActivity.FRAGMENT_SEARCH);
            mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            refreshHistory();
        } else {
            mActivity.removeKeyListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.search_vwp_fragment, container, false);
        initView(contentView);
        // Cached tags are drawn right after the views exist, so the flow layout has content before
        // the network request from onViewCreated returns.
        loadLocalTag();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter needs the views from initView, so it is built here. Until then
        // refreshHistory returns early because the adapter is still null.
        mAdapter = new AdapterVwpHistory(mActivity, mHistoryWords);
        mHistoryList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        refreshHistory();
        getHotTag();
        KeyboardUtil.showSoftInputSelect(mSearchEdit, 300);
    }
    /**
     * Reloads history from HistoryManager into the shared list. When history is empty, it hides
     * the clear-history row, the history title and the divider. onClick hides the same three views
     * when history is cleared, so the two places must stay in step.
     */
    private void refreshHistory() {
        if (mAdapter == null){
            return;
        }
        mHistoryWords.clear();
        List<String> history = HistoryManager.getHistoryFromFile(mActivity);
        mHistoryWords.addAll(history);
        mAdapter.notifyDataSetChanged();
        mClearHistoryLayout.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
        mHistoryTv.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
        mCutLine.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void initView(View view) {
        mArrowLeft = (ImageView) view.findViewById(R.id.arrow_left);
        mSearchEdit = (EditText) view.findViewById(R.id.searchEdit);
        mSearchBtn = (ImageView) view.findViewById(R.id.searchBtn);
        mClearBtn = (ImageView) view.findViewById(R.id.clearBtn);
        mSearchTopRl = (RelativeLayout) view.findViewById(R.id.search_top_rl);
        mTagTitle = (TextView) view.findViewById(R.id.tag_title);
        mFlowlayout = (FlowLayout) view.findViewById(R.id.flowlayout);
        mClearHistoryLayout = (RelativeLayout) view.findViewById(R.id.clear_history_layout);
        mHistoryRl = (RelativeLayout) view.findViewById(R.id.history_rl);
        mHistoryList = (ListView) view.findViewById(R.id.history_list);
        mHistoryTv = (TextView) view.findViewById(R.id.tv_history);
        mCutLine = view.findViewById(R.id.cut_line);
        mArrowLeft.setOnClickListener(this);
        mClearBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mClearHistoryLayout.setOnClickListener(this);

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Only the keyboard's search action is consumed. Returning false for other actions
                // lets the editor handle them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String word = mSearchEdit.getText().toString();
                    launchRearchResult(word);
                    return true;
                }
                return false;
            }
        });

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The clear button follows the text: hidden when the box is empty and shown
                // otherwise, which also covers text cleared from onClick.
                mClearBtn.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
            }
        });
        mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Guards the get call against a position past the end of the word list and shows a
                // failure toast instead of throwing IndexOutOfBoundsException.
                if (position >= mHistoryWords.size()) {
                    ToastUtil.showToast(mActivity, R.string.op_failed);
                    return;
                }
                String word = mHistoryWords.get(position);
                launchRearchResult(word);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added by replace(), not by a pager: nothing else calls setUserVisibleHint.
        setUserVisibleHint(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        setUserVisibleHint(false);
        // Resetting the current fragment lets launch add the search screen again after the user
        // has left it.
        mActivity.setCurrentFragment(AwpHomeActivity.FRAGMENT_NONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clearBtn:
                mSearchEdit.setText("");
                mClearBtn.setVisibility(View.GONE);
                break;
            case R.id.clear_history_layout:
                // Clears the in-memory list, the adapter's view and the stored history together.
                // It then hides the same views that refreshHistory hides for an empty list.
                mHistoryWords.clear();
                mAdapter.notifyDataSetChanged();
                HistoryManager.clearHistory(mActivity);
                mClearHistoryLayout.setVisibility(View.GONE);
                mHistoryTv.setVisibility(View.GONE);
                mCutLine.setVisibility(View.GONE);
                break;
            case R.id.arrow_left:
                // The back arrow does not pop this fragment. It hides the keyboard and then
                // toggles the activity's sliding menu.
                KeyboardUtil.hideSoftInput(mActivity);
                mActivity.toggle();
                break;
            case R.id.searchBtn:
                String word = mSearchEdit.getText().toString();
                launchRearchResult(word);
                break;
        }
    }

    /**
     * Every search path ends here: the editor action, the search button, a history item and a hot
     * tag. An empty word shows a toast and is neither saved nor searched. Any other word is saved
     * to history, with sMaxHistorySize as the limit, before the result activity opens. Only the
     * tag path trims the word; text from the edit box arrives as typed, so a word made only of
     * spaces is still searched.
     */
    private void launchRearchResult(String word) {

        if (TextUtils.isEmpty(word)) {
            ToastUtil.showToast(mActivity, R.string.not_found_lable);
            return;
        }
        HistoryManager.saveHistory2File(mActivity, word, false, sMaxHistorySize);
        VwpSearchResultActivity.launch(mActivity, word);
    }

    /**
     * Both key callbacks return false and take no action of their own.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onMenuPressed() {
        return false;
    }

    /**
     * Reads the comma-joined cache written by getHotTag. Each tag there is followed by a comma, so
     * even a single tag such as "wallpaper," passes the contains check, and split drops the
     * trailing empty piece. An empty cache has no comma and is skipped. A cache of just "," splits
     * into zero pieces, which the size check catches.
     */
    private void loadLocalTag() {

        String cacheTags = PrefUtil.getString(mActivity, "hotTagString", "");
        if (cacheTags != null && cacheTags.contains(",")) {
            String[] strs = cacheTags.split(",");
            List<String> arrayList = Arrays.asList(strs);
            if (arrayList.size() > 0) {
                setHotTag(arrayList);
            }
        }
    }

    /**
     * Requests up to 10 hot search words. On failure the cached tags are drawn again. On success
     * with code 0, the tags replace the flow layout and are stored comma-joined for loadLocalTag.
     */
    private void getHotTag() {
        String url = "https://" + "videos.example/" + "v1/"
                + "search_hotkey";
        RequestParams params = new RequestParams();
        params.put("limit", "10");
        FloatApplication.getInstance().getHttpClient().get(mActivity, url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Throwable error) {

                super.onFailure(statusCode, error);
                loadLocalTag();
            }

            @Override
            public void onSuccess(String content) {

                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int code = jsonObject.optInt("code");
                    StringBuilder sb = new StringBuilder();
                    if (code == 0) {
                        ArrayList<String> result = new ArrayList<String>();
                        JSONArray array = jsonObject.optJSONArray("res");
                        for (int i = 0; i < array.length(); i++) {
                            String tag = array.optString(i);
                            result.add(tag);
                            sb.append(tag).append(",");
                        }
                        setHotTag(result);
                    }
                    // This runs for every reply that parses, so a non-zero code stores an empty
                    // string. loadLocalTag then ignores it, and the earlier cache is gone.
                    PrefUtil.putString(mActivity, "hotTagString", sb.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the flow layout from scratch, so the network tags replace the cached tags drawn
     * first instead of being added to them. Returns while the layout is null, before initView has
     * run.
     */
    private void setHotTag(List<String> labels) {

        if (mFlowlayout == null) {
            return;
        }
        mFlowlayout.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            Button tagBtn = new Button(mActivity);
            tagBtn.setText(label);
            tagBtn.setTextColor(mActivity.getResources().getColor(R.color.text_black_87));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tagBtn.setLayoutParams(layoutParams);
            tagBtn.setBackgroundResource(R.drawable.hot_tag_background_style);

            // mutate gives this button its own drawable state, so coloring it does not recolor
            // every other button that uses the same background resource.
            StateListDrawable stateListDrawable = (StateListDrawable) tagBtn.getBackground().mutate();

            // Only the drawable for the state active now is recolored. ColorUtil picks its color
            // from the tag's index i.
            GradientDrawable current = (GradientDrawable) stateListDrawable.getCurrent();
            current.setColor(ColorUtil.getTagColor(mActivity, i));
            tagBtn.setGravity(Gravity.CENTER);
            mFlowlayout.addView(tagBtn);

            tagBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag text is trimmed before searching, so surrounding spaces in the
                    // server's words are not saved to history.
                    String tag = ((Button) v).getText().toString().trim();
                    launchRearchResult(tag);
                }
            });
        }
    }

}
