/*
 * Lets the user pick an engine displacement for the series given in the intent's "cId", or add a
 * custom one. On creation, a background task fetches the series' displacements and shows them as
 * two groups. Each group is drawn by an outer adapter that nests a ListView with an inner adapter:
 * the fetched entries are tagged show "0", and a single "add custom" entry is tagged show "1".
 * Picking a fetched entry stores its name in the application object and closes the screen. The
 * custom entry opens a dialog whose confirm button runs an existence check and an add call on a
 * plain thread, then reports the outcome through the handler.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.DisplacementInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择排量
 *
 */

/**
 * 此界面暂时废弃
 */
@Deprecated
public class DisplacementActivity extends BaseActivity {

	/**
	 * Series id from the intent, sent as "seriesId" by the fetch, the existence check and the add
	 * call.
	 */
	private String cId;
	 private NetworkProgressUtils utils ;
	private ListView list;
	/**
	 * Created while the activity is constructed, so it is bound to the main looper. The worker
	 * thread posts result text here so the toast is shown on the UI thread. msg.obj must not be
	 * null.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(getApplicationContext(), msg.obj.toString(),
					Toast.LENGTH_SHORT).show();
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.base_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		settingTitle(R.id.title,"选择排量");
		list = (ListView) findViewById(R.id.list1);
		cId = this.getIntent().getStringExtra("cId");
		 utils= NetworkProgressUtils.getInstance();
		// When offline, no task starts and the list stays empty.
		if (isNetworkConnected(this)) {
			new MyExteriorTask().execute(cId);
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 网络获取排量任务
	 * 
	 *
	 */
	private class MyExteriorTask extends
			AsyncTask<String, String, ArrayList<DisplacementInfo>> {
		@Override
		protected ArrayList<DisplacementInfo> doInBackground(String... params) {
			HashMap<String, String> allParams = new HashMap<String, String>();
			// Requests the web-service method named at index 17 of ConstantUtils.ALL_METHROD_NAME.
			// The reply text is parsed by parseJsonDisplacement with the key "table".
			allParams.put("seriesId", params[0]);
			Object o = (Object) utils.getWebservicesByData(
					"http://www.carapp.example/",
					ConstantUtils.ALL_METHROD_NAME.get(17),
					"http://www.carapp.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(17),
					"http://app.carapp.example/AppService.asmx?op=GetDisplacementBySeriesId",
					allParams);
			System.out.println(o);
			ArrayList<DisplacementInfo> all = (ArrayList<DisplacementInfo>) utils
					.parseJsonDisplacement(o.toString(), "table");

			return all;
		}

		@Override
		protected void onPostExecute(ArrayList<DisplacementInfo> result) {
			super.onPostExecute(result);
			// A null parse result leaves the list without an adapter.
			if (result != null) {
				List<SimpeCircleItem> allSimpeCircleItems = new ArrayList<SimpeCircleItem>();
				// displacement list
				List<Map<String, String>> allItems = new ArrayList<Map<String, String>>();

				// Each displacement becomes a map with its id, its name and show "0". onItemClick
				// treats that as a direct pick, and the inner adapter draws it without an arrow.
				for (DisplacementInfo d : result) {
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("id", d.getId());
					hm.put("name", d.getName());
					hm.put("show", "0");
					allItems.add(hm);
				}
				// Both groups get an empty title, so the outer adapter hides the title view for
				// each of them.
				SimpeCircleItem simpeCircleItem = new SimpeCircleItem("",
						allItems);
				allSimpeCircleItems.add(simpeCircleItem);
				// custom list
				List<Map<String, String>> allCustomItems = new ArrayList<Map<String, String>>();
				// The single custom entry uses id "custom" and show "1"; this shows the arrow and
				// routes a tap to the add dialog.
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("id", "custom");
				hm.put("name", "添加自定义排量");
				hm.put("show", "1");
				allCustomItems.add(hm);
				allSimpeCircleItems.add(new SimpeCircleItem("", allCustomItems));
				SimpleListCircleAdapter adapter = new SimpleListCircleAdapter(
						DisplacementActivity.this, allSimpeCircleItems);
				list.setAdapter(adapter);
			}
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
	 * One group of rows: a heading and the maps its nested list shows. The title must not be null,
	 * since getView calls equals on it.
	 */
	private class SimpeCircleItem {
		private String title;
		private List<Map<String, String>> listData;

		public SimpeCircleItem(String title, List<Map<String, String>> listData) {
			setTitle(title);
			setListData(listData);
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
	 * Outer adapter with one row per group. Each row holds its own ListView, and this adapter also
	 * handles clicks on those nested lists.
	 */
	private class SimpleListCircleAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		private List<SimpeCircleItem> listData;
		private LayoutInflater mInflater;
		private Context context;

		public SimpleListCircleAdapter(Context context,
				List<SimpeCircleItem> listData) {
			super();
			this.context = context;
			this.listData = listData;
			mInflater = LayoutInflater.from(this.context);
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

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so each call builds a new inner adapter and
			// reattaches this adapter as the nested list's click listener.
			View view = mInflater.inflate(R.layout.base_list_items_circle_list,
					null);
			SimpeCircleItem item = listData.get(position);
			TextView titleView = (TextView) view.findViewById(R.id.itemTitle);
			titleView.setText(item.getTitle());
			if (item.getTitle().equals("")) {
				titleView.setVisibility(View.GONE);
			}
			SimpleList2Adapter adapter = new SimpleList2Adapter(context,
					item.getListData());
			ListView listView = (ListView) view.findViewById(R.id.itemList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// The item comes from the nested list's own adapter, so position counts within the
			// tapped group, not the outer list. The cast holds because every item built here is a
			// HashMap.
			HashMap<String, String> hm = (HashMap<String, String>) ((Adapter) adapterView
					.getAdapter()).getItem(position);
			String show = hm.get("show");
			String name = hm.get("name");
			if ("0".equals(show)) {
				// The chosen name is passed back through the shared application object before the
				// screen closes.
				mApp.setmDisplacementName(name);
				finish();
			} else if ("1".equals(show)) {
				String prompt = "请添加排量名称";
				// The custom_color dialog layout is reused with its short-name field hidden,
				// leaving only the name field.
				View v = (View) LayoutInflater.from(getBaseContext()).inflate(
						R.layout.custom_color, null);
				final EditText nameText = (EditText) v.findViewById(R.id.name);
				nameText.setHint("请输入排量名称");
				final EditText shortNameText = (EditText) v.findViewById(R.id.shortName);
				shortNameText.setVisibility(View.GONE);
				addCustomColor(v, prompt, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Read on the UI thread before the worker starts, so the worker never
						// touches the views.
						final String customVinName=nameText.getText().toString();
						// The network calls run on a plain thread; its only path back to the UI is
						// the handler message at the end.
						new Thread(new Runnable(){
							@Override
							public void run() {
								HashMap<String, String> allParams = new HashMap<String, String>();
								allParams.put("seriesId", cId);
								allParams.put("name", customVinName);
								allParams.put("oper", "pl");
								Object o = (Object) utils
										.getWebservicesByData(
												"http://www.carapp.example/",
												ConstantUtils.ALL_METHROD_NAME
														.get(13),
												"http://www.carapp.example/"
														+ ConstantUtils.ALL_METHROD_NAME
																.get(13),
												"http://app.carapp.example/AppService.asmx?op=ExistThingsBySeriesId",
												allParams);
								String result;
								// Any reply containing the character 0 counts as the name being
								// free. For example, a reply of "0" leads to the add call, while
								// "1" reports that the name already exists.
								if (o.toString().indexOf("0") >= 0) {
									HashMap<String, String> allParams1 = new HashMap<String, String>();
									allParams1.put("seriesId", cId);
									allParams1.put("name", customVinName);
									// The short name is sent as null because the dialog hides that
									// field; "pl" is the same oper value the check used.
									allParams1.put("shortName", null);
									allParams1.put("oper", "pl");
									
									Object o1 = (Object) utils
											.getWebservicesByData(
													"http://www.carapp.example/",
													ConstantUtils.ALL_METHROD_NAME
															.get(11),
													"http://www.carapp.example/"
															+ ConstantUtils.ALL_METHROD_NAME
																	.get(11),
													"http://app.carapp.example/AppService.asmx?op=AddOuterExteriorBySeriesId",
													allParams1);
									// Likewise, any reply containing 1 counts as success. That
									// calls finish on the worker thread, before the message is
									// sent.
									if (o1.toString().indexOf("1") >= 0) {// 1-成功
										result = "添加成功";
										finish();
									} else {
										result = "添加失败,请稍候重试";
									}
								} else {
									result = "添加的名称已存在，请确认";
								}
								Message msg = handler.obtainMessage();
								msg.obj = result;
								handler.sendMessage(msg);
							}							
						}).start();
						// Runs right after the thread starts, without waiting for the reply, so
						// the application object holds the typed name whatever the server answers.
						mApp.setmDisplacementName(customVinName);
					}
					
				}, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
					
				});
			}
		}
	}

	/**
	 * Inner adapter for one group's maps. It draws each name and shows the next-step arrow only
	 * when show is "1".
	 */
	public class SimpleList2Adapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Map<String, String>> listData;

		public SimpleList2Adapter(Context context, List<Map<String, String>> list) {
			super();
			mInflater = LayoutInflater.from(context);
			listData = list;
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

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.base_list_items_simple, null);
			view.setBackgroundResource(android.R.drawable.list_selector_background);
			Map<String, String> map = listData.get(position);
			// The map is stored as the row's tag, while onItemClick reads the same map from the
			// adapter.
			view.setTag(map);
			TextView itemContent = (TextView) view
					.findViewById(R.id.itemContent);
			itemContent.setText(map.get("name"));
			ImageView nextStepImageView = (ImageView) view
					.findViewById(R.id.nextStep);
			// Every map must carry a "show" value, because a missing key would make this equals
			// call fail; both groups built above set it.
			if (map.get("show").equals("1")) {
				nextStepImageView.setVisibility(View.VISIBLE);
			} else {
				nextStepImageView.setVisibility(View.GONE);
			}
			return view;
		}

		@Override
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}
	}
}
