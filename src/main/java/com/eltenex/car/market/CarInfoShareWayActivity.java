/*
 * Shows the sharing choices for a car listing and sends the text passed in the "smsText" extra to
 * the channel the user taps. onAction is the click entry point. It routes Sina Weibo, QQ and QZone
 * through ShareSDK in showShare, sends the text to the SMS composer, or sends it to a WeChat chat
 * or the timeline through the WeChat API registered in onCreate. ShareSDK reports its outcome
 * through the three listener callbacks. Each one wraps the outcome in a Message and sends it
 * through UIHandler to handleMessage, which shows a toast. strPlatform is set in showShare and
 * read there later to decide whether the success toast appears.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.application.MyApplication;
import com.eltenex.car.common.ImageUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.common.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**分享界面
 */
public class CarInfoShareWayActivity 
extends BaseActivity
implements PlatformActionListener, Handler.Callback {
	/**
	 * Name of the last platform passed to showShare; handleMessage compares it with "QQ" to skip
	 * the success toast.
	 */
	private String strPlatform = "";
	/**
	 * May be null; each share path substitutes its own default text.
	 */
	private String mSmsText;
	private String imageUrl;
	private IWXAPI api;
	private MyApplication mApp;
	/**
	 * Only used to pick a random page URL in shareToFriendsOrWeChat.
	 */
	private Random r = new Random();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_info_share_way);
		mApp = super.mApp;

		// The WeChat API is created and registered here, so every WeChat share method depends on
		// onCreate having run first.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");

		Intent intent = getIntent();
		mSmsText = intent.getStringExtra("smsText");
		imageUrl = intent.getStringExtra("imageUrl");
	}

	/**
	 * Appends the current time in milliseconds to the type, so each WeChat request gets a distinct
	 * transaction id such as "text12345"; a null type gives the digits alone.
	 */
	private String buildTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	public void onAction(View v) {
		int viewId = v.getId();
		// ShareSDK is initialised again on every tap, with a 5 s connect and 10 s read timeout; a
		// view id not listed below does nothing.
		ShareSDK.initSDK(this);
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000);
		switch (viewId) {
		case R.id.shareButton1:
			showShare(SinaWeibo.NAME);
			break;
		case R.id.shareButton4:
			showShare(QQ.NAME);
			break;
		case R.id.shareButton5:
			showShare(QZone.NAME);
			break;
		case R.id.shareButton6:
			shareToMessage();
			break;
		// Button 2 targets a WeChat chat and button 3 the timeline, through the isWechat flag.
		case R.id.shareButton2:
			shareToWeChat(true);
			break;
		case R.id.shareButton3:
			shareToWeChat(false);
			break;
		}
	}

	/**分享数据
	 * @param platform 分享平台名称
	 */
	private void showShare(String platform) {
		strPlatform = platform;
		System.out.println(strPlatform);
		Platform plat = ShareSDK.getPlatform(platform);
		Platform.ShareParams sp = new Platform.ShareParams();
		String text;
		// Both null and empty text fall back to the default slogan here; the WeChat paths only
		// replace null.
		if (mSmsText == null || "".equals(mSmsText)) {
			text = "爱车，就请来i车行吧！";
		} else {
			text = mSmsText;
		}
		// Only QQ, QZone and Sina Weibo get parameters; any other name is shared with an empty
		// ShareParams.
		if(platform.equals(QZone.NAME) || platform.equals(QQ.NAME)) {
			sp.setTitle("i车行");
			sp.setText(text);
			sp.setShareType(1);
			sp.setSite("i车行");
		}else if(platform.equals(SinaWeibo.NAME)) {
			sp.setText(text);
			sp.setVenueName("i车行");
		}

		// The listener must be set before share() so the result callbacks reach this activity.
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	/**
	 * Shares a web page with a thumbnail. The application's image URL list must be non-empty,
	 * since nextInt(0) throws. A non-empty bitmap list must hold at least two entries, because
	 * index 1 is used.
	 */
	private void shareToFriendsOrWeChat(boolean isWechat) {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "该功能需要安装微信", Toast.LENGTH_SHORT).show();
		} else if (!api.isWXAppSupportAPI()) {
			Toast.makeText(this, "您的微信版本不支持该功能，请升级微信。", Toast.LENGTH_SHORT).show();
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = mApp.getAllImageUrls().get(r.nextInt(mApp.getAllImageUrls().size()));

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "i车行，行天下";
			if (mSmsText == null) {
				msg.description = "爱车，就请来i车行吧！";
			} else {
				msg.description = mSmsText;
			}
			ArrayList<Bitmap> allBitmaps = mApp.getAllBitmaps();
			Bitmap thumb;
			if (allBitmaps.size() == 0) {
				thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			} else {
				thumb = allBitmaps.get(1);
			}

			// This value is replaced below by the 100x100 scaled copy, which is the thumbnail
			// actually sent.
			msg.thumbData = ImageUtils.bitmapToByte(thumb);

			System.out.println(thumb);

			thumb = Bitmap.createScaledBitmap(thumb, 100, 100, true);
			msg.thumbData = Util.bmpToByteArray1(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = isWechat ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		}
	}

	/**
	 * The "smsto:" URI has no recipient, so the user picks one in the composer. finish() means
	 * returning from the composer does not land back on this screen.
	 */
	private void shareToMessage() {
		Intent localIntent = new Intent("android.intent.action.SENDTO",
				Uri.parse("smsto:"));
		localIntent.putExtra("sms_body", mSmsText);
		startActivity(localIntent);
		finish();
	}

	private void shareToWeChat(boolean isWechat) {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "该功能需要安装微信", Toast.LENGTH_SHORT).show();
		} else if (!api.isWXAppSupportAPI()) {
			Toast.makeText(this, "您的微信版本不支持该功能，请升级微信。", Toast.LENGTH_SHORT).show();
		} else {
			WXTextObject textObj = new WXTextObject();
			String text = mSmsText;
			if (text == null) {
				text = "i车行分享";
			}
			textObj.text = text;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = text;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text");
			req.message = msg;
			req.scene = isWechat ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		}
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// Outcome codes carried in arg1 are 1 for success, 2 for error and 3 for cancel; arg2
		// carries the action.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		// Unlike the other callbacks, obj is the Throwable, which case 2 of handleMessage inspects
		// by class name.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Starts as the action code; every branch overwrites it before showing a toast.
		String text = String.valueOf(msg.arg2);
		switch (msg.arg1) {
		case 1:
			// 成功
			Platform plat = (Platform) msg.obj;
			plat.getName();
			finish();
			if (!strPlatform.equals("QQ")) {
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			}
			break;
		case 2:
			// 失败
			if ("WechatClientNotExistException".equals(msg.obj.getClass()
					.getSimpleName())) {
				text = "手机没有安装微信客户端";
			} else if ("WechatTimelineNotSupportedException".equals(msg.obj
					.getClass().getSimpleName())) {
				text = "手机没有安装微信客户端";
			} else {
				text = "分享失败!";
			}
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
			break;
		case 3:
			// 取消
			Platform plat1 = (Platform) msg.obj;
			String s = plat1.getName();
			new StringBuilder(String.valueOf(s)).append(" canceled at ").append(text)
			.toString();
			text = "取消分享";
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
			break;
		}
		// Always returns false.
		return false;
	}

	/**屏幕触摸事件*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view consumes closes the screen.
		finish();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking; onResume and onPause must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class DownloadImageTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			try {
				// Writes test.jpg at the root of external storage, copying the stream for the
				// first image URL in 1 KB chunks; the task always returns "".
				FileOutputStream fis = new FileOutputStream(new File(Environment.getExternalStorageDirectory().getAbsolutePath()).toString() + "/test.jpg");
				System.out.println(Environment.getExternalStorageDirectory().getAbsolutePath());
				InputStream inputStream = NetworkProgressUtils.getInstance().getImageStream(mApp.getAllImageUrls().get(0));
				int count;
				byte[] cache = new byte[1024];
				while ((count = inputStream.read(cache)) != -1) {
					fis.write(cache, 0, count);
				}
				fis.flush();
				fis.close();
				inputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "";
		}

	}
}
