/*
 * Shows avatars passed in by launch as a swipeable pager that holds one avatar at a time, with
 * download, favourite, back and banner-ad controls for the page on screen. initData reads the list
 * and start index from the Intent and wires the pager and buttons. cPos then tracks the current
 * page, and every action reads the item at cPos. Each settled scroll sets the download button from
 * whether the avatar's file already exists under dir, and reloads the favourite state. A download
 * passes the storage-permission checks, runs through FileDownloader behind a progress dialog, and
 * on success is inserted into the media store and handed to the media scanner.
 */
package com.telrara.livewallpaper.avatar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.util.CheckUtils;
import com.ixdetro.util.ToastUtil;
import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.favor.FavorUtils;
import com.telrara.livewallpaper.user.UserOuterActivity;
import com.quarivik.baseui.XAppCompatActivity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Avatar详情页面
 */
public class AvatarDetailActivity extends XAppCompatActivity {

    private Button flDownload;
    private RecyclerView recyclerView;
    private HotAvatarAdapterDetail mAdapter;
    private LinearLayoutManager mLayoutManager;
    private ProgressDialog mProgressDialog;
    private View btnBack;
    private View mFavorView;
    /**
     * Download folder; refreshState and download build the same thumb_<id>.jpg name, so an
     * existing file marks the avatar as downloaded.
     */
    private String dir = Const.DIR.APP + "/avatars";
    /**
     * Forces the next download to refetch; it is set after a failed attempt and cleared when one
     * completes.
     */
    private boolean reDownload;
    /**
     * Position whose button state was last applied; -1 means none, so the next refreshState always
     * updates the button.
     */
    private int lastPos = -1;
    private FrameLayout flContainer;
    private static final String KEY_AVATAR_LIST = "key_avatar_list";
    private static final String KEY_AVATAR_LIST_POS = "key_avatar_list_pos";

    /**
     * Index of the page on screen; it starts from the Intent and is updated whenever scrolling
     * settles.
     */
    private int cPos;

