/*
 * Wraps the shared configuration picker for publishing and editing: onCreate snapshots the
 * find-car filter value and checked names, flags mApp for picker-based configuration and offers a
 * jump to manual input, and finish puts the snapshot back.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 发布与编辑车源时选择配置：四组配置的选择界面与 HotConfigurationActivity 相同，选中的位置保存在 mApp 中，
 * 发布与编辑界面据此取得配置名称与 ID
 */
public class ConfigurationUpdateActivity extends HotConfigurationActivity {

	/** 找车的配置筛选：保存、取消时由父类改写，关闭时还原 */
	private String filterValue, checkName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		filterValue = mApp.getFilterConfigurationValue();
		checkName = getSharedPreferences("CarFilter_state", 0).getString("checkName", "");
		// 配置来自选择界面，不再是自定义的配置
		mApp.setSelect(true);
		mApp.setUpdateConfigState(true);
		mApp.setIsCustomConfig(false);
		// 也可以回到手动输入配置，带着 InputConfigActivity 的“选择其他”交来的车系与已输入的配置
		View custom = findViewById(R.id.btn_chooseOther);
		custom.setVisibility(View.VISIBLE);
		custom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copying getIntent() carries over every incoming extra, then setClass retargets
				// it to the input screen.
				Intent intent = new Intent(getIntent()).setClass(ConfigurationUpdateActivity.this, InputConfigActivity.class);
				intent.putExtra("title", "自定义配置");
				intent.putExtra("config", mApp.getCustomConfig());
				startActivity(intent);
				// This finish also runs the restore below.
				finish();
			}
		});
	}

	@Override
	public void finish() {
		// Restoring after super.finish() lets the snapshot win over any change made up to that
		// call; commit writes the preference synchronously.
		super.finish();
		mApp.setFilterConfigurationValue(filterValue);
		getSharedPreferences("CarFilter_state", 0).edit().putString("checkName", checkName).commit();
	}
}
