/*
 * Shows the about screen: a title and back button, the installed version read from the package
 * manager, and support contacts from ConstantUtils, with resume and pause reported to the
 * analytics agent.
 */
package com.eltenex.car.market;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;

/**
 * 关于我们：版本号与联系方式
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutus_layout);
		settingTitle(R.id.title, "关于我们");
		showBackButton();
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			settingTitle(R.id.text, "当前版本：" + version);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the version line keeps the layout's text.
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tellNumber)).setText("客服电话：" + ConstantUtils.TELLNUM);
		((TextView) findViewById(R.id.tellQQ)).setText("客服QQ：" + ConstantUtils.TELLNUMQQ);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
