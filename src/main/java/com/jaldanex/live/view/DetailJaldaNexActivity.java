/*
 * Shows a detail screen for one live-wallpaper video resource passed in through an Intent bundle,
 * where the user can preview the clip, toggle sound, mark it as a favorite, share it and set it as
 * the wallpaper. Tapping the video frame plays the full mp4 if it is already on disk, otherwise
 * the preview mp4, which is first downloaded with FileDownloader into a temp file and then
 * renamed. The set button downloads the full mp4, optionally behind a reward-ad dialog, and then
 * stores its path in preferences and either launches the wallpaper chooser or returns home. The
 * two download flags prevent duplicate downloads and are also read by onResume and the back key.
 * The rating flags carry state from onCreate through onPause into onResume.
 */
package com.jaldanex.live.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixdetro.glide.GlideUtil;
import com.ixdetro.util.AcceptUserProtocol;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.RateTLUtils;
import com.ixdetro.util.ShareUtil;
import com.ixdetro.util.ToastUtil;
import com.telrara.dialog.CustomAlertDialog;
import com.telrara.gro.AdPlayListener;
import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.AwpActivity;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.favor.FavorUtils;
import com.telrara.livewallpaper.user.UserOuterActivity;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.video.UmengAnaUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.jaldanex.live.LwVideoLiveWallpaper;
import com.jaldanex.live.model.ResourceBean;
import com.jaldanex.live.util.AnaUtil;
import com.jaldanex.live.util.LwPrefUtil;
import com.jaldanex.live.util.ShowVideoAdsUtils;

import java.io.File;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

/**
 * Registered as the click listener for every tappable view in initView, so a single onClick
 * dispatches by view id; onResume and the live download callback also call onClick directly to
 * replay a tap.
 */
public class DetailJaldaNexActivity extends AwpActivity implements View.OnClickListener {
    private DetailHeaderContentAuthor author;

    private final String tag = "DetailJaldaNexActivity";
    /**
     * The concatenation yields the preference key "Detail_res_key_is_first_open", which showNotice
     * writes.
     */
    private static final String Detail_res_key_IS_FIRST_OPEN = "Detail_res_key" +
            "_is_first_open";
    /**
     * Used both as the Intent extra name and as the key inside that extra's Bundle; launch and
     * onCreate must use the same key at both levels.
     */
    private static final String Detail_res_key = "Detail_res_key";

    private Button mSetBtn;

    private View mVoiceView;

    private ResourceBean mItem;

    /**
     * Captured in onPrepared and null until the first video is prepared, which is why the voice
     * toggle checks it before changing the volume.
     */
    private MediaPlayer mPlayer;
    /**
     * 视频播放的view
     */
    private VideoView videoView;

    /**
     * 背景图片
     */
    private ImageView bgImgV;
    /**
     * 视频图片
     */
    private ImageView videoCoverImgV;

    private RelativeLayout mVideoRelativeLayout;
    /**
     * 暂停播放的图片
     */
    private ImageView videoPauseImg;
    private View mVideoProgress;
    private TextView mVideoProgressTv;

    private ProgressBar mProgressBar;

    /**
     * Id returned by FileDownloader for the preview download; it stays 0 until a preview download
     * starts, and pausing the frame only pauses the downloader when it is nonzero.
     */
    private int mPreviewTaskId;

    /**
     * 是否显示过评分
     */
    private boolean isShowRateDialog;
    /**
     * 是否因评分弹窗而暂停
     */
    private boolean isPauseForRate;

