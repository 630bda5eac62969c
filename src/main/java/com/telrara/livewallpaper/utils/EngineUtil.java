/*
 * Wraps the native lwp codec: each method reads a version and a scheme for the given folder from
 * VersionUtil and passes them, with the byte array, to AwpNative, which works on that array in
 * place.
 */
package com.telrara.livewallpaper.utils;

import com.telrara.livewallpaper.AwpNative;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 引擎相关工具类
 */
public class EngineUtil {
	/**解码lwp*/
	public static void decodeLwp(byte[] b, String folderPath){
		int ver = VersionUtil.getVersion(folderPath);
		int scheme = VersionUtil.getScheme(folderPath);
		LogUtil.e("decodeLwp", "decodeLwp", "ver = " + ver +", scheme = " +scheme);
		AwpNative.decodeLwp(b, ver, scheme);
	}
	
	/**解码lwp,返回InputStream*/
	public static InputStream decodeLwpToIs(byte[] b, String folderPath){
		int ver = VersionUtil.getVersion(folderPath);
		int scheme = VersionUtil.getScheme(folderPath);
		LogUtil.i("decodeLwpToIs", "ver = " + ver +", scheme = " +scheme);
		AwpNative.decodeLwp(b, ver, scheme);
		// The stream reads the same array that decodeLwp just changed, so callers see the decoded
		// bytes.
		return new ByteArrayInputStream(b);
	}

	/**编码方法*/
	public static void encodeLwp(byte[] b, String folderPath){
		int ver = VersionUtil.getVersion(folderPath);
		int scheme = VersionUtil.getScheme(folderPath);
		LogUtil.e("encodeLwp", "ver = " + ver +", ------> scheme = " +scheme);
		AwpNative.encodeLwp(b, ver, scheme);
	}

	/**编码lwp图片*/
	public static void encodeImgFile(File srcFile, File targetFile, String folderPath){
		LogUtil.e("encodeImgFile", "file = " + srcFile.getAbsolutePath() +", ------> folderPath = " + folderPath);
		// The whole source file is read into memory, encoded in place, then written to the target,
		// so the source file is left as it was.
		byte[] b = FileUtil.getByte(srcFile);
		EngineUtil.encodeLwp(b, folderPath);
		FileUtil.saveFileFromByte(b, targetFile);
	}
	
}
