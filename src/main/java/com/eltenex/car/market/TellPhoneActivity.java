/*
 * Shows a phone number passed in the intent and, on confirm, reports the dial to the web service
 * and places the call. onCreate reads "telNumber", "pageType" and "toId" from the intent and takes
 * fromId from the stored "userInfo" object. onClick dispatches on the pressed view's id.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.UserInfo;

import java.util.HashMap;

/**
 * 电话拨号弹出页面
 */
public class TellPhoneActivity extends BaseActivity {
 	 private NetworkProgressUtils utils;
 	 //启动本界面时传递过来的电话号码信息
 	 String telNumber;
	 String pageType;
	 String toId;
     Button btnOk,btnCanle;
     String fromId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tellphone_layout);
		utils=NetworkProgressUtils.getInstance();
		Intent intent=getIntent();
		telNumber=intent.getStringExtra("telNumber");
		pageType=intent.getStringExtra("pageType");
		toId=intent.getStringExtra("toId");
		UserInfo u=(UserInfo) readObject("userInfo");
		if(u==null){
			// With no stored user info the caller id sent is "0", so the report always carries a
			// fromId.
			fromId="0";
		}else{
			fromId=u.getUserId();
		}
		TextView txtPhone=(TextView) findViewById(R.id.tellphone_txt);
		txtPhone.setText(telNumber);
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.exitBtn0:
			//上报拨号统计数据，然后拨打电话
			final HashMap<String, String> allParams=new HashMap<String,String>();
			allParams.put("pageType", pageType);
			allParams.put("fromId", fromId);
			allParams.put("toId", toId);
			// The dial statistics are reported on their own thread while the call starts. The
			// reply is ignored, so the call goes ahead either way.
			new Thread(new Runnable() {
				public void run() {
					utils.getWebservicesByData("http://www.carapp.example/", ConstantUtils.ALL_METHROD_NAME.get(74), "http://www.carapp.example/"+ConstantUtils.ALL_METHROD_NAME.get(74), "http://app.carapp.example/AppService.asmx?op=StatisticsDataForPhone", allParams);
				}
			}).start();
			
			// The CALL action dials at once rather than opening the dialer with the number filled
			// in.
			Intent localIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:"+telNumber));
			startActivity(localIntent);
			// The screen closes once the call starts, so back does not return to it.
			finish();
			break;
		// Cancel just closes the screen, with no report and no call.
		case R.id.exitBtn1:
			finish();
			break;
		default:
			break;
		}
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
