/*
 * Lets the user pick a province or municipality from a fixed list and hands the choice back to the
 * screen that opened it. The highlighted row comes from one of two sources. Once the application
 * flag read by isShiFchexing is set, it is the position saved in the "provin_state" preferences;
 * before that, it is the "xg_where" text the caller passed in. Picking a row sets that flag, saves
 * the position, stores the name through mApp and returns it as "address_name" with RESULT_OK.
 * Cancelling clears the stored name through mApp and finishes without setting a result.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.platformtools.Log;
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.application.MyApplication;
import com.eltenex.car.common.NetworkProgressUtils;

import java.util.ArrayList;
import java.util.List;

public class Xiugai_provinces extends BaseActivity implements AdapterView.OnItemClickListener {
	int cityPosition;
	private ListView list;
	private NetworkProgressUtils utils;
	/**
	 * Caller's current choice, compared with each row's text while the flag is unset; when it is
	 * null no row is highlighted by that branch.
	 */
	private String xg_where = null;
	MyApplication my=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.base_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title);
		settingTitle(R.id.title,"选择省市");
		list = (ListView) findViewById(R.id.list1);
		list.setOnItemClickListener(this);
		utils = NetworkProgressUtils.getInstance();
		xg_where=this.getIntent().getStringExtra("xg_where");
		my = (MyApplication) this.getApplication();
		Log.e("GetProvinces打印传来的卖到哪里的值:",xg_where);
		showCancelListener(cancelClickListener);
		initViews();
	}
	private void initViews() {
		List<String> names = new ArrayList<String>();
		// Row positions follow this array's order, so position 0 is "不限区域" and position 3 is "上海";
		// the index saved in onItemClick depends on this order staying fixed.
		String address[] = { "不限区域", "北京", "天津", "上海", "重庆", "澳门", "香港","黑龙江","河北", "河南", "湖北", "湖南", "江苏", "江西", "辽宁",
				"吉林", "陕西", "山西", "山东", "四川", "青海", "安徽", "海南","广东", "贵州", "浙江", "福建", "台湾", "甘肃", "云南", "广西","宁夏","新疆","西藏","内蒙古" };
		for (int i = 0; i < address.length; i++) {
			names.add(address[i]);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.base_list_items_simple,R.id.itemContent,names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView itemContent = (TextView) view.findViewById(R.id.itemContent);
				// The preferences are read again on every row bind, so the position saved by
				// onItemClick is what decides the highlight whenever rows are drawn.
				SharedPreferences shared_provin = getSharedPreferences("provin_state",MODE_PRIVATE);
				int provinPosition = shared_provin.getInt("provin", -1);
				//ShiFouChongXing
				if(my.isShiFchexing()){
					if(provinPosition==position){
						view.setBackgroundColor(Color.LTGRAY);
					}else{
						// Rows are recycled by the ListView, so every non-matching row must reset
						// its background; otherwise a reused grey row would stay highlighted.
						view.setBackgroundResource(android.R.drawable.list_selector_background);
					}
				}else{
					Log.e("xg_where:"+xg_where,itemContent.getText().toString()+"+++");
					if (xg_where!=null && itemContent.getText().toString().equals(xg_where)) {
						view.setBackgroundColor(Color.LTGRAY);
					} else {
						view.setBackgroundResource(android.R.drawable.list_selector_background);
					}
				}
				return view;
			}
		};
		list.setAdapter(adapter);
	}
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			my.setShiFchexing(true);
			SharedPreferences shared_provin = getSharedPreferences("provin_state",MODE_PRIVATE);
			// commit writes synchronously, so the position is stored before finish runs and before
			// the next screen that reads "provin_state".
			shared_provin.edit().putInt("provin", position).commit();
			Intent intent = getIntent();
			// The returned name is the row's text from the adapter, so it is exactly one of the
			// strings in the address array.
			String name=((Adapter) adapterView.getAdapter()).getItem(position).toString();
			intent.putExtra("address_name",name);
			mApp.setmProvinceInfo(name);
			setResult(RESULT_OK, intent);
			finish();
		}
	private View.OnClickListener cancelClickListener =new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mApp.setmProvinceInfo(null);
			mApp.setmProvinceInfo(null);
			finish();
		}
	};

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
