/*
 * Lets the user pick an interior colour for one car series. onCreate reads the series id, the edit
 * flag and the current colour id from the launching Intent and, when online, starts MyInteriorTask
 * to fetch that series's colours. The task appends a "自定义" entry, wraps every colour in one
 * SimpeCircleItem and hands it to SimpleListCircleAdapter, whose row holds an inner ListView fed
 * by SimpleList2Adapter. Tapping an entry stores the choice in the application object (in edit
 * mode also in its EditCarInfo), saves the row index in the "interior_state" preferences and
 * closes the screen, while the last entry opens InputColorActivity instead.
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
 * 内饰颜色选择
 * 
 */
public class InteriorActivity extends  BaseActivity{

	/**
	 * Container of the loading indicator; shown with mProgressBar while the task runs and hidden
	 * again in onPostExecute.
	 */
	LinearLayout lLayout;
	private ListView list;
	private ProgressBar mProgressBar;
	private NetworkProgressUtils utils;
	/**
	 * Series id from the Intent extra "cId"; sent as "seriesId" in every service call made here.
	 */
	private String cId;
	/**
	 * When true, the row whose id equals insideColorId is highlighted, and a normal selection is
	 * also written into the application's EditCarInfo.
	 */
	private boolean isEditor ;
	private View.OnClickListener cancelClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Cancelling drops any car being edited before the screen closes.
			mApp.setmEditCarInfo(null);
			finish();
		}
	};
	/**
	 * Id of the colour already chosen, compared with each row's "id" in edit mode; onCreate
	 * overwrites it with the Intent extra, which is null when the extra is absent.
	 */
	private String insideColorId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.base_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		settingTitle(R.id.title, "选择内饰颜色");
		// Each visit starts with the custom-colour flag off; only tapping the last entry sets it
		// to true again.
		mApp.setCustomInnerColor(false);
		lLayout = (LinearLayout)findViewById(R.id.recorder_ring);
		list = (ListView) findViewById(R.id.list1);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		final Intent intent = getIntent();
		showCancelListener(cancelClickListener);
		showBackButton();
		cId = intent.getStringExtra("cId");
		isEditor = intent.getBooleanExtra("isEditor", false);
		insideColorId = intent.getStringExtra("insideColorId");
		utils = NetworkProgressUtils.getInstance();
		// Without a connection no task runs and the list stays without an adapter.
		if(isNetworkConnected(this)){
			new MyInteriorTask().execute(cId);			
		}else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Loads the series's interior colours off the UI thread, then builds the two-level adapter on
	 * the UI thread.
	 */
	private class MyInteriorTask extends AsyncTask<String, String, ArrayList<BaseColorInfo>>{

		
		@Override
		protected ArrayList<BaseColorInfo> doInBackground(String... params) {
			HashMap<String, String> allParams = new HashMap<String, String>();
			// params[0] is the series id passed to execute in onCreate.
			allParams.put("seriesId", params[0]);
			Object response = utils.getWebservicesByData(
					"http://www.autotrade.example/", ConstantUtils.ALL_METHROD_NAME
							.get(18), "http://www.autotrade.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(18), 
						"http://app.autotrade.example/AppService.asmx?op=GetInnerColorBySeriesId",
						allParams);			
			// Stores the parsed list in the activity field all as well as returning it, so result
			// in onPostExecute and all are the same list object; onItemClick depends on that
			// through all.size().
			all = utils.parseJsonColor(response.toString(), "table", true);
			return all;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the spinner and hides the list until onPostExecute reverses both.
			mProgressBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);;
			list.setVisibility(View.GONE);
		}
		
		@Override
		protected void onPostExecute(ArrayList<BaseColorInfo> result) {
			super.onPostExecute(result);
			mProgressBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);;
			list.setVisibility(View.VISIBLE);
			// A null parse result leaves the list empty, with no adapter set.
			if(result != null) {
				List<SimpeCircleItem> allSimpeCircleItems = new ArrayList<SimpeCircleItem>();
				List<Map<String, String>> allItems = new ArrayList<Map<String, String>>();	
				//添加用户自定义
				BaseColorInfo info = new BaseColorInfo();
				info.setDdname("自定义");
				// Appends the custom entry after the server's colours, into the same list as all;
				// for example three colours give four rows, with the custom entry at index 3,
				// which is the index onItemClick checks as all.size() - 1. This entry has no id or
				// short name set.
				result.add(result.size(), info);
				for (BaseColorInfo baseColorInfo : result) {
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("id", baseColorInfo.getId());
					hm.put("name", baseColorInfo.getDdname());
					// Every loaded row is marked "0", which onItemClick treats as a direct
					// selection rather than the add-colour dialog.
					hm.put("show", "0");
					hm.put("shortname",baseColorInfo.getDdshortname());
					allItems.add(hm);
				}
				//内容为所有数据
				SimpeCircleItem simpeCircleItem = new SimpeCircleItem("", allItems);
				allSimpeCircleItems.add(simpeCircleItem);
				SimpleListCircleAdapter adapter = new SimpleListCircleAdapter(InteriorActivity.this, allSimpeCircleItems);
				list.setAdapter(adapter);
			}
		}
		
	}
	
	/**
	 * 组数据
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
		public void setListData(List<Map<String, String>> items) {
			this.listData = items;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}
	
	/**
	 * 第2层列表
	 *
	 */
	public class SimpleList2Adapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Map<String, String>> listData;
		
		public SimpleList2Adapter(Context context, List<Map<String, String>> items) {
			this.mInflater = LayoutInflater.from(context);
			this.listData = items;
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
			// Inflates a new row on every call and does not reuse convertView.
			View itemView = mInflater.inflate(R.layout.base_list_items_simple, null);

			// 高亮上次选择的项
			SharedPreferences tempShared = getSharedPreferences("interior_state", MODE_PRIVATE);
			// Index of the last tapped row, read from preferences for every row; -1 when nothing
			// was saved, which matches no position.
			int temp = tempShared.getInt("interior", -1);
			if(temp == position && null != mProgressBar){
				itemView.setBackgroundColor(Color.LTGRAY);   
			}else {
				itemView.setBackgroundResource(android.R.drawable.list_selector_background);
			}
			Map<String, String> localMap = listData.get(position);
			String getId = localMap.get("id");
			
			// In edit mode the id comparison sets the background and overrides the saved-index
			// highlight above; the custom entry has a null id, so equals returns false and it is
			// not highlighted this way.
			if (isEditor) {
				if (insideColorId.equals(getId)) {
					itemView.setBackgroundColor(Color.LTGRAY);
				}else {
					itemView.setBackgroundResource(android.R.drawable.list_selector_background);
				}
			}
			
			// The row map is kept as the view's tag; onItemClick reads the same map through the
			// adapter instead.
			itemView.setTag(localMap);
			// 内容
			((TextView) itemView.findViewById(R.id.itemContent)).setText(localMap.get("name"));
			((TextView) itemView.findViewById(R.id.itemContent)).setPadding(15, 15, 15, 15);
			// 提示箭头
			ImageView nextImage = (ImageView) itemView.findViewById(R.id.nextStep);
			// Each row map must contain "show"; the arrow appears only for "1", so rows built in
			// onPostExecute, all "0", show none.
			if (localMap.get("show").equals("1")) {
				nextImage.setVisibility(View.VISIBLE);
			} else {
				nextImage.setVisibility(View.GONE);
			}
			
			return itemView;
		}
		
		@Override
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}
	}
	
	/**
	 * 外面一层列表的适配器
	 *
	 */
	private class SimpleListCircleAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private LayoutInflater mInflater;
		private List<SimpeCircleItem> listData;
		private Context context;
		
		public SimpleListCircleAdapter(Context context, List<SimpeCircleItem> items) {
			this.context = context;
			this.listData = items;
			this.mInflater = LayoutInflater.from(this.context);;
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
			// Each outer row gets its own inner ListView and SimpleList2Adapter, and this outer
			// adapter listens for taps on that inner list, so positions in onItemClick index the
			// colour list.
			View itemView = mInflater.inflate(R.layout.base_list_items_circle_list, null);
			
			SimpeCircleItem circleItem = listData.get(position);
			
			//标题
			TextView titleView = ((TextView) itemView.findViewById(R.id.itemTitle));
			titleView.setText(circleItem.getTitle());
			// The title must be non-null here; an empty title hides the header.
			if (circleItem.getTitle().equals("")) {
				titleView.setVisibility(View.GONE);
			}
			
			SimpleList2Adapter innerAdapter = new SimpleList2Adapter(this.context, circleItem.getListData());
			ListView innerList = ((ListView) itemView.findViewById(R.id.itemList));
			innerList.setAdapter(innerAdapter);
			innerList.setOnItemClickListener(this);
			return itemView;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			
			// The custom entry is the last element of all after onPostExecute appended it; with
			// four entries it is position 3. Choosing it sets the custom flag, opens
			// InputColorActivity and closes this screen.
			if (position == all.size() - 1) {
				mApp.setCustomInnerColor(true);
				Intent intent = new Intent(InteriorActivity.this, InputColorActivity.class);
				intent.putExtra("title", "自定义内饰颜色");
				startActivity(intent);
				EditCarInfo e = mApp.getmEditCarInfo();
				mApp.setmEditCarInfo(e);
				finish();
			}else {
				mApp.setCustomInnerColor(false);
				// This is the inner SimpleList2Adapter, whose items are the HashMaps built in
				// onPostExecute, so the cast holds.
				Adapter adapter = (Adapter) adapterView.getAdapter();
				@SuppressWarnings("unchecked")
				HashMap<String, String> hm = (HashMap<String, String>) adapter.getItem(position);
				String show = hm.get("show");
				String name = (String)hm.get("name");		
				SharedPreferences shared = getSharedPreferences("interior_state", MODE_PRIVATE);				
				// Saves the tapped index so SimpleList2Adapter.getView highlights it next time;
				// commit writes synchronously.
				shared.edit().putInt("interior", position).commit();
				
				if ("0".equals(show)) {
					// In edit mode getmEditCarInfo must return an object, since its fields are set
					// directly.
					if (isEditor) {
						EditCarInfo e = mApp.getmEditCarInfo();
						e.setNsid(hm.get("id"));
						e.setNsname(name);
						mApp.setmEditCarInfo(e);
					}
					// The map with keys id, name, show and shortname becomes the chosen interior
					// colour.
					mApp.setmInnerColor(hm);//将选择的内饰颜色放入到内存
					InteriorActivity.this.finish();
				} else if ("1".equals(show)) {
					// Rows marked "1" open a dialog asking for a new colour's name and short name.
					final String prompt="请添加内饰颜色";
						/*自定义对话框*/
					final View v=LayoutInflater.from(getBaseContext()).inflate(R.layout.custom_color, null);
					final EditText nameText=(EditText) v.findViewById(R.id.name);
					final EditText shortNameText=(EditText) v.findViewById(R.id.shortName);
					addCustomColor(v, prompt, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							 final String customColorName=nameText.getText().toString();
							 final String cusotmColorShortName=shortNameText.getText().toString();
							// The service calls run on a plain thread; outcomes reach the UI
							// thread through handler as toast text.
							new Thread(new  Runnable() {
								public void run() {
									HashMap<String, String> allParams = new HashMap<String, String>();
									allParams.put("seriesId", cId);
									allParams.put("name", customColorName);
									allParams.put("oper", "ns");
									// First asks whether the name is already used for this series
									// with oper "ns"; any "0" in the response text counts as free.
									Object response = utils.getWebservicesByData(
										"http://www.autotrade.example/", ConstantUtils.ALL_METHROD_NAME
											.get(13), "http://www.autotrade.example/"
											+ ConstantUtils.ALL_METHROD_NAME.get(13), 
										"http://app.autotrade.example/AppService.asmx?op=ExistThingsBySeriesId",
										allParams);
									/**
									 * 在进行判断是否添加之前，先判断其名称是否已经被使用
									 */
									if (response.toString().indexOf("0")>= 0) {
										HashMap<String, String> allParams1 = new HashMap<String, String>();
										allParams1.put("seriesId", cId);
										allParams1.put("name", customColorName);
										allParams1.put("shortName", cusotmColorShortName);
										allParams1.put("oper", "ns");
										// Then adds the colour with its short name; any "1" in the
										// response counts as success and closes the screen,
										// otherwise a retry message is shown.
										Object response1 = utils.getWebservicesByData(
												"http://www.autotrade.example/", ConstantUtils.ALL_METHROD_NAME
													.get(11), "http://www.autotrade.example/"
													+ ConstantUtils.ALL_METHROD_NAME.get(11), 
												"http://app.autotrade.example/AppService.asmx?op=AddOuterExteriorBySeriesId",
												allParams1);	
										String messages = null;
										if (response1.toString().indexOf("1") >= 0) {
											messages = "添加成功";
											InteriorActivity.this.finish();
										}else {
											messages = "添加失败,请稍候重试";
										}
										Message msg = handler.obtainMessage();
										msg.obj = messages;
										handler.sendMessage(msg);
									}else {
										String messages = "添加的名称已存在，请确认";
										Message msg = handler.obtainMessage();
										msg.obj = messages;
										handler.sendMessage(msg);
									}								
								}
							}).start();
							// Stored right away, before the thread finishes and whatever the
							// service answers, as a colour with id "custom" and show "1".
							HashMap<String, String> hm = new HashMap<String, String>();
							hm.put("id","custom");
							hm.put("name", customColorName);
							hm.put("show", "1");
							mApp.setmInnerColor(hm);
						}
					},new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				}
				
			}
		}
	}
	
	/**
	 * Runs on the thread that created the activity; every message carries its text in obj.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();;
		}
	};
	
	/**
	 * Set in doInBackground and extended in onPostExecute; null until the first load completes.
	 */
	ArrayList<BaseColorInfo> all = null;
	 @Override
		public void onResume() {
			super.onResume();
			// Reports resume and pause of this screen to the analytics library.
			MobclickAgent.onResume(this);
		}
		/**
		 * umeng 应用统计
		 */
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
}
