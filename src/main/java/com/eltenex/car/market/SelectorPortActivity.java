/*
 * Lets the user pick a port from a list that PortTask loads from the web service, then returns.
 * The pick is stored in two places: its text goes to mApp through setmPortInfo, and its list index
 * goes under "port" in the "port_state" preferences. Cancel clears the first and writes -2 to the
 * second.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.common.PortTask;

public class SelectorPortActivity extends BaseActivity implements OnItemClickListener {

	private ListView list;
	private String name;
	private boolean flag;
	LinearLayout lLayout;
	private ProgressBar	progressBar;
	private NetworkProgressUtils utils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.base_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title);
		settingTitle(R.id.title, "选择港口");
		list=(ListView) findViewById(R.id.list1);
		list.setOnItemClickListener(this);
		progressBar=(ProgressBar) findViewById(R.id.progressBar);
		lLayout=(LinearLayout) findViewById(R.id.recorder_ring);
		Intent intent=getIntent();
		flag=intent.getBooleanExtra("flag", false);
		showCancelListener(cancelClickListener);
		boolean isTrue=  isNetworkConnected(SelectorPortActivity.this);
		if(isTrue){
			// PortTask receives the list, spinner and overlay, so filling the list and hiding the
			// loading views are its job, not this activity's.
			new PortTask("2", "http://app.carapp.example/AppService.asmx?op=GetCarAllPorts", list, SelectorPortActivity.this, progressBar, lLayout).execute("");
		}else{
			Toast.makeText(SelectorPortActivity.this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
	
	}
	
	
	private  View.OnClickListener cancelClickListener=new View.OnClickListener() {
		public void onClick(View v) {
			mApp.setmPortInfo(null);
			SharedPreferences shared=getSharedPreferences("port_state", MODE_PRIVATE);
			// -2 matches no list index, so after cancel no port row counts as selected.
			shared.edit().putInt("port", -2).commit();
			finish();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		
		SharedPreferences shared=getSharedPreferences("port_state", MODE_PRIVATE);
		// commit writes synchronously, so the index is saved before finish and before the calling
		// screen resumes.
		shared.edit().putInt("port", pos).commit();
		
		  // The port is taken as the item's toString text, whatever type PortTask put in its
		  // adapter.
		  name=((String) parent.getAdapter().getItem(pos).toString());
		  mApp.setmPortInfo(name);
	      // No result intent is set; the caller sees the choice only through mApp and the
	      // preference.
	      finish();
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
