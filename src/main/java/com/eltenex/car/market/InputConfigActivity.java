/*
 * Edits a free-text custom configuration in a dialog-style screen, prefilled from the "config"
 * extra. OK strips angle brackets, stores the text in mApp, marks the configuration as custom and
 * updated, and clears the four selected-id lists. Cancel clears the custom text and both flags.
 * "Choose other" clears the id lists and moves on to ConfigurationUpdateActivity, passing along
 * the same intent. This button shows only when a config was passed in.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 自定义配置输入类
 */
public class InputConfigActivity extends BaseActivity{

	Button btnCanle;
	Button btnOk;
	Button btnChooseOther;
	Intent intent;
	TextView txtTitle; // 标题
	TextView txtToast; // 提示信息
	EditText edContent; //相关配置
	String config="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_config_layout);
		intent=getIntent();
		
		txtTitle=(TextView)findViewById(R.id.txt_title);
		txtTitle.setText(intent.getStringExtra("title"));
		txtToast=(TextView)findViewById(R.id.txt_toast);
		edContent=(EditText)findViewById(R.id.ed_contnet);
		Log.e("InputConfigActivity++++onCreate++++", "++++++进入 自定义配置+++InputConfigActivity++++onCreate++++"); 
		btnOk=(Button)findViewById(R.id.exitBtn0);
		btnCanle=(Button)findViewById(R.id.exitBtn1);
		btnChooseOther=(Button)findViewById(R.id.btn_chooseOther);
		btnOk.setOnClickListener(onClick);
		btnCanle.setOnClickListener(onClick);
		btnChooseOther.setOnClickListener(onClick);
		
		config=intent.getStringExtra("config");
		edContent.setText(config);
		// With no existing config there is nothing to switch away from, so the choose-other button
		// is hidden.
		if(config==null||config.length()==0){
			btnChooseOther.setVisibility(View.GONE);//隐藏btnChooseOther按钮
		}else{
			// Puts the cursor at the end of the prefilled text.
			edContent.setSelection(config.length());
			btnChooseOther.setVisibility(View.VISIBLE);//显示btnChooseOther按钮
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
	
	//按钮事件监听
	View.OnClickListener onClick=new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exitBtn0://确定按钮
				String content=edContent.getText().toString().trim();//所输入的相关配置
				if("".equals(content))
				{
					txtToast.setText("请输入配置");
					txtToast.setVisibility(View.VISIBLE);//输入错误提示
				}else
				{
					// Removes every "<" and ">" character, so "a<b>c" is stored as "abc".
					content=content.replace("<","");
					content=content.replace(">","");
					mApp.setUpdateConfigState(true);
					mApp.setCustomConfig(content);//自定义配置信息
					mApp.setIsCustomConfig(true);
					// The four id lists are cleared so that only the typed text stands for the
					// configuration after OK.
					mApp.setConfigurationOneIds(null);
					mApp.setConfigurationTwoIds(null);
					mApp.setConfigurationThreeIds(null);
					mApp.setConfigurationFourIds(null);
					finish();
				}
				
				break;
			case R.id.exitBtn1:
				// Cancel discards any earlier custom text as well, not just this edit.
				mApp.setUpdateConfigState(false);
				mApp.setIsCustomConfig(false);
				mApp.setCustomConfig(""); 
				finish();
				break;
			case R.id.btn_chooseOther:
				mApp.setConfigurationOneIds(null);
				mApp.setConfigurationTwoIds(null);
				mApp.setConfigurationThreeIds(null);
				mApp.setConfigurationFourIds(null);
				mApp.setUpdateConfigState(true);
				// Reusing the incoming intent sends its title and config extras on to
				// ConfigurationUpdateActivity.
				intent.setClass(InputConfigActivity.this, ConfigurationUpdateActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		}
	}; 
}
