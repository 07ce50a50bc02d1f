/*
 * Reuses HotConfigurationActivity's screen and returns the chosen names when it closes.
 */
package com.eltenex.car.market;

import android.content.Intent;

/**
 * 筛选更多配置：选择界面与 HotConfigurationActivity 相同，保存后把选中的名称（"名称;"）以 stringBuffer 返回
 */
public class ConfigurationActivity extends HotConfigurationActivity {

	@Override
	public void finish() {
		// 保存时设置了名称，取消时清空
		String names = mApp.getFilterConfigurationValue();
		if (names != null) {
			// Set before super.finish(), because a result set later is not delivered.
			setResult(RESULT_OK, new Intent().putExtra("stringBuffer", names));
		}
		super.finish();
	}
}
