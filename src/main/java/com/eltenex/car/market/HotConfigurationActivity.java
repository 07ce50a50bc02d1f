/*
 * Lets the user pick configuration options from four multiple-choice lists and saves the picked
 * names as a filter. When the network is up, onCreate wires the lists and the save and cancel
 * buttons, then starts one ConfigurationTask per group, each fetching by the series id from the
 * intent. Each task then fills its list on the UI thread and caches the result in mApp and in one
 * arrList field. Row clicks refresh the matching mCheck*Ids array of checked positions; in edit
 * mode a finished task also pre-checks rows whose ids appear in the edited car's comma-separated
 * ddid. Save joins the names at those positions across groups one to four, each followed by ';',
 * into SharedPreferences and mApp, along with the four position arrays.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.BaseColorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class HotConfigurationActivity extends BaseActivity {

	private ListView list1;
	private ListView list2;
	private ListView list3;
	private ListView list4;
	/**
	 * Checked row positions for each group, one array per list; they double as indexes into the
	 * matching arrList field when saving, because the adapter's item id is its position.
	 */
	private long[] mCheckOneIds;
	private long[] mCheckTwoIds;
	private long[] mCheckThreeIds;
	private long[] mCheckFourIds;
	Intent intent;
	/**
	 * Results of the four fetches, assigned by key in onPostExecute; save reads names from them by
	 * position.
	 */
	private ArrayList<BaseColorInfo> arrListOne;
	private ArrayList<BaseColorInfo> arrListTwo;
	private ArrayList<BaseColorInfo> arrListThree;
	private ArrayList<BaseColorInfo> arrListFour;
	private NetworkProgressUtils utils;
	/**
	 * Each key selects a group: it names the fetch task, keys the result in mApp's shared
	 * configuration map and, parsed as an int, picks the web method name from
	 * ConstantUtils.ALL_METHROD_NAME.
	 */
	public static final String KEY1 = "20";
	public static final String KEY2 = "16";
	public static final String KEY3 = "43";
	public static final String KEY4 = "44";
	/**
	 * Series id from the launching intent, sent to every fetch as the seriesId parameter.
	 */
	private String cId;
	private boolean flag;
	/**
	 * When true, each finished fetch pre-checks rows matching the edited car's stored ids.
	 */
	private boolean isEditor;

	private Button rightButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.config_info);
		// 设置标题栏
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		settingTitle(R.id.title, "设定配置");
		showCancelListener(cancelClickListener);

		list1 = (ListView) findViewById(R.id.list1);
		list1.setOnItemClickListener(list1ItemClickListener);
		list2 = (ListView) findViewById(R.id.list2);
		list2.setOnItemClickListener(list2ItemClickListener);
		list3 = (ListView) findViewById(R.id.list3);
		list3.setOnItemClickListener(list3ItemClickListener);
		list4 = (ListView) findViewById(R.id.list4);
		list4.setOnItemClickListener(list4ItemClickListener);
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("保存");
		rightButton.setOnClickListener(completeListener);
		utils = NetworkProgressUtils.getInstance();
		intent = getIntent();
		cId = intent.getStringExtra("cId");
		flag = intent.getBooleanExtra("flag", false);
		isEditor = intent.getBooleanExtra("isEditor", false);
		HashMap<String, ArrayList<BaseColorInfo>> allItems = mApp
				.getAllConfigurations();
		allItems.clear();

		// With no network no list is filled and only a toast is shown; the activity stays open
		// with empty lists, so save then finds nothing checked.
		if (isNetworkConnected(this)) {
			if (allItems.size() != 0) {
				ArrayList<BaseColorInfo> bc1 = allItems.get(KEY1);
				ArrayList<BaseColorInfo> bc2 = allItems.get(KEY2);
				ArrayList<BaseColorInfo> bc3 = allItems.get(KEY3);
				ArrayList<BaseColorInfo> bc4 = allItems.get(KEY4);
				ArrayList<String> allItems1 = new ArrayList<String>();
				allItems1.clear();
				ArrayList<String> allItems2 = new ArrayList<String>();
				allItems2.clear();
				ArrayList<String> allItems3 = new ArrayList<String>();
				allItems3.clear();
				ArrayList<String> allItems4 = new ArrayList<String>();
				allItems4.clear();

				for (int i = 0; i < bc1.size(); i++) {
					allItems1.add(bc1.get(i).getDdname());
				}

				for (int i = 0; i < bc2.size(); i++) {
					allItems2.add(bc2.get(i).getDdname());
				}

				for (int i = 0; i < bc3.size(); i++) {
					allItems3.add(bc3.get(i).getDdname());
				}

				for (int i = 0; i < bc4.size(); i++) {
					allItems4.add(bc4.get(i).getDdname());
				}

				MyConfigurationAdapter adapter1 = new MyConfigurationAdapter(
						allItems1);
				list1.setAdapter(adapter1);
				list1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				setListViewHeightBasedOnChildren(list1);

				MyConfigurationAdapter adapter2 = new MyConfigurationAdapter(
						allItems2);
				list2.setAdapter(adapter2);
				list2.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				setListViewHeightBasedOnChildren(list2);

				MyConfigurationAdapter adapter3 = new MyConfigurationAdapter(
						allItems3);
				list3.setAdapter(adapter3);
				list3.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				setListViewHeightBasedOnChildren(list3);

				MyConfigurationAdapter adapter4 = new MyConfigurationAdapter(
						allItems4);
				list4.setAdapter(adapter4);
				list4.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				setListViewHeightBasedOnChildren(list4);

                long[] c1Ids = mApp.getConfigurationOneIds();
                long[] c2Ids = mApp.getConfigurationTwoIds();
                long[] c3Ids = mApp.getConfigurationThreeIds();
                long[] c4Ids = mApp.getConfigurationFourIds();
                if(c1Ids != null){
                    mCheckOneIds = c1Ids;
                    for(int i=0; i<c1Ids.length;i++){
                    	list1.setItemChecked((int) c1Ids[i], true);
                    }
                    adapter1.notifyDataSetChanged();
                }
                if(c2Ids != null){
                    mCheckTwoIds = c2Ids;
                    for(int i=0; i<c2Ids.length;i++){
                    	list2.setItemChecked((int) c2Ids[i], true);
                    }
                    adapter2.notifyDataSetChanged();
                }
                if(c3Ids != null){
                    mCheckThreeIds = c3Ids;
                    for(int i=0; i<c3Ids.length;i++){
                    	list3.setItemChecked((int) c3Ids[i], true);
                    }
                    adapter3.notifyDataSetChanged();
                }
                if(c4Ids != null){
                    mCheckFourIds = c4Ids;
                    for(int i=0; i<c4Ids.length;i++){
                    	list4.setItemChecked((int) c4Ids[i], true);
                    }
                    adapter4.notifyDataSetChanged();
                }
			} else {
				// Four independent fetches, one per group; they may finish in any order, and each
				// fills only the list and arrList field it was given.
				new ConfigurationTask(
						KEY1, "http://app.carmarket.example/AppService.asmx?op=GetSuitBySeriesId",
						list1).execute(new String[] { cId });
				new ConfigurationTask(
						KEY2, "http://app.carmarket.example/AppService.asmx?op=GetConfigurationBySeriesId",
						list2).execute(new String[] { cId });
				new ConfigurationTask(
						KEY3, "http://app.carmarket.example/AppService.asmx?op=GetConfigurationGXHBySeriesId",
						list3).execute(new String[] { cId });
				new ConfigurationTask(
						KEY4, "http://app.carmarket.example/AppService.asmx?op=GetConfigurationLMBySeriesId",
						list4).execute(new String[] { cId });
				// Each task stores its result in its arrList field when it finishes. If a task
				// fails, its arrList field stays null, and saving then skips that group's names.

			}
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
		// These resets run before any task's onPostExecute, because those callbacks are posted to
		// the UI thread and cannot run until onCreate returns; so the tasks' edit-mode
		// preselection is not overwritten, and otherwise the screen starts with nothing checked.
		mCheckOneIds = new long[0];
		mCheckTwoIds = new long[0];
		mCheckThreeIds = new long[0];
		mCheckFourIds = new long[0];

	}

	/**
	 * Measures every row with an unspecified spec and sets the list's height to their sum plus the
	 * dividers between rows, so the list is as tall as all its rows. For example, three 48-pixel
	 * rows with 1-pixel dividers give 144 + 2 = 146. Expects the list to hold a
	 * MyConfigurationAdapter.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		MyConfigurationAdapter listAdapter = ((MyConfigurationAdapter) listView
				.getAdapter()); // 获取listview的adapter
		if (listAdapter == null) {
			return;
		}
		// 固定列表高度
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Passing null as convertView makes the adapter inflate a fresh row just for
			// measuring.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight()
				* (listAdapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 取消按钮监听
	 */
	private OnClickListener cancelClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Blanks the saved name string and the shared filter value and drops the first group's
			// stored positions before closing.
			SharedPreferences shared = getSharedPreferences("CarFilter_state",
					0);
			shared.edit().putString("checkName", "").commit();
			mApp.setFilterConfigurationValue(null);
			mApp.setConfigurationOneIds(null);
			finish();
		}
	};

	private OnClickListener completeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// With nothing checked in any group the screen stays open, nothing is saved and mApp's
			// select state is set to false; the toast duration 0 is Toast.LENGTH_SHORT.
			if (mCheckOneIds.length == 0 && mCheckTwoIds.length == 0
					&& mCheckThreeIds.length == 0 && mCheckFourIds.length == 0) {
				Toast.makeText(HotConfigurationActivity.this, "亲，没有设定配置哟^＆^", 0).show();
				mApp.setSelect(false);
			} else {
				StringBuffer stringBuffer = new StringBuffer();
				// A group whose fetch has not produced a list is skipped. Names are appended group
				// by group, each followed by ';': group one checking positions {0, 2} of [A, B, C]
				// and group two position {1} of [X, Y] gives "A;C;Y;".
				if (mCheckOneIds.length > 0 && arrListOne != null
						&& arrListOne.size() > 0) {

					for (int i = 0; i < mCheckOneIds.length; i++) {
						String name = arrListOne.get((int) mCheckOneIds[i])
								.getDdname();
						stringBuffer.append(name).append(";");
					}
				}
				if (mCheckTwoIds.length > 0 && arrListTwo != null
						&& arrListTwo.size() > 0) {

					for (int i = 0; i < mCheckTwoIds.length; i++) {
						String name = arrListTwo.get((int) mCheckTwoIds[i])
								.getDdname();
						stringBuffer.append(name).append(";");
					}
				}
				if (mCheckThreeIds.length > 0 && arrListThree != null
						&& arrListThree.size() > 0) {

					for (int i = 0; i < mCheckThreeIds.length; i++) {
						String name = arrListThree.get((int) mCheckThreeIds[i])
								.getDdname();
						stringBuffer.append(name).append(";");
					}
				}

				if (mCheckFourIds.length > 0 && arrListFour != null
						&& arrListFour.size() > 0) {
					for (int i = 0; i < mCheckFourIds.length; i++) {
						String name = arrListFour.get((int) mCheckFourIds[i])
								.getDdname();
						stringBuffer.append(name).append(";");
					}
				}

				// The joined string goes to the CarFilter_state preferences under checkName and to
				// mApp; the four position arrays are stored in mApp as well, keeping each group's
				// checked rows.
				SharedPreferences shared = getSharedPreferences(
						"CarFilter_state", 0);
				shared.edit()
						.putString("checkName", stringBuffer.toString())
						.commit();
				mApp.setFilterConfigurationValue(stringBuffer.toString());
				Log.e("info", "====>====>--->" + stringBuffer.toString());
				mApp.setConfigurationOneIds(mCheckOneIds);
				mApp.setConfigurationTwoIds(mCheckTwoIds);
				mApp.setConfigurationThreeIds(mCheckThreeIds);
				mApp.setConfigurationFourIds(mCheckFourIds);
				finish();
			}
		}
	};

	private OnItemClickListener list1ItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.e("info", "===========>list1ItemClickListener");
			// getCheckItemIds reports adapter ids of checked rows; since MyConfigurationAdapter
			// returns the position as id, this array holds checked positions.
			mCheckOneIds = list1.getCheckItemIds();
		}
	};
	private OnItemClickListener list2ItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Replaced whole on every click, so unchecking a row also drops it from the array.
			mCheckTwoIds = list2.getCheckItemIds();
		}
	};
	private OnItemClickListener list3ItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mCheckThreeIds = list3.getCheckItemIds();
		}
	};
	private OnItemClickListener list4ItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mCheckFourIds = list4.getCheckItemIds();
		}
	};

	/**
	 * 异步请求配置数据
	 * 
	 */
	private class ConfigurationTask extends
			AsyncTask<String, String, ArrayList<BaseColorInfo>> {
		private String methodId;
		private String requestURL;
		private ListView list;

		public ConfigurationTask(String methodId, String requestURL,
				ListView list) {
			super();
			this.methodId = methodId;
			this.requestURL = requestURL;
			this.list = list;
		}

		@Override
		protected ArrayList<BaseColorInfo> doInBackground(String... params) {
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("seriesId", params[0]);
			// The method name comes from the group key; the third argument is the namespace joined
			// to that name. The reply is turned to text and parsed by parseJsonColor with the
			// "table" key into BaseColorInfo items.
			Object o1 = utils.getWebservicesByData(
					"http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(Integer
							.parseInt(methodId)),
					"http://www.carmarket.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(Integer
									.parseInt(methodId)),
					requestURL, allParams);
			ArrayList<BaseColorInfo> all = utils.parseJsonColor(o1.toString(),
					"table", false);
			return all;
		}

		@Override
		protected void onPostExecute(ArrayList<BaseColorInfo> result) {
			super.onPostExecute(result);
			// Runs on the UI thread; a null result leaves the list, its arrList field and the
			// shared map untouched.
			if (result != null) {
				ArrayList<String> all = new ArrayList<String>();
				ArrayList<String> allIds = new ArrayList<String>();
				for (BaseColorInfo b : result) {
					all.add(b.getDdname());
					allIds.add(b.getId());
				}
				// Caches the full result under the group key in mApp's shared configuration map.
				mApp.getAllConfigurations().put("" + methodId, result);
				if (methodId.equals(KEY1)) {
					arrListOne = result;
				} else if (methodId.equals(KEY2)) {
					arrListTwo = result;
				} else if (methodId.equals(KEY3)) {
					arrListThree = result;
				} else if (methodId.equals(KEY4)) {
					arrListFour = result;
				}
				// A new adapter holding only names is set each time; row positions line up with
				// result, so one position indexes both the list and arrList.
				final MyConfigurationAdapter adapter = new MyConfigurationAdapter(
						all);
				list.setAdapter(adapter);
				list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				ArrayList<Long> tmps = new ArrayList<Long>();
				// Maps each id from the edited car's comma-separated ddid to its row among this
				// group's ids; ids not in this group give -1 and are skipped. For example, ddid
				// "7,12" against ids [3, 7, 9] checks row 1 and stores [1]. A repeated id is
				// recorded twice.
				if (isEditor) {
					mApp.setUpdateConfigState(true);
					String[] allConfIds = mApp.getmEditCarInfo().getDdid().split(",");
					for (String string : allConfIds) {
						int index = allIds.indexOf(string);
						if(index != -1){
							list.setItemChecked(index, true);
							tmps.add(Long.valueOf(index));
						}
					}
					// The found positions become this group's checked array both here and in mApp,
					// so save works without any click.
					if(methodId.equals(KEY1)){
						long[] saves = progressEles(tmps, tmps.size());
						mCheckOneIds = saves;
						mApp.setConfigurationOneIds(saves);
					}else if(methodId.equals(KEY2)){
						long[] saves = progressEles(tmps, tmps.size());
						mCheckTwoIds = saves;
						mApp.setConfigurationTwoIds(saves);
					}else if(methodId.equals(KEY3)){
						long[] saves = progressEles(tmps, tmps.size());
						mCheckThreeIds = saves;
						mApp.setConfigurationThreeIds(saves);
					}else if(methodId.equals(KEY4)){
						long[] saves = progressEles(tmps, tmps.size());
						mCheckFourIds = saves;
						mApp.setConfigurationFourIds(saves);
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Shows one checkable text row per name, with black 15-size text and 15 padding on each side.
	 */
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

		/**
		 * Using the position as the id is what lets the checked ids from ListView serve as row
		 * positions and arrList indexes elsewhere.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					android.R.layout.simple_list_item_multiple_choice, null);
			TextView tv = (TextView) view.findViewById(android.R.id.text1);
			tv.setTextColor(getBaseContext().getResources().getColor(
					R.color.black));
			tv.setPadding(15, 15, 15, 15);
			tv.setTextSize(15f);
			tv.setText(listDatas.get(position));
			return view;
		}
	}

	/**
	 * Copies the list into a long array by parsing each element's text. size must equal the list's
	 * size: a larger value leaves trailing zeros, and a smaller one makes the loop write past the
	 * array's end. Callers pass tmps.size().
	 */
	private long[] progressEles(ArrayList arrays,int size) {
		Iterator iterator = arrays.iterator();
		long[] saves = new long[size];
		int index = 0;
		while (iterator.hasNext()) {
			saves[index] = Long.parseLong(iterator.next().toString());
			index++;
		}
		return saves;
	}
	
    @Override  
    public void onResume() {  
         super.onResume();  
         // Pairs with MobclickAgent.onPause below so the analytics library can track this screen's
         // sessions.
         MobclickAgent.onResume(this);  
    }  
    @Override  
    public void onPause() {  
         super.onPause();  
         MobclickAgent.onPause(this);  
    }  

}
