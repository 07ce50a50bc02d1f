/*
 * Reads a local image file into memory on a background thread and sends its bytes with a file name
 * to a service method chosen by index. It returns the reply as text. Any exception is printed and
 * leaves the result null, and onPostExecute only prints the result.
 */
package com.eltenex.car.common;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

public class UploadImageTask extends AsyncTask<String, String, String> {

	/**
	 * Path of the local file whose bytes are sent.
	 */
	private String destName;

	private String imgName;

	/**
	 * Index into ConstantUtils.ALL_METHROD_NAME that picks the service method.
	 */
	private int position;

	String urlName;

	public UploadImageTask(String destName, String imgName, int position,
			String urlName) {
		this.destName = destName;
		this.imgName = imgName;
		this.position = position;
		this.urlName = urlName;
	}

	@Override
	protected String doInBackground(String... params) {

		String resultString = null;
		try {
			FileInputStream fis = new FileInputStream(new File(destName));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				// The buffer is sized from available() and filled by a single read call.
				byte[] cache = new byte[fis.available()];
				fis.read(cache);
				bos.write(cache);
			} finally {
				// Closing in finally releases the file even when reading throws.
				fis.close();
			}
			// 上传图片
			NetworkProgressUtils utils = NetworkProgressUtils.getInstance();
			HashMap<String, Object> allParams = new HashMap<String, Object>();
			// The raw bytes of the file go under this key, together with the name under
			// "fileName".
			allParams.put("base64String", bos.toByteArray());
			allParams.put("fileName", imgName);
			Object response = utils.uploadImage(
					"http://www.autotrade.example/",
					ConstantUtils.ALL_METHROD_NAME.get(position),
					"http://www.autotrade.example/"
							+ (String) ConstantUtils.ALL_METHROD_NAME.get(position),
					urlName, allParams);

			Log.e("info", "上传图片=====>" + response.toString());
			resultString = response.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("upload...." + result);
		super.onPostExecute(result);
	}
}
