/*
 * Shows the registration choice screen: the relOne row only shows a toast, while the relTwo row
 * opens RegisterCompanyActivity.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

@Deprecated
public class RegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.register);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title);
		((TextView)findViewById(R.id.title)).setText("用户注册");
		showBackButton();
		// The first row starts no screen and only shows a notice, so personal registration has no
		// path from here.
		final RelativeLayout relativeLayout=(RelativeLayout) findViewById(R.id.relOne);
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(RegisterActivity.this, "个人客户端正在完善中......", Toast.LENGTH_SHORT).show();
			}
		});
		RelativeLayout relativeLayout2=(RelativeLayout) findViewById(R.id.relTwo);
		relativeLayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(RegisterActivity.this, RegisterCompanyActivity.class);
				// This screen is not finished, so back from company registration returns to the
				// choice.
				startActivity(intent);
			}
		});
 	}
	/**
	 * Paired onResume and onPause calls let the analytics library time each visit to this screen.
	 */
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