    /**
     * A null context returns silently and a null resource only shows a toast; any Exception or
     * Error from building or starting the Intent is printed and reported with the op_failed toast.
     */
    public static void launch(Context context, ResourceBean resource) {
        if (context == null) {
            return;
        }
        if (resource == null) {
            ToastUtil.showToast(context, "出错了，请重试");
            return;
        }
        try {
            Intent intent = new Intent(context, DetailJaldaNexActivity.class);
            Bundle bundle = new Bundle();
            // The resource is wrapped in its own Bundle, which goes into the Intent under the same
            // key; onCreate unwraps it with getBundleExtra and then getSerializable.
            bundle.putSerializable(Detail_res_key, resource);
            intent.putExtra(Detail_res_key, bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, R.string.op_failed);
        } catch (Error e) {
            e.printStackTrace();
            ToastUtil.showToast(context, R.string.op_failed);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_video_activity);
        // The banner request is made right after the layout is set, before the resource is
        // checked, so a failed resource still loaded the banner.
        initAdUI((FrameLayout) findViewById(R.id.bannerContainer));
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(Detail_res_key);
        mItem = (ResourceBean) bundle.getSerializable(Detail_res_key);
        // A missing resource finishes the activity before initView runs, because initView and
        // everything after it dereference mItem.
        if (mItem == null) {
            ToastUtil.showToast(this, R.string.op_failed);
            finish();
            return;
        }
        initView();
        AnaUtil.anaClick(this, mItem);
        UmengAnaUtil.anaGeneralEventOp(this, "live_online_detail_show");

        showNotice();

        // 立即显示评分
        if (RateTLUtils.showRateDialog(this)) {
            isShowRateDialog = true;
        }
        // The interstitial is preloaded only when ShowVideoAdsUtils allows it.
        if (ShowVideoAdsUtils.isShowInterVideo()) {
            GroManager.getInstance().loadInterstitialAd(this);
        }
    }

    /**
     * Sets the first-open preference to false, so every open after the first sees it cleared.
     */
    private void showNotice() {
        PrefUtil.getBoolean(this, Detail_res_key_IS_FIRST_OPEN, true);
        PrefUtil.putBoolean(this, Detail_res_key_IS_FIRST_OPEN, false);
    }

    /**
     * 是否已提示过视频无法播放
     */
    private boolean isToast = false;

