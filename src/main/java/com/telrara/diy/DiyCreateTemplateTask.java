/*
 * Builds a new DIY wallpaper folder from a template in the background and reports its path to a
 * listener. onPreExecute shows a progress dialog on the UI thread. doInBackground passes df.z to
 * h.b when it exists, makes a folder named by a random UUID plus ".zip" and copies the template
 * into it. For template types 1 and 2, when df.A exists, it then writes the user's photos in as
 * backgrounds. onPostExecute closes the dialog and calls the listener with mSuccess and the target
 * path; mSuccess is cleared only by a failed copy.
 */
package com.telrara.diy;

import android.content.Context;
import android.os.AsyncTask;

import com.telrara.dialog.i;
import com.telrara.livewallpaper.AwpNative;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.diy.g;
import com.telrara.livewallpaper.df;
import com.telrara.livewallpaper.utils.h;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class DiyCreateTemplateTask extends AsyncTask<Void, Void, Void> {

	private Context mContext;
	private int mTemplateType;
	private String mTemplatePath;
	private String mTargetPath;
	/**
	 * Set to false when copying the template fails.
	 */
	private boolean mSuccess = true;
	private i downPrg;
	private CreateListener mListener;
	/**
	 * Entries are g objects: a picks the source kind and b is a file path. DiyHelper passes null
	 * for type 3, and only types 1 and 2 reach replaceBg, which reads the list.
	 */
	private List mPhotoBgList;

	public interface CreateListener {
		public void onCreateTempalteFinish(boolean success, String targetPath);
	}

	/**
	 * mTargetPath is not set here; doInBackground fills it in.
	 */
	public DiyCreateTemplateTask(Context context, int templateType, String templatePath, List photoBgList,
			CreateListener listener) {
		mContext = context;
		mTemplateType = templateType;
		mTemplatePath = templatePath;
		mPhotoBgList = photoBgList;
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		downPrg = new i(mContext, null, mContext.getString(R.string.awp_diy_creating_template));
		downPrg.f();
		downPrg.a(true);
		downPrg.b(false);
		downPrg.c(false);
	}

	@Override
	protected Void doInBackground(Void... params) {

		File diyPath = new File(df.z);
		if (diyPath.exists()) {
			h.b(diyPath.getAbsolutePath());
		}

		String uuid = createDiyWallpaper();

		// Rebuilds the same path that createDiyWallpaper just made as a directory, so the copy
		// lands inside that new folder.
		mTargetPath = df.z + File.separator + uuid + ".zip";
		copyTemplate(mTemplatePath, mTargetPath);

		// 1: multiple static, 2: single static
		if ((mTemplateType == 1 || mTemplateType == 2)
				&& new File(df.A).exists()) {
			replaceBg(mTemplateType, mPhotoBgList, mTargetPath);
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		if (downPrg != null) {
			try {
				// Any exception from d() is only printed, so the listener below is still called.
				downPrg.d();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (mListener != null) {
			mListener.onCreateTempalteFinish(mSuccess, mTargetPath);
		}

	}

	public String createDiyWallpaper() {
		// With the dashes removed, the name is 32 hex characters. The ".zip" path is created as a
		// directory by mkdirs, not as a file.
		String uuid = UUID.randomUUID().toString().replaceAll("-", "");
		String targetPath = df.z + File.separator + uuid + ".zip";
		File f = new File(targetPath);
		if (!f.exists()) {
			f.mkdirs();
		}

		return uuid;
	}

	public void copyTemplate(String path, String targetPath) {
		try {
			h.a(path, targetPath);
		} catch (IOException e) {
			e.printStackTrace();
			// onPostExecute then reports failure, but doInBackground still goes on to replaceBg.
			mSuccess = false;
		}
	}

	public void replaceBg(int templateType, List photoBgList, String templatePath) {

		AwpNative.a();

		switch (templateType) {
		case 1:
			// Entry i fills slot bg(i+1).bg, so the third entry (i = 2) becomes bg3.bg. Entries
			// whose a is not 1 leave that slot as the template had it.
			for (int i = 0; i < photoBgList.size(); i++) {
				g photoBgEntity = (g) photoBgList
						.get(i);
				int photoBg = photoBgEntity.a;
				String photoBgPath = photoBgEntity.b;
				// only local photos replace the template background
				switch (photoBg) {
				case 1:
					String targetFilePath = templatePath + File.separator + "bg" + (i + 1) + ".bg";
					File targetFile = new File(targetFilePath);
					com.telrara.livewallpaper.utils.g.a(new File(photoBgPath), targetFile, templatePath);
					break;
				}
			}
			break;

		case 2:
			// Type 2 reads only the first entry, written as bg1.bg, so the list must hold at least
			// one item.
			g photoBgEntity = (g) photoBgList
					.get(0);
			int photoBg = photoBgEntity.a;
			String photoBgPath = photoBgEntity.b;
			switch (photoBg) {
			case 1:
				String targetFilePath = templatePath + File.separator + "bg1" + ".bg";
				File targetFile = new File(targetFilePath);
				com.telrara.livewallpaper.utils.g.a(new File(photoBgPath), targetFile, templatePath);
				break;
			}
			break;
		}
	}
}
