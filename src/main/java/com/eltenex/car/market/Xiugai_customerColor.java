/*
 * Collects a full and a short name for a custom colour and stores them on the application object
 * as an exterior or interior custom colour. The title extra picks which, and brand and model ids
 * come from the application's car and series objects when set, else from the intent extras.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.sdk.platformtools.Log;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.CustomeColorInfo;

public class Xiugai_customerColor extends BaseActivity{
	Button btnOk,btnCanle;
	EditText edColor,edColorJC;
	Intent intent;
	String title = "";
	TextView txtToast;
	TextView txtTitle;
	String brandId = null;
	String modelId = null;
	private NetworkProgressUtils utils;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_color_layout);
		intent = getIntent();
		Log.e("InputColorActivity 我要开始自定义颜色了", "InputColorActivity+onCreate");
		utils = NetworkProgressUtils.getInstance();
		txtTitle = (TextView) findViewById(R.id.txt_title);
		title = intent.getStringExtra("title");
		txtTitle.setText(title);
		edColor = (EditText) findViewById(R.id.ed_color);
		edColorJC = (EditText) findViewById(R.id.ed_color_jiancheng);
		btnOk = (Button) findViewById(R.id.exitBtn0);
		btnCanle = (Button) findViewById(R.id.exitBtn1);
		txtToast = (TextView) findViewById(R.id.txt_toast);
		btnOk.setOnClickListener(onClick);
		btnCanle.setOnClickListener(onClick);
		//品牌的id brandId
		if(mApp.getCar()!= null){
		     Log.e("mApp.getCar().getId()","mApp.getCar().getId()我不为空啦！ "+mApp.getCar().getId());
				brandId = mApp.getCar().getId();
		}else{
			brandId = intent.getStringExtra("brandId");
			Log.e("Xiugai_customerColor获得品牌brandId：", brandId);
		}
		//车型号 modualId
		if(mApp.getmSeriesCar()!=null){
		     Log.e("mApp.getmSeriesCar().getId()","mApp.getmSeriesCar().getId()我不为空啦！ "+mApp.getmSeriesCar().getId());
				modelId = mApp.getmSeriesCar().getId() ;
		}else{
			modelId = intent.getStringExtra("modelId");
			Log.e("Xiugai_customerColor获得型号modelId：", modelId);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	

	OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String color = "";
			String colorJC = "";
			CustomeColorInfo colorInfo = new CustomeColorInfo();
			switch (v.getId()) {
			case R.id.exitBtn0:
				// Only the full name is trimmed, so a spaces-only full name counts as empty below
				// but a spaces-only short name does not.
				color = edColor.getText().toString().trim();
				colorJC = edColorJC.getText().toString();
				colorInfo.setDdname(color);
				colorInfo.setDdshortname(colorJC);
				colorInfo.setBrandId(brandId);
				colorInfo.setModelId(modelId);
				if ("".equals(color)) {
					txtToast.setText("请输入颜色全称");
					txtToast.setVisibility(View.VISIBLE);
				} else if ("".equals(colorJC)) {
					txtToast.setText("请输入颜色简称");
					txtToast.setVisibility(View.VISIBLE);
				} else {
					// The title picks oper "0" for exterior or "1" for interior; a title matching
					// neither stores nothing but still closes the screen.
					if ("自定义外饰颜色".equals(title)) {
						colorInfo.setOper("0");
						mApp.setCustomColorInfo(colorInfo);
					} else if ("自定义内饰颜色".equals(title)) {
						colorInfo.setOper("1");
						mApp.setCustomInnerColorInfo(colorInfo);
					}

					finish();
				}
				break;
			case R.id.exitBtn1:
				finish();
				break;
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键关闭页面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
