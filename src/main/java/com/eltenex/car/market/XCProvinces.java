/*
 * Offers a fixed list of provinces and regions with no network access and returns the picked name
 * in the "address_name" result extra. The name is also stored via mApp.setmProvinceInfo. The
 * picked row index is saved in "province_state" under "province" so the adapter can highlight it
 * on later visits, unless the application's myclick flag is set. onResume and onPause report the
 * page to the analytics agent.
 */
package com.eltenex.car.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.application.MyApplication;
import com.eltenex.car.common.NetworkProgressUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 寻车省份选择页面
 * 
 */
public class XCProvinces extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView list;
	private NetworkProgressUtils utils;
	int cityPosition;
	MyApplication myXCProvinxe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and setFeatureInt
		// after it, for the title layout to be applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		myXCProvinxe=(MyApplication) getApplication();
		setContentView(R.layout.base_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		settingTitle(R.id.title, "选择省市");
		list = (ListView) findViewById(R.id.list1);
		list.setOnItemClickListener(this);
		utils = NetworkProgressUtils.getInstance();
		showCancelListener(cancelClickListener);
		initViews();
	}

	private void initViews() {
		List<String> names = new ArrayList<String>();
		// The saved index is the position in this array, so reordering it would make stored
		// highlights point at other regions; entry 0 is the no-restriction choice.
		String[] address = { "不限区域", "北京", "天津", "上海", "重庆", "澳门", "香港", "黑龙江",
				"河北", "河南", "湖北", "湖南", "江苏", "江西", "辽宁", "吉林", "陕西", "山西",
				"山东", "四川", "青海", "安徽", "海南", "广东", "贵州", "浙江", "福建", "台湾",
				"甘肃", "云南", "广西", "宁夏", "新疆", "西藏", "内蒙古" };
		for (int j = 0; j < address.length; j++) {
			names.add(address[j]);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.base_list_items_simple, R.id.itemContent, names) {
			// Reuses the stock row from super.getView and only recolors it. For example, a saved
			// index of 1 with myclick false turns the "北京" row gray.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				SharedPreferences share = getSharedPreferences("province_state",
						Context.MODE_PRIVATE);
				int p = share.getInt("province", -1);
				if (myXCProvinxe.isMyclick()) {
					p = -1;
				}
				if (p == position) {
					view.setBackgroundColor(Color.LTGRAY);
				} else {
					view.setBackgroundResource(android.R.drawable.list_selector_background);
				}
				return view;
			}
		};
		list.setAdapter(adapter);
	}

	/**
	 * Every position maps to a non-null string, so no null check is made before saving the index
	 * and returning the name.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		myXCProvinxe.setMyclick(false);
		SharedPreferences share = getSharedPreferences("province_state",
				Context.MODE_PRIVATE);
		share.edit().putInt("province", position).commit();
		Intent intent = getIntent();
		String name = parent.getAdapter().getItem(position).toString();
		intent.putExtra("address_name", name);

		mApp.setmProvinceInfo(name);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Cancel returns an empty name and resets the saved index to -1.
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = getIntent();
			intent.putExtra("address_name", "");
			setResult(Activity.RESULT_OK, intent);

			SharedPreferences share = getSharedPreferences("province_state",
					Context.MODE_PRIVATE);
			share.edit().putInt("province", -1).commit();
			finish();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent records a session for this page.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
