/*
 * Shows the wood trim colors for a car series and stores the color the user picks in the shared
 * application object. onCreate reads the series id and, when online, starts MyExteriorTask. The
 * task fetches and parses the colors in the background, then builds two untitled groups: one with
 * the fetched colors and one with a single "add custom color" row. SimpleListCircleAdapter draws
 * each group as an inner list through SimpleList2Adapter and handles every tap itself. A custom
 * entry opens a dialog for a name and a short name; a worker thread checks the name, adds it, and
 * reports back through handler.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.BaseColorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WoodColorActivity extends BaseActivity {

	private ListView list;
	private String cId;// 车系id，用于获取基础信息
	private NetworkProgressUtils utils;
	/**
	 * Loading container; this screen has no separate progress bar, so the task toggles only this
	 * view.
	 */
	LinearLayout lLayout;
	/**
	 * Created on the main thread so that result texts sent from the worker thread in onItemClick
	 * are shown as toasts on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title is requested before setContentView and filled with setFeatureInt after
		// it; the reverse order would not apply the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.base_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		settingTitle(R.id.title, "选择木饰颜色");
		list = (ListView) findViewById(R.id.list1);
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		Intent intent = getIntent();
		cId = intent.getStringExtra("cId");
		utils = NetworkProgressUtils.getInstance();
		// When offline nothing is fetched and the list stays without an adapter; only a toast
		// explains why.
		if (isNetworkConnected(this)) {
			MyExteriorTask task = new MyExteriorTask();
			task.execute(cId);
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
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

	/**
	 * Takes cId as its only parameter and returns the parsed colors; onPostExecute skips building
	 * the list when the result is null.
	 */
	private class MyExteriorTask extends AsyncTask<String, String, ArrayList<BaseColorInfo>> {

		@Override
		protected ArrayList<BaseColorInfo> doInBackground(String... params) {
			/* @params:SeriesId */
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("seriesId", params[0]);
			// Same call pattern as the wheel hub screen, but with method name index 22 and the
			// wood color operation in the endpoint URL.
			Object obj = utils.getWebservicesByData("http://www.carmarket.example/", ConstantUtils.ALL_METHROD_NAME.get(22),
					"http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(22), "http://app.carmarket.example/AppService.asmx?op=GetWoodColorBySeriesId",
					allParams);
			// On Android, System.out output goes to the log, so the raw reply can be inspected
			// there.
			System.out.println(obj);
			ArrayList<BaseColorInfo> all = utils.parseJsonColor(obj.toString(), "table", false);
			return all;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list itself is never hidden here, unlike the wheel hub screen; only the loading
			// container is shown.
			lLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(ArrayList<BaseColorInfo> result) {
			super.onPostExecute(result);
			// The loading container is hidden before the null check, so it disappears even when
			// parsing produced nothing.
			lLayout.setVisibility(View.GONE);
			if (result != null) {
				List<SimpeCircleItem> allSimpeCircleItems = new ArrayList<SimpeCircleItem>();
				List<Map<String, String>> allItems = new ArrayList<Map<String, String>>();
				for (BaseColorInfo baseColorInfo : result) {
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("id", baseColorInfo.getId());
					hm.put("name", baseColorInfo.getDdname());
					// show "0" marks a plain color: tapping it stores the color and closes the
					// screen.
					hm.put("show", "0");
					allItems.add(hm);
				}
				SimpeCircleItem simpeCircleItem = new SimpeCircleItem("", allItems);
				allSimpeCircleItems.add(simpeCircleItem);
				// The custom entry gets its own group, so it renders as a separate inner list
				// below the fetched colors. For example, 4 colors give 2 outer rows, with inner
				// lists of 4 rows and 1 row.
				List<Map<String, String>> allCustomItems = new ArrayList<Map<String, String>>();
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("id", "custom");
				hm.put("name", "添加自定义颜色");
				// show "1" makes SimpleList2Adapter show the next-step arrow and makes onItemClick
				// open the add dialog.
				hm.put("show", "1");
				allCustomItems.add(hm);
				allSimpeCircleItems.add(new SimpeCircleItem("", allCustomItems));
				SimpleListCircleAdapter adapter = new SimpleListCircleAdapter(WoodColorActivity.this, allSimpeCircleItems);
				list.setAdapter(adapter);
			}
		}
	}

	/**
	 * Holds a title and its option maps; one instance becomes one outer row, and an empty title
	 * hides the header.
	 */
	private class SimpeCircleItem {
		private String title;
		private List<Map<String, String>> listData;

		public SimpeCircleItem(String title, List<Map<String, String>> listData) {
			this.setTitle(title);
			this.setListData(listData);
		}

		public List<Map<String, String>> getListData() {
			return listData;
		}

		public String getTitle() {
			return title;
		}

		public void setListData(List<Map<String, String>> listData) {
			this.listData = listData;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	/**
	 * Outer adapter: it builds an inner ListView per group and registers itself as each inner
	 * list's click listener.
	 */
	private class SimpleListCircleAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private Context context;
		private List<SimpeCircleItem> listData;
		private LayoutInflater mInflater;

		public SimpleListCircleAdapter(Context context, List<SimpeCircleItem> listData) {
			this.context = context;
			this.listData = listData;
			this.mInflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every call inflates a new row and creates a new inner
			// adapter.
			View localView = mInflater.inflate(R.layout.base_list_items_circle_list, null);
			SimpeCircleItem localSimpeCircleItem = listData.get(position);
			TextView localTextView = (TextView) localView.findViewById(R.id.itemTitle);
			localTextView.setText(localSimpeCircleItem.getTitle());
			// Both groups built in onPostExecute have empty titles, so their headers are always
			// hidden.
			if (localSimpeCircleItem.getTitle().equals("")) {
				localTextView.setVisibility(View.GONE);
			}
			SimpleList2Adapter localSimpleList2Adapter = new SimpleList2Adapter(context, localSimpeCircleItem.getListData());
			ListView localListView = (ListView) localView.findViewById(R.id.itemList);
			localListView.setAdapter(localSimpleList2Adapter);
			localListView.setOnItemClickListener(this);
			return localView;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// adapterView is the inner ListView, so getItem returns one of the HashMaps created in
			// onPostExecute.
			HashMap<String, String> localMap = (HashMap<String, String>) (((Adapter) adapterView.getAdapter()).getItem(position));
			String show = localMap.get("show");
			String name = localMap.get("name");
			// Plain colors are stored as the whole map with no editing-mode branch, and the screen
			// closes at once.
			if ("0".equals(show)) {
				mApp.setmWoodColor(localMap);
				WoodColorActivity.this.finish();
			} else if ("1".equals(show)) {
				String prompt = "请添加木饰颜色";
                LayoutInflater factory = LayoutInflater.from(getBaseContext());
                final View view2 = factory.inflate(R.layout.custom_color, null);
				final EditText nameText = (EditText) view2.findViewById(R.id.name);
				// Unlike the wheel hub dialog, the short-name field stays visible, and its text is
				// sent with the add request.
				final EditText shortNameText = (EditText) view2.findViewById(R.id.shortName);
                addCustomColor(view2, prompt, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both texts are captured on the UI thread before the worker thread
						// starts, so the thread never reads the EditText views.
						final String customColorName = nameText.getText().toString();
						final String cusotmColorShortName = shortNameText.getText().toString();
						// The two dependent calls, an existence check then the add, run in
						// sequence on one new thread to keep network work off the UI thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								/* 添加自定义的颜色 */
								String resultStr;
								/* 判断名称是否存在 */
								HashMap<String, String> allParams = new HashMap<String, String>();
								allParams.put("seriesId", cId);
								allParams.put("name", customColorName);
								// oper "ms" picks this screen's category in the shared check and
								// add operations.
								allParams.put("oper", "ms");
								Object obj2 = utils.getWebservicesByData("http://www.carmarket.example/", ConstantUtils.ALL_METHROD_NAME.get(13),
										"http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(13),
										"http://app.carmarket.example/AppService.asmx?op=ExistThingsBySeriesId", allParams);
								// The reply counts as "name free" when its text contains a "0";
								// otherwise the duplicate-name toast is sent and no add is
								// attempted.
								if (obj2.toString().indexOf("0") >= 0) {
									HashMap<String, String> allParams2 = new HashMap<String, String>();
									allParams2.put("seriesId", cId);
									allParams2.put("name", customColorName);
									allParams2.put("shortName", cusotmColorShortName);
									allParams2.put("oper", "ms");
									Object obj = utils.getWebservicesByData("http://www.carmarket.example/", ConstantUtils.ALL_METHROD_NAME.get(11),
											"http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(11),
											"http://app.carmarket.example/AppService.asmx?op=AddOuterExteriorBySeriesId", allParams2);
									// Success is judged by a "1" in the reply text; finish() is
									// then called from the worker thread.
									if (obj.toString().indexOf("1") >= 0) {
										resultStr = "添加成功";
										finish();
									} else {
										resultStr = "添加失败,请稍候重试";
									}
									// Each outcome is shown as a toast on the main thread by
									// sending its text through handler.
									Message msg = handler.obtainMessage();
									msg.obj = resultStr;
									handler.sendMessage(msg);
								} else {
									resultStr = "添加的名称已存在，请确认";
									Message msg = handler.obtainMessage();
									msg.obj = resultStr;
									handler.sendMessage(msg);
								}
							}
						}).start();
						// Runs as soon as the thread is started, not after the reply, so mApp's
						// wood color becomes the custom entry even if the add later fails or the
						// name exists.
						HashMap<String, String> localMap2 = new HashMap<String, String>();
						localMap2.put("id", "custom");
						localMap2.put("name", customColorName);
						localMap2.put("show", "1");
						mApp.setmWoodColor(localMap2);
					}
				}, new DialogInterface.OnClickListener() {
					// Empty listener: the second button does nothing extra here.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			}
		}
	}

	/**
	 * Inner adapter: one row per map, showing its name and showing the arrow only when show is
	 * "1"; no padding is set here.
	 */
	public class SimpleList2Adapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Map<String, String>> listData;

		public SimpleList2Adapter(Context context, List<Map<String, String>> listData) {
			mInflater = LayoutInflater.from(context);
			this.listData = listData;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View localView = mInflater.inflate(R.layout.base_list_items_simple, null);
			localView.setBackgroundResource(android.R.drawable.list_selector_background);
			Map<String, String> localMap = listData.get(position);
			localView.setTag(localMap);
			TextView localTextView = (TextView) localView.findViewById(R.id.itemContent);
			localTextView.setText(localMap.get("name"));
			ImageView localImageView = (ImageView) localView.findViewById(R.id.nextStep);
			String show1 = localMap.get("show");
			// Every map built in onPostExecute has a show key, so this equals call always has a
			// value to compare.
			if (show1.equals("1")) {
				localImageView.setVisibility(View.VISIBLE);
			} else {
				localImageView.setVisibility(View.GONE);
			}
			return localView;
		}

		@Override
		public boolean isEnabled(int position) {
			// Defers to BaseAdapter, which treats every row as enabled, so the custom row can be
			// tapped as well.
			return super.isEnabled(position);
		}
	}

}
