/*
 * Copies the resources a DIY live wallpaper refers to into an editing folder, then mirrors that
 * folder into the local wallpaper folder, with a modal progress dialog shown meanwhile.
 * doInBackground calls saveDiyLwp, which reads the adklwp.lwp file through parseLwpFile to get
 * resource paths, hands them to copyLwpRes and finally copies the whole editing folder. Any caught
 * copy failure clears mSuccess, which onPostExecute reports to the SaveListener after dismissing
 * the dialog.
 */
package com.telrara.diy;

import android.content.Context;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.EngineUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.tasknew.AsyncThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存diy动态壁纸任务
 */

public class DiySaveWallpaperTask extends AsyncThread<Void, Integer, Void> {

    private Context mContext;
    // 保存结束的监听
    private SaveListener mListener;
    private String mLwpId;
    /**
     * Starts true and is only ever set to false, so a single failed copy makes the whole save
     * report failure.
     */
    private boolean mSuccess = true;
    private String mLwpPath;
    private CommonProgressDialog mProgressDialog;

    public DiySaveWallpaperTask(Context context, String id, String path, SaveListener l) {
        mContext = context;
        mLwpId = id;
        mLwpPath = path;
        mListener = l;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is indeterminate and cannot be cancelled by back key or outside touch, so the
        // user waits for onPostExecute to dismiss it.
        mProgressDialog = new CommonProgressDialog(mContext, null, mContext.getString(R.string.loading_wait));
        mProgressDialog.showTelraraProgress();
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected Void doInBackground(Void... params) {
        saveDiyLwp(mLwpId, mLwpPath);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (mListener != null) {
            mListener.onSaveFinish(mSuccess);
        }
    }

    private void saveDiyLwp(String id, String lwpPath) {

        // 解析lwp文件，把res的资源路径保存到一个list中
        List<String> list = parseLwpFile(lwpPath);
        // 复制diy资源里面需要用到的资源到保存目录
        LogUtil.e(this, "saveDiyLwp", "----------> list.size = " + list.size());
        // Despite the .zip suffix, destPath names a directory: the same path is created with
        // mkdirs and later used as the parent of the diy resource folder and as the source of a
        // directory copy.
        String diyDirName = id + ".zip";
        String destPath = Const.DIR.DIY_EDITING + File.separator + id + ".zip";
        File file = new File(Const.DIR.DIY_EDITING, diyDirName);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (list != null && list.size() > 0) {
            copyLwpRes(list, destPath);
        }
        // This copy runs even when no resources were listed, so the editing folder is mirrored
        // into the local folder whether or not an lwp file was found.
        String localPath = Const.DIR.LOCAL + File.separator + id + ".zip";
        try {
            FileUtil.copyDirectiory(destPath,localPath);
        } catch (Exception e) {
            CrashlyticsUtil.logException(e);
            mSuccess = false;
            e.printStackTrace();
        }
    }

    private List<String> parseLwpFile(String path) {
        LogUtil.e(this, "parseLwpFile", "path = " + path);
        List<String> list = new ArrayList<>();
        // The file is read only when it exists; otherwise the empty list comes back, so this
        // method never returns null.
        File file = new File(path, "adklwp.lwp");
        if (file.exists()) {
            byte[] b = FileUtil.getByte(file);
            LogUtil.e(this, "parseLwpFile", "b.length = " + b.length);
            // The first 8 bytes are skipped; the rest is passed to EngineUtil.decodeLwp and then
            // read as JSON text, so the file must be at least 8 bytes long or the array size goes
            // negative.
            byte[] newB = new byte[b.length - 8];
            System.arraycopy(b, 8, newB, 0, newB.length);
            EngineUtil.decodeLwp(newB, path);
            String json = new String(newB);
            LogUtil.e(this, "parseLwpFile", "str = " + json);
            try {
                JSONObject object = new JSONObject(json);
                JSONArray jsonArray = object.optJSONArray("ExtDbs");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject extDb = (JSONObject) jsonArray.opt(i);
                        // Each ExtDbs entry's key becomes a path by turning underscores into
                        // separators, e.g. key a_b_c resolves to DIY_RES/a/b/c. A JSON error stops
                        // parsing but keeps the entries already added.
                        String relativePath = extDb.getString("key").replaceAll("_", "/");
                        String absolutePath = Const.DIR.DIY_RES + File.separator + relativePath;
                        list.add(absolutePath);
                        LogUtil.e(this, "parseLwpFile", "i = " + i + ", ---------> relativePath = " + absolutePath);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    private void copyLwpRes(List<String> list, String destPath) {
        File toParentFile = new File(destPath, "diy");
        if (!toParentFile.exists()) {
            toParentFile.mkdirs();
        }
        for (int i = 0; i < list.size(); i++) {
            String path = list.get(i);
            try {
                LogUtil.e(this, "copyLwpRes", "path = " + path + ", toFile = " + toParentFile.getAbsolutePath());
                String prefix = "res/diy";
                // Takes the part after the first res/diy, e.g. .../res/diy/bg/01 gives /bg/01,
                // which is appended to destPath/diy. Each listed path is expected to contain
                // res/diy.
                String dir = path.substring(path.indexOf(prefix) + prefix.length(), path.length());
                String toPath = toParentFile.getAbsolutePath() + dir;
                File toFile = new File(toPath);
                if (!toFile.exists()) {
                    toFile.mkdirs();
                }

                FileUtil.copyDirectiory(path, toFile.getAbsolutePath());
            } catch (Exception e) {
                CrashlyticsUtil.logException(e);
                mSuccess = false;
                e.printStackTrace();
            }
        }
    }

    public interface SaveListener {
        public void onSaveFinish(boolean success);
    }
}
