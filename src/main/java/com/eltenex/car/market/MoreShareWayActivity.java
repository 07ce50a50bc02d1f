/*
 * A share panel lets the user send a text message to Sina Weibo, QQ or QZone through ShareSDK, to
 * a WeChat chat or timeline through the WeChat API, or by SMS. onCreate reads the share text and
 * an image URL from the launching intent, and onAction sends each button tap to the matching
 * sender. ShareSDK results come back through onComplete, onError and onCancel, which pack a status
 * code into a Message and pass it through UIHandler to handleMessage. A successful share, a
 * launched SMS or a touch outside the buttons closes the panel. Umeng analytics is told on each
 * resume and pause.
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

/**
 * Implements PlatformActionListener so ShareSDK reports share outcomes here, and Handler.Callback
 * so those reports are processed in handleMessage.
 */
public class MoreShareWayActivity extends BaseActivity implements
		PlatformActionListener, Handler.Callback {
	/**
	 * Chooses which stored image URL a webpage share links to.
	 */
	private Random random = new Random();
	/**
	 * WeChat handle built in onCreate; each WeChat sender asks it whether a supported client is
	 * installed before calling sendReq.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_info_share_way);
		// This class declares its own mApp, which hides BaseActivity's field, so the inherited
		// value is copied here for the other methods to use.
		mApp = super.mApp;

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		Intent intent = getIntent();
		imageUrl = intent.getStringExtra("imageUrl");
		// The "sharedetil" extra is required, because toString on a missing extra throws
		// NullPointerException; the value "my" stands for the fixed download message.
		shareMessage=intent.getStringExtra("sharedetil").toString();
		System.out.println(shareMessage);
	}

	/**
	 * Appends the current time in milliseconds to the type, so "text" at time 1700 gives
	 * "text1700"; a null type gives only the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private String shareMessage;
	private MyApplication mApp;
	private String imageUrl;

	/**
	 * Re-initialises ShareSDK with a 5 s connect and 10 s read timeout on every tap. Buttons 1 to
	 * 6 map to Weibo, WeChat chat, WeChat timeline, QQ, QZone and SMS. A view id matching no case
	 * does nothing.
	 */
	public void onAction(View view) {
		int id = view.getId();
		ShareSDK.initSDK(this);
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000);
		switch (id) {
		case R.id.shareButton1: {
			if(!shareMessage.equals("my")){
			showShare(SinaWeibo.NAME, shareMessage);
			}else{
				showShare(SinaWeibo.NAME, "一个找车源的工具，i车行下载地址：http://www.carapp.example");
			}
		}
			break;
		case R.id.shareButton2: {
			if (!shareMessage.equals("my")) {
				shareToWeChat(true, shareMessage);
			} else {
				shareToWeChat(true, "一个找车源的工具，i车行下载地址：http://www.carapp.example");
			}

		}
			break;
		case R.id.shareButton3: {
			if (!shareMessage.equals("my")) {
				shareToWeChat(false, shareMessage);
			} else {
				shareToWeChat(false, "一个找车源的工具，i车行下载地址：http://www.carapp.example");
			}
		}
			break;
		case R.id.shareButton4: {
			if (!shareMessage.equals("my")) {
				showShare(QQ.NAME, shareMessage);
			} else {
				showShare(QQ.NAME, "一个找车源的工具，i车行下载地址：http://www.carapp.example");
			}

		}
			break;
		case R.id.shareButton5: {
			if (!shareMessage.equals("my")) {
				showShare(QZone.NAME, shareMessage);
			} else {
				showShare(QZone.NAME, "一个找车源的工具，爱车行下载地址：http://www.carapp.example");
			}

		}
			break;
		case R.id.shareButton6: {
			if (!shareMessage.equals("my")) {
				shareToMessage(shareMessage);
			} else {
				shareToMessage("一个找车源的工具，i车行下载地址：http://www.carapp.example");
			}

		}
		}
	}

	/**
	 * QQ and QZone get a title, site and share type, and Weibo gets only text and a venue name.
	 * Any other platform name receives empty params. The outcome returns through the listener
	 * methods below.
	 */
	private void showShare(String platName, String mSmsText) {
		System.out.println(platName);
		Platform plat = ShareSDK.getPlatform(platName);
		Platform.ShareParams sp = new Platform.ShareParams();

		String text = mSmsText;
		if (platName.equals(QZone.NAME) || platName.equals(QQ.NAME)) {
			sp.setTitle("i车行");
			sp.setText(text);
			sp.setShareType(1);
			sp.setSite("i车行");
		} else if (platName.equals(SinaWeibo.NAME)) {// 新浪微博
			sp.setText(text);
			sp.setVenueName("i车行");
		}
		plat.setPlatformActionListener(this); // 设置分享事件回调
		plat.share(sp);
	}

	/**
	 * 分享网页到微信好友或朋友圈
	 * 
	 * @param isWechat true 发送给好友，false 发送到朋友圈
	 */
	private void shareToFriendsOrWeChat(boolean isWechat, String mSmsText) {
		// Shows a toast and sends nothing when WeChat is missing or too old.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(MoreShareWayActivity.this, "该功能需要安装微信", Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (!api.isWXAppSupportAPI()) {
			Toast.makeText(MoreShareWayActivity.this, "您的微信版本不支持该功能，请升级微信。",
					Toast.LENGTH_SHORT).show();
			return;
		}
		WXWebpageObject weixWeb = new WXWebpageObject();// 这是网页分享对象。
		// Needs at least one stored URL, because nextInt(0) throws IllegalArgumentException; with
		// three URLs, nextInt(3) picks index 0, 1 or 2.
		weixWeb.webpageUrl=(String) mApp.getAllImageUrls().get(random.nextInt(mApp.getAllImageUrls().size()));
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(weixWeb);
		msg.title = "i车行，行天下";
		msg.description = mSmsText;

		//将动态图设定为小图
		ArrayList<Bitmap> allBitmaps = mApp.getAllBitmaps();
		Bitmap bmp;
		// Falls back to the launcher icon when no bitmaps are cached.
		if(allBitmaps.size()==0){
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		}else{
			bmp=allBitmaps.get(1);
		}
		msg.thumbData=ImageUtils.bitmapToByte(bmp);
		System.out.println(bmp);
		// The 100x100 scaled copy is re-encoded and replaces the thumbData set just above.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
		msg.thumbData = Util.bmpToByteArray1(thumbBmp, true); // 设置缩略图

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// True targets a chat session, false the timeline.
		req.scene = isWechat ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/**
	 * 短信
	 * 
	 * @param mSmsText
	 */
	private void shareToMessage(String mSmsText) {
		// An smsto URI with no number opens the SMS composer with the body filled in, and finish
		// closes the panel right after.
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		smsIntent.putExtra("sms_body", mSmsText);
		startActivity(smsIntent);
		finish();
	}

	/**
	 * 微信
	 * 
	 * @param nonsence true 发送给好友，false 发送到朋友圈
	 */
	private void shareToWeChat(boolean nonsence, String mSmsText) {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(MoreShareWayActivity.this, "该功能需要安装微信", Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (!api.isWXAppSupportAPI()) {
			Toast.makeText(MoreShareWayActivity.this, "您的微信版本不支持该功能，请升级微信。",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		// 填写文本
		textObj.text = (mSmsText == null ? "i车行分享" : mSmsText);
		System.out.println(">>>>>>>>>>>>>i车行分享");
		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// 发送文本类型的消息时，不设置才title
		msg.description = mSmsText == null ? "i车行分享" : mSmsText;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = nonsence ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;

		api.sendReq(req);
	}

	/**
	 * Status codes are 1 for success, 2 for error and 3 for cancel; arg2 carries the action, and
	 * obj carries the platform.
	 */
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();

		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		// On error obj holds the Throwable, not the platform, so case 2 inspects its class.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	public boolean handleMessage(Message msg) {
		// The action number is only a default, since every case sets its own text before showing
		// it.
		String text = String.valueOf(msg.arg2);
		switch (msg.arg1) {
		case 1: {
			// 成功
			Platform plat = (Platform) msg.obj;
			String platformName = plat.getName();
			// Success closes the panel without a toast.
			finish();
		}
			break;
		case 2: {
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
			// A duration of 1 equals Toast.LENGTH_LONG.
			Toast.makeText(MoreShareWayActivity.this, text, 1).show();
		}
			break;
		case 3: {
			// 取消
			Platform plat = (Platform) msg.obj;
			String platformName = plat.getName();
			text = platformName + " canceled at " + text;

			text = "取消分享";
			Toast.makeText(MoreShareWayActivity.this, text, 1).show();
		}
			break;
		}
		return false;
	}

	/**
	 * Any touch not consumed by a child view, such as a tap outside the buttons, dismisses the
	 * panel.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause called in pairs.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Copies the first stored image URL's stream into test.jpg on external storage, prints and
	 * swallows any I/O error, and returns an empty string in every case.
	 */
	class DownloadImageTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				FileOutputStream fis = new FileOutputStream(new File(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/test.jpg"));
				System.out.println(Environment.getExternalStorageDirectory()
						.getAbsolutePath());
				InputStream inputStream = NetworkProgressUtils.getInstance()
						.getImageStream((String) mApp.getAllImageUrls().get(0));
				int i = -1;
				byte[] data = new byte[1024];
				// read returns -1 at end of stream, and only the i bytes actually read are written
				// from each 1 KB chunk.
				while ((i = inputStream.read(data)) != -1) {
					fis.write(data, 0, i);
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
