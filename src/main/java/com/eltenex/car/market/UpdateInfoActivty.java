/*
 * Shows an edit screen for one text value and returns what the user typed to the activity that
 * launched it. It reads a "title" extra for the header and hint, and a "value" extra to prefill
 * the field. The right-hand done button puts the text into the launching intent under
 * "intentVaule", sets RESULT_OK and finishes. Resume and pause are reported to the Umeng analytics
 * agent.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class UpdateInfoActivty extends BaseActivity {

	Intent intent;
	EditText edtext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, and setFeatureInt after it, or the
		// custom title layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
		setContentView(R.layout.update_info_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		
		intent = this.getIntent();
		String title = intent.getStringExtra("title");
		
		edtext = (EditText)findViewById(R.id.update_edittext);
		// The contact-phone title gets a hint saying several numbers are comma-separated; any
		// other title gets a generic "enter" hint built from the title, which is null-prefixed
		// text if the extra is missing.
		if("联系电话".equals(title)){
			edtext.setHint("请输入联系电话，多个电话用逗号隔开");
		}else{
			edtext.setHint("请输入"+title);
		}
		
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(title);
		
		String value = intent.getStringExtra("value");
		edtext.setText(value);
		
		// With no "value" extra the field is empty and 0 is the only valid cursor position;
		// otherwise the cursor goes after the prefilled text.
		if(value == null){
			edtext.setSelection(0);
		}else{
			edtext.setSelection(value.length());
		}
		
		showBackButton();
		
		Button rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("完成");
		
		rightButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The launching intent is reused as the result, so any extras it arrived with go
				// back to the caller along with the typed text.
				intent.putExtra("intentVaule", edtext.getText().toString());
				UpdateInfoActivty.this.setResult(RESULT_OK,intent);
				finish();
			}
		});
		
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
