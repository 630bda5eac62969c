/*
 * Shows one wallpaper item that arrives through the fragment arguments. Glide loads its thumbnail
 * into the main image, and once the bitmap arrives a blurred copy goes into the background,
 * alongside the author header and a banner ad. Share, download and set-wallpaper clicks first pass
 * a user-protocol gate. Download and set then go through a storage check and a runtime permission
 * request before downloadWallpaper reuses or fetches the file, registers it with the media store
 * and optionally applies it. The favorite toggle requires a logged-in user, and onPause/onResume
 * pair two flags so the rating check runs only after the rate dialog from onCreate.
 */
package com.ixdetro.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixdetro.util.AcceptUserProtocol;
import com.ixdetro.util.CheckUtils;
import com.ixdetro.util.NetUtil;
import com.ixdetro.util.RateTLUtils;
import com.ixdetro.util.ShareUtil;
import com.ixdetro.util.ToastUtil;
import com.ixdetro.wallpaper.model.WpBean;
import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.favor.FavorUtils;
import com.telrara.livewallpaper.user.UserOuterActivity;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.video.UmengAnaUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jaldanex.live.view.DetailHeaderContentAuthor;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

public class WpDetailFragment extends AwpFragment
        implements View.OnClickListener {

    private static final String tag = "WpDetailFragment";

    /**
     * Bundle key under which newInstance stores the serialized WpBean and initData reads it back.
     */
    private static final String KEY_ITEM = "key_item";

    private ImageView mWpImgV;
    private ImageView mBgImgV;

    private View mBackView;
    private View mShareView;
    private View mDownloadView;
    private View mSetView;
    private View mFavorView;

    /**
     * Filled in onCreate from the arguments and dereferenced by the view, share, favor and
     * download code, so the fragment has to be built through newInstance.
     */
    private WpBean mItem;

    /**
     * Set in onCreate when RateTLUtils reports that its dialog is shown; onPause consumes it.
     */
    private boolean isShowRateDialog;
    /**
     * Set by onPause only while isShowRateDialog is true, so the following onResume treats the
     * return as coming back from the rating flow.
     */
    private boolean isPauseForRate;
    private DetailHeaderContentAuthor author;

    /**
     * The item travels in the arguments Bundle, which the framework keeps when it recreates the
     * fragment, so initData can read it again.
     */
    public static WpDetailFragment newInstance(WpBean wpItem) {
        WpDetailFragment fragment = new WpDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_ITEM, wpItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onCreateView, because initView calls updateView and setFavorState, which
        // read mItem.
        initData();

        UmengAnaUtil.anaWpDetailOpen(getContext());

        if (RateTLUtils.showRateDialog(getContext())) {
            isShowRateDialog = true;
        }
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments mItem stays null.
            mItem = (WpBean) bundle.getSerializable(KEY_ITEM);
        }
    }

    private void initView(View view) {
        mBgImgV = view.findViewById(R.id.bg_iv);
        mWpImgV = view.findViewById(R.id.wp_iv);
        mBackView = view.findViewById(R.id.back_imgv);
        mShareView = view.findViewById(R.id.share_iv);
        mDownloadView = view.findViewById(R.id.download_iv);
        mSetView = view.findViewById(R.id.set_wp_tv);
        mFavorView = view.findViewById(R.id.favor_iv);
        author = view.findViewById(R.id.detail_header_author_rl);

        mBackView.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        mDownloadView.setOnClickListener(this);
        mSetView.setOnClickListener(this);
        mFavorView.setOnClickListener(this);
        // The selected state is applied later, when FavorUtils calls back with the stored favorite
        // state.
        setFavorState(mFavorView);

        updateView();
        LinearLayout adViewRoot = view.findViewById(R.id.bannerContainer);
        initAdView(adViewRoot);
    }

    private void initAdView(LinearLayout adViewRoot) {
        FrameLayout adLayout = adViewRoot.findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        initAdUI(adLayout);
    }

    private void initAdUI(ViewGroup adViewRoot) {

        // Loading the banner needs a host activity; while detached, the ad area stays visible but
        // empty.
        if (getActivity() == null) {
            return;
        }

        // Paired with releaseBanner in onDestroy.
        GroManager.getInstance().loadBannerView(getActivity(), adViewRoot);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.wp_detail_fragment, container, false);
        initView(view);
        return view;
    }

    private void updateView() {
        // Loaded as a Bitmap rather than a drawable so that the listener receives a bitmap it can
        // hand to Blurry.
        Glide.with(getActivity())
                .asBitmap()
                .load(mItem.thumbURL)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide's default behaviour for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Blurs with radius 10 on a copy sampled down by 2, off the main thread,
                        // into the background view only.
                        Blurry.with(getContext())
                                .radius(10)
                                .sampling(2)
                                .async()
                                .from(resource)
                                .into(mBgImgV);
                        // Returning false lets Glide still deliver the unblurred bitmap into
                        // mWpImgV.
                        return false;
                    }
                })
                .into(mWpImgV);

        // The atime field is passed to the header as its string form.
        author.update(mItem.user, String.valueOf(mItem.atime));
    }

    @Override
    public void onClick(final View v) {

        // Only share, download and set are gated by the protocol; back and favorite skip it.
        if ((v.getId() == R.id.share_iv || v.getId() == R.id.download_iv || v.getId() == R.id.set_wp_tv)
                && AcceptUserProtocol.needShowUserProtocol(v.getContext())) {

            AcceptUserProtocol.showUserProtocol(v.getContext(), new AcceptUserProtocol.OperationListener() {
                @Override
                public void accept() {
                    LogUtil.i(tag, "accept ");
                    // Re-enters onClick with the same view, so the protocol check runs again and
                    // the action proceeds once needShowUserProtocol no longer asks for it;
                    // rejecting does nothing beyond logging.
                    onClick(v);
                }

                @Override
                public void reject() {
                    LogUtil.i(tag, "rejected ");
                }
            });
            // Returns so the action does not run while the protocol dialog is pending.
            return;
        }

        switch (v.getId()) {
            case R.id.back_imgv:
                getActivity().finish();
                break;
            case R.id.share_iv:
                UmengAnaUtil.anaWpDetailShare(getContext());
                share();
                break;
            case R.id.download_iv:
                // Two stages: the CheckUtils callback, then an AndPermission runtime request for
                // write and read storage. Only a grant leads to the download; a denial shows a
                // toast that saving needs storage read/write permission, and cancel does nothing.
                CheckUtils.checkStoragePermissions(getActivity(), new CheckUtils.CheckCallback() {
                    @Override
                    public void hasPermission() {
                        AndPermission.with(WpDetailFragment.this.getActivity())
                                .runtime()
                                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                                .onGranted(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        // false means save only, without applying the wallpaper.
                                        downloadWallpaper(v.getContext(), mItem.getWpUrl(v.getContext()), false);
                                    }
                                }).onDenied(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        Toast.makeText(WpDetailFragment.this.getActivity(), "保存图片需要sd读写权限", Toast.LENGTH_SHORT).show();
                                    }
                                }).start();
                    }

                    @Override
                    public void cancel() {
                    }
                });
                break;
            case R.id.set_wp_tv:
                UmengAnaUtil.anaWpDetailSet(getContext());
                CheckUtils.checkStoragePermissions(getActivity(), new CheckUtils.CheckCallback() {
                    @Override
                    public void hasPermission() {
                        AndPermission.with(WpDetailFragment.this.getActivity())
                                .runtime()
                                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                                .onGranted(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        // Same chain as download, but with true, so the wallpaper
                                        // is applied once the file is available.
                                        downloadWallpaper(v.getContext(), mItem.getWpUrl(v.getContext()), true);
                                    }

                                }).onDenied(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        Toast.makeText(WpDetailFragment.this.getActivity(), "保存图片需要sd读写权限", Toast.LENGTH_SHORT).show();
                                    }
                                }).start();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
            case R.id.favor_iv:
                // Without a logged-in user the login screen opens and the favorite state is left
                // unchanged.
                if (FloatApplication.getInstance().getUser_2() == null) {
                    UserOuterActivity.launchLogin(requireContext());
                    return;
                }
                // Flips the view first, then sends the new selected state, so the request matches
                // what the button shows.
                mFavorView.setSelected(!mFavorView.isSelected());
                favoriteItem(mFavorView.isSelected());
                break;
        }
    }

    /**
     * Asks FavorUtils about this item id under type "img"; the listener copies action_state into
     * the view's selected state, and the ids list is not used.
     */
    private void setFavorState(final View view) {
        String favorType = "img";
        FavorUtils.getAllFavorIds(favorType, mItem.id, new FavorUtils.OnFavorIdsListener() {
            @Override
            public void onSuccess(List<String> ids, boolean action_state) {
                view.setSelected(action_state);
            }
        });
    }

    /**
     * @param action_state 收藏状态
     */
    private void favoriteItem(boolean action_state) {
        String favorType = "img";
        // Uses the same "img" type as setFavorState so that both refer to the same favorite
        // record.
        FavorUtils.doResFavor(requireContext(), action_state, favorType, mItem.id);
    }


    private void share() {
        // Shares a web page with the thumbnail as its image, a fixed title, and the static
        // description and URL below.
        ShareUtil.initShareWeb(getContext(), mItem.thumbURL,
                "安卓动态壁纸", createShareDesc(), createShareURL());
    }

    /**
     * When the item's local file already exists, success is reported at once and the wallpaper is
     * set if asked, with no network access; otherwise the file is fetched from url to
     * getWpFilePath.
     */
    private void downloadWallpaper(final Context context, final String url, final boolean isSetWP) {
        if (mItem.getWpFile().exists()) {
            ToastUtil.showToast(context, "下载成功");
            if (isSetWP) {
                setWallpaper(context, mItem.getWpFilePath());
            }
            return;
        }
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ToastUtil.showToast(context, "开始下载壁纸");
            }

            @Override
            protected String doInBackground(Void... voids) {
                // Runs on a pool thread; the returned path is checked on the main thread in
                // onPostExecute.
                return NetUtil.downloadFileToPath(context, url, mItem.getWpFilePath());
            }

            @Override
            protected void onPostExecute(final String path) {
                super.onPostExecute(path);
                // Success needs both a non-empty path and an existing file at that path.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    ToastUtil.showToast(context, "下载失败");
                } else {
                    ToastUtil.showToast(context, "下载成功");
                    // Title built from the current milliseconds, for example 12345_wallpaper.jpg.
                    String title = System.currentTimeMillis() + "_wallpaper" + ".jpg";//文件标题
                    try {
                        // Adds the image to the MediaStore; a missing file is only logged, and the
                        // steps below still run.
                        MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                path, title, null);//插入
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // On KitKat and later the path is scanned and a scan broadcast is sent for the
                    // resulting uri; older versions get a media-mounted broadcast for the file.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        MediaScannerConnection.scanFile(context, new String[]{path},
                                null, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        mediaScanIntent.setData(uri);
                                        context.sendBroadcast(mediaScanIntent);
                                    }
                                });
                    } else {
                        File file = new File(path);
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                Uri.fromFile(file.getAbsoluteFile())));
                    }
                    // The wallpaper is applied only after the media registration steps.
                    if (isSetWP) {
                        setWallpaper(context, path);
                    }
                }
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The outcome is reported through toasts based on the boolean that WpUtil.setWallpaper
     * returns.
     */
    private void setWallpaper(Context context, String path) {
        ToastUtil.showToast(context, "设置壁纸中");
        if (WpUtil.setWallpaper(context, path)) {
            ToastUtil.showToast(context, "设置成功");
        } else {
            ToastUtil.showToast(context, "设置壁纸失败，请重试");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs the rating check only when the previous pause followed the rate dialog; the flag is
        // then cleared, so later resumes skip it.
        if (isPauseForRate) {
            RateTLUtils.checkSuccess(getContext());
        }

        isPauseForRate = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i(tag, "onPause isShowRateDialog = " + isShowRateDialog);
        if (isShowRateDialog) {
            isPauseForRate = true;
        }
        // Cleared on every pause, so only the first pause after onCreate can count as a rating
        // pause.
        isShowRateDialog = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the banner loaded in initAdUI.
        GroManager.getInstance().releaseBanner();
    }

    public static String createShareDesc() {
        return "来自蓝星最美壁纸App\"安卓动态壁纸\"的分享";
    }

    public static String createShareURL() {
        return "http://www.sharelink.example";
    }

    /**
     * Returns the same tag string used in the log calls.
     */
    @Override
    public String getClassName() {
        return tag;
    }

}
