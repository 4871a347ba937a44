/*
 * Runs each target through one recursive helper that deletes contents depth-first; null, missing
 * or non-directory targets are skipped silently.
 */
package com.fenlerio.sunflower.utils;

import java.io.File;

import android.content.Context;
import android.os.Environment;

/**
 * 清除本应用的缓存：内部缓存目录、外部缓存目录，以及调用者另给的目录
 */
public class DataCleanManager {

	/**
	 * 清除 /data/data/包名/cache 与 SDCard/Android/data/包名/cache 下的内容（图片缓存也在其中），
	 * filepath 中给出的目录一并清除；filepath 可为 null
	 */
	public static void cleanApplicationData(Context context, String... filepath) {
		deleteFilesByDirectory(context.getCacheDir());
		// The external cache is touched only when storage is mounted; a null from
		// getExternalCacheDir is caught by the helper's null check.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
		if (filepath != null) {
			for (String path : filepath) {
				deleteFilesByDirectory(new File(path));
			}
		}
	}

	/** 删除目录下的所有文件与子目录，目录本身保留 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			File[] files = directory.listFiles();
			if (files == null) {
				return;
			}
			for (File item : files) {
				if (item.isDirectory()) {
					// A directory is emptied first because File.delete fails on a non-empty
					// directory.
					deleteFilesByDirectory(item);
				}
				item.delete();
			}
		}
	}
}
