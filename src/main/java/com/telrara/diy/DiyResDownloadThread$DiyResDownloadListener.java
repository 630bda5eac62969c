package com.telrara.diy;

/**
 * Callbacks are invoked from run(), on whatever thread executes the task.
 */
public interface DiyResDownloadThread$DiyResDownloadListener {

	public void onResDownloadProgress(String id, int progress);

	public void onResDownloadError(String id);

	public void onResDownloadFinish(String id, String name, String path,
			int type, String thumb);

}
