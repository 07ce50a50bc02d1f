/*
 * Lists the cities of one province, whose name arrives in the "name" extra, and records the choice
 * in the application object before closing. What is stored depends on the "flag" extra, which the
 * province screen passes through unchanged. The cancel button clears both stored values and the
 * saved province position.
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

public class PersonCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView list;
	private NetworkProgressUtils utils;
	private String name;
	LinearLayout lLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.base_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		settingTitle(R.id.title, "选择城市");

		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);

		list = (ListView) findViewById(R.id.list1);
		list.setOnItemClickListener(this);
		utils = NetworkProgressUtils.getInstance();
		showCancelListener(cancelClickListener);
		name = getIntent().getStringExtra("name");

		initViews(name);
	}

	private void initViews(String name) {
		// Reads the city rows for the given province from the local city database; only their
		// names are shown.
		List<DialogCityItem> all = DialogCityDB.getCityInfo(PersonCityActivity.this, name);
		List<String> names = new ArrayList<String>();
		for (DialogCityItem d : all) {
			names.add(d.getName());
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.preson_province_items, R.id.itemContent, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// Each row gets the standard list selector background, so a press is highlighted.
				view.setBackgroundResource(android.R.drawable.list_selector_background);
				return view;
			}
		};
		list.setAdapter(adapter);
	}

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cancel undoes any choice: it clears province and city in mApp and writes -1 to
			// "city", which PersonProvinceActivity reads as no saved province.
			mApp.setmProvinceInfo(null);
			SharedPreferences sh = getSharedPreferences("city_state", 0);
			sh.edit().putInt("city", -1).commit();
			mApp.setmProvinceInfo(null);
			mApp.setmCityInfo(null);
			finish();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// For any flag other than the two below, nothing is stored and the screen just closes.
		String flags = getIntent().getStringExtra("flag");
		Object obj = ((Adapter) adapterView.getAdapter()).getItem(position);
		String city = obj.toString();
		
		if ("个人中心".equals(flags)) {
			mApp.setmCityInfo(city);
			mApp.setmProvinceInfo(name);
		} else if ("找经销商".equals(flags)) {
			// The dealer search drops the last character of the city name, for example 广州市 becomes
			// 广州.
			String sbStr = city.substring(0, city.length() - 1);
			mApp.setmCityInfo(sbStr);
			mApp.setmProvinceInfo(name);
		}
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking; each resume is paired with the onPause below.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
