/*
 * Lists every province from the local city database and routes the user on by the "flag" extra.
 * Personal-center and dealer-search flows go on to PersonCityActivity; other flows return straight
 * away with the province stored in mApp. The tapped position is saved under "city" in the
 * "city_state" preferences, and the next build of the list greys out that row. Cancel clears
 * mApp's province and city and resets the saved position to -1.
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

import cn.eltenex.car.db.DialogCityDB;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.DialogCityItem;

import java.util.ArrayList;
import java.util.List;

public class PersonProvinceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView list;
	private NetworkProgressUtils utils;
	/**
	 * Saved position read once at start; -1 means no earlier choice, or the last choice was
	 * cancelled.
	 */
	int cityPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.base_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		settingTitle(R.id.title, "选择省市");

		list = (ListView) findViewById(R.id.list1);
		list.setOnItemClickListener(this);
		utils = NetworkProgressUtils.getInstance();
		cityPosition = getSharedPreferences("city_state", 0).getInt("city", -1);
		showCancelListener(cancelClickListener);
		initViews();
	}

	private void initViews() {
		List<DialogCityItem> all = DialogCityDB.getAllProInfo(PersonProvinceActivity.this);
		List<String> names = new ArrayList<String>();
		for (DialogCityItem d : all) {
			names.add(d.getName());
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(PersonProvinceActivity.this, R.layout.base_list_items_simple,
				R.id.itemContent, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// Read again for each row; -2 means the key is missing.
				int p = PersonProvinceActivity.this.getSharedPreferences("city_state", 0).getInt("city", -2);
				// Rows are recoloured only when a position was saved both at start and now. For
				// example, a saved 3 greys row 3 and gives the other rows the selector. Otherwise
				// each row keeps the layout's own background.
				if (p != -2) {
					if (cityPosition != -1) {
						if (p == position) {
							view.setBackgroundColor(Color.LTGRAY);
						} else {
							view.setBackgroundResource(android.R.drawable.list_selector_background);
						}
					}
				}
				return view;
			}
		};
		list.setAdapter(adapter);
	}

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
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

		SharedPreferences sh = getSharedPreferences("city_state", 0);
		// The position is saved before routing, so it is kept even when the flow goes on to the
		// city screen.
		sh.edit().putInt("city", position).commit();
		Object obj = ((Adapter) adapterView.getAdapter()).getItem(position);
		final String name = obj.toString();
		// The incoming intent is reused, so "flag" and the other extras reach PersonCityActivity
		// unchanged.
		Intent intent = getIntent();
		String flag = intent.getStringExtra("flag");
		if ("个人中心".equals(flag)) {
			// Personal center stores nothing here; PersonCityActivity sets both province and city.
			intent.setClass(this, PersonCityActivity.class);
			intent.putExtra("name", name);
			startActivity(intent);
			finish();
		} else if ("找经销商".equals(flag)) {
			// The four municipalities skip the city list. Their first two characters become the
			// city, for example 北京市 gives 北京, and no province is stored.
			if ("北京市".equals(name) || "天津市".equals(name) || "上海市".equals(name) || "重庆市".equals(name)) {
				String city = name.substring(0, 2);
				mApp.setmCityInfo(city);
				finish();
			} else {
				// Other provinces are stored now, then the city list opens for the chosen name.
				mApp.setmProvinceInfo(name);
				intent.setClass(this, PersonCityActivity.class);
				intent.putExtra("name", name);
				startActivity(intent);
				finish();
			}

		} else {
			// Company registration reads the chosen province from mApp when it resumes.
			mApp.setmProvinceInfo(name);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
