/*
 * Shows a QR code image made by QRCodeUtils.createImage. The bitmap is built on a worker thread
 * and passed through mHandler, which runs on the main thread, to set the ImageView.
 */
package com.eltenex.car.market;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.QRCodeUtils;

/**
 * @desc 二维码图片
 */
public class MoreShare2CodeActivity extends BaseActivity{
	
	private ImageView image;
	
	/**
	 * Created on the main thread, so handleMessage may touch the view; msg.obj must carry the
	 * Bitmap.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			image.setImageBitmap((Bitmap) msg.obj);
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, for
		// the custom title layout to apply.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.more_share_2code);
        
        getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.title); 
		TextView txtView = (TextView) findViewById(R.id.title);
		txtView.setText("二维码扫描下载");
		
		image = (ImageView) findViewById(R.id.my2code);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bitmap = QRCodeUtils.createImage();
				Message msg = mHandler.obtainMessage();
				msg.obj = bitmap;
				mHandler.sendMessage(msg);
			}
		}).start();
		
		showBackButton();
	}
	
	/**
	 * Pairs analytics page tracking with onPause below.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};
}
