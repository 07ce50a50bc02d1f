/*
 * Second step of password recovery: sends the 4-character code the user typed to the web service,
 * together with the phone number and check code passed in through the launching Intent, and on the
 * expected reply deletes the stored "userInfo" file and hands a login-screen Intent to
 * showDialogFinish. Alongside, a background thread started in onStart counts down once per second
 * and posts each value to txtTime through mHandler, and onStop interrupts it. The field i is
 * shared by that thread and the main thread and carries the countdown across a stop and a later
 * start.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetGetCodeActivity extends BaseActivity {
	private NetworkProgressUtils utils = null;
	Intent intent;
	TextView txtTime;
	TextView text0;
	TextView text00;
	EditText txtCode;
	/**
	 * Seconds left in the countdown. ClassCut decrements it and resets it to 60 only when a run
	 * reaches zero, so a countdown interrupted by onStop resumes from its current value on the
	 * next onStart.
	 */
	int i = 60;
	String code;
	String telphone;
	String sendToTelphoneCheckCode;
	/**
	 * Created during field initialisation on the main thread, so runnables posted to it from
	 * ClassCut run on the UI thread, where touching views is allowed.
	 */
	private Handler mHandler = new Handler();
	private Thread cutThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.forget_tell_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		showBackButton();
		
		intent=getIntent();
		txtTime= (TextView) findViewById(R.id.time_remaining);
		 text0 = (TextView) findViewById(R.id.text0);
		 text00 = (TextView) findViewById(R.id.text00);
		txtTime.setVisibility(View.VISIBLE);
		text0.setVisibility(View.VISIBLE);
		text00.setVisibility(View.VISIBLE);
		utils = NetworkProgressUtils.getInstance();
		
		TextView tName = (TextView) findViewById(R.id.txt_title);
		tName.setText("请输入4位验证码");
		EditText txtTell = (EditText) findViewById(R.id.txt_tell);
		// The layout is shared with ForgetTellActivity; here the phone field is hidden and the
		// code field is shown instead.
		txtTell.setVisibility(View.GONE);
		txtCode = (EditText) findViewById(R.id.txt_code);
		txtCode.setVisibility(View.VISIBLE);
		Button btnSend = (Button) findViewById(R.id.btn_submit);
		btnSend.setText("下一步");
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				code = txtCode.getText().toString();
				// Extras are read on each click rather than in onCreate; ForgetTellActivity fills
				// both from its service reply, and they are empty strings when that reply could
				// not be parsed.
				telphone=intent.getStringExtra("telphone");
				sendToTelphoneCheckCode=intent.getStringExtra("sendToTelphoneCheckCode");
				// Only the length is checked, so any 4 characters pass and "12345" or "123" shows
				// the toast without a request.
				if (code.length() != 4) {
					Toast.makeText(ForgetGetCodeActivity.this, "请输入4位手机号", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 请求网络
					if(isNetworkConnected(ForgetGetCodeActivity.this)){
						AsyncTask<String, String, String> task = new AsyncTask<String,String,String>() {
							@Override
							protected String doInBackground(String... spath) {
								HashMap<String, String> allParams = new HashMap<String, String>();
								allParams.put("checkcode", code);
								allParams.put("telphone", telphone);
								allParams.put("sendToTelphoneCheckCode", sendToTelphoneCheckCode);
								// Called from the background thread so the loading dialog is shown
								// on the UI thread, through onProgressUpdate, before the blocking
								// service call starts.
								publishProgress("");
								// Uses entry 30 of ConstantUtils.ALL_METHROD_NAME as the method
								// name, and the namespace followed by that name as the SOAP
								// action.
								Object object = utils.getWebservicesByData(
										"http://www.carmarket.example/",
										ConstantUtils.ALL_METHROD_NAME.get(30),
										"http://www.carmarket.example/"
												+ (String) ConstantUtils.ALL_METHROD_NAME
														.get(30),
										"http://app.carmarket.example/AppService.asmx?op=UpdateSelfPassword",
										allParams);
								// A null reply stays null so onPostExecute skips parsing entirely.
								return object == null ? null : object.toString();
							}
							protected void onProgressUpdate(String... values) {
								showLoading("正在提交......");
								super.onProgressUpdate(values);
							};
							protected void onPostExecute(String result) {
								hideLoading();
								if (result != null) {
									try {
										JSONObject obj = new JSONObject(result);
										String returnval = obj.optString("returnval");
										// Success is recognised only by an exact match of
										// returnval with the "new password has been sent to your
										// phone" message.
										if (returnval!=null&&returnval.equals("重置后的密码已经发送到您的手机，请注意查收！")) {
											// 1.退出 2.显示登录界面 3.清除当前用户信息
											File file = getFileStreamPath("userInfo");
											//文件删除
											System.out.println(file.delete());
											Intent intent = new Intent();
											intent.setClass(ForgetGetCodeActivity.this, LoginAndRegistActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											showDialogFinish("重置后的密码已经发送到您的手机，请用新密码重新登录", intent);
										} 
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(ForgetGetCodeActivity.this, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
									}
								} 
							};
						};
						task.execute("");
					}else{
						Toast.makeText(ForgetGetCodeActivity.this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		// A new thread is created at every onStart; the one from the previous start was
		// interrupted in onStop.
		cutThread = new Thread(new ClassCut());
		cutThread.start();
	}
	class ClassCut implements Runnable {
		@Override
		public void run() {
			// Each pass takes one second, so a full countdown from 60 lasts about a minute; the
			// first pass sets i to 59.
			while (i > 0 && !Thread.currentThread().isInterrupted()) {
				i--;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Reads i when the runnable runs on the UI thread, not when it was posted,
						// so the text shows the value current at that moment.
						txtTime.setText(i+"");
					}
				});
				try {
					Thread.sleep(1000); // sleep 1000ms
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
			// Covers an interrupt that arrives after the last sleep, so the hint texts stay
			// visible and i is not reset.
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					text0.setVisibility(View.GONE);
					text00.setVisibility(View.GONE);
				}
			});
			// Restores the full 60 seconds for the next countdown after a run completes.
			i = 60;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (cutThread != null) {
			// Stops the countdown while the screen is not visible; i keeps its value for the next
			// onStart.
			cutThread.interrupt();
		}
	}
}
