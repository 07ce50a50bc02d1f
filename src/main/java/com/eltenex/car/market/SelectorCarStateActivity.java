/*
 * Lets the user pick in stock or future stock with an arrival date: the radio buttons start from
 * mApp's stored state, and 确定 writes state 0 with an empty date, or state 1 with the picked date,
 * then closes.
 */
package com.eltenex.car.market;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;

import com.umeng.analytics.MobclickAgent;

/**
 * 选择车辆状态：现货，或期货及到港日期，结果保存在 mApp 中
 */
public class SelectorCarStateActivity extends BaseActivity {

	private RadioButton rbXianhuo;
	private DatePicker datePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView and filled by setFeatureInt
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.selector_qx_date);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		settingTitle(R.id.title, "车辆状态");
		showBackButton();

		rbXianhuo = (RadioButton) findViewById(R.id.rb_xianhuo);
		RadioButton rbQihuo = (RadioButton) findViewById(R.id.rb_qihuo);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		// State 1 checks the future option; any other value falls back to in stock.
		if (mApp.getmCarStateValue() == 1) {
			rbQihuo.setChecked(true);
		} else {
			rbXianhuo.setChecked(true);
		}
		Button ok = (Button) findViewById(R.id.btn_Ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rbXianhuo.isChecked()) {
					mApp.setmCarStateValue(0);
					mApp.setmQHDate("");
				} else {
					mApp.setmCarStateValue(1);
					// getMonth counts from 0, so the first month becomes 01; %02d pads the day
					// too, so day 5 becomes 05.
					mApp.setmQHDate(String.format("%d-%02d-%02d", datePicker.getYear(),
							datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
				}
				// 编辑界面只在此标记为真时读取这里选的状态
				if (getIntent().getBooleanExtra("updateState", false)) {
					// Without the extra, the editor flag is left unchanged.
					mApp.setEditor(true);
				}
				finish();
			}
		});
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
