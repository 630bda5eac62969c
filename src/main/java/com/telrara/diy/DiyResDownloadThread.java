/*
 * Downloads one DIY resource archive over HTTP, plus a font file when mType is 3. It unpacks the
 * archive and reports progress, error or completion to an optional listener. run() calls
 * download() only if cancelTask() has not yet set the cancel flag. download() picks a branch by
 * type, calls downloadFile() to stream each file, then calls unZip() and, for fonts, copyFont().
 * unZip() leaves its outcome in mUnZipOk, and download() reads it right after each call, so the
 * two must run in that order on the same thread.
 */
package com.telrara.diy;

import android.content.Context;

import com.telrara.livewallpaper.c.e;
import com.telrara.livewallpaper.data.diy.h;
import com.telrara.livewallpaper.df;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.y;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DiyResDownloadThread implements e {

	private Context mContext;
	private h mDiyResBean;
	private String mTypeName;
	
	private DiyResDownloadListener mListener;
	
	private String mId;
	private String mName;
	private String mThumb;
	private int mType;
	
	private String mZip;
	private String mFontUrl;

	private String mPath;
	private String mFontName;

	/**
	 * Written by cancelTask() on any thread and read both before the download starts and once per
	 * buffer in the read loop, hence volatile.
	 */
	private volatile boolean mCancel = false;

	/**
	 * Result of the most recent unZip() call; download() reads it right after each call.
	 */
	private boolean mUnZipOk = false;

	public DiyResDownloadThread(Context context, h res, String typeName, DiyResDownloadListener listener) {
		mContext = context;
		mDiyResBean = res;
		mTypeName = typeName;
		mListener = listener;
		mId = mDiyResBean.a();
		mName = mDiyResBean.b();
		mThumb = mDiyResBean.d();
		mZip = mDiyResBean.e();
		mType = mDiyResBean.c();;
		// Relative path handed to the listener on success. For example, typeName "bg" and id "42"
		// give diy/bg/42/adklwp.lwp when the separator is "/".
		mPath = new StringBuilder().append("diy")
				.append(File.separator).append(mTypeName)
				.append(File.separator).append(mId).append(File.separator)
				.append("adklwp.lwp").toString();
		mFontName = mDiyResBean.g();
		mFontUrl = mDiyResBean.f();
	}
	
	@Override
	public void run() {
		// A task cancelled before it starts does nothing and fires no listener callback.
		if (!mCancel) {
			download();
		}
	}
	
	@Override
	public void cancelTask() {
		mCancel = true;
	}
	
	private void download() {
		boolean isOk = false;
		LogUtil.d(this, "download", "mId = " + mId + ", zipUrl = " + mZip);

		File resTmpDir = new File(df.B);
		if (!resTmpDir.exists()) {
			resTmpDir.mkdirs();
		}
		
		File resTmpFile = new File(df.B, mId);
		// Canonical-path check: an id that resolves outside df.B, for example through "..", is
		// reported as an error before any file is touched.
		if (!isInsideDir(df.B, resTmpFile)) {
			if (mListener != null) {
				mListener.onResDownloadError(mId);
			}
			return;
		}
		// Removes any leftover from an earlier attempt before downloading again.
		if (resTmpFile.exists()) {
			resTmpFile.delete();
		}
		
		if (mType == 3) {
			// Without a font name the method returns and no listener callback fires.
			if (mFontName == null) {
				return;
			}
			
			File fontFile = new File(df.C, mFontName);
			// Both the installed font location and its temporary download location must stay
			// inside their directories.
			if (!isInsideDir(df.C, fontFile) || !isInsideDir(df.D, new File(df.D, mFontName))) {
				if (mListener != null) {
					mListener.onResDownloadError(mId);
				}
				return;
			}
			// The font is not installed yet. The zip download reports only a fixed 10, real
			// percentages come from the font download, and isOk becomes true only if both steps
			// succeed.
			if (!fontFile.exists()) {
				// the font resource succeeds only if both the zip and the font arrive
				boolean isZipOk = false;
				if (downloadFile(mId, mZip, resTmpFile.getAbsoluteFile(), false)) {
					unZip(resTmpFile);
					isZipOk = mUnZipOk;
				}
				
				File tmpFontFile = new File(df.D, mFontName);
				if (downloadFile(mId, mFontUrl, tmpFontFile, true)) {
					copyFont(tmpFontFile);
					isOk = isZipOk;
				}
			} else {
				// The font is already present, so only the archive is fetched, with real progress.
				if (downloadFile(mId, mZip, resTmpFile.getAbsoluteFile(), true)) {
					unZip(resTmpFile);
					isOk = mUnZipOk;
				}
			}
		} else {
			if (downloadFile(mId, mZip, resTmpFile.getAbsoluteFile(), true)) {
				unZip(resTmpFile);
				isOk = mUnZipOk;
			}
		}
		
		if (mListener != null) {
			if (isOk) {
				mListener.onResDownloadFinish(mId, mName, mPath, mType, mThumb);
			} else {
				mListener.onResDownloadError(mId);
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and symlinks. The added separator stops a sibling such as
	 * /x/res2 from passing for base /x/res. Any IOException counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, File file) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Extracts into df.x/diy/<typeName>/<zip file name>; the zip file is named after mId, so this
	 * matches the directory part of mPath.
	 */
	private void unZip(File zipSrc) {
		String destDir = new StringBuilder().append(df.x)
				.append(File.separator).append("diy")
				.append(File.separator).append(mTypeName)
				.append(File.separator).append(zipSrc.getName()).toString();
		LogUtil.d(this, "download", "destDir = " + destDir);
		
		mUnZipOk = y.a(zipSrc.getAbsolutePath(), destDir);
		// The archive is deleted only after a successful extraction and is left in place on
		// failure.
		if (mUnZipOk) {
			zipSrc.delete();
		}
	}
	
	/**
	 * Creates the target file under df.C when it is missing, then hands the copy to utils.h.b. A
	 * createNewFile failure is only printed.
	 */
	private void copyFont(File tmpFontFile) {
		File fontFile = new File(df.C, mFontName);
		if (!fontFile.exists()) {
			File parentFile = new File(df.C);
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			
			try {
				fontFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		com.telrara.livewallpaper.utils.h.b(tmpFontFile.getAbsolutePath(), fontFile.getAbsolutePath());
	}

	/**
	 * Creates the target file and its parent directories, then issues a GET with a 10 s read
	 * timeout. Only an HTTP 200 response is streamed into the file. It returns true after the
	 * whole body is written, and false on any other status, on cancel or on any exception.
	 */
	private boolean downloadFile(final String id, String url,
			final File targetFile, boolean reportRealProgress) {
		if (!targetFile.exists()) {
			File parentFile = targetFile.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}

			try {
				targetFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		HttpURLConnection conn = null;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			URL connUrl = new URL(url);
			conn = (HttpURLConnection) connUrl
					.openConnection();
			if (conn == null) {
				return false;
			}
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();

			int response = conn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				// getContentLength() is -1 when the length is unknown. The percentage then comes
				// out negative and is raised to 10.
				int totalSize = conn.getContentLength();
				int downloadSize = 0;
				inputStream = conn.getInputStream();
				fos = new FileOutputStream(targetFile);
				byte[] buffer = new byte[1024];
				int readLength = 0;
				// Starts at 20, so the first callback fires as soon as the computed value differs
				// from 20.
				int percent = 20;
				while ((readLength = inputStream.read(buffer)) != -1) {
					// A cancel in mid-stream returns false, and download() then reports an error.
					if (mCancel) {
						fos.close();
						inputStream.close();
						return false;
					}

					downloadSize += readLength;
					synchronized (this) {
						// Example: with totalSize 4096, after 1024 bytes 1024*100.0/4096 gives 25,
						// and a value below 10 is raised to 10.
						int newPercent = (int) (downloadSize * 100.0 / totalSize);
						if (newPercent < 10) {
							newPercent = 10;
						}

						// The chunk is written before the skip check, so every chunk reaches the
						// file even when no progress is reported.
						fos.write(buffer, 0, readLength);
						// No callback fires for an unchanged percentage or for the final chunk, so
						// 100 is never reported; the finish callback marks completion instead.
						if (downloadSize == totalSize || percent == newPercent) {
							continue;
						} else {
							percent = newPercent;
							if (mListener != null) {
								if (reportRealProgress) {
									mListener.onResDownloadProgress(id,
											percent);
								} else {
									mListener.onResDownloadProgress(id,
											10);
								}
							}
						}
					}
				}
				fos.flush();
				fos.close();
				inputStream.close();

				return true;
			}

			return false;
		} catch (Exception e) {
			e.printStackTrace();

			return false;
		} finally {
			// The finally block closes streams that may already have been closed above; a second
			// close raises at most an IOException, which is ignored here.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Callbacks fire on the download thread, not on the UI thread.
	 */
	public interface DiyResDownloadListener {

		public void onResDownloadProgress(String id, int progress);

		public void onResDownloadError(String id);

		public void onResDownloadFinish(String id, String name, String path,
				int type, String thumb);

	}

}
