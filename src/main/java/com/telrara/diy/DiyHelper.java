/*
 * Routes a DIY template bean by the type from bean.b(). Types 1 and 2 open DiySelectBgActivity.
 * Type 3 builds a wallpaper from the "text" entry under df.y with DiyCreateTemplateTask, then
 * opens one of three preview launches chosen by launchType. object carries the extra argument that
 * the chosen launch needs: a String for download-and-show and an Integer for more-res.
 */
package com.telrara.diy;

import android.content.Context;

import com.telrara.livewallpaper.AwpPreviewActivity;
import com.telrara.livewallpaper.data.diy.k;
import com.telrara.livewallpaper.df;
import com.telrara.livewallpaper.utils.LogUtil;

import java.io.File;

public class DiyHelper {
	public static final int LAUNCH_TYPE_NORMAL = 0;
	public static final int LAUNCH_TYPE_DOWNLOAD_AND_SHOW = 1;
	public static final int LAUNCH_TYPE_MORE_RES = 2;

	public static void launchTemplate(final Context context, final int launchType, final k bean,
			final String path, final Object object) {
		switch (bean.b()) {
		case 1:
			LogUtil.b("onItemClick", "TYPE_MULTIPLE_STATIC");
			DiySelectBgActivity.launch(context, bean);
			break;
		case 2:
			LogUtil.b("onItemClick", "TYPE_SINGLE_STATIC");
			DiySelectBgActivity.launch(context, bean);
			break;
		case 3: {
			LogUtil.b("onItemClick", "TYPE_SINGLE_LIVE");
			File textOnly = new File(df.y, "text");
			// When df.y/text is missing, type 3 does nothing. A null photo list is fine here,
			// because the task uses it only for types 1 and 2.
			if (textOnly.exists()) {
				new DiyCreateTemplateTask(context, bean.b(), textOnly.getAbsolutePath(), null, new DiyCreateTemplateTask.CreateListener() {
					@Override
					public void onCreateTempalteFinish(boolean success, String targetPath) {
						// A failed copy ends here with no preview opened.
						if (!success) {
							return;
						}
						switch (launchType) {
						case LAUNCH_TYPE_NORMAL:
							AwpPreviewActivity.launchDiyNormal(context, targetPath, bean);
							break;
						case LAUNCH_TYPE_DOWNLOAD_AND_SHOW:
							// object must be a String here, or the cast throws ClassCastException.
							AwpPreviewActivity.launchDiyDownloadAndShow(context, targetPath, bean, (String) object);
							break;
						case LAUNCH_TYPE_MORE_RES:
							LogUtil.b(this, "LAUNCH_TYPE_MORE_RES", "context=" + context + ", targetPath=" + targetPath
									+ ", bean=" + bean + ", object=" + object);
							AwpPreviewActivity.launchDiyResMore(context, targetPath, bean, (Integer)object);
							break;
						default:
							break;
						}
					}
				}).execute();
			}
			break;
		}
		default:
			break;
		}
	}
}
