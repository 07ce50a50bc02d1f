/*
 * Shows the wheel hub options for one car series, stores the row the user taps in the shared
 * application object, and closes the screen. onCreate reads the series id and an editing flag from
 * the intent and, when a network is available, starts MyWheelHubTask. The task fetches the options
 * off the main thread and builds one id/name/show map per option. onPostExecute puts all the maps
 * in a single untitled SimpeCircleItem. SimpleListCircleAdapter draws each group as a nested
 * ListView backed by SimpleList2Adapter, and taps on those rows reach onItemClick. There, the show
 * flag decides whether the choice is stored or a custom-name dialog opens; that dialog's server
 * calls run on a plain thread and report back through handler.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.BaseColorInfo;
import com.eltenex.car.domain.EditCarInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WheelHubActivity extends BaseActivity {

	/**
	 * Outer list with one row per SimpeCircleItem group; it is hidden while the task loads.
	 */
	private ListView list;
	private String cId;// 车系id，用于获取基础信息
	private ProgressBar mProgressBar;
	/**
	 * When true, a chosen row is written into mApp's EditCarInfo as lgid/lgname instead of through
	 * setmWheelHubName; it is false when the intent lacks the extra.
	 */
	private boolean isEditor;
	/**
	 * Shared singleton used both for the web service calls and for JSON parsing, from the task and
	 * from the worker thread alike.
	 */
	private NetworkProgressUtils utils;
	/**
	 * Loading container shown together with mProgressBar while the task runs.
	 */
	LinearLayout lLayout;
	/**
	 * Created on the main thread, so a toast requested from the worker thread in onItemClick is
	 * shown on the UI thread; msg.obj must hold the text to display.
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
		// The custom title must be requested before setContentView and set with setFeatureInt
		// after it, or the title layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.base_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		settingTitle(R.id.title, "选择轮毂");

		list = (ListView) findViewById(R.id.list1);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		Intent intent = getIntent();
		cId = intent.getStringExtra("cId");
		isEditor = intent.getBooleanExtra("isEditor", false);
		utils = NetworkProgressUtils.getInstance();
		// With no connection no task runs, the list gets no adapter and only the toast appears.
		if (isNetworkConnected(this)) {
			MyWheelHubTask task = new MyWheelHubTask();
			task.execute(cId);
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume is paired with the onPause call below so the analytics library
		// can time each visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Takes the series id as its single parameter and returns the parsed options; onPostExecute
	 * also handles a null result.
	 */
	private class MyWheelHubTask extends AsyncTask<String, String, ArrayList<BaseColorInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground: it hides the list and shows both
			// loading views.
			list.setVisibility(View.GONE);
			lLayout.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<BaseColorInfo> doInBackground(String... params) {
			/* @params: SeriesId */
			HashMap<String, String> allParams = new HashMap<String, String>();
			// params[0] is the cId passed to execute, sent as the seriesId field.
			allParams.put("seriesId", params[0]);
			// The method name at index 21 of ALL_METHROD_NAME is passed alone and also appended to
			// the namespace URL; the last URL selects the service operation.
			Object obj = utils.getWebservicesByData("http://www.carmarket.example/", ConstantUtils.ALL_METHROD_NAME.get(21), "http://www.carmarket.example/"
					+ ConstantUtils.ALL_METHROD_NAME.get(21), "http://app.carmarket.example/AppService.asmx?op=GetOuterExteriorBySeriesId", allParams);
			// The reply is converted with toString and parsed with the "table" key and a false
			// flag, exactly as passed here.
			ArrayList<BaseColorInfo> all = utils.parseJsonColor(obj.toString(), "table", false);
			return all;
		}

		@Override
		protected void onPostExecute(ArrayList<BaseColorInfo> result) {
			super.onPostExecute(result);
			// The loading views are reset before the null check, so they are hidden whether or not
			// data came back.
			list.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
			// A null result leaves the list without an adapter, so the screen shows nothing.
			if (result != null) {
				List<SimpeCircleItem> allSimpeCircleItems = new ArrayList<SimpeCircleItem>();
				List<Map<String, String>> allItems = new ArrayList<Map<String, String>>();
				for (BaseColorInfo baseColorInfo : result) {
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("id", baseColorInfo.getId());
					hm.put("name", baseColorInfo.getDdname());
					// show "0" marks an ordinary option: onItemClick stores it and closes the
					// screen, and SimpleList2Adapter hides its arrow.
					hm.put("show", "0");
					allItems.add(hm);
				}
				// All options share one group with an empty title, so getView hides its header.
				// For example, 3 returned hubs give 1 outer row holding an inner list of 3 rows.
				SimpeCircleItem simpeCircleItem = new SimpeCircleItem("", allItems);
				allSimpeCircleItems.add(simpeCircleItem);
				SimpleListCircleAdapter adapter = new SimpleListCircleAdapter(WheelHubActivity.this, allSimpeCircleItems);
				list.setAdapter(adapter);
			}
		}

	}

	/**
	 * Outer adapter with one row per group, each row holding its own ListView; it is also the
	 * click listener for every inner list, so clicks arrive with the inner adapter's maps.
	 */
	private class SimpleListCircleAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private List<SimpeCircleItem> listData;
		private Context context;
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
			// A new view is inflated on every call and convertView is ignored, so each call also
			// builds a new inner list and adapter.
			View localView = mInflater.inflate(R.layout.base_list_items_circle_list, null);
			SimpeCircleItem localSimpeCircleItem = listData.get(position);
			TextView localTextView = (TextView) localView.findViewById(R.id.itemTitle);
			localTextView.setText(localSimpeCircleItem.getTitle());
			if (localSimpeCircleItem.getTitle().equals("")) {
				localTextView.setVisibility(View.GONE);
			}
			SimpleList2Adapter localSimpleList2Adapter = new SimpleList2Adapter(context, localSimpeCircleItem.getListData());
			ListView localListView = (ListView) localView.findViewById(R.id.itemList);
			localListView.setAdapter(localSimpleList2Adapter);
			// Because this adapter is the listener, onItemClick receives the inner ListView as
			// adapterView.
			localListView.setOnItemClickListener(this);
			return localView;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// getItem on the inner adapter returns the map for the tapped row; the cast relies on
			// onPostExecute building every map as a HashMap.
			HashMap<String, String> localMap = (HashMap<String, String>) (((Adapter) adapterView.getAdapter()).getItem(position));
			String show = localMap.get("show");
			String name = localMap.get("name");
			// "0" stores the row and closes, "1" opens the custom-name dialog, and any other value
			// does nothing.
			if ("0".equals(show)) {
				if (isEditor) {
					// In editing mode, mApp's EditCarInfo gets this row's id and name and is then
					// written back to mApp.
					EditCarInfo info = mApp.getmEditCarInfo();
					info.setLgid(localMap.get("id"));
					info.setLgname(name);
					mApp.setmEditCarInfo(info);
				} else {
					// Otherwise the whole id/name/show map is stored in mApp.
					mApp.setmWheelHubName(localMap);
				}
				WheelHubActivity.this.finish();
			} else if ("1".equals(show)) {
				String prompt = "请添加轮毂名称";
                LayoutInflater factory = LayoutInflater.from(getBaseContext());
                final View view2 = factory.inflate(R.layout.custom_color, null);
				final EditText nameText = (EditText) view2.findViewById(R.id.name);
				nameText.setHint("请输入轮毂名称");
				EditText shortNameText = (EditText) view2.findViewById(R.id.shortName);
				// The short-name field of the shared custom_color layout stays hidden, and the add
				// request below sends null as shortName.
				shortNameText.setVisibility(View.GONE);
                // The second listener is empty, so that button triggers no action of its own here.
                addCustomColor(view2, prompt, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is read on the UI thread when the dialog button fires; the
						// worker thread then only uses the captured string.
						final String customWheelHubName = nameText.getText().toString();
						// Both network calls run on a new thread so they do not block the UI
						// thread; their outcome is reported only through handler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								String resultStr;
								/* 判断名称是否存在 */
								HashMap<String, String> allParams = new HashMap<String, String>();
								allParams.put("seriesId", cId);
								allParams.put("name", customWheelHubName);
								// The existence check and the add operation are the same ones the
								// wood color screen calls; only oper differs ("lg" here, "ms"
								// there).
								allParams.put("oper", "lg");
								Object obj2 = utils.getWebservicesByData("http://www.carmarket.example/", ConstantUtils.ALL_METHROD_NAME.get(13),
										"http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(13),
										"http://app.carmarket.example/AppService.asmx?op=ExistThingsBySeriesId", allParams);
								// The name counts as free when the reply text contains a "0"
								// anywhere; otherwise only the "already exists" toast is sent.
								if (obj2.toString().indexOf("0") >= 0) {
									/* 添加轮毂名称 */
									HashMap<String, String> allParams2 = new HashMap<String, String>();
									allParams2.put("seriesId", cId);
									allParams2.put("name", customWheelHubName);
									allParams2.put("shortName", null);
									allParams2.put("oper", "lg");
									Object obj = utils.getWebservicesByData("http://www.carmarket.example/", ConstantUtils.ALL_METHROD_NAME.get(11),
											"http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(11),
											"http://app.carmarket.example/AppService.asmx?op=AddOuterExteriorBySeriesId", allParams2);
									// The add counts as successful when the reply text contains a
									// "1"; on success the activity is finished from this worker
									// thread.
									if (obj.toString().indexOf("1") >= 0) {
										resultStr = "添加成功";
										finish();
									} else {
										resultStr = "添加失败,请稍候重试";
									}
									// obtainMessage takes a Message from the pool; handleMessage
									// shows its obj as a toast.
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
						// This runs right after start(), without waiting for the thread, so mApp
						// holds the custom entry (id "custom", show "1") whatever the server
						// replies.
						HashMap<String, String> localMap2 = new HashMap<String, String>();
						localMap2.put("id", "custom");
						localMap2.put("name", customWheelHubName);
						localMap2.put("show", "1");
						mApp.setmWheelHubName(localMap2);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			}
		}
	}

	/**
	 * Inner adapter with one row per id/name/show map: it shows the name, plus the next-step arrow
	 * only when show is "1".
	 */
	public class SimpleList2Adapter extends BaseAdapter {
		private List<Map<String, String>> listData;
		private LayoutInflater mInflater;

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
			// The row's map is also kept as its view tag.
			localView.setTag(localMap);
			TextView localTextView = (TextView) localView.findViewById(R.id.itemContent);
			localTextView.setText(localMap.get("name"));
			localTextView.setPadding(15, 15, 15, 15);
			ImageView localImageView = (ImageView) localView.findViewById(R.id.nextStep);
			String show1 = localMap.get("show");
			// equals is called on show1, so every map needs a show key; onPostExecute sets one on
			// each map it builds.
			if (show1.equals("1")) {
				localImageView.setVisibility(View.VISIBLE);
			} else {
				localImageView.setVisibility(View.GONE);
			}
			return localView;
		}

		@Override
		public boolean isEnabled(int position) {
			// BaseAdapter reports every row as enabled, so every row can be clicked.
			return super.isEnabled(position);
		}
	}

	/**
	 * A titled group of option maps; one group becomes one row of the outer list.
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

}
