/*
 * Date-picker version of the custom text screen, used for deadline wallpapers. parseJson copies
 * the Deadline entry of the DeadLinePref array into a date bean and takes the maximum year from
 * DeadLineConfig. The view builds a DatePicker from that bean, limited to dates from now to the
 * end of that year. Picker changes update the bean and flag the hosting ConfigActivity as changed,
 * and saveCustomData writes the bean back into the same JSON data object, so parsing has to come
 * before saving.
 */
package com.telrara.livewallpaper.preview;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.CustomDatePickBean;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.SdkUtil;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomDatePickFragment extends CustomTextFragment {
    private static final String TAG = "CustomDatePickFragment";
    /**
     * Offset between the stored year and the calendar year: a stored 125 becomes 2025, and saving
     * 2025 writes 125 again.
     */
    private static final int DEFAULT_YEAR = 1900;
    private DatePicker mDatePicker;

    private CustomDatePickBean mDateBean = new CustomDatePickBean();
    private MyOnDateChangedListener mDateChangeListener;
    /**
     * Replaces whatever fragment is in R.id.root; commitAllowingStateLoss lets the commit run even
     * after the activity state has been saved.
     */
    public static void launch(ConfigActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        CustomDatePickFragment fragment = new CustomDatePickFragment();
        ft.replace(R.id.root, fragment, TAG);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preview_custom_date_pick, container, false);
        initView(view);
        initDateView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initDateView(View view) {
        mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
        
        mDateChangeListener = new MyOnDateChangedListener();

        // The picker starts from the bean, so a parsed date appears only if parsing already filled
        // the bean; month values are 0-based, as DatePicker expects.
        mDatePicker.init(mDateBean.getYear(), mDateBean.getMonth(), mDateBean.getDay(),
                mDateChangeListener);
        
        if (SdkUtil.more(Build.VERSION_CODES.HONEYCOMB)) {
            int maxYear = mDateBean.getMaxYear();
            Calendar c = Calendar.getInstance();
            // Calendar month 11 is December, so the latest selectable day is 31 December of the
            // maximum year.
            c.set(maxYear, 11, 31);
            // One second before the current time, so today stays the earliest selectable day.
            mDatePicker.setMinDate(System.currentTimeMillis() - 1000);
            mDatePicker.setMaxDate(c.getTime().getTime());
        }
    }

    @Override
    public void saveCustomData() {
        try {
            // Writes into the object that parseJson found inside the caller's JSON, so the change
            // lands in that structure; the year is stored relative to 1900.
            mDataObject.put("year", mDateBean.getYear() - DEFAULT_YEAR);
            mDataObject.put("month", mDateBean.getMonth());
            mDataObject.put("monthDay", mDateBean.getDay());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initCustomData(JSONObject json) {
        parseJson(json);
    }

    /**
     * Refers to the data object of the Deadline entry inside the parsed JSON and stays null until
     * parseJson finds that entry, so saveCustomData depends on it.
     */
    private JSONObject mDataObject;
    
    private void parseJson(JSONObject json) {
        JSONArray jsonArray = json.optJSONArray("DeadLinePref");
        
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.optJSONObject(i);
                // If several entries carry the Deadline key, the last one wins.
                if (jObj.optString("key").equals("Deadline")) {
                    mDataObject = jObj.optJSONObject("value").optJSONObject("data");
                    int year = mDataObject.optInt("year");
                    int month = mDataObject.optInt("month");
                    int day = mDataObject.optInt("monthDay");
                    mDateBean.setYear(year + DEFAULT_YEAR);
                    mDateBean.setMonth(month);
                    mDateBean.setDay(day);
                }
            }
        }
        // optInt gives 0 when max is missing.
        int maxYear = json.optJSONObject("DeadLineConfig").optInt("max");
        mDateBean.setMaxYear(maxYear);
    }

    @Override
    public void refreshCustomView() {
        mDatePicker.init(mDateBean.getYear(), mDateBean.getMonth(), mDateBean.getDay(), mDateChangeListener);
    }
    
    class MyOnDateChangedListener implements DatePicker.OnDateChangedListener {

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            LogUtil.i(this, "onDateChanged", "year = " + year + ", monthOfYear = " + monthOfYear + ", dayOfMonth = " + dayOfMonth);
            mDateBean.setYear(year);
            mDateBean.setMonth(monthOfYear);
            mDateBean.setDay(dayOfMonth);
            // Any user change clears isReset and sets both activity flags, so exit copies the
            // config files back and returns result code 1000 with the isForceClean extra.
            isReset = false;
            mActivity.isChangedFlag = true;
            mActivity.isForceClean = true;
        }
        
    }
}
