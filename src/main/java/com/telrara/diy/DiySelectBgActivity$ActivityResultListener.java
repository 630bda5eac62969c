package com.telrara.diy;

import android.content.Intent;

/**
 * Fired only for RESULT_OK results, in registration order.
 */
public interface DiySelectBgActivity$ActivityResultListener {

	public void onTakeImageWithAlbum(Intent data);
	
	public void onTakeImageWithCamera();
	
	public void onCropImage();
	
}
