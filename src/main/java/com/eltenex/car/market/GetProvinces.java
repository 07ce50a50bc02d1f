/*
 * Shows a fixed list of region names and returns the tapped one to the calling screen. The row
 * picked last is stored as its list position in the "provinces_state" preferences. The adapter
 * reads that position back each time it draws a row and paints the matching row light gray. A tap
 * saves the new position, puts the name in the result intent as "address_name", passes it to mApp,
 * and finishes with RESULT_OK. The cancel button finishes without setting a result.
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

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.NetworkProgressUtils;

import java.util.ArrayList;
import java.util.List;

public class GetProvinces extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView list;
	int cityPosition;
	private NetworkProgressUtils utils;

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		
			GetProvinces.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, and setFeatureInt after it, so
		// the custom title layout is in place before settingTitle fills it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.base_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		
		settingTitle(R.id.title, "选择省市");
		list = (ListView) findViewById(R.id.list1);
		list.setOnItemClickListener(this);
		utils = NetworkProgressUtils.getInstance();
		getIntent();
		
		showCancelListener(cancelClickListener);
		
		
		initViews();
	}

	private void initViews() {
		
		List<String> names = new ArrayList<String>();
		
		// There are 35 entries, so positions run from 0 to 34; a stored position points at
		// whatever name sits at that index.
		String[] address = { "不限区域", "北京", "天津", "上海", "重庆", "澳门",
				"香港", "黑龙江", "河北", "河南", "湖北", "湖南", "江苏", "江西", "辽宁", "吉林",
				"陕西", "山西", "山东", "四川", "青海", "安徽", "海南", "广东", "贵州", "浙江", "福建",
				"台湾", "甘肃", "云南", "广西", "宁夏", "新疆", "西藏", "内蒙古" };
		for (int i = 0; i < address.length; i++) {
			names.add(address[i]);
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.base_list_items_simple, R.id.itemContent, names) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView view1 = (TextView) view.findViewById(R.id.itemContent);
				// The preferences are read again for every row, so a newly saved position shows
				// the next time the list is drawn. The default of -1 matches no row, so nothing is
				// highlighted before the first pick.
				SharedPreferences sp = getSharedPreferences(
						"provinces_state", MODE_PRIVATE);
				int p = sp.getInt("provinces", -1);
				if (p == position) {
					view.setBackgroundColor(Color.LTGRAY);
				} else {
					// Rows are recycled through convertView, so this branch resets the background;
					// without it a reused gray row would stay highlighted.
					view.setBackgroundResource(android.R.drawable.list_selector_background);
				}
				return view;
			};
		};
		list.setAdapter(adapter);
	}

	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		
		SharedPreferences sp = getSharedPreferences(
				"provinces_state", MODE_PRIVATE);
		// Only the index is saved, not the name, so reordering the array moves the highlight to a
		// different name.
		sp.edit().putInt("provinces", position).commit();
		Intent intent = getIntent();
		// The name comes from the adapter, so position 1 returns the second array entry and
		// position 0 the first.
		String name = ((Adapter) adapterView.getAdapter()).getItem(position).toString();
		intent.putExtra("address_name", name);
		mApp.setmProvinceInfo(name);
		this.setResult(RESULT_OK, intent);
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
