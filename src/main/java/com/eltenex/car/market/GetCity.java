/*
 * City picker for one province: the province name arrives in the "name" extra, the cities come
 * from DialogCityDB and only their names are listed. A tap stores the city and province in mApp in
 * a form chosen by the "flag" extra, then finishes; cancel clears both values and stores -1 under
 * "city" in the "city_state" preferences.
 */
package com.eltenex.car.market;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.eltenex.car.db.DialogCityDB;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.DialogCityItem;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class GetCity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView list;
	private NetworkProgressUtils utils;
	private String name;
	LinearLayout lLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.base_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		settingTitle(R.id.title, "选择城市");
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		list = (ListView) findViewById(R.id.list1);
		list.setOnItemClickListener(this);
		utils = NetworkProgressUtils.getInstance();
		showCancelListener(cancelClickListener);
		name = getIntent().getStringExtra("name");
		initViews(name);
	}
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel clears both province and city in mApp so callers see no selection.
			mApp.setmProvinceInfo(null);
			SharedPreferences sh = getSharedPreferences("city_state",MODE_PRIVATE);
			sh.edit().putInt("city", -1).commit();
			mApp.setmProvinceInfo(null);
			mApp.setmCityInfo(null);
			finish();
		}
	};
	/**
	 * initViews 根据选择的省份加载城市
	 */
	private void initViews(String name) {
		// Reads the city rows for the province passed in; the adapter gets only their names.
		List<DialogCityItem> all = DialogCityDB.getCityInfo(GetCity.this, name);
		List<String> names = new ArrayList<String>();
		for (DialogCityItem d : all)
			names.add(d.getName());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.preson_province_items, R.id.itemContent, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// Resets each recycled row's background to the standard selector so no highlight
				// carries over.
				view.setBackgroundResource(android.R.drawable.list_selector_background);
				return view;
			}
		};
		list.setAdapter(adapter);
	}
	@SuppressWarnings("unused")
	public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
		// The flag decides what is stored; for any other value, including null, nothing is stored
		// and the screen just closes.
		String flag = getIntent().getStringExtra("flag");
		String cityName = ((Adapter) adapterView.getAdapter()).getItem(position).toString();
		if ("个人中心".equals(flag)) {
			mApp.setmCityInfo(cityName);
			mApp.setmProvinceInfo(name);
		} else if ("找经销商".equals(flag)) {
			// For the dealer search the last character is dropped, e.g. a three-character city
			// name keeps its first two characters.
			String sbStr = cityName.substring(0, cityName.length() - 1);
			mApp.setmCityInfo(sbStr);
			mApp.setmProvinceInfo(name);
		}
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
