/*
 * Lets the user choose a new avatar from the camera or the gallery, crop it to a square with UCrop
 * and upload it for the user id given in the "UserId" extra. Camera and gallery results both
 * arrive in onActivityResult, which sends the chosen image to startPhotoZoom. UCrop writes the
 * crop to a fixed file, and when UCrop returns, that file is uploaded. A successful upload
 * broadcasts USER_HEAD_CHANGE_ACTION and marks the avatar as changed. A non-OK result from any of
 * these steps closes the screen. Camera use first needs the CAMERA permission, which is requested
 * when it is missing.
 */
package com.telrara.livewallpaper.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.ixdetro.util.FileProvider7;
import com.ixdetro.util.MyFileProvider;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.task.user.UserUploadPhotoTask;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.quarivik.utils.permissions.PermissionChecker;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class ChooseHeadActivity extends FragmentActivity implements
        View.OnClickListener {
    private static final String TAG = "ChooseHeadActivity";

    /**
     * Request codes for the camera and gallery intents. CROP_IMAGE is not matched anywhere; crop
     * results come back under UCrop.REQUEST_CROP.
     */
    private static final int TAKE_PIC_CAMERA = 1;
    private static final int TAKE_PIC_GALLERY = 2;
    private static final int CROP_IMAGE = 3;

    /**
     * Null when the launching intent has no "UserId" extra; it is passed to the upload task as is.
     */
    private String mUserId;
    public static final String USER_HEAD_CHANGE_ACTION = "user.head.change.success";
    /**
     * Permission request code, matched in onRequestPermissionsResult to resume opening the camera
     * after the user grants access.
     */
    private final int REQUEST_CAMERA = 2002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_head_choose_activity);
        Intent intent = getIntent();
        if (intent != null) {
            mUserId = intent.getStringExtra("UserId");
        }
        initView();
    }

    private void initView() {
        TextView camera = (TextView) findViewById(R.id.user_head_camera);
        camera.setOnClickListener(this);
        TextView galley = (TextView) findViewById(R.id.user_head_galley);
        galley.setOnClickListener(this);
    }

    private void chooseHeadFromGalley() {
        try {
            // The picked image comes back as the data URI of the result intent, handled in the
            // TAKE_PIC_GALLERY case.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, TAKE_PIC_GALLERY);
        } catch (Exception e) {
            e.printStackTrace();
            ToastS.makeText(this, "相册打开失败");
        }
    }

    private void chooseHeadFromCamera() {
        if (DeviceUtil.isSDCardMounted()) {
            try {
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                File camera = new File(Const.DIR.USER_HEAD_CAPTURE_IMAGE);
                if (!camera.getParentFile().exists()) {
                    camera.getParentFile().mkdirs();
                }
                // Deleting the old capture first means the exists() check in onActivityResult only
                // succeeds when the camera app actually wrote a new photo.
                if (camera.exists()) {
                    camera.delete();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority string must match the provider declared in the app manifest,
                    // or getUriForFile throws.
                    Uri uri = MyFileProvider.getUriForFile(this, "com.telrara.livewallpaper.q.fileprovider", camera);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, TAKE_PIC_CAMERA);
                } else {//否则使用Uri.fromFile(file)方法获取Uri
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camera));
                    startActivityForResult(intent, TAKE_PIC_CAMERA);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastS.makeText(this, "打开相机失败");
            }
        } else {
            ToastS.makeText(this, R.string.sdcard_no_mount);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Clears any earlier crop so a stale file cannot be uploaded. It then starts UCrop with a 1:1
     * aspect ratio, writing to the fixed crop path. The result returns to onActivityResult with
     * UCrop.REQUEST_CROP.
     */
    public void startPhotoZoom(Uri fileUrl) {
        File file = new File(Const.DIR.USER_HEAD_CROP_IMAGE);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        UCrop.of(fileUrl, Uri.fromFile(file))
                .withAspectRatio(1, 1)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            UCrop.getOutput(data);
            // The upload reads the fixed crop path, which is the same file given to UCrop as its
            // destination.
            File file = new File(Const.DIR.USER_HEAD_CROP_IMAGE);
            if (file.exists()) {
                UserUploadPhotoTask task = new UserUploadPhotoTask(
                        this, null, Const.DIR.USER_HEAD_CROP_IMAGE, mUserId);
                task.setUploadListener(new UserUploadPhotoTask.UploadListener() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        if (getApplicationContext() == null) {
                            return;
                        }
                        Intent intent = new Intent(USER_HEAD_CHANGE_ACTION);
                        getApplicationContext().sendBroadcast(intent);
                        ToastS.makeText(getApplicationContext(), "头像上传成功");
                        // Both avatar-changed flags are set here and reset to false by the
                        // sign-out in AccountFeedbackActivity.
                        Const.PARAMS.IS_CHANGED_AVASTAR_HOME = true;
                        Const.PARAMS.IS_CHANGED_AVASTAR_ACCOUNT = true;
                        if (isFinishing() == false) {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        if (getApplicationContext() == null) {
                            return;
                        }
                        ToastS.makeText(getApplicationContext(), "头像上传失败");
                        if(ChooseHeadActivity.this != null && ChooseHeadActivity.this.isFinishing() == false){
                            finish();
                        }
                    }
                });
                task.execute();
            } else {
                ToastS.makeText(this, "照片不存在");
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        }
        // A successful crop also reaches this switch but matches no case, so the screen stays open
        // until an upload callback finishes it. Cancelling the camera, gallery or crop closes the
        // screen instead.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PIC_CAMERA:
                    File camera = new File(Const.DIR.USER_HEAD_CAPTURE_IMAGE);
                    if (camera.exists()) {
                        startPhotoZoom(FileProvider7.getUriForFile(this, camera));
                    } else {
                        ToastS.makeText(this, "照片不存在");
                    }
                    break;
                case TAKE_PIC_GALLERY:
                    // The picker can return RESULT_OK with no intent, so the data is checked
                    // before its URI is read.
                    if (data != null) {
                        startPhotoZoom(data.getData());
                    } else {
                        ToastS.makeText(this, "照片不存在");
                    }
                    break;
            }
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted. A denial does nothing,
        // leaving the chooser open.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            chooseHeadFromCamera();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_head_camera:
                boolean isGranted = PermissionChecker.checkPermission(this, Manifest.permission.CAMERA);
                if (isGranted) {
                    chooseHeadFromCamera();
                } else {
                    requestCameraPermission();
                }
                break;
            case R.id.user_head_galley:
                chooseHeadFromGalley();
                break;
        }
    }

    private void requestCameraPermission() {
        // Both branches make the same request, so the outcome always arrives in
        // onRequestPermissionsResult under REQUEST_CAMERA.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // 用户已经拒绝过一次，再次弹出权限申请
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else {
            //没有拒绝过直接弹出权限申请
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }
}
