/*
 * Collects a feedback message and sends it, with the stored user's id, to a web service when the
 * title bar's right-hand button is pressed. The click handler rejects empty text and checks the
 * network, then runs a background task that shows a progress layout, makes the call, and picks a
 * dialog or a toast from the reply text.
 */
package com.eltenex.car.market;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.UserInfo;

import java.util.HashMap;

public class FeedBackActivity extends BaseActivity {

	/**
	 * Progress layout, shown from onProgressUpdate and hidden again in onPostExecute.
	 */
	LinearLayout lLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.setting_feedback);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);

		showBackButton();
		((TextView) findViewById(R.id.title))
				.setText("意见反馈");
		lLayout = (LinearLayout)findViewById(R.id.recorder_ring);

		Button localButton2 = (Button) findViewById(R.id.rightButton);
		localButton2.setVisibility(View.VISIBLE);
		localButton2.setText("完成");
		localButton2
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						final EditText editText = (EditText) findViewById(R.id.feedback);
						final String message = editText.getText().toString();
						// Text made only of whitespace counts as empty, so "  " only shows a
						// prompt.
						if (message.trim().length() == 0) {
							Toast.makeText(FeedBackActivity.this,
									"请输入你的宝贵建议和意见！",
									Toast.LENGTH_SHORT).show();
						} else if (isNetworkConnected(FeedBackActivity.this)) {
							AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

								@Override
								protected String doInBackground(String... params) {
									NetworkProgressUtils utils = NetworkProgressUtils
											.getInstance();
									HashMap<String, String> allParams = new HashMap<String, String>();
									// Reads the user object stored under "userInfo"; its id is
									// sent as the userId parameter.
									UserInfo userInfo = (UserInfo) readObject("userInfo");
									allParams.put("userId",
											userInfo.getUserId());
									allParams.put("messages", message);
									// Asks the UI thread to show the progress layout before the
									// blocking call starts.
									publishProgress("");
									Object obj = utils
											.getWebservicesByData(
													"http://www.carmarket.example/",
													ConstantUtils.ALL_METHROD_NAME
															.get(27),
													"http://www.carmarket.example/"
															+ ConstantUtils.ALL_METHROD_NAME
																	.get(27),
													"http://app.carmarket.example/AppService.asmx?op=UpdateSelfPassword",
													allParams);
									String data = null;
									// A reply of "exception" becomes null, which onPostExecute
									// treats like any unrecognised reply: no message is shown.
									if (!"exception".equals(obj.toString())) {
										data = obj.toString();
									}
									return data;
								}

								@Override
								protected void onProgressUpdate(String... values) {
									lLayout.setVisibility(View.VISIBLE);
									super.onProgressUpdate(values);
								}

								@Override
								protected void onPostExecute(String result) {
									lLayout.setVisibility(View.GONE);
									// Success is detected by a marker substring anywhere in the
									// reply; the failure marker brings a toast, and any other
									// reply only hides the progress layout.
									if (result != null
											&& result.indexOf("操作成功") >= 0) {
										showDialogFinish("您的建议已提交成功", true);
									} else if (result != null
											&& result.indexOf("操作失败") >= 0) {
										Toast.makeText(FeedBackActivity.this,
												"提交失败，请稍后再试^_^",
												Toast.LENGTH_SHORT)
												.show();
									}
									super.onPostExecute(result);
								}

							};
							task.execute("");
						} else {
							Toast.makeText(FeedBackActivity.this,
									"网络未连接，请设置网络!", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause are reported to the analytics agent in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
