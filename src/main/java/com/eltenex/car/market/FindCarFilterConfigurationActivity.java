/*
 * Shows a multiple-choice list of configuration names fetched from a web service for the class id
 * passed in the Intent, and saves the ticked names when the user confirms. onCreate builds the
 * views, then starts ConfigurationTask. The task fills the list and re-ticks rows whose ids were
 * stored in mApp by earlier clicks. Each row click writes the checked ids back to mApp. Confirm
 * joins the ticked names with ";", appends any text returned by ConfigurationActivity, and stores
 * the result in the "CarFilter_state" preferences and in mApp. Cancel clears all three stores.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.BaseColorInfo;
import com.eltenex.car.view.XListViewonMeasure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 找车筛选页面，选择配置
 * 
 */
public class FindCarFilterConfigurationActivity extends BaseActivity {
	
	private XListViewonMeasure list1;
	private ProgressBar mBar;
	private long[] mCheckIds;// 用来保存checkBox 多选所得的结果IDS
	private Button rightButton;
	/**
	 * Class id from the launching Intent; it is sent as the "classId" parameter and forwarded to
	 * ConfigurationActivity.
	 */
	private String cId;
	private Button getMorePeizhi;
	private NetworkProgressUtils utils;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 自定义标题
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.find_car_filter_config_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		settingTitle(R.id.title, "热门配置");
		showBackButton();

		showCancelListener(cancelClickListener);
		initView();
		
		// utils and cId must be set before the task starts, because doInBackground reads both.
		utils = NetworkProgressUtils.getInstance();

		cId = getIntent().getStringExtra("cId");

		// Without a network the task never runs, so all stays null and confirm can save only str.
		if (isNetworkConnected(this)) {
			new ConfigurationTask().execute("");
		}else{
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}

