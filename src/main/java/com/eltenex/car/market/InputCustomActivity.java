/*
 * Provides a generic single-field input screen. The "title" extra sets the heading, the hint and
 * the empty-input prompt. Every exit reports RESULT_OK with an "inputValue" extra: OK returns the
 * trimmed text, while cancel and back return an empty string. Callers should therefore read an
 * empty value as nothing entered, not check the result code.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 自定义弹框输入框解析类
 */
public class InputCustomActivity extends BaseActivity{

	Button btnCanle;
	Button btnOk;
	Intent intent;
	TextView txtTitle; // 标题
	TextView txtToas; // 提示信息
	EditText edContent; //内容
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_custom_layout);
		intent=getIntent();
		
		txtTitle=(TextView)findViewById(R.id.txt_title);
		txtTitle.setText(intent.getStringExtra("title"));
		txtToas=(TextView)findViewById(R.id.txt_toast);
		edContent=(EditText)findViewById(R.id.ed_contnet);
		edContent.setHint("请输入"+intent.getStringExtra("title"));
		btnOk=(Button)findViewById(R.id.exitBtn0);
		btnCanle=(Button)findViewById(R.id.exitBtn1);
		btnOk.setOnClickListener(onClick);
		btnCanle.setOnClickListener(onClick);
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
	
	//监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			String content="";
			// The result is set before super.onKeyDown, which finishes the activity on back, so
			// the caller still gets an empty value.
			intent.putExtra("inputValue", content);//添加内容
			setResult(RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//按钮事件监听
	View.OnClickListener onClick=new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exitBtn0://确定按钮
				String content=edContent.getText().toString().trim();
				// Whitespace-only input trims to empty and is rejected, showing the prompt
				// instead.
				if(content.equals("")){
					txtToas.setText("请输入"+intent.getStringExtra("title"));
					txtToas.setVisibility(View.VISIBLE);
				}else{
					// The launching intent is reused as the result data, so its own extras, such
					// as title, come back to the caller too.
					intent.putExtra("inputValue", content);//添加内容
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case R.id.exitBtn1:
				//返回清空内容
				String content1="";
				// Cancel returns an empty value with RESULT_OK, the same as the back key.
				intent.putExtra("inputValue", content1);//添加内容
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	}; 
}
