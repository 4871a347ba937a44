/*
 * Reads the image bounds without decoding pixels, picks a power-of-two sample size, decodes the
 * downscaled bitmap and writes it as a JPEG to a new temp file, returning that file's path or ""
 * on failure.
 */
package com.fenlerio.sunflower.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 上传前压缩图片：长边缩到不超过 MAX_SIDE 像素，再以 JPEG 质量 QUALITY 写入缓存目录
 */
public class ImageCompress {

	private static final String Tag = "ImageCompress";

	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 80;

	/**
	 * 压缩 file 并保存到 缓存目录/compress 下，返回新文件的路径；
	 * 文件不是可解码的图片或写入失败时返回 ""（调用者此时改传原文件）
	 */
	public static String saveFile(Context context, File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		// A bounds-only decode leaves width and height non-positive when the file is not a
		// decodable image.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			YKLog.e(Tag, "not an image: " + file.getPath());
			return "";
		}
		int sampleSize = 1;
		int longSide = Math.max(options.outWidth, options.outHeight);
		// Doubling keeps inSampleSize a power of two. Example: with a 4000x3000 image, 4000 and
		// then 2000 exceed 1280, and 1000 does not, so the size is 4 and the bitmap is about
		// 1000x750.
		while (longSide / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null) {
			return "";
		}
		FileOutputStream out = null;
		try {
			File dir = new File(context.getCacheDir(), "compress");
			dir.mkdirs();
			// createTempFile picks a unique name, so repeated calls do not overwrite earlier
			// output.
			File target = File.createTempFile("compress_", ".jpg", dir);
			out = new FileOutputStream(target);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			out.flush();
			YKLog.i(Tag, file.length() + " -> " + target.length() + " bytes: " + target.getPath());
			return target.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
