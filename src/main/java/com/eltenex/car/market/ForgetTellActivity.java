/*
 * First step of password recovery: checks that the typed phone number has 11 characters and sends
 * it to the web service in a ForgetTask using method entry 29. ForgetTask shows a loading dialog,
 * runs the call in the background and, when the reply contains "已经发送" ("has been sent"), reads
 * "telphone" and "checkcode" from the JSON reply and starts ForgetGetCodeActivity with them as
 * extras, finishing this screen. Any other reply shows the failure message passed to the task.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetTellActivity extends BaseActivity {
	private NetworkProgressUtils utils = null;
	EditText txtTell;
	/**
	 * Filled from the service reply in onPostExecute; they stay "" when the reply is not valid
	 * JSON, and the next screen then receives empty extras.
	 */
	String getTelphone="";
	String sendToTelphoneCheckCode="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.forget_tell_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		showBackButton();
		utils = NetworkProgressUtils.getInstance();
		TextView tName = (TextView) findViewById(R.id.txt_title);
		tName.setText("请输入注册手机号");
		txtTell = (EditText) findViewById(R.id.txt_tell);
		Button btnSend = (Button) findViewById(R.id.btn_submit);
		btnSend.setInputType(InputType.TYPE_CLASS_NUMBER);
		btnSend.setText("获取验证码");
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tell = txtTell.getText().toString();
				// Only the length is checked, e.g. "1381234567" (10 characters) is rejected and
				// nothing is sent.
				if (tell.length() != 11) {
					Toast.makeText(ForgetTellActivity.this, "请输入11位手机号", Toast.LENGTH_SHORT)
							.show();
				} else {
					HashMap<String, String> allParams = new HashMap<String, String>();
					allParams.put("telphone", tell);
					// 请求网络
					new ForgetTask(allParams, 29, "手机验证码已经发送到您的手机，请注意查收！", "您输入的手机号码不存在，请确认后再输入！", txtTell)
							.execute("http://app.carmarket.example/AppService.asmx?op=GetDealerPassInfo");
				}
				
			}
		});
	}
	/**
	 * Runs one service call: the constructor captures the parameters, the method-name index, the
	 * two messages and an optional field to re-enable, and execute's first argument is used as the
	 * service URL.
	 */
	private class ForgetTask extends AsyncTask<String, String, String> {
		private HashMap<String, String> allParams = null;
		private int methodIndex;
		private String success;
		private String failure;
		private EditText e;

		public ForgetTask(HashMap<String, String> allParams, int methodIndex,
				String success, String failure, EditText e) {
			super();
			this.allParams = allParams;
			this.methodIndex = methodIndex;
			this.success = success;
			this.failure = failure;
			this.e = e;
		}

		@Override
		protected String doInBackground(String... spath) {
			// Called from the background thread so the loading dialog appears on the UI thread
			// before the blocking call.
			publishProgress("");
			Object object = utils.getWebservicesByData(
					"http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(methodIndex),
					"http://www.carmarket.example/"
							+ (String) ConstantUtils.ALL_METHROD_NAME
									.get(methodIndex), spath[0], allParams);
			System.out.println(object);

			// A null reply stays null, which onPostExecute treats as failure.
			return object == null ? null : object.toString();
		}

		protected void onProgressUpdate(String... values) {
			showLoading("正在获取......");
			super.onProgressUpdate(values);
		};

		@Override
		protected void onPostExecute(String result) {
			hideLoading();
			// The reply is tested by substring, not parsed first, so a message such as
			// "手机验证码已经发送到您的手机" counts as success and any reply lacking the phrase counts as
			// failure.
			if (result == null || result.indexOf("已经发送") < 0) {
				Toast.makeText(ForgetTellActivity.this, failure, Toast.LENGTH_SHORT)
						.show();
			} else {
				// The task was given txtTell, which is re-enabled here on success.
				if (e != null) {
					e.setEnabled(true);
				}
				try {
					JSONObject jObject = new JSONObject(result);
					getTelphone=jObject.optString("telphone");
					// optString returns "" when a key is absent, so a reply missing either field
					// still starts the next screen.
					sendToTelphoneCheckCode=jObject.optString("checkcode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent=new Intent(ForgetTellActivity.this,ForgetGetCodeActivity.class);
				intent.putExtra("telphone", getTelphone);
				intent.putExtra("sendToTelphoneCheckCode", sendToTelphoneCheckCode);
				startActivity(intent);
				// Finishing here means going back from the code screen skips this one.
				finish();
				Toast.makeText(ForgetTellActivity.this, success, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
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
}