    /**
     * The list is passed as an ArrayList so it travels in the Intent as a Serializable extra;
     * position is the page shown first.
     */
    public static void launch(Context context, ArrayList<AvatarBean> avatarList, int position) {
        Intent intent = new Intent(context, AvatarDetailActivity.class);
        intent.putExtra(KEY_AVATAR_LIST, avatarList);
        intent.putExtra(KEY_AVATAR_LIST_POS, position);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_avatar_details;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        List<AvatarBean> avatarlist = null;

        try {
            // The unchecked cast and any failure reading the extra leave avatarlist null, which
            // yields an empty pager instead of a crash.
            avatarlist = (List<AvatarBean>) getIntent().getSerializableExtra(KEY_AVATAR_LIST);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<AvatarBean> avatars = new ArrayList<>();
        // Defaults to 0 when the caller passed no position.
        cPos = getIntent().getIntExtra(KEY_AVATAR_LIST_POS, 0);

        if (avatarlist != null && !avatarlist.isEmpty()) {
            avatars.addAll(avatarlist);
        }

        mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);


        mAdapter = new HotAvatarAdapterDetail(avatars,true);

        // Only the idle state matters here: with the snap helper attached, idle means a page has
        // settled, so the first visible item is the page on screen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    cPos = mLayoutManager.findFirstVisibleItemPosition();
                    List<AvatarBean> datas = mAdapter.getData();
                    if (cPos < datas.size()) {
                        refreshState(datas, cPos);
                    }
                    setFavorState(mFavorView);
                }
            }


            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Called before setAdapter: the layout manager holds the pending position and applies it
        // on the first layout, so the pager opens at the chosen avatar.
        recyclerView.scrollToPosition(cPos);
        recyclerView.setAdapter(mAdapter);
        // Snapping makes each fling stop on exactly one full-width page.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);


        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("下载中...");
        // Starts indeterminate; the progress callback switches it to a percentage once byte counts
        // arrive.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        // Cancelling the dialog clears the downloader's stored task data.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                FileDownloader.getImpl().clearAllTaskData();
            }
        });

        flDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<AvatarBean> datas = mAdapter.getData();
                if (cPos < datas.size()) {
                    final AvatarBean avatarBean = datas.get(cPos);
                    // Ad entries have no downloadable file, so the button does nothing while one
                    // is on screen.
                    if (!avatarBean.getFlagIsAd()) {
                        download(avatarBean);
                    }
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sets the initial state for the start page, because no scroll event fires for it.
        setFavorState(mFavorView);
        refreshState(mAdapter.getData(), cPos);

        loadBannerView();
    }

    @Override
    public void setUpView(@NonNull View root) {
        super.setUpView(root);
        flDownload = (Button) findViewById(R.id.flDownload);
        btnBack = findViewById(R.id.btnBack);
        flContainer = (FrameLayout) findViewById(R.id.fl_container);
        recyclerView = (RecyclerView) findViewById(R.id.rvDetails);
        mFavorView = findViewById(R.id.iv_favor);
        // Favouriting needs a signed-in user; without one the login screen opens and the toggle is
        // left unchanged.
        mFavorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FloatApplication.getInstance().getUser_2() == null) {
                    UserOuterActivity.launchLogin(context);
                    return;
                }
                // The selection flips at once, and the new value is sent as a favour or unfavour
                // request.
                mFavorView.setSelected(!mFavorView.isSelected());
                favoriteItem(mFavorView.isSelected());
            }
        });
    }

    @Override
    public Object newP() {
        return null;
    }

    /**
     * Asks FavorUtils about the current avatar under the avatar type and applies the isFav answer
     * in the callback, so the icon changes only after the lookup returns.
     */
    private void setFavorState(View selectView) {
        List<AvatarBean> datas = mAdapter.getData();
        if (cPos < datas.size()) {
            FavorUtils.getAllFavorIds("avatar", datas.get(cPos).getIdStr(), new FavorUtils.OnFavorIdsListener() {
                @Override
                public void onSuccess(List<String> likeids, boolean isFav) {
                    selectView.setSelected(isFav);
                }
            });
        }
    }

    private void favoriteItem(boolean isCollect) {
        List<AvatarBean> datas = mAdapter.getData();
        if (cPos < datas.size()) {
            FavorUtils.doResFavor(context, isCollect, "avatar",
                    datas.get(cPos).getIdStr());
        }
    }

    /**
     * Updates the download button only when the page changes; ad pages leave the button as it was.
     */
    private void refreshState(List<AvatarBean> avatars, int newPos) {
        if (avatars != null && newPos < avatars.size()) {
            AvatarBean avatarBean = avatars.get(newPos);

            if (lastPos != newPos) {
                lastPos = newPos;

                if (!avatarBean.getFlagIsAd()) {
                    String name = "thumb_" + avatarBean.getIdStr() + ".jpg";
                    File file = new File(dir, name);

                    setDownloadButton(file.exists());

                }

            }
        }
    }

    // 展示横幅广告
    private void loadBannerView() {
        GroManager.getInstance().loadBannerView(this, flContainer);
    }


    /**
     * Both the CheckUtils check and the AndPermission runtime request must pass before
     * downloading, and this path always saves to the gallery. A denied request only shows a toast,
     * and cancel does nothing.
     */
    private void download(final AvatarBean avatarBean) {
        CheckUtils.checkStoragePermissions(this, new CheckUtils.CheckCallback() {
            @Override
            public void hasPermission() {
                AndPermission.with(AvatarDetailActivity.this)
                        .runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                download(avatarBean, true);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Toast.makeText(AvatarDetailActivity.this, "保存图片需要sd读写权限", Toast.LENGTH_SHORT).show();
                            }
                        }).start();

            }

            @Override
            public void cancel() {

            }
        });
    }


    /**
     * Writes to the same dir/thumb_<id>.jpg path that refreshState checks. The listener callbacks
     * drive the progress dialog: it is shown when pending, set to a percentage during progress,
     * and dismissed on completion or error.
     */
    private void download(AvatarBean avatarBean, final boolean saveToGallery) {

        String url = avatarBean.getThumb();
        String name = "thumb_" + avatarBean.getIdStr() + ".jpg";

        final File file = new File(dir, name);

        FileDownloader.getImpl().create(url)
                .setPath(file.getAbsolutePath())
                .setForceReDownload(reDownload)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        mProgressDialog.show();
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.setMax(100);

                        // Multiplying as a long keeps large files from overflowing int:
                        // 150,000,000 bytes of 300,000,000 gives 50. An unknown or zero total
                        // shows 0.
                        mProgressDialog.setProgress(totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        reDownload = false;
                        mProgressDialog.dismiss();

                        onDownloadSuccess(task.getPath(), saveToGallery);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        mProgressDialog.dismiss();
                        // The next tap forces a fresh download instead of resuming the failed one.
                        reDownload = true;
                        ToastUtil.showGeneralToast(AvatarDetailActivity.this, "图片下载失败,请重试");
                    }
                }).start();
    }

    private void onDownloadSuccess(String filePath, boolean saveToGallery) {
        // Clearing lastPos defeats the same-page check in refreshState, so the button re-reads the
        // file and switches to its downloaded state.
        lastPos = -1;
        refreshState(mAdapter.getData(), cPos);
        if (saveToGallery) {
            final String fileName = System.currentTimeMillis() + "_avatar" + ".jpg";
            try {
                // Copies the file into the media store under a title built from the current time;
                // a missing file is only logged.
                MediaStore.Images.Media.insertImage(getContentResolver(), filePath, fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // 更新图库
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(uri);
                        context.sendBroadcast(mediaScanIntent);
                    }
                });
            } else {
                File downloadedFile = new File(filePath);
                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(downloadedFile.getAbsoluteFile()));
                sendBroadcast(intent);
            }
        } else {
            // Without gallery saving, the user is shown the path of the downloaded file.
            ToastUtil.showGeneralToast(this, "已下载," + filePath);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses a dialog still showing when the screen goes to the background.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The downloaded state dims the button to half opacity with the alternate colour and
     * background; the other state is fully opaque with white text.
     */
    private void setDownloadButton(boolean isDownloaded) {
        if (flDownload != null) {
            if (isDownloaded) {
                flDownload.setText("已下载");
                flDownload.setTextColor(ContextCompat.getColor(this, R.color.main_home));
                flDownload.setAlpha(0.5f);
                flDownload.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_download_s));
            } else {
                flDownload.setText("下载");
                flDownload.setTextColor(ContextCompat.getColor(this, R.color.white));
                flDownload.setAlpha(1f);
                flDownload.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_download_n));
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the banner that loadBannerView put into flContainer.
        GroManager.getInstance().releaseBanner();
    }
}
