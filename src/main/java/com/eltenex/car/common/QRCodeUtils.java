/*
 * Builds a 300-pixel square QR code bitmap for the fixed download address, returning null if the
 * encoder fails.
 */
package com.eltenex.car.common;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 生成应用下载地址的二维码
 */
public class QRCodeUtils {

	public static final String APP_DOWN_URL = "http://www.service-host.example/search/default.aspx";

	private static final int SIZE = 300;

	public static Bitmap createImage() {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(APP_DOWN_URL, BarcodeFormat.QR_CODE, SIZE, SIZE);
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					// Pixels are row-major, so module (x, y) lands at index y * 300 + x; set
					// modules are black, the rest white.
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
