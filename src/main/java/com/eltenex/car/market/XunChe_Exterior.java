/*
 * Shows the exterior colours offered for one car series and stores the user's choice in the shared
 * application object. onCreate reads the series id, the edit flag and the current colour id from
 * the launching intent. When the network is up, it runs MyExteriorTask, which fetches the colours
 * from a web service, appends a custom entry and wraps them all in one untitled SimpeCircleItem.
 * SimpleListCircleAdapter renders that item as a nested ListView backed by SimpleList2Adapter and
 * handles its clicks. The clicked position is kept in the exterior_state preferences for row
 * highlighting, and the add-colour flow reports back through the handler as a toast.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import com.tencent.mm.sdk.platformtools.Log;
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.BaseColorInfo;
import com.eltenex.car.domain.EditCarInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row click either opens InputColorActivity for a typed-in colour or saves the picked colour map
 * and finishes; the "不限" text finishes with an id of "0".
 */
public class XunChe_Exterior extends BaseActivity {
	private ListView list; // 分析请求的数据并显示在一个列表中
	private TextView noRequire_exterior; // 不限外饰颜色文本条目
	private String cId; // 系列id编号
	private NetworkProgressUtils utils; // 网络访问工具类
	private boolean isEditor;// 判断当前操作是新建还是编辑
	/**
	 * Kept as a field because the custom-colour click reuses this same intent, with its extras, to
	 * start InputColorActivity.
	 */
	Intent intent; // 启动本界面的意图
	// 加载进度条
	private ProgressBar mProgressBar;

	/**
	 * Holds whatever the caller passed; in edit mode getView compares it with each row's id to
	 * mark the current colour.
	 */
	String colorId = "";// 传递变量外观颜色
	LinearLayout lLayout;
	/**
	 * Set by the background task and then read by the click handler, which relies on it being the
	 * very list the task returned, custom entry included.
	 */
	ArrayList<BaseColorInfo> all = null;