    public void initView() {
        TextView titleTv = findViewById(R.id.title_tv);
        findViewById(R.id.back_imgv).setOnClickListener(this);
        bgImgV = findViewById(R.id.background_imgv);
        mVideoRelativeLayout = findViewById(R.id.videoFrameLayout);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        author = findViewById(R.id.detail_header_author_rl);
        mVideoRelativeLayout.setOnClickListener(this);
        videoCoverImgV = findViewById(R.id.videoImg);
        // The cover stays visible, and videoView stays GONE, until play() loads a file; play()
        // treats a VISIBLE videoView as one that already holds a path.
        videoCoverImgV.setVisibility(View.VISIBLE);

        mProgressBar = findViewById(R.id.down_progress);
        mVideoProgress = findViewById(R.id.lw_progress);
        mVideoProgressTv = findViewById(R.id.lw_progress_tv);
        mVideoProgress.setVisibility(View.GONE);
        videoPauseImg = findViewById(R.id.videoPauseImg);
        videoView = findViewById(R.id.detail_videoview);
        videoView.setVisibility(View.GONE);
        mSetBtn = this.findViewById(R.id.set_wp_btn);
        mSetBtn.setOnClickListener(this);
        titleTv.setText(mItem.getName());
        mVoiceView = this.findViewById(R.id.voice_imagev);
        mVoiceView.setOnClickListener(this);
        // Restores the saved sound preference; onPrepared later reads this selection to pick
        // volume 1 or 0.
        mVoiceView.setSelected(LwPrefUtil.getPreviewVoice(this));
        final View favoriteView = this.findViewById(R.id.favorite_imagev);
        favoriteView.setOnClickListener(this);
        this.findViewById(R.id.settting_imgv).setOnClickListener(this);
        this.findViewById(R.id.share_imgv).setOnClickListener(this);
        // The button label shows whether a tap will set the wallpaper right away or download the
        // full mp4 first.
        if (mItem.getMp4File().exists()) {
            mSetBtn.setText(R.string.set_live_wp);
        } else {
            mSetBtn.setText(R.string.set_live_wp_download);
        }

        // The cover is loaded as a Bitmap. On success a blurred copy (radius 10, sampling 2, built
        // asynchronously) is drawn into the background view. Both callbacks return false, so Glide
        // still places the cover into videoCoverImgV itself.
        Glide.with(this).asBitmap().load(mItem.getCoverURL()).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                Blurry.with(DetailJaldaNexActivity.this)
                        .radius(10)
                        .sampling(2)
                        .async()
                        .from(resource)
                        .into(bgImgV);


                return false;
            }
        }).into(videoCoverImgV);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Keeps the prepared player for later sound toggles and applies the current sound
                // state, because each newly prepared player starts with default volume.
                mPlayer = mp;
                // 设置声音
                if (mVoiceView.isSelected()) {
                    mp.setVolume(1, 1);
                } else {
                    mp.setVolume(0, 0);
                }
            }
        });
        videoView.setOnErrorListener(new MyOnErrorListener());
        videoView.setOnCompletionListener(new MyOnCompletionListener());
        // The favorite icon's selected state is filled in asynchronously from FavorUtils.
        setFavorState(favoriteView);

        // 用户信息


        ImageView avatarImgV = findViewById(R.id.detail_header_authour_avatar);
        ImageView vipImgV = findViewById(R.id.detail_header_authour_vip);
        TextView nameTv = findViewById(R.id.detail_header_authour_name);
        TextView uploadTv = findViewById(R.id.detail_header_authour_upload);
        GlideUtil.loadImageShape(this, mItem.getUser_avatar(), avatarImgV, 0);
        nameTv.setText(mItem.getUser_nickname());
        // Only the text before the first space is shown; a value made only of spaces splits into
        // an empty array, so the length check leaves the label untouched.
        if (mItem.atime != null) {
            String[] tmp = mItem.atime.split(" ");
            if (tmp.length > 0) {
                uploadTv.setText(tmp[0]);
            }
        }
    }

    private void initAdUI(ViewGroup adContainer) {
        GroManager.getInstance().loadBannerView(this, adContainer);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing also clears the frame's selected state, so the next tap on the frame counts as
        // play rather than pause.
        pauseMp4();
        mVideoRelativeLayout.setSelected(false);
        videoPauseImg.setVisibility(View.VISIBLE);
        videoCoverImgV.setVisibility(View.VISIBLE);
        LogUtil.i(tag, "onPause isShowRateDialog = " + isShowRateDialog);
        // 如果弹过评分dialog，标记为因评分暂停
        if (isShowRateDialog) {
            isPauseForRate = true;
        }
        isShowRateDialog = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If a preview download was still running, the frame tap is replayed. Since onPause
        // cleared the selection, the tap re-selects the frame and hides the pause icon. playMp4
        // then plays the preview if it finished meanwhile, or returns from downloadPreviewMp4
        // because the flag is still set.
        if (mStartDownloadPreviewMp4) {
            onClick(mVideoRelativeLayout);
        }
        // 评分窗口点击事件
        if (isPauseForRate) {
            RateTLUtils.checkSuccess(this);
        }
        isPauseForRate = false;
    }

    /**
     * 用户设置或没有设置动态壁纸的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果是直接应用了壁纸
        if (requestCode == LwVideoLiveWallpaper.REQUEST_CODE_SET && LwVideoLiveWallpaper.wallpaperIsUsed(this)) {
            // 启动桌面界面
            CtxUtil.launchHome(this);
        }
    }

    @Override
    public void onClick(final View v) {
        LogUtil.i(tag, "view selected = " + v.isSelected());
        // Playing, setting and sharing are gated behind the user protocol. Accepting re-runs
        // onClick with the same view, while rejecting leaves the action undone.
        if (v.getId() == R.id.videoFrameLayout || v.getId() == R.id.set_wp_btn || v.getId() == R.id.share_imgv) {
            if (AcceptUserProtocol.needShowUserProtocol(v.getContext())) {
                AcceptUserProtocol.showUserProtocol(v.getContext(), new AcceptUserProtocol.OperationListener() {
                    @Override
                    public void accept() {
                        LogUtil.i(tag, "accept ");
                        onClick(v);
                    }

                    @Override
                    public void reject() {
                        LogUtil.i(tag, "rejected ");
                    }
                });
                return;
            }
        }
        switch (v.getId()) {
            case R.id.back_imgv:
                finish();
                break;
            case R.id.favorite_imagev:
                // Favoriting needs a signed-in user; without one the login screen opens and the
                // icon state is left unchanged.
                if (FloatApplication.getInstance().getUser_2() == null) {
                    UserOuterActivity.launchLogin(this);
                    return;
                }
                // The selection is flipped first so that favoriteItem receives the new state.
                v.setSelected(!v.isSelected());
                favoriteItem(v.isSelected());
                break;
            case R.id.share_imgv:
                ShareUtil.initShareWeb(this, mItem.getCoverURL(), mItem.getName(),
                        "来自蓝星最美壁纸App\"安卓动态壁纸\"的分享", createShareURL(mItem));
                AnaUtil.anaShare(this, mItem);
                break;
            case R.id.settting_imgv:
                JaldaNexLocalSetActivity.launch(this);
                break;
            case R.id.set_wp_btn:
                setLw();
                break;
            case R.id.voice_imagev:
                // The new sound state is saved to preferences and applied to the current player if
                // one exists; any Exception or Error from setVolume is only printed.
                mVoiceView.setSelected(!mVoiceView.isSelected());
                LwPrefUtil.setPreviewVoice(v.getContext(), mVoiceView.isSelected());
                if (mVoiceView.isSelected()) {
                    if (mPlayer != null) {
                        try {
                            mPlayer.setVolume(1, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (mPlayer != null) {
                        try {
                            mPlayer.setVolume(0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.videoFrameLayout:
                // The frame's selected state is the play/pause toggle. Deselecting pauses playback
                // and, if a preview download was started, pauses that task and clears its flag so
                // the next play starts the download again.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    AnaUtil.anaPlay(this, mItem);
                    videoPauseImg.setVisibility(View.GONE);
                    playMp4();
                } else {
                    videoPauseImg.setVisibility(View.VISIBLE);
                    pauseMp4();
                    if (mPreviewTaskId != 0) {
                        FileDownloader.getImpl().pause(mPreviewTaskId);
                        mStartDownloadPreviewMp4 = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the share link by appending "id=" and the resource id as the query; for an id "abc"
     * the query is "id=abc".
     */
    private String createShareURL(ResourceBean item) {
        String url = "id=" + item.get_id();
        return "http://service.wallpaper.example/web/videowallpaper?" + url;
    }

    /**
     * FavorUtils answers asynchronously, and the callback sets the icon's selected state to
     * whether this id is a favorite.
     */
    private void setFavorState(final View view) {
        FavorUtils.getAllFavorIds("video", mItem.get_id(), new FavorUtils.OnFavorIdsListener() {
            @Override
            public void onSuccess(List<String> ids, boolean isFavor) {
                view.setSelected(isFavor);
            }
        });
    }

    private void favoriteItem(boolean isFavor) {
        FavorUtils.doResFavor(ctx, isFavor, "video", mItem.get_id());
    }


    /**
     * Requires mounted external storage. If the full mp4 is missing, it either shows the unlock
     * dialog when reward videos are enabled, where unlock loads a reward ad and close does
     * nothing, or downloads right away. If the mp4 exists, the item is saved and the wallpaper is
     * set.
     */
    private void setLw() {
        if (!DeviceUtil.isSDCardMounted()) {
            ToastUtil.showToast(this, R.string.sdcard_no_mount);
            return;
        }

        if (!mItem.getMp4File().exists()) {

            if (ShowVideoAdsUtils.isShowRewardVideo()) {
                VwpResDialog dialog = new VwpResDialog();
                dialog.setVwpUnlockListener(new VwpResDialog.VwpUnlockListener() {
                    @Override
                    public void unClick() {
                        GroManager.getInstance().loadRewardAd(DetailJaldaNexActivity.this, rewardCallback);
                    }

                    @Override
                    public void close() {
                    }
                });
                dialog.show(getSupportFragmentManager(), "dialog");
            } else {
                TransFerAndDownload();
            }
        } else {
            boolean isSave = mItem.save();
            Log.e(tag, "save-->" + isSave);
            // mp4文件已存在，直接设置
            setJaldaNex();
        }
    }

    /**
     * The full download starts only when the reward ad is closed; on a failed ad nothing happens
     * and the button keeps its download label.
     */
    private AdPlayListener rewardCallback=new AdPlayListener() {
        @Override
        public void onAdFail() {

        }

        @Override
        public void onAdClose() {
            downloadLiveMp4();
        }
    };

    /**
     * True while a preview download runs; downloadPreviewMp4 uses it to refuse a second start, and
     * onResume uses it to replay the frame tap.
     */
    private boolean mStartDownloadPreviewMp4 = false;
    /**
     * True while the full mp4 downloads; it blocks repeat downloads and makes the back key ask for
     * confirmation.
     */
    private boolean mStartDownloadLiveMp4 = false;

    /**
     * 中转和下载
     */
    private void TransFerAndDownload() {
        // Only forwards to downloadLiveMp4.
        downloadLiveMp4();
    }

    /**
     * 设置完成动态壁纸
     */
    private void setJaldaNex() {
        UmengAnaUtil.anaGeneralEventOp(this, "set_live");
        String mp4FilePath = mItem.getMp4File().getAbsolutePath();
        LogUtil.i(tag, "mp4 file path = " + mp4FilePath);
        PrefUtil.putString(this, "live_mp4_key", mp4FilePath);
        if (!CtxUtil.isJaldaNexServiceRun(this)) {
            LogUtil.i(tag, "lw service is not run");
            LwPrefUtil.setLwpStarted(this, false);
        } else {
            LogUtil.i(tag, "lw service is run");
        }
        // 如果后台服务已经开启，则直接跳回桌面，不会弹出设置动画壁纸窗口
        if (CtxUtil.isJaldaNexServiceRun(this)) {
            UmengAnaUtil.anaGeneralEventOp(this, "set_live_exists");
            ToastUtil.showToast(this, "设置成功，回桌面看效果");
            CtxUtil.launchHome(this);
            AnaUtil.anaSet(this, mItem);
        } else {
            UmengAnaUtil.anaGeneralEventOp(this, "set_live_notexists");
            LwVideoLiveWallpaper.setToWallPaper(this);
            AnaUtil.anaSet(this, mItem);
        }
    }

    /**
     * 进度框显示和隐藏
     */
    private void showProgress() {
        if (null == mVideoProgress) {
            return;
        }
        File file = mItem.getPreviewMp4File();
        if (file == null || (!file.exists())) {
            LogUtil.e(this, "mp4 file not exit");
            mVideoProgress.setVisibility(View.VISIBLE);
        } else {
            LogUtil.e(this, "mp4 file exit");
            mVideoProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Only playback stops here; a running preview download keeps going, although its overlay is
     * hidden.
     */
    private void pauseMp4() {
        if (videoView == null) {
            return;
        }
        videoView.pause();
        mVideoProgress.setVisibility(View.GONE);
    }

    /**
     * Picks the source in priority order: the full mp4, then the preview mp4, and otherwise starts
     * the preview download, which plays the file once it finishes.
     */
    private void playMp4() {
        File file = mItem.getMp4File();
        if (file.exists()) {
            play(file);
        } else {
            File tmpFile = mItem.getPreviewMp4File();
            if (!tmpFile.exists()) {
                LogUtil.i(this, "downloadPreviewMp4", "playMp4 file not exist url="
                        + mItem.getPreviewMp4());
                downloadPreviewMp4();
            } else {
                LogUtil.i(this, "playMp4", "playMp4 file exist url");
                play(tmpFile);
            }
        }
    }

    /**
     * If the preview already exists, it is played through playMp4. If a download is already
     * running, the call is ignored. Otherwise the file is downloaded to the temp path and renamed
     * to the final path on completion, so the final path only appears once the download is
     * complete.
     */
    private void downloadPreviewMp4() {
        if (mItem.getPreviewMp4File().exists()) {
            showProgress();
            playMp4();
            return;
        }
        if (mStartDownloadPreviewMp4) {
            LogUtil.i(tag, "preview mp4 is downloading");
            return;
        }
        mStartDownloadPreviewMp4 = true;
        showProgress();
        String downloadURL = mItem.getPreviewMp4();
        final File savePath = mItem.getPreviewMp4File();
        final File tempFile = mItem.getPreviewMp4TempFile();
        FileDownloadSampleListener previewListener = new FileDownloadSampleListener() {
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                mVideoProgress.setVisibility(View.VISIBLE);
                // The ratio is computed in float; for example 512 of 2048 bytes gives 0.25 and
                // shows "25%".
                float progress = soFarBytes / (float) totalBytes;
                mVideoProgressTv.setText(((int) (progress * 100.f)) + "%");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                mStartDownloadPreviewMp4 = false;
                // The file is renamed and played only when the temp file exists; otherwise the
                // flag is cleared and nothing plays.
                if (tempFile.exists()) {
                    tempFile.renameTo(savePath);
                    play(savePath);
                    showProgress();
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (e != null) {
                    e.printStackTrace();
                }
                // Clearing the flag lets the next tap on the frame retry the download.
                mStartDownloadPreviewMp4 = false;
            }
        };
        // The task id is kept so that deselecting the frame can pause this download.
        mPreviewTaskId = FileDownloader.getImpl().create(downloadURL)
                .setPath(tempFile.getAbsolutePath())
                .setListener(previewListener)
                .start();
    }

    private void downloadLiveMp4() {
        // The label and the two analytics events come before the existence and in-progress checks,
        // so they are applied on every call.
        mSetBtn.setText(R.string.set_live_wp_downloading);

        // 更新ua一键下载次数
        UmengAnaUtil.anaActionDownload(this);
        UmengAnaUtil.anaGeneralEventOp(this, "set_download");
        if (mItem.getMp4File().exists()) {
            return;
        }
        if (mStartDownloadLiveMp4) {
            ToastUtil.showToast(this, "下载中");
            return;
        }
        // Set before the download starts, so the back key starts asking for confirmation at once.
        mStartDownloadLiveMp4 = true;
        AnaUtil.anaDownload(this, mItem);

        String downloadURL = mItem.getLinkMp4();
        final File savePath = mItem.getMp4File();
        final File tempFile = mItem.getMp4TempFile();
        FileDownloadSampleListener liveListener = new FileDownloadSampleListener() {
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                String progress = getString(R.string.set_live_wp_downloading);
                // For example 3 of 4 bytes gives (3/4)*100 = 75, so the button reads the
                // downloading text followed by "75%".
                int progressNum = (int) ((soFarBytes / (float) totalBytes) * 100);
                mSetBtn.setText(progress + progressNum + "%");
                mProgressBar.setProgress(progressNum);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                LogUtil.i(tag, "completed");
                mStartDownloadLiveMp4 = false;
                mProgressBar.setProgress(100);

                // The temp file is renamed to the final path, and the item is saved only if that
                // path now exists. If the temp file is missing, the button goes back to its
                // download label.
                if (tempFile != null && tempFile.exists()) {
                    if (tempFile.exists()) {
                        tempFile.renameTo(savePath);
                    }
                    mSetBtn.setText(R.string.set_live_wp);
                    LogUtil.i(tag, "onCompleted = " + savePath.getAbsolutePath());
                    if (savePath.exists()) {
                        boolean isSave = mItem.save();
                        Log.e(tag, "save-->" + isSave);
                    }
                    ToastUtil.showToast(DetailJaldaNexActivity.this,
                            R.string.donwloaded_finished);
                    // Replaying the set button tap goes through the protocol gate and setLw, which
                    // finds the file and calls setJaldaNex. When the service is already running,
                    // the user has to tap set again.
                    if (!CtxUtil.isJaldaNexServiceRun(DetailJaldaNexActivity.this)) {
                        onClick(mSetBtn);
                    }
                } else {
                    mSetBtn.setText(R.string.set_live_wp_download);
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (e != null) {
                    e.printStackTrace();
                }
                mStartDownloadLiveMp4 = false;
                mSetBtn.setText(R.string.set_live_wp_download);
                ToastUtil.showToast(DetailJaldaNexActivity.this, R.string.op_failed);
            }
        };
        // The file is written to the temp path, so getMp4File() does not exist during a partial
        // download and stays missing if the task fails.
        FileDownloader.getImpl().create(downloadURL)
                .setPath(tempFile.getAbsolutePath())
                .setListener(liveListener)
                .start();
    }

    /**
     * Once videoView is visible it just resumes the path it already holds and hides the overlay
     * and cover, whatever file is passed in. On the first play it makes the view visible, sets the
     * path, starts playback and hides the cover 200 ms later. Any exception is only printed.
     */
    private void play(File media) {
        UmengAnaUtil.anaActionPlay(this);
        LogUtil.i(tag, "play");
        try {
            if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
                videoView.start();
                mVideoProgress.setVisibility(View.GONE);
                videoCoverImgV.setVisibility(View.GONE);
                return;
            }
            if (media.exists() && (!videoView.isPlaying())) {
                LogUtil.i(this, "play mp4");
                mVideoProgress.setVisibility(View.GONE);
                Handler handler = new Handler(getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoCoverImgV.setVisibility(View.GONE);
                    }
                }, 200);
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoPath(media.getAbsolutePath());
                videoView.requestFocus();
                videoView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // Pauses every FileDownloader task, not only this screen's, before the activity is torn
        // down; the banner is released afterwards.
        FileDownloader.getImpl().pauseAll();
        super.onDestroy();
        GroManager.getInstance().releaseBanner();
    }

    @Override
    public String getClassName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only while the full mp4 is downloading; in every other case the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mStartDownloadLiveMp4) {
            exitConfirm();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The positive button, labeled cancel, only closes the dialog. The negative button, labeled
     * ok, closes it and finishes the activity, and onDestroy then pauses the download.
     */
    private void exitConfirm() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
                this);
        builder.setTitle(R.string.notice);
        builder.setMessage(R.string.jaldanex_download_content);
        builder.setPositiveButton(R.string.cancel, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.ok, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
        builder.show();
    }

    /**
     * 视频播放出错事件
     */
    class MyOnErrorListener implements MediaPlayer.OnErrorListener {


        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtil.e(this, "MyOnErrorListener", "what=" + what
                    + ", extra=" + extra);
            if (videoView != null && !isToast) {
                isToast = true;
                ToastUtil.showToast(DetailJaldaNexActivity.this,
                        R.string.video_not_play);
                if (mp != null) {
                    mp.stop();
                }
                videoCoverImgV.setVisibility(View.VISIBLE);
            }

            return true;
        }
    }

    /**
     * 视频结束事件
     */
    class MyOnCompletionListener implements MediaPlayer.OnCompletionListener {


        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mp != null) {
                mp.start();
                mp.setLooping(true);
            }
        }
    }
}
