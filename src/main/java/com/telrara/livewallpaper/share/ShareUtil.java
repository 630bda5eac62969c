/*
 * Static helpers that share wallpapers, videos, text and images from the app. The wallpaper and
 * video methods build a share page link and hand the icon, title, text and link to the imported
 * web share helper, and the wallpaper methods then record an analytics event. The text and image
 * methods open the Android chooser with an ACTION_SEND intent instead. DIY sharing first swaps the
 * local wallpaper id for its upload id from the expand database, falling back to the local id.
 */
package com.telrara.livewallpaper.share;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.db.WallpaperExpandDbAdapter;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;

import java.io.File;

public class ShareUtil {

   /**
    * Returns the key_string value stored under diy_upload_id for localId when getContent yields at
    * least one row; with no row or a null cursor localId comes back unchanged, and the cursor is
    * closed in both cases.
    */
   public static String getDiyWallpaperServiceId(Context context, String localId){
       String serviceId = localId;
       Cursor cursor = new WallpaperExpandDbAdapter(context).getContent(localId, "diy_upload_id");
       if(cursor != null && cursor.getCount() > 0){
           serviceId = cursor.getString(cursor.getColumnIndex("key_string"));
       }
       if(cursor != null){
           cursor.close();
       }
       return serviceId;
   }
   
   // 是否是DIY壁纸
   public static boolean isDiyWallpaper(String wallpapreId){
       // Looks under DIY_PREVIEW and then under LOCAL for a path named id plus .zip that has a
       // thumb child, which File.exists finds only if that path is a directory.
       File folder = new File(Const.DIR.DIY_PREVIEW, wallpapreId + ".zip");
       File localFolder;
       if(folder.exists()){
           LogUtil.e("", "isDiyWallpaper", "folder: "+ folder.getAbsolutePath());
           File thumbDir = new File(folder.getAbsolutePath(), "thumb");
           if(thumbDir.exists()){
               LogUtil.e("", "isDiyWallpaper222", "folder3: "+ folder.getAbsolutePath());
               return true;
           }else{
               // A preview path without thumb gives false at once, so LOCAL is not checked.
               return false;
           }
       }else{
           localFolder = new File(Const.DIR.LOCAL , wallpapreId + ".zip");
           if(localFolder.exists()){
               LogUtil.e("", "isDiyWallpaper111", "folder2: "+ localFolder.getAbsolutePath());
               File thumbDir = new File(localFolder.getAbsolutePath(), "thumb");
               if(thumbDir.exists()){
                   LogUtil.e("", "isDiyWallpaper222", "folder3: "+ localFolder.getAbsolutePath());
                   return true;
               }
           }
       }
       
       return false;
   }

   public static void shareDiyWallpaper(Context context, String wallpapreId, String shareTitle,String icon) {
       LogUtil.e("shareDiyWallpaper", "shareDiyWallpaper");
       // Upload id, or the local id when none is recorded; it becomes the id parameter of the
       // share link.
       String uploadId = getDiyWallpaperServiceId(context, wallpapreId);

	    // The description invites others to look at a DIY wallpaper the user found;
	    // shareDiyWallpaperToast differs only in this text.
	    com.ixdetro.util.ShareUtil.initShareWeb(
	                context,
	                icon,
	                shareTitle,
	                "我在#安卓动态壁纸#发现了一款DIY壁纸《" + shareTitle + "》，快来围观吧~",
	                "http://www.share-site.example/weixin/wapdiy.html?id="
	                        + uploadId);
	    // The event carries the local id, not the upload id.
	    IxdetroAnalysis.event("share", "diy", "preview", wallpapreId);
   }
   
   public static void shareDiyWallpaperToast(Context context, String wallpapreId, String shareTitle,String icon) {
       LogUtil.e("shareDiyWallpaper", "shareDiyWallpaper");
       String uploadId = getDiyWallpaperServiceId(context, wallpapreId);

	    // This text says the user made the wallpaper and invites others to try it.
	    com.ixdetro.util.ShareUtil.initShareWeb(
	                context,
	                icon,
	                shareTitle,
	                "能动又能DIY的动态壁纸，果然不一样，我刚刚用#安卓动态壁纸#制作了一款壁纸《"
	                        + shareTitle + "》，你也来试试吧：",
	                "http://www.share-site.example/weixin/wapdiy.html?id="
	                        + uploadId);
	    IxdetroAnalysis.event("share", "diy", "preview", wallpapreId);
	}

   public static void shareOnlineWallpaper(Context context, String wallpapreId, String name,
	            String shareTitle, String icon, String defaultId) {
	    String targetUrl = "http://www.share-site.example/weixin/live.html";
	    // Empty, null and the literal string null all fall back to the generic live page; any
	    // other id picks the preview page with that id as the video parameter.
	    if(!TextUtils.isEmpty(wallpapreId) && !wallpapreId.equals("null")){
	        targetUrl = "http://www.share-site.example/weixin/preview.html?video=" + wallpapreId;
	    }
	    LogUtil.i("ShareUtil", "path ==== " + icon );
	    
	    com.ixdetro.util.ShareUtil.initShareWeb(
	                context,
	                icon,
	                name,
	                shareTitle,
	                targetUrl);
	    // The analytics event carries defaultId rather than wallpapreId.
	    IxdetroAnalysis.event("share", "live", "preview", defaultId);
	}

    public static void shareVideo(Context context, String wallpapreId, String name,
            String shareTitle, String icon) {
        // Unlike the wallpaper methods, there is no empty check on the id and no analytics event.
        String targetUrl = "http://share-site.example/weixin/video/video.html?id=" + wallpapreId;

        com.ixdetro.util.ShareUtil.initShareWeb(context, icon, name, shareTitle, targetUrl);
    }
    
    /**
     * Prefixes content with the text from Const.SHARE.getShareOther; any exception from building
     * or starting the chooser is printed and swallowed, so callers get no sign of failure.
     */
    public static void shareTextToOther(Context context, String content){
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, Const.SHARE.getShareOther(context) + content);
            context.startActivity(Intent.createChooser(intent,
                    context.getString(R.string.share_dialog_title)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same as shareTextToOther but sends content without the prefix.
     */
    public static void shareText(Context context, String content){
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, content);
            context.startActivity(Intent.createChooser(intent,
                    context.getString(R.string.share_dialog_title)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void shareImgToOther(Context context, String content, String imgPath){
        File imgFile = new File(imgPath);
        // A missing image is reported with a toast and nothing is shared.
        if(!imgFile.exists()){
            ToastS.makeText(context, "分享的图片不存在");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, Const.SHARE.getShareOther(context) + content);
            // The image goes as a file Uri built from the checked path, and the text carries the
            // same prefix as shareTextToOther.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
            context.startActivity(Intent.createChooser(intent,
                    context.getString(R.string.share_dialog_title)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