	// 取消
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Created on the UI thread, so messages sent from the add-colour worker thread are shown here
	 * as toasts; msg.obj must be non-null, because toString is called on it.
	 */
	@SuppressWarnings("rawtypes")
	Handler handler = new Handler() {

		@SuppressWarnings({ "unchecked" })
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Toast.makeText(getApplicationContext(), msg.obj.toString(),
					Toast.LENGTH_SHORT).show();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A custom title feature has to be requested before setContentView, otherwise the title
		// layout set just after cannot be applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.xunche_exterior_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		settingTitle(R.id.title, "选择外观颜色");
		// Cleared on entry so a custom flag left from an earlier visit does not carry over;
		// onItemClick sets it again.
		mApp.setCustomColor(false);
		list = (ListView) findViewById(R.id.list1);
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		noRequire_exterior = (TextView) findViewById(R.id.noRequire_exterior);
		noRequire_exterior.setClickable(true);

		intent = this.getIntent();
		showCancelListener(cancelClickListener);
		// Used both as the seriesId query parameter for the colour fetch and for the add-colour
		// requests.
		cId = intent.getStringExtra("cId");

		// 获取点击编辑还是新增的判断值
		isEditor = intent.getBooleanExtra("isEditor", false);
		// 编辑时用到的外观颜色
		colorId = intent.getStringExtra("colorId");
		utils = NetworkProgressUtils.getInstance();
		// Without a connection no task runs and the list stays empty; only the toast tells the
		// user why.
		if (isNetworkConnected(this))
			new MyExteriorTask().execute(cId);

		else
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 系列不限外观颜色
	 * 
	 * @param v
	 */
	public void onRequireClick(View v) {
		// Same three keys as a fetched colour map, minus "show", with id "0" standing for no
		// preference on exterior colour.
		HashMap<String, String> noRequireColor = new HashMap<String, String>();
		noRequireColor.put("id", "0");
		noRequireColor.put("name", "不限");
		noRequireColor.put("shortname", "不限");
		mApp.setmEnteriorColor(noRequireColor);
		Log.e("XunChe_Exterior + noRequireClick", "选择外饰不限颜色成功");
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

	private class MyExteriorTask extends
			AsyncTask<String, String, ArrayList<BaseColorInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading layout and hides the list until onPostExecute swaps them back.
			mProgressBar.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			lLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<BaseColorInfo> doInBackground(String... params) {
			HashMap<String, String> allParams_exterior = new HashMap<String, String>();
			// The service takes the series id under the key seriesId; params[0] is the cId passed
			// to execute.
			allParams_exterior.put("seriesId", params[0]);
			// webservices请求外观颜色
			Object object_exterior = utils
					.getWebservicesByData(
							"http://www.market.example/",
							ConstantUtils.ALL_METHROD_NAME.get(19),
							"http://www.market.example/"
									+ ConstantUtils.ALL_METHROD_NAME.get(19),
							"http://app.market.example/AppService.asmx?op="
									+ "GetOuterExteriorBySeriesId",
							allParams_exterior);
			// 取得外观颜色
			all = utils.parseJsonColor(object_exterior.toString(), "table",
					true);
			// Also stored in the all field above, so the list handed to onPostExecute and the one
			// read by onItemClick are the same object.
			return all;
		}

		@Override
		protected void onPostExecute(ArrayList<BaseColorInfo> result) {
			super.onPostExecute(result);
			mProgressBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			// On a null result the progress views are still hidden, but no adapter is set and the
			// list shows nothing.
			if (result != null) {
				// 定义一个存放所有简单圆圈项的集合
				List<SimpeCircleItem> allSimpeCircleItems = new ArrayList<SimpeCircleItem>();
				List<Map<String, String>> allItems = new ArrayList<Map<String, String>>();
				BaseColorInfo info = new BaseColorInfo();
				info.setDdname("自定义");
				// Appended last, so with five fetched colours the list holds six and position 5 is
				// the custom entry that onItemClick checks for.
				result.add(result.size(), info);
				for (BaseColorInfo baseColorInfo : result) {
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("id", baseColorInfo.getId());
					hm.put("name", baseColorInfo.getDdname());
					// Every built row gets show "0", which keeps the arrow hidden in getView and
					// sends a click down the plain-selection branch.
					hm.put("show", "0");
					hm.put("shortname", baseColorInfo.getDdshortname());
					allItems.add(hm);
				}
				// An empty title makes SimpleListCircleAdapter hide the header, so only the inner
				// colour list shows.
				SimpeCircleItem simpeCircleItem = new SimpeCircleItem("",
						allItems);
				allSimpeCircleItems.add(simpeCircleItem);
				SimpleListCircleAdapter adapter = new SimpleListCircleAdapter(
						XunChe_Exterior.this, allSimpeCircleItems);
				list.setAdapter(adapter);
			}
		}
	}

	/**
	 * 定义一个简单的圆圈项
	 */
	private class SimpeCircleItem {
		private List<Map<String, String>> listData;
		private String title;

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
	 * Renders each colour map as one text row, with highlighting drawn from saved state and edit
	 * mode.
	 */
	public class SimpleList2Adapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Map<String, String>> listData;

		public SimpleList2Adapter(Context context,
				List<Map<String, String>> listData) {
			mInflater = LayoutInflater.from(context);
			this.listData = listData;
		}

		public int getCount() {
			return listData.size();
		}

		public Object getItem(int position) {
			return listData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is ignored and a fresh row is inflated on every call, so each row's look is
		 * rebuilt from preferences and the map each time.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// 参数1 xml布局资源 ViewGroup bySelf
			View rowView = mInflater.inflate(R.layout.base_list_items_simple,
					null);

			SharedPreferences sharedPreferences = getSharedPreferences(
					"exterior_state", MODE_PRIVATE);
			// Default -1 matches no position, so nothing is highlighted before the first click is
			// saved.
			int exteriorListItemId = sharedPreferences.getInt("exterior", -1);

			Map<String, String> map = listData.get(position);
			final String getId = map.get("id");
			// 以该行数据作为tag值
			rowView.setTag(map);

			// ***************利用map设置值***************
			((TextView) rowView.findViewById(R.id.itemContent))
					.setText((map.get("name")));
			// 设置listItem项的宽度，高度
			((TextView) rowView.findViewById(R.id.itemContent)).setPadding(15,
					15, 15, 15);

			// A row is highlighted when its position equals the last clicked position saved by
			// onItemClick.
			if (exteriorListItemId == position && mProgressBar != null) {
				// 改变当前行背景颜色
				rowView.setBackgroundColor(Color.LTGRAY);

			} else {
				rowView.setBackgroundResource(android.R.drawable.list_selector_background); // 当前行选择时产生的背景色
			}

			// 编辑时选中传入的外观颜色
			if (isEditor) {
				// In edit mode this test runs after the one above and overrides it, so the row
				// matching colorId wins over the saved position.
				if (colorId.equals(getId)) {
					// 改变当前行背景颜色
					rowView.setBackgroundColor(Color.LTGRAY);
				} else {
					rowView.setBackgroundResource(android.R.drawable.list_selector_background); // 当前行选择时产生的背景色
				}
			}

			ImageView imageView = (ImageView) rowView
					.findViewById(R.id.nextStep);
			// The arrow icon shows only for maps whose show flag is "1".
			if (map.get("show").equals("1")) {
				// 显示箭头
				imageView.setVisibility(View.VISIBLE);
			} else {
				// 隐藏箭头
				imageView.setVisibility(View.GONE);
			}
			return rowView;
		}

		@Override
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}
	}

