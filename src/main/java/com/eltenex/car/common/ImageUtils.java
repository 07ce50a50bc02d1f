/*
 * Two static helpers: decode an image file into a Bitmap, and encode a Bitmap into in-memory JPEG
 * bytes.
 */
package com.eltenex.car.common;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片读取与转换
 */
public class ImageUtils {

	/** 按路径读取图片，文件不存在时返回 null */
	public static Bitmap convertBitmapByPathName(String pathName) {
		return BitmapFactory.decodeFile(pathName);
	}

	/** 图片转为 JPEG 字节 */
	public static byte[] bitmapToByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100; the whole encoded image is held in memory.
		bitmap.compress(CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}
}
