/*
 * Static file helpers for byte, text, image and serialized-object I/O, plus recursive delete and
 * copy. Read and write methods catch their own exceptions and print them, reporting failure as
 * null or false; serializableToFile reports nothing. Copy methods share copyStream, readers share
 * readAll, and every stream is closed through close in a finally block.
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtil {
	private static final String TAG = "FileUtil";

	/**
	 * 读取文件内容, 失败返回null
	 */
	public static byte[] getByte(File file) {
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			// readAll buffers the whole file in memory. Any I/O error, including a missing file,
			// returns null.
			return readAll(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(is);
		}
		return null;
	}

	public static String readFile(File file) {
		byte[] b = getByte(file);
		if (b == null) {
			return null;
		}
		try {
			// Decodes as UTF-8 whatever the platform default is. A leading BOM stays in the text,
			// and readFileWhetherBOM strips it.
			return new String(b, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 读取文本文件, 去掉UTF-8的BOM头
	 */
	public static String readFileWhetherBOM(File file) {
		String s = readFile(file);
		if (s != null && s.length() > 0 && s.charAt(0) == '\uFEFF') {
			s = s.substring(1);
		}
		return s;
	}

	public static boolean saveFileFromByte(byte[] b, File file) {
		if (b == null) {
			return false;
		}
		OutputStream os = null;
		try {
			File parent = file.getParentFile();
			// Missing parent folders are created, so a first save into a new folder succeeds. An
			// existing file is overwritten.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			os = new FileOutputStream(file);
			os.write(b);
			os.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(os);
		}
		return false;
	}

	public static boolean saveFileFromByte(byte[] b, String dir, String name) {
		return saveFileFromByte(b, new File(dir, name));
	}

	public static boolean saveFileFromString(String s, File file) {
		try {
			return saveFileFromByte(s.getBytes("UTF-8"), file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean saveImage(File file, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			// JPEG at quality 100 keeps no alpha channel, so transparent areas are not preserved.
			// The parent folder must already exist.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(os);
		}
		return false;
	}

	/**
	 * 序列化对象到文件
	 */
	public static void serializableToFile(String path, Object obj) {
		ObjectOutputStream os = null;
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// Returns nothing: an error is printed and is not reported to the caller.
			os = new ObjectOutputStream(new FileOutputStream(file));
			os.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(os);
		}
	}

	/**
	 * 从文件里反序列化对象, 文件不存在或失败返回null
	 */
	public static Object unSerializableFromFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream is = null;
		FileInputStream fis = null;
		try {
			// fis is kept and closed separately because the ObjectInputStream constructor can fail
			// on a bad header. That leaves is null while the file is still open.
			fis = new FileInputStream(file);
			is = new ObjectInputStream(fis);
			return is.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(is);
			close(fis);
		}
		return null;
	}

	/**
	 * 删除文件或文件夹(连同其中内容)
	 */
	public static boolean deleteFolder(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			// Children are removed first, depth first, through deleteAllFilesIn and back into this
			// method, because File.delete fails on a non-empty folder.
			deleteAllFilesIn(file);
		}
		return file.delete();
	}

	/**
	 * 删除文件, 或文件夹中的内容(保留文件夹本身, UploadDialog随后在其中打包)
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			deleteAllFilesIn(file);
			// Reports true for a folder whatever happened to its children.
			return true;
		}
		return file.delete();
	}

	/**
	 * 删除文件夹中的所有内容, 保留文件夹本身
	 */
	public static void deleteAllFilesIn(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null when dir is not a folder or cannot be read, so the method does
		// nothing in that case.
		if (files == null) {
			return;
		}
		for (File f : files) {
			deleteFolder(f.getAbsolutePath());
		}
	}

	public static boolean copyFile(String from, String to) {
		return copyFile(new File(from), new File(to));
	}

	public static boolean copyFile(File from, File to) {
		InputStream is = null;
		try {
			is = new FileInputStream(from);
			return copyStream(is, to);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(is);
		}
		return false;
	}

	/**
	 * 复制整个文件夹
	 */
	public static void copyDirectiory(String from, String to) {
		File dest = new File(to);
		// dest is created even when from has no readable listing, which leaves an empty folder.
		dest.mkdirs();
		File[] files = new File(from).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			File target = new File(dest, f.getName());
			if (f.isDirectory()) {
				copyDirectiory(f.getAbsolutePath(), target.getAbsolutePath());
			} else {
				copyFile(f, target);
			}
		}
	}

	public static boolean copyFileFromAssetsToSdCard(Context ctx, String assetName, String destPath) {
		InputStream is = null;
		try {
			is = ctx.getAssets().open(assetName);
			return copyStream(is, new File(destPath));
		} catch (Exception e) {
			LogUtil.e(TAG, "copyFileFromAssetsToSdCard", e);
		} finally {
			close(is);
		}
		return false;
	}

	/**
	 * 网络图片在本地dir中对应的文件, 以url的md5命名
	 */
	public static File getFileFromUrl(String dir, String url) {
		String name;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Signum 1 makes the digest a positive number, and %032x pads it back to 32 hex digits
			// when the hash starts with zero bytes.
			name = String.format("%032x", new BigInteger(1, md.digest(url.getBytes("UTF-8"))));
		} catch (Exception e) {
			// Falls back to the decimal String hashCode if MD5 or UTF-8 is unavailable.
			name = String.valueOf(url.hashCode());
		}
		return new File(dir, name);
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * Does not close is; each caller closes its own input stream. It either returns true or
	 * throws.
	 */
	private static boolean copyStream(InputStream is, File to) throws Exception {
		File parent = to.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream os = new FileOutputStream(to);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.flush();
		} finally {
			close(os);
		}
		return true;
	}

	private static byte[] readAll(InputStream is) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		return bos.toByteArray();
	}

	/**
	 * Close errors are printed and swallowed, so cleanup in finally blocks never throws.
	 */
	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
