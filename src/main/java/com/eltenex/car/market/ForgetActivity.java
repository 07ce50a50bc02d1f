/*
 * Two-step password recovery: request a check code for a phone number, then submit that code so
 * the service sends the reset password to the phone. Text watchers enable the code button at 11
 * trimmed characters and the submit button at 4. onAction picks the step and runs ForgetTask with
 * that step's parameters, method index, operation and messages.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class ForgetActivity extends BaseActivity {
	private Button mSubmitBtn;
	private EditText mInputCheckCodeText, telephoneText;
	private Button mGetCheckCodeBtn;
	private NetworkProgressUtils utils = null;
	TextWatcher textWatcherOne = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String inputTel = s.toString().trim();
			// Only the length is checked here; 11 characters of any kind enable the button.
			if (inputTel.length() == 11) {
				mGetCheckCodeBtn.setEnabled(true);
			} else {
				mGetCheckCodeBtn.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	TextWatcher textWatcherTwo = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String inputTel = s.toString().trim();
			// Enables submit only for a 4-character code after trimming.
			if (inputTel.length() == 4) {
				mSubmitBtn.setEnabled(true);
			} else {
				mSubmitBtn.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 设置自定义标题
		setContentView(R.layout.retrieve_password);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		showBackButton();
		((TextView) findViewById(R.id.title)).setText("找回密码");
		telephoneText = (EditText) findViewById(R.id.telephone);
		telephoneText.addTextChangedListener(textWatcherOne);
		mInputCheckCodeText = (EditText) findViewById(R.id.inputCheckCode);
		mInputCheckCodeText.addTextChangedListener(textWatcherTwo);
		mGetCheckCodeBtn = (Button) findViewById(R.id.getCheckCode);
		mSubmitBtn = (Button) findViewById(R.id.submit);
		utils = NetworkProgressUtils.getInstance();
	}

	public void onAction(View v) {
		int id = v.getId();
		// A missing connection stops both buttons before any task is created.
		if (isNetworkConnected(this)) {
			switch (id) {
				case R.id.getCheckCode:
					String number = telephoneText.getText().toString();
					HashMap<String, String> allParams = new HashMap<String, String>();
					allParams.put("telphone", number);
					// Step one uses method index 29. On success the code field is passed in so it
					// can be enabled.
					new ForgetTask(allParams, 29, "手机验证码已经发送到您的手机，请注意查收！",
							"您输入的手机号码不存在，请确认后再输入！", mInputCheckCodeText)
							.execute("http://app.carmarket.example/AppService.asmx?op=GetDealerPassInfo");
					break;
				case R.id.submit:
					String checkCodeText = mInputCheckCodeText.getText().toString();
					System.out.println(checkCodeText);
					HashMap<String, String> allParams2 = new HashMap<String, String>();
					allParams2.put("checkcode", checkCodeText);
					// Step two uses method index 30 and passes no field, since success leaves the
					// screen.
					new ForgetTask(allParams2, 30, "重置后的密码已经发送到您的手机，请注意查收！",
							"验证码错误，请先确认！", null).execute(
							"http://app.carmarket.example/AppService.asmx?op=GetDealerPassInfoTwo");
					break;
			}
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared task for both steps. The operation URL arrives as the first execute argument, the
	 * method name comes from ConstantUtils by index, and success/failure are the toasts to show.
	 */
	private class ForgetTask extends AsyncTask<String, String, String> {
		private HashMap<String, String> allParams = null;
		private EditText e;
		private int methodIndex;
		private String success, failure;

		public ForgetTask(HashMap<String, String> allParams, int methodIndex, String success, String failure, EditText e) {
			this.allParams = allParams;
			this.methodIndex = methodIndex;
			this.success = success;
			this.failure = failure;
			this.e = e;
		}

		@Override
		protected String doInBackground(String... params) {
			// Triggers onProgressUpdate on the main thread, which shows the loading view before
			// the blocking call.
			publishProgress("");
			Object o = utils.getWebservicesByData("http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(methodIndex),
					"http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(methodIndex), params[0],
					allParams);
			System.out.println(o);
			return o == null ? null : o.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			hideLoading();
			// Both steps count as successful when the response contains the literal checked here;
			// null or any other text shows the failure toast.
			if (result != null && result.indexOf("已经发送") >= 0) {
				if (e != null) {
					e.setEnabled(true);
				}
				Toast.makeText(ForgetActivity.this, success, Toast.LENGTH_SHORT).show();
				// Only the submit step (index 30) moves on to the login screen and finishes this
				// one.
				if (methodIndex == 30) {
					Intent intent = new Intent(ForgetActivity.this, LoginAndRegistActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				Toast.makeText(ForgetActivity.this, failure, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Runs once per task, since doInBackground publishes a single update; hideLoading in
			// onPostExecute hides it.
			showLoading("正在获取......");
			super.onProgressUpdate(values);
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
