/*
 * Walks the user from a help screen to applying one live wallpaper. Another screen starts it
 * through launchToSetWallpaper, which puts the wallpaper path in the intent; onCreate reads it
 * back only when the action matches. Pressing the auto button runs gotoPreview, which stores the
 * path in preferences, resets a static wallpaper when an engine-error flag is set, looks up the
 * wallpaper's name for analytics events, then opens the system live wallpaper preview or, failing
 * that, the chooser. After leaving, a hint toast repeats every three seconds; onResume resets the
 * repeat counts and cancels any hint still running.
 */
package com.telrara.livewallpaper;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.HelpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.PrefsUtil;
import com.telrara.livewallpaper.utils.StrUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AwpHelpChooseActivity extends AwpActivity implements View.OnClickListener {
    private static final String TAG = "AwpHelpChooseActivity";
    
    /**
     * Custom action that marks an intent as carrying a wallpaper path under the WallpaperPath
     * extra; an intent with any other action leaves mPath null.
     */
    public static final String ACTION_SETWALLPAPER = "com.telrara.livewallpaper.setwallpaper";
    
    /**
     * Path of the wallpaper to apply; null when the activity was not started with
     * ACTION_SETWALLPAPER, and then the auto button only logs.
     */
    private String mPath;
    
    /**
     * Remaining repeats for the two hint toasts. Each exec call decrements first and shows only
     * while the result is above zero, so a start value of n gives n - 1 shows: 5 gives four low
     * toasts, 2 gives one high toast.
     */
    private int lowToastCount;
    private int highToastCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_choose);

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && action.equals(ACTION_SETWALLPAPER)) {
                mPath = intent.getStringExtra("WallpaperPath");
            }
        }
        
        initView();
    }

    /**
     * Builds the only intent shape onCreate accepts: the custom action plus the path under the
     * WallpaperPath extra.
     */
    public static void launchToSetWallpaper(Context ctx, String lwpPath) {
        Intent intent = new Intent(ACTION_SETWALLPAPER);
        intent.setClass(ctx, AwpHelpChooseActivity.class);
        intent.putExtra("WallpaperPath", lwpPath);
        ctx.startActivity(intent);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Counts are reset on every resume, so the next gotoPreview gets the full number of
        // repeats again; a hint still pending is cancelled so it stops showing over this screen.
        lowToastCount = 5;
        highToastCount = 2;
        
        // Both references are checked because they are null until gotoPreview has started a hint
        // at least once.
        if (highToast != null && highTimer != null) {
            highToast.cancel();
            highTimer.cancel();
        }
        
        if (lowToast != null && lowTimer != null) {
            lowToast.cancel();
            lowTimer.cancel();
        }
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key so it has no effect here; every other key gets the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void initView() {
        ImageView backImg = (ImageView) findViewById(R.id.backImg);
        Button autoBtn = (Button) findViewById(R.id.autoBtn);
        
        backImg.setOnClickListener(this);
        autoBtn.setOnClickListener(this);
    }
    
    @Override
    public String getClassName() {
        return TAG;
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.backImg:
            finish();
            break;
        case R.id.autoBtn:
            gotoPreview();
            break;
        }
    }
    
    /**
     * Only logs when no path was passed in. Otherwise writes the path and a changed flag to
     * preferences, then tries three ways to let the user apply the wallpaper, in order: the system
     * preview for this app's AwpService, the system live wallpaper chooser, and last the intent
     * from HelpUtil.chooseIntent, started for a result.
     */
    private void gotoPreview() {
        if (mPath == null) {
            LogUtil.i(this, "gotoPreview", "lwpPath is null");
        } else {
            // set preview info in shared preference
            PrefsUtil.setLwpPath(this, mPath);
            PrefsUtil.setLwpChanged(this, true);

            LogUtil.i(this, "gotoPreview", "lwpPath = " + mPath);
            
            boolean isException = PrefManager.getInstance().getBooleanFromPrefs(
                    this, "isEngineException", false);
            // When an earlier engine failure was recorded, a 2x2 fully transparent bitmap is set
            // as a static wallpaper first. The flag is cleared only if setWallpaper succeeds, so
            // after an IOException the reset is tried again on the next attempt.
            if(isException ) {
                // set a tiny transparent static wallpaper to reset the engine state
                Bitmap bitmap;
                int w = 2;
                int h = 2;
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                Canvas canvasTemp = new Canvas(bitmap);

                canvasTemp.drawColor(Color.argb(0, 0, 0, 0));
                try {
                    setWallpaper(bitmap);
                    PrefManager.getInstance().setBooleanToPrefs(this, "isEngineException", false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            // look up the wallpaper name in the local db for analytics
            String id = StrUtil.getSubString(mPath);
            // lwpName stays empty when the cursor is null, has no rows or the read throws; the
            // events below are still sent with the empty name.
            String lwpName = "";
            MyWallpaperDbAdapter db = new MyWallpaperDbAdapter(this);
            Cursor cursor = db.getContent(id);
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    lwpName = cursor.getString(cursor
                            .getColumnIndex("name"));
                    
                } catch (CursorIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            LogUtil.i(this, "set lwp name : " + lwpName);
            HashMap<String, String> lwpNameMap = new HashMap<String, String>();
            lwpNameMap.put("SetLwpName", lwpName);
            // The same name goes out under two events; the third event also records that the set
            // came from this help screen.
            MobclickAgent.onEvent(this, "event_start", lwpNameMap);
            MobclickAgent.onEvent(this, "event_setting", lwpNameMap);

            HashMap<String, String> versionMap = new HashMap<String, String>();
            versionMap.put("name", lwpName);
            versionMap.put("from", "help");
            MobclickAgent.onEvent(this, "set", versionMap);
            
            // open the live wallpaper preview for this service
            try {
                Intent intent = new Intent();
                ComponentName cn = new ComponentName(getPackageName(), AwpService.class.getName());
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                startActivity(intent);
                
                // finish runs before the hint starts; a Toast is shown in its own system window
                // rather than the activity's, so the hints keep appearing over the preview that
                // was just opened.
                finish();
                
                // The high hint goes with the direct preview; the low hint, placed at the right
                // edge, goes with the chooser fallback.
                initHighToast();
                execHighToast();

            } catch (ActivityNotFoundException e) {
                // fall back to the live wallpaper chooser
                try {
                    Intent intent = new Intent();
                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    startActivity(intent);
                    
                    finish();
                    
                    initLowToast();
                    execLowToast();
                    
                } catch( ActivityNotFoundException e1 ) {
                    // Last fallback when neither system screen can be started: this activity stays
                    // open and no hint toast is shown.
                    Intent intent = HelpUtil.chooseIntent(ctx);
                    startActivityForResult(intent, 0);
                }
            }
        }
    }
    
    private Toast lowToast;
    private Timer lowTimer;
    
    /**
     * Inflates the prompt layout into a long toast at the right edge, centred vertically. Must run
     * before execLowToast, which shows lowToast without a null check.
     */
    public void initLowToast() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.prompt, null);
        lowToast = new Toast(this);
        lowToast.setView(toastView);
        lowToast.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0);
        lowToast.setDuration(Toast.LENGTH_LONG);
    }
    
    /**
     * Counts down, shows the toast and schedules itself again after 3000 ms on a new Timer; the
     * chain ends when the count reaches zero or onResume cancels the latest timer.
     */
    private void execLowToast() {
        lowToastCount--;
        if (lowToastCount > 0) {
            lowToast.show();
            lowTimer = new Timer();
            lowTimer.schedule(new TimerTask() {
                public void run() {
                    execLowToast();
                }
            }, 3000);
        }
    }
    
    private Toast highToast;
    private Timer highTimer;
    
    /**
     * Same as initLowToast but with the high_prompt layout, placed bottom centre and lifted 45 dp,
     * converted to pixels for this device by DeviceUtil.dp2px.
     */
    public void initHighToast() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.high_prompt, null);
        highToast = new Toast(this);
        highToast.setView(toastView);
        highToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, DeviceUtil.dp2px(this, 45.0F));
        highToast.setDuration(Toast.LENGTH_LONG);
    }
    
    /**
     * Same countdown as execLowToast; with the start value of 2 from onResume it shows once and
     * schedules one more run, which stops.
     */
    private void execHighToast() {
        highToastCount--;
        if (highToastCount > 0) {
            highToast.show();
            highTimer = new Timer();
            highTimer.schedule(new TimerTask() {
                public void run() {
                    execHighToast();
                }
            }, 3000);
        }
    }

}