	/**
	 * 定义一个用户显示系列的简单圆圈列表的适配器
	 */
	private class SimpleListCircleAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		private Context context;
		private List<SimpeCircleItem> listData;
		private LayoutInflater mInflater;

		public SimpleListCircleAdapter(Context context,
				List<SimpeCircleItem> listData) {
			this.context = context;
			this.listData = listData;
			this.mInflater = LayoutInflater.from(this.context);
		}

		public int getCount() {
			return listData.size();
		}

		public Object getItem(int position) {
			return listData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * There is one outer item, so this builds the single header-and-list view and hooks this
		 * adapter up as the inner list's click listener.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View localView = mInflater.inflate(
					R.layout.base_list_items_circle_list, null);
			SimpeCircleItem localSimpeCircleItem = listData.get(position);
			TextView localTextView = (TextView) localView
					.findViewById(R.id.itemTitle);
			localTextView.setText(localSimpeCircleItem.getTitle());
			// 如果是隐藏标题项，判断条件该项为空...
			if (localSimpeCircleItem.getTitle().equals("")) {
				localTextView.setVisibility(View.GONE);
			}
			// The inner ListView gets its own adapter over the colour maps, so the positions
			// passed to onItemClick index that list.
			SimpleList2Adapter localSimpleList2Adapter = new SimpleList2Adapter(
					context, localSimpeCircleItem.getListData());
			ListView localListView = (ListView) localView
					.findViewById(R.id.itemList);
			localListView.setAdapter(localSimpleList2Adapter);
			localListView.setOnItemClickListener(this);
			return localView;
		}

		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {

			// all.size() - 1 is the appended custom entry, so a click there opens the free-text
			// colour screen rather than choosing a colour.
			if (position == (all.size() - 1)) {
				mApp.setCustomColor(true);
				// 跳转到输入自定义车身颜色界面
				intent.setClass(XunChe_Exterior.this, InputColorActivity.class);
				intent.putExtra("title", "自定义外饰颜色");
				startActivity(intent);
				// Reads the edit record and stores it back unchanged before this screen closes.
				EditCarInfo e = mApp.getmEditCarInfo();
				mApp.setmEditCarInfo(e);
				finish();
			} else {
				mApp.setCustomColor(false);
				// The inner adapter's getItem returns the row map, so this cast holds for rows
				// built in onPostExecute.
				@SuppressWarnings("unchecked")
				HashMap<String, String> hm = (HashMap<String, String>) ((Adapter) adapterView
						.getAdapter()).getItem(position);
				final String show = hm.get("show");
				final String name = hm.get("name");

				SharedPreferences sharedPreferences = getSharedPreferences(
						"exterior_state", MODE_PRIVATE);
				// Saving the position lets getView highlight this row the next time the list is
				// drawn.
				sharedPreferences.edit().putInt("exterior", position).commit();

				// A show of "0" means a plain colour: in edit mode its id and name are written
				// into the edit record, and then the map becomes the chosen exterior colour.
				if ("0".equals(show)) {
					if (isEditor) {
						EditCarInfo e = mApp.getmEditCarInfo();
						e.setWsid(hm.get("id"));
						e.setWsname(name);
						mApp.setmEditCarInfo(e);
					}
					mApp.setmEnteriorColor(hm);
					finish();
				} else if ("1".equals(show)) {
					// 自定义外观颜色
					final String prompt = "请添加外观颜色";
					View v = LayoutInflater.from(getBaseContext()).inflate(
							R.layout.custom_color, null);
					final EditText nameText = (EditText) v
							.findViewById(R.id.name);
					final EditText shortNameText = (EditText) v
							.findViewById(R.id.shortName);
					// The first listener runs the add; the second is empty, so cancelling just
					// closes the dialog.
					addCustomColor(v, prompt, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							final String customColorName = nameText.getText()
									.toString();
							final String cusotmColorShortName = shortNameText
									.getText().toString();
							// The network calls run off the UI thread; only the handler message
							// carries the outcome back.
							new Thread(new Runnable() {

								@Override
								public void run() {
									// Stays empty only if an exception escapes; each branch below
									// sets a message for the toast.
									String result = "";
									HashMap<String, String> allParams = new HashMap<String, String>();
									allParams.put("seriesId", cId);
									allParams.put("name", customColorName);
									allParams.put("oper", "ws");
									// 先检查名称是否已存在
									Object object = utils.getWebservicesByData(
											"http://www.market.example/",
											ConstantUtils.ALL_METHROD_NAME
													.get(13),
											"http://www.market.example/"
													+ ConstantUtils.ALL_METHROD_NAME
															.get(13),
											"http://app.market.example/AppService.asmx?op="
													+ "ExistThingsBySeriesId",
											allParams);
									String strObject = object.toString();
									// Any "0" in the existence reply is taken as the name being
									// free, and only then is the add request sent.
									if (strObject.indexOf("0") >= 0) {
										HashMap<String, String> allParams1 = new HashMap<String, String>();
										allParams1.put("seriesId", cId);
										allParams1.put("name", customColorName);
										allParams1.put("shortName",
												cusotmColorShortName);
										allParams1.put("oper", "ws");
										Object object1 = utils
												.getWebservicesByData(
														"http://www.market.example/",
														ConstantUtils.ALL_METHROD_NAME
																.get(11),
														"http://www.market.example/"
																+ ConstantUtils.ALL_METHROD_NAME
																		.get(11),
														"http://app.market.example/AppService.asmx?op="
																+ "AddOuterExteriorBySeriesId",
														allParams1);
										String strObject1 = object1.toString();
										// A "1" in the add reply counts as success and closes the
										// screen from this worker thread.
										if (strObject1.indexOf("1") >= 0) {
											result = "添加成功";
											finish();
										} else {
											result = "添加失败,请稍候重试";
										}
									} else {
										result = "添加的名称已存在，请确认";
									}
									// obtainMessage reuses a pooled Message bound to the handler;
									// the text becomes the toast.
									Message msg = handler.obtainMessage();
									msg.obj = result;
									handler.sendMessage(msg);
								}
							}).start();
							// Set right after the thread starts, before the server answers, so the
							// chosen colour is this custom name with id "custom" whether or not
							// the add succeeds.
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

	}

}
