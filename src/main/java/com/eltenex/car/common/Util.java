/*
 * Encodes a bitmap as PNG into a byte array.
 */
package com.eltenex.car.common;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的图片工具
 */
public class Util {

	/** 把图片压成PNG字节，needRecycle 为 true 时回收原图 */
	public static byte[] bmpToByteArray1(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 100, output);
		// Recycling comes after compress because a recycled bitmap cannot be encoded; after
		// passing true, callers must not use bmp again.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
