/*
 * Decodes a raw resource into a 16-bit bitmap and closes the resource stream whether or not
 * decoding succeeds.
 */
package com.fenlerio.sunflower.utils;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片处理：以省内存的方式读取本地资源图片
 */
public class DealWithImage {

	/**
	 * 以 RGB_565 读取资源图片，比 decodeResource 默认的 ARGB_8888 少用一半内存
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			// Returns null if the resource cannot be decoded.
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
