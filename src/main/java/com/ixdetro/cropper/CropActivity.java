/*
 * Lets the user crop an image file and saves the result as a JPEG at a path the caller supplies.
 * onCreate reads the source path, target path, aspect values and output size from a Bundle stored
 * under "Bundle" in the launching Intent. It then sets up the crop view and three click targets.
 * Confirm crops the image, resizes it through k.a, writes it and finishes with RESULT_OK. Cancel
 * finishes with RESULT_CANCELED, and rotate turns the crop view by -90. readArguments must run
 * before initViews, because initViews passes srcPath and the aspect values into the view.
 */
package com.ixdetro.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.df;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.f;
import com.telrara.livewallpaper.utils.k;

import java.io.File;

public class CropActivity extends FragmentActivity implements View.OnClickListener {

	private Button confirmBtn;
	private Button cancelBtn;
	private String srcPath;
	private String targetPath;
	private int aspectX;
	private int aspectY;
	private int outputY;
	private int outputX;
	private CropImageView cropImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.b(this, "onCreate");

		setContentView(R.layout.activity_crop_image);

		readArguments();

		initViews();
	}

	@Override
	protected void onResume() {
		LogUtil.b(this, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		LogUtil.b(this, "onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		LogUtil.b(this, "onDestroy");
		super.onDestroy();
	}

	/**
	 * If the Intent or its "Bundle" extra is missing, every field keeps its default: null paths
	 * and zero ints. getInt also returns 0 for any key the Bundle lacks.
	 */
	private void readArguments() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("Bundle");
			if (bundle != null) {
				srcPath = bundle.getString("CropImageSrcPath");
				targetPath = bundle.getString("CropImageTargetPath");
				aspectX = bundle.getInt("CropImageAspectX");
				aspectY = bundle.getInt("CropImageAspectY");
				outputX = bundle.getInt("CropImageOutputX");
				outputY = bundle.getInt("CropImageOutputY");
			}
		}
	}

	private void initViews() {
		cropImageView = (CropImageView) findViewById(R.id.img);
		cropImageView.a(f.c(this), f.d(this));
		cropImageView.setImageDiscPath(srcPath);
		// The aspect lock is switched on before the ratio values reach the view through b.
		cropImageView.setFixedAspectRatio(true);
		cropImageView.b(aspectX, aspectY);

		confirmBtn = (Button) findViewById(R.id.crop_image_confirm);
		cancelBtn = (Button) findViewById(R.id.crop_image_cancel);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		ImageView rotateImageView = (ImageView) findViewById(R.id.crop_image_rotate);
		rotateImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop_image_confirm:
			// The cropped bitmap goes through k.a with outputX and outputY before it is saved.
			Bitmap targetBitmap = k.a(cropImageView.getCroppedImage(), outputX, outputY, false, true);
			// The df.u directory is created when it is missing, before the JPEG is written at
			// targetPath.
			File path = new File(df.u);
			if (!path.exists()) {
				path.mkdirs();
			}
			k.a(targetBitmap, new File(targetPath), Bitmap.CompressFormat.JPEG, 100);
			// No data Intent is attached, so the caller gets the cropped image only through the
			// file at targetPath.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.crop_image_cancel:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.crop_image_rotate:
			// Each tap rotates by another -90 and leaves the activity open.
			cropImageView.a(-90);
			break;
		default:
			break;
		}
	}
}
