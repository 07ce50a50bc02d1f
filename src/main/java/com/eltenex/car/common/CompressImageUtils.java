/*
 * Shrinks a photo for upload by decoding it at a power-of-two sample factor and writing the result
 * as quality-80 JPEG.
 */
package com.eltenex.car.common;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩拍摄或选取的照片
 */
public class CompressImageUtils {

	/** 长边不超过的像素 */
	private static final int MAX_SIDE = 800;

	/** 读取 srcPath 的图片，缩小到长边不超过 MAX_SIDE，以 JPEG 写入 destPath */
	public static boolean writeImageToFile(String srcPath, String destPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int side = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles the factor until the long side fits: for 3264 px it tries 1, 2 and 4 (816 is
		// still over 800) and stops at 8, about 408 px.
		while (side / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		// An unreadable source ends here with false, and nothing is written.
		if (bitmap == null) {
			return false;
		}
		new File(destPath).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(destPath)) {
			return bitmap.compress(CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
