/*
 * Lets a user change their password after confirming an SMS check code. The get-code button sends
 * the phone number from the "tell" extra to a web service through GetCheckCode. It also starts a
 * ClassCut thread that keeps the button disabled for 60 seconds. A reply containing the sent
 * marker stores the returned phone and code in getTelphone and sendToTelphoneCheckCode. The done
 * button validates the four inputs, then sends the old and new passwords, the typed code and those
 * two stored values to a second service. A reply containing the success text deletes the saved
 * "userInfo" file and opens the login screen.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.UserInfo;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity {

	/**
	 * Created during field initialisation on the UI thread, so the runnables ClassCut posts to it
	 * run on the main thread, where views may be changed.
	 */
	private Handler mHandler = new Handler();
	Intent intent;
	private InputMethodManager imm;
	private NetworkProgressUtils utils;
	LinearLayout lLayout;
	ProgressBar mBar;
	/**
	 * Seconds left in the countdown, written by the ClassCut thread and read by the runnables it
	 * posts; it is set back to 60 when a countdown ends.
	 */
	int i = 60;
	// 60s后重试获取验证码按钮
	Button btnGetCode;
	RelativeLayout rl;
	View v;
	//60秒提示字
	TextView text0;
	TextView text00;
	// 倒计时秒数
	TextView txtTime;
	// 手机号码
	String getTelphone = "";
	// 手机验证码
	String sendToTelphoneCheckCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.setting_password);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

		showBackButton();

		Button rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("完成");

		intent = getIntent();

		rightButton.setOnClickListener(completeClickListener);

		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("修改密码");

		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		mBar = (ProgressBar) findViewById(R.id.progressBar);
		txtTime = (TextView) findViewById(R.id.time_remaining);
		text0 = (TextView) findViewById(R.id.text0);
		text00 = (TextView) findViewById(R.id.text00);

		rl = (RelativeLayout) findViewById(R.id.layout_5);
		v = (View) findViewById(R.id.view6);

		utils = NetworkProgressUtils.getInstance();
		btnGetCode = (Button) findViewById(R.id.btn_getcode);
		btnGetCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				HashMap<String, String> allParams = new HashMap<String, String>();
				// A missing "tell" extra puts null into the request map.
				allParams.put("telphone", intent.getStringExtra("tell"));
				// The connectivity check comes first, so no request is sent and no countdown
				// starts while offline.
				if (!UpdatePasswordActivity.this.isNetworkConnected(UpdatePasswordActivity.this)) {
					Toast.makeText(UpdatePasswordActivity.this,
							"网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
					return;
				}
				// 52 selects the service method name from ConstantUtils.ALL_METHROD_NAME, and the
				// address passed to execute arrives as params[0] in doInBackground.
				new GetCheckCode(allParams, 52, "手机验证码已经发送到您的手机，请注意查收！",
						"您输入的手机号码不存在，请确认后再输入！").execute("http://app.carmarket.example/AppService.asmx?op=UpdateSelfPasswordByCheckCode");
				// The countdown starts whether or not the request succeeds. Making the button
				// unclickable keeps a second thread from counting down the shared i while one is
				// running.
				new Thread(new ClassCut()).start();
				btnGetCode.setClickable(false);
				UpdatePasswordActivity.this.v.setVisibility(View.VISIBLE);
				rl.setVisibility(View.VISIBLE);
				text0.setVisibility(View.VISIBLE);
				text00.setVisibility(View.VISIBLE);
			}
		});
	}

	// 开始执行的倒计时线程
	class ClassCut implements Runnable {

		@Override
		public void run() {
			// Each pass decrements i and then posts a display update. The posted runnable reads i
			// when it runs, so it shows the current value: from 60 the label goes 59, 58 … 0,
			// about one second apart.
			while (i > 0) {
				i--;
				// 发送消息
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						txtTime.setText(i + "");
					}
				});
				try {
					// An interrupt is only printed and the loop continues, so interrupting the
					// thread does not end the countdown.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// After the loop, the final state is posted to the UI thread: the button is relabelled
			// for retry and re-enabled, and the countdown views are hidden.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					btnGetCode.setText("重新获取");
					btnGetCode.setClickable(true);
					v.setVisibility(View.GONE);
					rl.setVisibility(View.GONE);
					text0.setVisibility(View.GONE);
					text00.setVisibility(View.GONE);
				}
			});
			// Resetting here lets the next click count a full 60 seconds.
			i = 60;
		}
	}

	/**
	 * 修改密码按钮事件
	 */
	private View.OnClickListener completeClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			EditText oldPwdEdit = (EditText) findViewById(R.id.oldPwd);
			final String oldPwd = oldPwdEdit.getText().toString().trim();
			EditText newPwdEdit = (EditText) findViewById(R.id.newPwd);
			final String newPwd = newPwdEdit.getText().toString().trim();
			EditText newPwd2Edit = (EditText) findViewById(R.id.newPwd2);
			final String newPwd2 = newPwd2Edit.getText().toString().trim();
			EditText inputCheckCode = (EditText) findViewById(R.id.pass_inputCheckCode);
			final String checkCode = inputCheckCode.getText().toString().trim();
			
			  // Each field's window token is passed to hideSoftInputFromWindow so the keyboard is
			  // closed before any dialog appears.
			  imm = (InputMethodManager) oldPwdEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				 if(imm.isActive())
				 {
					 imm.hideSoftInputFromWindow(oldPwdEdit.getApplicationWindowToken(),0);
				 }
				 
				 if(imm.isActive())
				 {
					 imm.hideSoftInputFromWindow(oldPwdEdit.getApplicationWindowToken(),0);
				 }
				 imm = (InputMethodManager) newPwdEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				 if(imm.isActive())
				 {
					 imm.hideSoftInputFromWindow(newPwdEdit.getApplicationWindowToken(),0);
				 }
				 imm = (InputMethodManager) newPwd2Edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				 if(imm.isActive())
				 {
					 imm.hideSoftInputFromWindow(newPwd2Edit.getApplicationWindowToken(),0);
				 }
				 imm = (InputMethodManager) inputCheckCode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				 if(imm.isActive())
				 {
					 imm.hideSoftInputFromWindow(inputCheckCode.getApplicationWindowToken(),0);
				 }
					 // The checks run in order and the first failure shows a dialog and returns.
					 // For example, "abc12" twice fails the six-character minimum,
					 // "abc123"/"abc124" fails the match, and a three-digit code fails the
					 // exact-four rule. Lengths are measured after trim.
					 if (oldPwd.equals("")) {
						 showDialogFinish("请输入旧密码", false);
						return;
					}
					if (newPwd.equals("")) {
						showDialogFinish("请输入新密码", false);
						return;
					}
					if (newPwd2.equals("")) {
						showDialogFinish("请输入重复新密码", false);
						return;
					}
					if (newPwd.length() < 6) {
						showDialogFinish("新密码至少6位", false);
						return;
					}
					if (newPwd2.length() < 6) {
						showDialogFinish("新密码至少6位", false);
						return;
					}
		
					if (!newPwd.equals(newPwd2)) {
						showDialogFinish("两次新密码不同", false);
						return;
					}
					if (checkCode.length() != 4) {
						showDialogFinish("请输入4位验证码", false);
						return;
					}

					oldPwdEdit.clearFocus();
					newPwdEdit.clearFocus();
					newPwd2Edit.clearFocus();
					if (!UpdatePasswordActivity.this.isNetworkConnected(UpdatePasswordActivity.this)) {
						Toast.makeText(UpdatePasswordActivity.this,
								"网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
						return;
					}
					// The request runs off the UI thread; publishProgress triggers
					// onProgressUpdate, which shows the loading ring before the blocking call.
					AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

						@Override
						protected String doInBackground(String... params) {

							NetworkProgressUtils utils = NetworkProgressUtils
									.getInstance();
							HashMap<String, String> allParams = new HashMap<String, String>();
							UserInfo info = (UserInfo) readObject("userInfo");
							allParams.put("userId", "");
							allParams.put("oldPwd", oldPwd);
							// newPwd2 is the same as newPwd here, since the equality check above
							// passed.
							allParams.put("newPwd", newPwd2);
							allParams.put("checkcode", checkCode);
							// These hold the values from the last successful GetCheckCode reply,
							// or empty strings if no code was fetched.
							allParams.put("telphone", getTelphone);
							allParams.put("sendToTelphoneCheckCode",
									sendToTelphoneCheckCode);
							publishProgress("");
							Object object = utils.getWebservicesByData(
									"http://www.carmarket.example/",
									ConstantUtils.ALL_METHROD_NAME.get(26),
									"http://www.carmarket.example/"
											+ ConstantUtils.ALL_METHROD_NAME
													.get(26),
									"http://app.carmarket.example/AppService.asmx?op=UpdateSelfPassword", allParams);
							// A null reply becomes a null result, which onPostExecute treats as
							// failure.
							if (object == null) {
								return null;
							}
							return object.toString();
						}

						@Override
						protected void onProgressUpdate(String... values) {
							// 显示加载页面
							mBar.setVisibility(View.VISIBLE);
							lLayout.setVisibility(View.VISIBLE);
							super.onProgressUpdate(values);
						}

						@Override
						protected void onPostExecute(String result) {

							mBar.setVisibility(View.GONE);
							lLayout.setVisibility(View.GONE);
  
							// Success is recognised only by the success text appearing anywhere in
							// the reply. Null, or any other reply, shows the generic failure
							// dialog.
							if (result == null || result.indexOf("修改成功") < 0) {
								showDialogFinish("修改密码失败，请检查输入或网络后重试", false);
								return;
							}

							// Deleting the stored "userInfo" file removes the saved login, so the
							// next screen starts signed out. The delete result is only printed.
							File f = UpdatePasswordActivity.this.getFileStreamPath("userInfo");
					    	System.out.println(f.delete());
							// 修改密码成功，返回登录页面
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									LoginAndRegistActivity.class);
							// The intent targets LoginAndRegistActivity through the application
							// context and is handed to showDialogFinish together with the success
							// message.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							showDialogFinish("修改密码成功，请用新密码重新登录", intent);
						}

					};
					task.execute("");
			
		}
	};

	/**
	 * 获取验证码
	 */
	private class GetCheckCode extends AsyncTask<String, String, String> {
		/**
		 * The request parameters, the method-name index and the two toast texts chosen by the
		 * reply are fixed per task instance.
		 */
		private HashMap<String, String> allParams = null;
		private int methodIndex;
		private String success;
		private String failure;

		public GetCheckCode(HashMap<String, String> allParams, int methodIndex,
				String success, String failure) {
			this.allParams = allParams;
			this.methodIndex = methodIndex;
			this.success = success;
			this.failure = failure;
		}

		@Override
		protected String doInBackground(String... params) {

			publishProgress("");
			Object object = utils.getWebservicesByData("http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(methodIndex),
					"http://www.carmarket.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(methodIndex),
					params[0], allParams);
			System.out.println(object);
			if (object == null) {
				return null;
			}
			return object.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			hideLoading();
			// A reply counts as sent only if it contains the sent marker text; it is then parsed
			// as JSON. optString gives "" for a missing key, and a parse error is printed and
			// leaves the earlier stored values unchanged.
			if (result == null || result.indexOf("已经发送") < 0) {
				Toast.makeText(UpdatePasswordActivity.this, failure,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(UpdatePasswordActivity.this, success,
						Toast.LENGTH_SHORT).show();

				try {
					JSONObject jObject = new JSONObject(result);
					getTelphone = jObject.optString("telphone");
					sendToTelphoneCheckCode = jObject.optString("checkcode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume is paired with the onPause report below so the analytics agent can track
		// time on this screen.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	
}
