/*
 * Collects a custom car color's full name and short name in a dialog-style screen. The "title"
 * extra both labels the screen and picks the target: for the exterior label the color is stored in
 * mApp with oper "0", and for the interior label with oper "1". The brand and series ids are read
 * from mApp at creation and copied into the color. Results go back only through mApp; nothing is
 * passed with setResult.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.sdk.platformtools.Log;
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.CustomeColorInfo;

/**
 * 自定义颜色输入类
 */
public class InputColorActivity extends BaseActivity{

	Button btnCanle;
	Button btnOk;
	Intent intent;
	TextView txtTitle; // 标题
	TextView txtToast; // 提示信息
	EditText edColor; //颜色全称
	EditText edColorJC; //颜色简称
	String title="";
	
	String brandId;//品牌id
	String modelId;//车系id
	
	/**
	 * 网络请求处理的类
	 */
	private NetworkProgressUtils utils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_color_layout);
		intent=getIntent();
		Log.e("InputColorActivity 我要开始自定义颜色了", "InputColorActivity+onCreate");
		utils = NetworkProgressUtils.getInstance() ;//初始化
		txtTitle=(TextView)findViewById(R.id.txt_title);
		title = intent.getStringExtra("title");
		txtTitle.setText(title);
		
		edColor=(EditText)findViewById(R.id.ed_color);
		edColorJC=(EditText)findViewById(R.id.ed_color_jiancheng);
		btnOk=(Button)findViewById(R.id.exitBtn0);
		btnCanle=(Button)findViewById(R.id.exitBtn1);
		txtToast=(TextView)findViewById(R.id.txt_toast);
		
		btnOk.setOnClickListener(onClick);
		btnCanle.setOnClickListener(onClick);
		
		// Both ids are copied once here, so a car and a series must already be chosen in mApp
		// before this screen opens.
		brandId=mApp.getCar().getId();
		modelId=mApp.getmSeriesCar().getId();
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//按钮事件监听
	View.OnClickListener onClick=new View.OnClickListener() {
		public void onClick(View v) {
			// A fresh object on every click; it reaches mApp only when both names are non-empty
			// and the title matches one of the two labels.
			CustomeColorInfo colorInfo = new CustomeColorInfo();
			switch (v.getId()) {
			case R.id.exitBtn0://确定按钮
				String color=edColor.getText().toString().trim();//自定义颜色全称
				String colorJC=edColorJC.getText().toString().trim();//自定义颜色简称
				
				//设置自定义颜色信息实体类
				colorInfo.setDdname(color);
				colorInfo.setDdshortname(colorJC);
				colorInfo.setBrandId(brandId);
				colorInfo.setModelId(modelId);
				
				//判断自定义颜色信息是否输全
				if("".equals(color))
				{
					txtToast.setText("请输入颜色全称");
					txtToast.setVisibility(View.VISIBLE);
				}else if("".equals(colorJC))
				{
					txtToast.setText("请输入颜色简称");
					txtToast.setVisibility(View.VISIBLE);
				}else{
					// If the title matches neither label, OK still closes the screen but stores
					// nothing.
					if("自定义外饰颜色".equals(title)){//判断是自定义外饰颜色还是自定义内饰颜色

						colorInfo.setOper("0");//自定义外饰颜色操作码设为 0
						mApp.setCustomColorInfo(colorInfo);//保存自定义外饰颜色信息
					}else if("自定义内饰颜色".equals(title)){
						colorInfo.setOper("1");//自定义内饰颜色操作码设为 1
						mApp.setCustomInnerColorInfo(colorInfo);//保存自定义内饰颜色信息
					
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
}
