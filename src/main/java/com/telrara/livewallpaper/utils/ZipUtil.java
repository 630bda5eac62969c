/*
 * Packs files and folders into a zip archive and unpacks zip data from app assets, a file path or
 * any input stream. The packing side opens the archive in the File overload and hands the stream
 * to a recursive overload that walks folders depth first. Each unpacking method reads entries in
 * order from a ZipInputStream. Each one passes every target path through checkInsideDir before
 * writing, so an entry that resolves outside the output folder stops or skips it. The methods
 * differ in whether they throw, return a status or swallow errors.
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	/**
	 * @param zipFile
	 *            输出的Zip文件
	 * @param parentDirPath
	 *            压缩文件在压缩后的父路径(起始路径) rootDir
	 * @param files
	 *            要压缩的文件或文件夹
	 * @return 压缩结果
	 */
	public static boolean zipFiles(File zipFile, String parentDirPath,
			File... files) throws IOException {
		// The archive is created if missing and truncated by the FileOutputStream if present, so
		// any earlier contents are lost; IOExceptions from opening propagate to the caller instead
		// of becoming false.
		if (!zipFile.exists())
			zipFile.createNewFile();
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		// The result reflects only whether the recursive writer caught an exception, and the
		// stream is closed after it either way.
		boolean succeeded = zipFiles(zos, parentDirPath, files);
		zos.close();
		LogUtil.i("ZipFiles", "*****************压缩完毕*******************");
		return succeeded;
	}
	
	public static boolean zipFiles(ZipOutputStream zos, String parentDirPath,
			File... files) {
		// "*" in paths stands for "/"
		parentDirPath = parentDirPath.replaceAll("\\*", "/");
		// Entry names are built as prefix plus name, so the prefix must end in a slash; for
		// example "wp*res" becomes "wp/res/" and a file "a.png" is stored as "wp/res/a.png".
		if (!parentDirPath.endsWith("/")) {
			parentDirPath += "/";
		}
		byte[] buf = new byte[1024];
		try {
			// Any exception ends the whole loop and returns false, so files after the failing one
			// are not added.
			for (int i = 0; i < files.length; i++) {
				if (!files[i].isDirectory()) {// 文件
					FileInputStream fis = new FileInputStream(files[i]);
					System.out.println(parentDirPath + files[i].getName());
					// The entry must be opened before writing and closed afterwards, because
					// ZipOutputStream writes bytes into whichever entry is currently open.
					zos.putNextEntry(new ZipEntry(parentDirPath
							+ files[i].getName()));
					int len;
					// 读入文件的内容，打包到zip文件
					while ((len = fis.read(buf)) > 0) {
						zos.write(buf, 0, len);
					}
					zos.closeEntry();
					fis.close();
				} else {
					File[] fl = files[i].listFiles();
					String childDirPath;
					childDirPath = files[i].getName();
					childDirPath = childDirPath.replaceAll("\\*", "/");
					if (!childDirPath.endsWith("/")) {
						childDirPath += "/";
					}
					// A name ending in "/" makes the zip record this as a folder entry, so empty
					// folders still appear in the archive.
					zos.putNextEntry(new ZipEntry(parentDirPath + childDirPath));
					// The folder's own path becomes the prefix for its children. If listFiles
					// returns null, the recursive call fails on files.length and that call returns
					// false.
					zipFiles(zos, parentDirPath + childDirPath, fl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

    /**
     * Extracts a zip stored in assets into outPutDir. Existing files are overwritten only when
     * overWrite is true, and otherwise they are left as they are. A path check failure throws
     * IOException and ends extraction at that entry.
     */
    public static void unZipInDirFromAssets(Context context, String fileName, String outPutDir, boolean overWrite)
            throws IOException {
        // 保存解压目录
        File fileDir = new File(outPutDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // File drops the trailing separator, so this is the output folder itself and serves as the
        // base for the path check.
        File baseDir = new File(outPutDir + File.separator);

        InputStream assetStream = context.getAssets().open(fileName);
        ZipInputStream zipIn = new ZipInputStream(assetStream);
        ZipEntry zipEntry = zipIn.getNextEntry();
        byte[] buf = new byte[1024 * 4];
        int len;
        while (zipEntry != null) {
            LogUtil.e(context, "unZipInDirFromAssets", "zipEntry name: " + zipEntry.getName());
            if (zipEntry.isDirectory()) {
                File subFileDir = new File(outPutDir + File.separator + zipEntry.getName());
                // The check runs before anything is created, so an entry such as "../x" is
                // rejected before it can touch the disk.
                checkInsideDir(baseDir, subFileDir);
                if (overWrite) {
                    // mkdir creates only the last level, so the parent folders must already exist,
                    // normally from earlier folder entries in the archive.
                    subFileDir.mkdir();
                } else {
                    if (!subFileDir.exists()) {
                        subFileDir.mkdir();
                    }
                }
            } else {
                File outFile = new File(outPutDir + File.separator + zipEntry.getName());
                checkInsideDir(baseDir, outFile);
                if (overWrite) {
                    // FileOutputStream truncates an existing file, so with overWrite the old
                    // content is replaced completely; the parent folder must already exist or
                    // opening throws.
                    outFile.createNewFile();
                    FileOutputStream fileOut = new FileOutputStream(outFile);
                    while ((len = zipIn.read(buf)) > 0) {
                        fileOut.write(buf, 0, len);
                    }
                    fileOut.close();
                } else {
                    // When the file exists and overwriting is off, its data is not read here;
                    // getNextEntry skips past the unread bytes.
                    if (!outFile.exists()) {
                        outFile.createNewFile();
                        FileOutputStream fileOut = new FileOutputStream(outFile);
                        while ((len = zipIn.read(buf)) > 0) {
                            fileOut.write(buf, 0, len);
                        }
                        fileOut.close();
                    }
                }
            }
            zipEntry = zipIn.getNextEntry();
        }
        zipIn.close();
    }
	
	/**
	 * Unpacks a stream into outputDirectory and reports nothing to the caller. An error in one
	 * entry is printed and extraction moves on to the next entry. An error outside the entries,
	 * such as reading the next header, ends the loop.
	 */
	public static void unZipByInputStream(InputStream inputStream, String outputDirectory){
		try {
            //创建ZIP输入流
            ZipInputStream inZip = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry zipEntry = null;//每个ZIP压缩文件夹或者文件

            //遍历ZIP文件里面的文件
            while ((zipEntry = inZip.getNextEntry()) != null) {
                try {
                    LogUtil.i("Unzip： ", "=" + zipEntry);
                    byte[] buffer = new byte[1024 * 4];
                    int size = 0;
                    String fileName = zipEntry.getName();
                    File file = new File(outputDirectory, fileName);
                    // With an empty child name this File names the output folder itself, which is
                    // what checkInsideDir needs as its base.
                    checkInsideDir(new File(outputDirectory, ""), file);
                    if (zipEntry.isDirectory()) {
                        // The continue skips the file-writing code for folder entries.
                        file.mkdirs();
                        continue;
                    }
                    // Parents are created on demand, so archives without explicit folder entries
                    // still unpack.
                    File parent = new File(file.getParent());
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    //创建文件
                    FileOutputStream fout = new FileOutputStream(file);
                    //写入文件
                    BufferedOutputStream bufferOut = new BufferedOutputStream(fout,
                            1024 * 4);
                    // read returns -1 at the end of the current entry, not of the whole stream, so
                    // each file gets only its own bytes.
                    while ((size = inZip.read(buffer, 0, 1024 * 4)) != -1) {
                        bufferOut.write(buffer, 0, size);  //buffer, 0, count小于等于buffer.length
                    }
                    bufferOut.flush();
                    bufferOut.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            inZip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	
	/**
	 * @param filepath
	 * @param outputDirectory
	 *            解压
	 */
	public static boolean unZipToDir(String filepath, String outputDirectory) {
		// Unpacks the zip at filepath into outputDirectory. It returns false as soon as any entry
		// fails, leaving earlier entries already written, and true once all entries are done.
		LogUtil.i("unZipWithoutSuffix", "zipFile=" + filepath);
		try {
			InputStream inputStream = new FileInputStream(filepath);
			// 创建ZIP输入流
			ZipInputStream inZip = new ZipInputStream(new BufferedInputStream(inputStream));
			ZipEntry zipEntry = null;// 每个ZIP压缩文件夹或者文件
			File baseDir = new File(outputDirectory + File.separator);

			// 遍历ZIP文件里面的文件
			while ((zipEntry = inZip.getNextEntry()) != null) {
				try {
					LogUtil.i("Unzip： ", "=" + zipEntry);
					checkInsideDir(baseDir, new File(outputDirectory + File.separator + zipEntry.getName()));
					// Folder entries create nothing here; folders appear only as parents of
					// extracted files, so an empty folder in the archive is not recreated.
					if (zipEntry.isDirectory()) {

					} else {
						byte[] buffer = new byte[1024 * 4];
						int size = 0;
						String fileName = zipEntry.getName();
						String entryPath = outputDirectory + File.separator + fileName;
						File file = new File(entryPath);
						File parent = new File(file.getParent());
						if (!parent.exists()) {
							LogUtil.i("Unzip： ", "create");
							parent.mkdirs();
						}
						// 创建文件
						FileOutputStream fout = new FileOutputStream(file);
						// 写入文件
						BufferedOutputStream bufferOut = new BufferedOutputStream(fout, 1024 * 4);
						while ((size = inZip.read(buffer, 0, 1024 * 4)) != -1) {
							bufferOut.write(buffer, 0, size); // buffer, 0, count小于等于buffer.length
						}
						bufferOut.flush();
						bufferOut.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// Returning here skips inZip.close, and the remaining entries are not
					// extracted.
					return false;
				}
			}
			inZip.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Unpacks next to the archive into a folder named after it without its last extension, for
	 * example "/sdcard/wp/pack.zip" into "/sdcard/wp/pack".
	 */
	public static boolean unZipToCurDir(String filepath) {
		try {
			String targetDirPath = null;
			File zipFile = new File(filepath);
			if (zipFile.exists()) {
				String fileName = zipFile.getName();
				int index = fileName.lastIndexOf(".");
				// index must be above 0, so a name with no dot or a leading dot only, such as
				// ".zip", yields no target and the method returns false.
				if (index > 0) {
					fileName = fileName.substring(0, index);
					File targetFile = new File(zipFile.getParent(), fileName);
					if (!targetFile.exists()) {
						targetFile.mkdirs();
						LogUtil.i("unZipWithoutSuffix", "targetFile=" + targetFile.getAbsolutePath());
					}
					targetDirPath = targetFile.getAbsolutePath();
				}
			}
			// Without a target folder nothing is extracted.
			return targetDirPath != null && unZipToDir(filepath, targetDirPath);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Canonical paths resolve "..", "." and symbolic links, so "out/../x" is compared as the real
	 * location. Adding the separator to the prefix stops "/data/out2" from passing as inside
	 * "/data/out". The folder itself is accepted, which covers an entry that resolves to the base.
	 */
	private static void checkInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		if (!filePath.equals(dirPath) && !filePath.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target dir: " + file.getPath());
		}
	}

	/**
	 * Same flow as the path-based unZipToDir, but reading from the caller's stream. The stream is
	 * closed through inZip only when every entry succeeds.
	 */
	public static boolean unZipToDir(InputStream inputStream, String outputDirectory) {
		try {
			// 创建ZIP输入流
			ZipInputStream inZip = new ZipInputStream(new BufferedInputStream(inputStream));
			ZipEntry zipEntry = null;// 每个ZIP压缩文件夹或者文件
			File baseDir = new File(outputDirectory + File.separator);

			// 遍历ZIP文件里面的文件
			while ((zipEntry = inZip.getNextEntry()) != null) {
				try {
					LogUtil.i("Unzip： ", "=" + zipEntry);
					// Rejects entries whose resolved path leaves outputDirectory; the exception is
					// caught below and the method returns false.
					checkInsideDir(baseDir, new File(outputDirectory + File.separator + zipEntry.getName()));
					if (zipEntry.isDirectory()) {
						
					} else {
						byte[] buffer = new byte[1024 * 4];
						int size = 0;
						String fileName = zipEntry.getName();
						String entryPath = outputDirectory + File.separator + fileName;
						File file = new File(entryPath);
						File parent = new File(file.getParent());
						if (!parent.exists()) {
							LogUtil.i("Unzip： ", "create");
							parent.mkdirs();
						}
						// 创建文件
						FileOutputStream fout = new FileOutputStream(file);
						// 写入文件
						BufferedOutputStream bufferOut = new BufferedOutputStream(fout, 1024 * 4);
						while ((size = inZip.read(buffer, 0, 1024 * 4)) != -1) {
							bufferOut.write(buffer, 0, size); // buffer, 0, count小于等于buffer.length
						}
						bufferOut.flush();
						bufferOut.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					return false;
				}
			}
			inZip.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
}
