package com.eltenex.car.market;

import android.os.Bundle;

/**
 * 发布与编辑车源时选择配置：四组配置的选择界面与 HotConfigurationActivity 相同，选中的位置保存在 mApp 中，
 * 发布与编辑界面据此取得配置名称与 ID
 */
public class ConfigurationUpdateActivity extends HotConfigurationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 配置来自选择界面，不再是自定义的配置
		mApp.setSelect(true);
		mApp.setUpdateConfigState(true);
		mApp.setIsCustomConfig(false);
	}
}
