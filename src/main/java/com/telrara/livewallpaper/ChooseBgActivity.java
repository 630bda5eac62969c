/*
 * Lets the user pick a background image from the camera or the gallery, crops it to a square with
 * UCrop, and announces the result. Each button first passes a CheckUtils permission check. The
 * camera writes to Const.DIR.USER_HEAD_BG_IMAGE, the gallery returns a URI, and onActivityResult
 * passes either one to startPhotoZoom. When the crop succeeds and its output file exists, a
 * broadcast carries the cropped file's path under "url" and the activity finishes.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixdetro.util.CheckUtils;
import com.ixdetro.util.FileProvider7;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 用户选择头像的页面
 */
public class ChooseBgActivity extends FragmentActivity implements View.OnClickListener {
	private AlertDialog alertDialog;
	private AlertDialog sdCarddialog;
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell camera and
	 * gallery results apart.
	 */
	private static final int TAKE_PIC_CAMERA = 1;
	private static final int TAKE_PIC_GALLERY = 2;
	private static final int CROP_IMAGE = 3;
	
	/**
	 * Action of the broadcast sent after a successful crop; receivers find the file path in the
	 * "url" extra.
	 */
	public static final String USER_HEAD_BG_CHANGE_ACTION = "user.head.bg.change.success";
	
	public static void launch(Context context) {
    	Intent intent = new Intent(context, ChooseBgActivity.class);
    	context.startActivity(intent);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_head_choose_activity);
		initView();
	}
	
	private void initView(){
		TextView user_head_camera = (TextView)findViewById(R.id.user_head_camera);
		user_head_camera.setOnClickListener(this);
		TextView user_head_galley = (TextView)findViewById(R.id.user_head_galley);
		user_head_galley.setOnClickListener(this);
	}

	/**
     * 从相册获取
     */
    private void chooseHeadFromGalley(){
        // If no app handles the pick intent, startActivityForResult throws; the exception is
        // caught here and a toast is shown instead.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, TAKE_PIC_GALLERY);
        } catch (Exception e) {
            e.printStackTrace();
            ToastS.makeText(ChooseBgActivity.this, "相册打开失败");
        }
    }
    
    /**
     * 从相机获取
     */
    private void chooseHeadFromCamera(){
        // The camera path needs mounted external storage; without it only a toast is shown.
        if(DeviceUtil.isSDCardMounted()){
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(Const.DIR.USER_HEAD_BG_IMAGE);
                // Creates the parent directories so the camera app can write the output file.
                if(!file.getParentFile().exists()){
                    file.getParentFile().mkdirs();
                }
                // Removing any earlier photo first means the exists check in onActivityResult
                // passes only for a photo taken this time.
                if(file.exists()){
                    file.delete();
                }
               intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent, TAKE_PIC_CAMERA);
            } catch (Exception e) {
                e.printStackTrace();
                ToastS.makeText(ChooseBgActivity.this, "打开相机失败");
            }
        }else{
            ToastS.makeText(ChooseBgActivity.this, R.string.sdcard_no_mount);
        }
    }

    /**
     * 裁剪
     * @param uri 其实就是拍照/相册的URI
     */
    public void startPhotoZoom(Uri uri) {
        File file = new File(Const.DIR.USER_HEAD_CROP_IMAGE_BG);
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        // The same for the crop output: after a crop, headLocation exists only if UCrop wrote a
        // new file.
        if(file.exists()){
            file.delete();
        }
        // Forces a 1:1 aspect ratio; UCrop reports back to onActivityResult with
        // UCrop.REQUEST_CROP.
        UCrop.of(uri,Uri.fromFile(file)).withAspectRatio(1,1).start(this);//ucrop


    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        //ucrop
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            //裁剪就进入了
            File headLocation = new File(Const.DIR.USER_HEAD_CROP_IMAGE_BG);
            // A successful crop with no output file does nothing, and the activity stays open.
            if (headLocation.exists()) {
                Intent intent = new Intent(USER_HEAD_BG_CHANGE_ACTION);
                intent.putExtra("url", Const.DIR.USER_HEAD_CROP_IMAGE_BG);
                sendBroadcast(intent);
                finish();
            }
        }

    	// Cancelled or failed results from the camera or the gallery fall through with nothing
    	// done.
    	if(resultCode == RESULT_OK){
    	    switch (requestCode) {
                case TAKE_PIC_CAMERA:
                {
                    File file = new File(Const.DIR.USER_HEAD_BG_IMAGE);
                    if(file.exists()){
                        // The photo is handed on as a FileProvider7 URI built from the file, not
                        // as a raw file URI.
                        Uri uri = FileProvider7.getUriForFile(this, file);
                        startPhotoZoom(uri);
                    }else{
                        ToastS.makeText(ChooseBgActivity.this, "照片不存在");
                    }
                }
                    
                    break;
                case TAKE_PIC_GALLERY:
                {
                    if (data != null) {
                        Uri uri = data.getData();
                        startPhotoZoom(uri);
                    }else{
                        ToastS.makeText(ChooseBgActivity.this, "照片不存在");
                    }
                }
                    break;
            }
    	}
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.user_head_camera:
			// The camera opens only after the permission callback; cancel does nothing, so the
			// page stays open.
			CheckUtils.checkCameraPermissions(this, new CheckUtils.CheckCallback() {
                @Override
                public void hasPermission() {
                    chooseHeadFromCamera();
                }

                @Override
                public void cancel() {

                }
            });
			break;
		case R.id.user_head_galley:
			CheckUtils.checkStoragePermissions(this, new CheckUtils.CheckCallback() {
                @Override
                public void hasPermission() {
                    chooseHeadFromGalley();
                }

                @Override
                public void cancel() {

                }
            });
			break;
		}
	}
}
