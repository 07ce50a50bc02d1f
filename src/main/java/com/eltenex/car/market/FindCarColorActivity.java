/*
 * Lets the user pick an exterior and an interior color for the car class passed in the "cId"
 * intent extra, and hands the choice to the application object when confirmed. onCreate starts two
 * MyColorTask instances, one per list; each fetches colors from a web service and builds a
 * two-level adapter: one untitled group whose nested list shows radio rows. A tap stores the row
 * position in the "color_state" preferences and the color name in exteriorName or innerName.
 * Confirm turns those names into the filter value, and cancel clears it and writes -2 to both
 * keys.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.Map;

public class FindCarColorActivity extends BaseActivity {

	/**
	 * Car class id sent as "classId" to both color lookups and as "seriesId" when a custom color
	 * is added.
	 */
	private String cId;

	/**
	 * Exterior color list; list fields are compared by identity to pick the "color" or
	 * "inner_color" preference key.
	 */
	private XListViewonMeasure list1;

	private XListViewonMeasure list2;

	private NetworkProgressUtils utils;

	private Button rightButton;

	private ProgressBar progressBar;

	private LinearLayout layoutOne;

	private LinearLayout layoutTwo;

	/**
	 * Counts started tasks. AsyncTask.execute runs onPreExecute on the calling thread, so both
	 * calls in onCreate raise this to 2 before any onPostExecute runs.
	 */
	private int index;

	/**
	 * Chosen names stay null until a row is tapped or a saved position is restored.
	 */
	private String exteriorName;

	private String innerName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, and the custom title layout can
		// only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.find_car_color_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		settingTitle(R.id.title, "选择颜色");

		rightButton = (Button) this.findViewById(R.id.rightButton);
		rightButton.setText("确定");
		rightButton.setOnClickListener(confrimClickListener);

		list1 = (XListViewonMeasure) findViewById(R.id.list1);
		list2 = (XListViewonMeasure) findViewById(R.id.list2);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		layoutOne = (LinearLayout) findViewById(R.id.linear1);
		layoutTwo = (LinearLayout) findViewById(R.id.linear2);

		Intent intent = getIntent();
		showCancelListener(cancelClickListener);
		cId = intent.getStringExtra("cId");

		utils = NetworkProgressUtils.getInstance();

		// Without a connection no task starts, so both lists stay empty and only the toast
		// appears.
		if (isNetworkConnected(FindCarColorActivity.this)) {
			// 32 and 49 are positions in ConstantUtils.ALL_METHROD_NAME, paired with the endpoint
			// of the matching lookup.
			MyColorTask myColorTask = new MyColorTask(list1, 32,
					"http://app.carmarket.example/AppService.asmx?op=GetCarColorByClassId");
			myColorTask.execute(cId);

			MyColorTask myColorTask2 = new MyColorTask(list2, 49,
					"http://app.carmarket.example/AppService.asmx?op=GetCarInnerColorByClassId");
			myColorTask2.execute(cId);
		} else {
			Toast.makeText(FindCarColorActivity.this, "网络未连接，请设置网络!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The four conditions are mutually exclusive, so exactly one setFilterColorValue call runs.
	 * Both names set are joined with "¤", e.g. "Red" and "Black" give "Red¤Black"; a single name
	 * is passed alone.
	 */
	private View.OnClickListener confrimClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (exteriorName == null && innerName == null) {
				mApp.setFilterColorValue(null);
			}
			if (exteriorName != null && innerName != null) {
				mApp.setFilterColorValue(exteriorName + "¤" + innerName);
			}
			if (exteriorName != null && innerName == null) {
				mApp.setFilterColorValue(exteriorName);
			}
			if (exteriorName == null && innerName != null) {
				mApp.setFilterColorValue(innerName);
			}
			finish();
		}
	};

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// -2 is below the saved >= 0 check in onPostExecute and matches no row position, so no
			// row is restored or drawn as checked next time.
			mApp.setFilterColorValue(null);
			SharedPreferences shared = getSharedPreferences("color_state",
					Context.MODE_PRIVATE);
			shared.edit().putInt("color", -2).commit();
			shared.edit().putInt("inner_color", -2).commit();
			finish();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking is paired with onPause so each visible period is
		// recorded.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Takes the class id as its only parameter and returns the parsed colors. The constructor
	 * fixes which list it fills and which service method it calls.
	 */
	private class MyColorTask extends
			AsyncTask<String, String, ArrayList<BaseColorInfo>> {

		private ListView list;

		private String methodURL;

		private int methodIndex;

		private MyColorTask(ListView list, int methodIndex, String methodURL) {
			this.list = list;
			this.methodIndex = methodIndex;
			this.methodURL = methodURL;
		}

		@Override
		protected ArrayList<BaseColorInfo> doInBackground(String... params) {

			HashMap<String, String> allParams = new HashMap<String, String>();

			allParams.put("classId", params[0]);

			// The call is built from a base address, the method name found at methodIndex, that
			// address joined with the name, the endpoint URL and the parameter map.
			Object object = utils.getWebservicesByData(
					"http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(methodIndex),
					"http://www.carmarket.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(methodIndex),
					methodURL, allParams);

			// The response text is parsed into one BaseColorInfo per "table" element.
			ArrayList<BaseColorInfo> all = utils.parseFindByFilterColor(
					object.toString(), "table");
			return all;
		}

		@Override
		protected void onPostExecute(ArrayList<BaseColorInfo> result) {
			super.onPostExecute(result);
			// Because index is already 2 here, whichever task finishes first hides the progress
			// bar and reveals the content.
			if (index == 2) {
				progressBar.setVisibility(View.GONE);
				layoutOne.setVisibility(View.VISIBLE);
				layoutTwo.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.VISIBLE);
			}
			// A null result leaves this list without an adapter.
			if (result != null) {
				List<SimpeCircleItem> allSimpeCircleItems = new ArrayList<SimpeCircleItem>();

				List<Map<String, String>> allItems = new ArrayList<Map<String, String>>();

				for (BaseColorInfo baseColorInfo : result) {
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("id", baseColorInfo.getId());
					hm.put("name", baseColorInfo.getName());
					// Every row built here carries "0", so tapping it selects it rather than
					// opening the custom-color dialog.
					hm.put("show", "0");
					allItems.add(hm);
				}

				// A single group with an empty title, which getView hides.
				SimpeCircleItem simpeCircleItem = new SimpeCircleItem("", allItems);
				allSimpeCircleItems.add(simpeCircleItem);

				SimpleListCircleAdapter adapter = new SimpleListCircleAdapter(
						FindCarColorActivity.this, allSimpeCircleItems, list);

				// Restore the name behind a saved mark so confirm keeps the earlier pick.
				SharedPreferences shared = getSharedPreferences("color_state",
						Context.MODE_PRIVATE);
				// Reads the position under this list's key. For example, a saved 3 with five
				// results restores the fourth name. The default -1, the cancel value -2 and
				// positions past the end restore nothing.
				int saved = shared.getInt(list == list1 ? "color" : "inner_color", -1);
				if (saved >= 0 && saved < result.size()) {
					if (list == list1) {
						exteriorName = result.get(saved).getName();
					} else if (list == list2) {
						innerName = result.get(saved).getName();
					}
				}

				list.setAdapter(adapter);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (index == 0) {
				progressBar.setVisibility(View.VISIBLE);
				layoutOne.setVisibility(View.GONE);
				layoutTwo.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);
			}
			index++;
		}
	}

	/**
	 * Outer adapter: each group row hosts its own inner ListView. listView is list1 or list2 and
	 * tells onItemClick which selection to update; this adapter also listens for taps on the inner
	 * lists.
	 */
	private class SimpleListCircleAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		private Context context;

		private List<SimpeCircleItem> listData;

		private LayoutInflater mInflater;

		private ListView listView;

		public SimpleListCircleAdapter(Context context,
				List<SimpeCircleItem> listData, ListView list) {
			this.context = context;
			this.listData = listData;
			mInflater = LayoutInflater.from(this.context);
			this.listView = list;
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
			// A fresh view is inflated on every call and convertView is ignored, so the nested
			// list is rebuilt each time.
			View view = mInflater.inflate(R.layout.base_list_items_circle_list,
					null);

			SimpeCircleItem circleItem = listData.get(position);

			TextView titleView = (TextView) view.findViewById(R.id.itemTitle);
			titleView.setText(circleItem.getTitle());
			if (circleItem.getTitle().equals("")) {
				titleView.setVisibility(View.GONE);
			}
			SimpleList2Adapter adapter = new SimpleList2Adapter(context,
					circleItem.getListData (), listView);

			ListView itemList = (ListView) view.findViewById(R.id.itemList);
			itemList.setAdapter(adapter);
			itemList.setOnItemClickListener(this);
			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {

			// The inner adapter's getItem returns the row map, which holds the "show" flag and the
			// name.
			HashMap<String, String> hm = (HashMap<String, String>) ((Adapter) adapterView
					.getAdapter()).getItem(position);

			String show = hm.get("show");
			String name = hm.get("name");
			// An ordinary row stores its position and name. notifyDataSetChanged makes
			// SimpleList2Adapter.getView read the preference again and move the checked radio.
			if ("0".equals(show)) {
				SharedPreferences shared = getSharedPreferences("color_state",
						Context.MODE_PRIVATE);
				if (list1 == listView) {
					shared.edit().putInt("color", position).commit();
					exteriorName = name;
				} else if (list2 == listView) {
					shared.edit().putInt("inner_color", position).commit();
					innerName = name;
				}

				BaseAdapter baseAdapter = (BaseAdapter) adapterView
						.getAdapter();
				baseAdapter.notifyDataSetChanged();
			} else if ("1".equals(show)) {
				String prompt = "请添加外观颜色";
				View v = LayoutInflater.from(FindCarColorActivity.this
						.getBaseContext()).inflate(R.layout.custom_color, null);

				final EditText nameText = (EditText) v.findViewById(R.id.name);
				final EditText shortNameText = (EditText) v
						.findViewById(R.id.shortName);
				addCustomColor(v, prompt, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String customColorName = nameText.getText()
								.toString();
						final String cusotmColorShortName = shortNameText
								.getText().toString();
						new Thread(new Runnable() {
							@Override
							public void run() {
								String result = null;
								HashMap<String, String> allParams = new HashMap<String, String>();
								allParams.put("seriesId", cId);
								allParams.put("name", customColorName);
								allParams.put("oper", "ws");

								Object checkResult = utils
										.getWebservicesByData(
												"http://www.carmarket.example/",
												ConstantUtils.ALL_METHROD_NAME
														.get(13),
												"http://www.carmarket.example/"
														+ ConstantUtils.ALL_METHROD_NAME
																.get(13),
												"http://app.carmarket.example/AppService.asmx?op=ExistThingsBySeriesId",
												allParams);
								// The add request runs only when the existence-check reply text
								// contains a "0" character; otherwise the "name already exists"
								// message is sent.
								if (checkResult.toString().indexOf("0") >= 0) {
									HashMap<String, String> allParams1 = new HashMap<String, String>();
									allParams1.put("seriesId", cId);
									allParams1.put("name", customColorName);
									allParams1.put("shortName",
											cusotmColorShortName);
									allParams1.put("oper", "ws");
									Object object = utils
											.getWebservicesByData(
													"http://www.carmarket.example/",
													ConstantUtils.ALL_METHROD_NAME
															.get(11),
													"http://www.carmarket.example/"
															+ ConstantUtils.ALL_METHROD_NAME
																	.get(11),
													"http://app.carmarket.example/AppService.asmx?op=AddOuterExteriorBySeriesId",
													allParams1);
									// The add counts as successful when the reply text contains
									// "1", and the activity is then finished. Both outcomes are
									// posted to the handler, because a toast cannot be shown from
									// this worker thread.
									if (object.toString().indexOf("1") >= 0) {
										result = "添加成功";
										finish();
									} else {
										result = "添加失败,请稍候重试";
									}
									Message msg = handler.obtainMessage();
									msg.obj = result;
									handler.sendMessage(msg);
								} else {
									result = "添加的名称已存在，请确认";
									Message msg = handler.obtainMessage();
									msg.obj = result;
									handler.sendMessage(msg);
								}
							}
						}).start();
						// This runs as soon as the thread starts, without waiting for the service
						// reply, and records the entered name with "show" set to "1".
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("id", "custom");
						hm.put("name", customColorName);
						hm.put("show", "1");
						mApp.setmEnteriorColor(hm);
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
	 * Inner adapter: one radio row per color map. A row shows radio_c when its position equals the
	 * index saved under its list's preference key; all others show radio.
	 */
	public class SimpleList2Adapter extends BaseAdapter {
		private ListView list;

		private LayoutInflater mInflater;

		private List<Map<String, String>> listData;

		public SimpleList2Adapter(Context context,
				List<Map<String, String>> listData, ListView list) {
			mInflater = LayoutInflater.from(context);
			this.listData = listData;
			this.list = list;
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
			View view = mInflater.inflate(R.layout.find_car_color_item, null);
			view.setBackgroundResource(android.R.drawable.list_selector_background);

			Map<String, String> item = listData.get(position);

			// The tag carries the row's map.
			view.setTag(item);
			
			// Both calls take raw pixels, so the row size changes with screen density.
			view.setMinimumHeight(45);
			view.setPadding(15, 10, 0, 10);
			TextView itemText= (TextView) view.findViewById(R.id.item_text);
			itemText.setText(item.get("name"));
			
			SharedPreferences shared = getSharedPreferences("color_state",
					Context.MODE_PRIVATE);

			if (list1 == list) {
				int colorIndex = shared.getInt("color", -1);
				if (position == colorIndex) {
					view.findViewById(R.id.item_radio).setBackgroundResource(
							R.drawable.radio_c);
				} else {
					view.findViewById(R.id.item_radio).setBackgroundResource(
							R.drawable.radio);
				}
			}
			if (list2 == list) {
				int innerColorIndex = shared.getInt("inner_color", -1);
				if (position == innerColorIndex) {
					view.findViewById(R.id.item_radio).setBackgroundResource(
							R.drawable.radio_c);
				} else {
					view.findViewById(R.id.item_radio).setBackgroundResource(
							R.drawable.radio);
				}

			}
			return view;
		}

		 @Override public boolean isEnabled(int position) { return
		 super.isEnabled(position); }
	}

	/**
	 * Pairs a group title with its color rows; an empty title hides the group header.
	 */
	private class SimpeCircleItem {
		private String title;

		private List<Map<String, String>> listData;

		public SimpeCircleItem(String title, List<Map<String, String>> listData) {
			setTitle(title);
			setListData(listData);
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public List<Map<String, String>> getListData() {
			return listData;
		}

		public void setListData(List<Map<String, String>> listData) {
			this.listData = listData;
		}
	}

	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and shows
	 * each posted string as a toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(getApplicationContext(), msg.obj.toString(),
					Toast.LENGTH_SHORT).show();
		};
	};

}
