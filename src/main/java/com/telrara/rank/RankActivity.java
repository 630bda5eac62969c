/*
 * Hosts the ranking screen. On a fresh start it places a RankFragment, built with the current
 * user's id, into the container. It also gives its fragments lazily built database adapters, a
 * cached placeholder bitmap and an exit action. Fragments cast their activity to this type to
 * reach those helpers.
 */
package com.telrara.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import com.telrara.livewallpaper.AwpActivity;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.db.MyAutoDbAdapter;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.utils.LogUtil;

public class RankActivity extends AwpActivity {

    public static final String TAG = "RankActivity";

    private Bitmap mEmptyThumbImg;
    private int mImageThumbSize;

    private MyAutoDbAdapter mAutoDb;
    private MyWallpaperDbAdapter mWallpaperDb;

    /**
     * Starts this activity with a plain intent and no extras.
     */
    public static void launch(Context context) {
        Intent i = new Intent(context, RankActivity.class);
        context.startActivity(i);
    }

    private void initImageSize() {
        mImageThumbSize = getResources().getDimensionPixelSize(
                R.dimen.image_static_size);
    }

    /**
     * Built on first use and reused afterwards; no locking guards the null check, and the
     * wallpaper adapter below follows the same pattern.
     */
    public MyAutoDbAdapter getMyAutoDb(){
        if (mAutoDb == null) {
            mAutoDb = new MyAutoDbAdapter(this);
        }
        return mAutoDb;
    }

    public MyWallpaperDbAdapter getMyWallpaperDb(){
        if (mWallpaperDb == null) {
            mWallpaperDb = new MyWallpaperDbAdapter(this);
        }
        return mWallpaperDb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_activity);
        // Only on a fresh start: after recreation the fragment manager restores the earlier
        // fragment, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            RankFragment fr = RankFragment.newInstance(FloatApplication.getInstance().getUser_2()
                    .id);
            ft.add(R.id.container, fr, "RankFragment");
            ft.commitAllowingStateLoss();
        }
        initImageSize();
    }

    public Bitmap getEmptyImage() {
        // Decodes the placeholder again when it was never made or has since been recycled, so a
        // recycled bitmap is not handed out.
        if (mEmptyThumbImg == null || mEmptyThumbImg.isRecycled()) {
            LogUtil.i(this, "getEmptyImage", "create emptyImg fetcher");
            mEmptyThumbImg = BitmapFactory.decodeResource(getResources(), R.drawable.diy_album_loadfaild);
        }
        return mEmptyThumbImg;
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    /**
     * Leaves the screen the same way the back key does.
     */
    public void exit() {        
        onBackPressed();
    }
}