		// The saved "checkName" string is split on ";", the same separator confirm uses when it
		// writes it.
		SharedPreferences sharede = getSharedPreferences("CarFilter_state", MODE_PRIVATE);
		 name = sharede.getString("checkName", "");
		 nameArr = name.split(";");

	}

	

	/**
	 *  处理activity 返回的数据
	 */
	private String str = "";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 50 matches the request code used by the "more configurations" button; the returned text
		// is kept in str until confirm appends it.
		if(requestCode ==50 && resultCode == RESULT_OK){
			str = (String) data.getSerializableExtra("stringBuffer");
		
		}
	}
	
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Cancel empties the saved names, the filter value and the stored checked ids, so no
			// earlier choice is restored next time.
			SharedPreferences sharede = getSharedPreferences("CarFilter_state", MODE_PRIVATE);
			sharede.edit().putString("checkName", "").commit();
			mApp.setFilterConfigurationValue(null);
			mApp.setConfigurationOneIds(null);
			finish();
		}
	};
	
	private void initView() {
		list1 = (XListViewonMeasure) findViewById(R.id.list1);
		list1.setOnItemClickListener(list1ItemClickListener);
		mBar = (ProgressBar) findViewById(R.id.progressBar);
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("确定");
		rightButton.setOnClickListener(completeListener);
		
		getMorePeizhi = (Button) findViewById(R.id.getmore_peizhi);
		getMorePeizhi.setOnClickListener(completeListener);

	}

	/**
	 * Parsed rows from the last fetch, assigned on the background thread. The confirm handler
	 * reads it to turn checked ids back into names. It stays null until a fetch completes.
	 */
	ArrayList<BaseColorInfo> all = null;

	private class ConfigurationTask extends
			AsyncTask<String, String, ArrayList<BaseColorInfo>> {

		public ConfigurationTask() {
		}

		@Override
		protected void onPreExecute() {
			mBar.setVisibility(View.VISIBLE);
			list1.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<BaseColorInfo> doInBackground(String... params) {
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("classId", cId);
			// classId is the only request parameter; the response is converted with toString and
			// parsed into rows taken from "table" elements.
			Object result = utils.getWebservicesByData(
					"http://www.appservice.example/",
					ConstantUtils.ALL_METHROD_NAME.get(33),
					"http://www.appservice.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(33),
					"http://app.appservice.example/AppService.asmx?op=GetCarDeployByClassId", allParams);

			/*
			 * 将页面解析的数据放入集合
			 */
			all = utils.parseFindByFilterColor(result.toString(), "table");
			return all;
		}

		@Override
		protected void onPostExecute(ArrayList<BaseColorInfo> result) {
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			list1.setVisibility(View.VISIBLE);
			
			if (result != null) {

				// This local shadows the field of the same name and holds only the display names
				// for the adapter.
				ArrayList<String> all = new ArrayList<String>();
				for (BaseColorInfo b : result) {
					all.add(b.getName());
				}
				MyConfigurationAdapter adapter = new MyConfigurationAdapter(all);
				list1.setAdapter(adapter);
				list1.setChoiceMode(XListViewonMeasure.CHOICE_MODE_MULTIPLE);
				// Stored ids are row positions because getItemId returns the position, so they can
				// be passed straight to setItemChecked.
				long[] c1Ids = mApp.getConfigurationOneIds();
				if (c1Ids != null) {

					for (int i = 0; i < c1Ids.length; i++) {
						list1.setItemChecked((int) c1Ids[i], true);
					}
					// Refreshing mCheckIds here lets confirm save the restored choice even if the
					// user clicks no row.
					mCheckIds = list1.getCheckItemIds();
					adapter.notifyDataSetChanged();
				}
			}

		}

	}

	private class MyConfigurationAdapter extends BaseAdapter {
		private List<String> listDatas;

		public MyConfigurationAdapter(List<String> listDatas) {
			this.listDatas = listDatas;
		}

		@Override
		public int getCount() {
			return listDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return listDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Id equals position; both the restore step and confirm rely on this to index rows by
			// checked id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView; the tick mark
			// comes from the list's multiple-choice state.
			View view = LayoutInflater
					.from(getApplicationContext())
					.inflate(android.R.layout.simple_list_item_multiple_choice,
							null);
			TextView tv = (TextView) view.findViewById(android.R.id.text1);
			tv.setTextSize(15);
			tv.setTextColor(getBaseContext().getResources().getColor(
					R.color.black_light));
			tv.setText(listDatas.get(position));
			tv.setPadding(15, 15, 15, 15);
			return view;
		}
	}

	private View.OnClickListener completeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rightButton:
				StringBuffer stringBuffer = new StringBuffer();
				// mCheckIds stays null until a row is clicked or earlier checks are restored. Without
				// either, only str is saved.
				if (all != null && all.size() > 0 && mCheckIds != null) {
					for (int i = 0; i < mCheckIds.length; i++) {
						// Checked ids are positions into all; for example, ids {0, 2} with names
						// "A" and "C" build "A;C;".
						String name = all.get((int) mCheckIds[i]).getName();
						stringBuffer.append(name).append(";");
					}
				}
				// The text from ConfigurationActivity is appended unchanged after the ticked
				// names.
				if(!str.equals("")){
					stringBuffer.append(str);
				}
				/*
				 * 获取用来保存帅选信息的SharePreferences对象并添加数据
				 */
				SharedPreferences sharede = getSharedPreferences("CarFilter_state", MODE_PRIVATE);
				// commit writes synchronously, so the saved names are stored before finish closes
				// the screen.
				sharede.edit().putString("checkName", stringBuffer.toString() ).commit();
				mApp.setFilterConfigurationValue(stringBuffer.toString());
				finish();
				break;
			
			case R.id.getmore_peizhi:
				// The cId and flag extras go to ConfigurationActivity; its result comes back
				// through onActivityResult with code 50.
				Intent intent = new Intent(FindCarFilterConfigurationActivity.this,ConfigurationActivity.class);
				intent.putExtra("cId", cId);
				intent.putExtra("flag", true);
				startActivityForResult(intent, 50);

				break;

			default:
				break;
			}

		}
	};
	String name ;
	String[] nameArr;
	private AdapterView.OnItemClickListener list1ItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
			// The list has already toggled the clicked row, so this reads the checked set after
			// the change.
			mCheckIds = list1.getCheckItemIds();

			for (int i = 0; i < mCheckIds.length; i++) {
				System.out.println("id===" + mCheckIds[i]);
			}
			// Storing the ids in mApp lets the next fetch on this screen re-tick the same rows.
			mApp.setConfigurationOneIds(mCheckIds);
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent needs matching onResume and onPause calls to track this screen's session.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
