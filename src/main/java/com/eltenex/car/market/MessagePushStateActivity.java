/*
 * Displays a pushed notification's title and alert text, read from the launching intent's extras,
 * in a full-screen TextView beneath a custom title bar. Its back button starts TabActivityGroup
 * and then closes this screen.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.market.tab.TabActivityGroup;

/**
 * 自定义接收消息页面
 *
 */
public class MessagePushStateActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature is requested before any content is added; the title layout is
		// attached only after addContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		TextView tv = new TextView(this);
		// This placeholder text stays when there is no launching intent.
		tv.setText("用户自定义打开的Activity");
		Intent intent = getIntent();
		if(null != intent) {
			Bundle bundle = getIntent().getExtras();
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			// Prints the extra key's name, the message id and the device's JPush registration id
			// to standard output.
			System.out.println("msgId=" + JPushInterface.EXTRA_MSG_ID);
			System.out.println("file===" + msgId);
			System.out.println("registerId===" + JPushInterface.getRegistrationID(this));
			
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			tv.setText("Title : " + title + "  " +"Content : " + content);
		}
		
		addContentView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		showBackButton();
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("车源消息中心");
	}
	
	@Override
	protected void showBackButton() {
		Button localButton = (Button) this.findViewById(R.id.leftButton);
		localButton.setVisibility(View.VISIBLE);
		localButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MessagePushStateActivity.this, TabActivityGroup.class);
				startActivity(intent);
				finish();
			}
		});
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
