/*
 * Lets the user pick an interior colour for a car series from a list fetched from a web service,
 * or choose "no preference", or jump to a custom-colour screen. onCreate reads the series id,
 * brand id, previous colour name, editor flag and current interior colour id from the intent, then
 * starts MyInteriorTask if the network is up. The task parses the reply into the field all,
 * appends a "custom" entry, and shows the rows as one untitled group through
 * SimpleListCircleAdapter, which nests a SimpleList2Adapter list and handles its clicks. A choice
 * is stored on the application object, and the clicked row index is saved in the "interior_state"
 * preferences so later row rendering can highlight it.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.platformtools.Log;
import com.eltenex.car.application.MyApplication;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.BaseColorInfo;
import com.eltenex.car.domain.EditCarInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Xiugai_InColorAcivity extends BaseActivity {

	private ListView list;
	LinearLayout lLayout;
	private ProgressBar mProgressBar;
	private TextView noRequire_exterior;
	private NetworkProgressUtils utils;
	private String cId;
	private String bId;
	/**
	 * Name of the previously chosen colour; in non-modify mode getView highlights the row whose
	 * text equals it.
	 */
	private String xg_incolor = null;
	/**
	 * Application object whose Xiugai_incolor flag decides which highlight rule getView uses;
	 * onItemClick sets it true and onRequireClick sets it false.
	 */
	MyApplication xiug_incolor = null;
	private boolean isEditor ;
	/**
	 * Replaced in onCreate by the intent extra; in editor mode the row whose "id" equals it is
	 * highlighted.
	 */
	private String insideColorId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.xunche_exterior_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		settingTitle(R.id.title, "选择内饰颜色");
		
		// Starts with the custom-colour flag cleared; only a click on the appended custom row sets
		// it back to true.
		mApp.setCustomInnerColor(false);

		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		list = (ListView) findViewById(R.id.list1);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		noRequire_exterior=(TextView)findViewById(R.id.noRequire_exterior);
		noRequire_exterior.setClickable(true);
		xiug_incolor = (MyApplication) getApplication();
		Intent intent = getIntent();
		cId = intent.getStringExtra("cId");
		bId = intent.getStringExtra("bId");
		xg_incolor=intent.getStringExtra("xg_incolor");
		isEditor = intent.getBooleanExtra("isEditor", false);
		insideColorId = intent.getStringExtra("insideColorId");
		utils = NetworkProgressUtils.getInstance();
		showCancelListener(cancelClickListener);
		showBackButton();
		// Without a connection only a toast is shown, and the list never gets an adapter.
		if(isNetworkConnected(this)){
			new MyInteriorTask().execute(cId);
		 }else{
			 Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		 }
	}
      /**
       * Filled on the worker thread and returned as the same list object, so the custom entry
       * appended in onPostExecute is counted in all.size(), which onItemClick uses to spot the
       * custom row.
       */
      ArrayList<BaseColorInfo> all=null;
	private class MyInteriorTask extends
			AsyncTask<String, String, ArrayList<BaseColorInfo>> {

		@Override
		protected ArrayList<BaseColorInfo> doInBackground(
				String... params) {

			HashMap<String, String> allParams = new HashMap<String, String>();
			// params[0] is the cId passed to execute in onCreate.
			allParams.put("seriesId", params[0]);
			// Arguments are the service namespace, method name 18 from ALL_METHROD_NAME, the
			// action formed as namespace plus method name, and the endpoint URL.
			Object obj = utils.getWebservicesByData(
					"http://www.carservice.example/",
					ConstantUtils.ALL_METHROD_NAME.get(18),
					"http://www.carservice.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(18),
					"http://app.carservice.example/AppService.asmx?op=GetInnerColorBySeriesId", allParams);

			// Parses the reply text as JSON, reading colour rows under the "table" key.
			all = utils.parseJsonColor(obj
					.toString(), "table", true);

			return all;
     }

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// While loading, the progress bar and its layout are shown and the list is hidden;
			// onPostExecute reverses this.
			mProgressBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
	
		}

		@Override
		protected void onPostExecute(ArrayList<BaseColorInfo> result) {

			super.onPostExecute(result);
			mProgressBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
	

			// A null result leaves the list visible but empty.
			if(result!=null){
			   List<SimpeCircleItem> allSimpeCircleItems=new ArrayList<SimpeCircleItem>();
			   List<Map<String,String>> allItems=new ArrayList<Map<String,String>>();
			   // The custom entry has only its name set, so its map holds null id and shortname;
			   // it is added at the end, e.g. 4 service colours give rows 0 to 3 plus the custom
			   // row at index 4 = all.size()-1.
			   BaseColorInfo info = new BaseColorInfo();
			   info.setDdname("自定义");
			   result.add(result.size(), info);
		        for (BaseColorInfo  baseColorInfo : result) {
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("id",baseColorInfo.getId());
					hm.put("name", baseColorInfo.getDdname());
					// Every row built here gets show "0", so the nextStep arrow stays hidden and
					// onItemClick takes the "0" branch for any non-custom row.
					hm.put("show", "0");
					hm.put("shortname", baseColorInfo.getDdshortname());
					allItems.add(hm);
				}
					// An empty title makes the outer adapter hide the group header.
					SimpeCircleItem simpeCircleItem = new SimpeCircleItem("", allItems);
					allSimpeCircleItems.add(simpeCircleItem);
					
					SimpleListCircleAdapter adapter=new SimpleListCircleAdapter(Xiugai_InColorAcivity.this,allSimpeCircleItems);
					list.setAdapter(adapter);
				}
				
		   }
		}
		
		/**
		 * @Description:适配数据源 内容等 
		 */
		public class SimpleList2Adapter extends BaseAdapter {
			private LayoutInflater mInflater; // 得到一个LayoutInfalter对象用来导入布局
			private List<Map<String, String>> listData;
			public SimpleList2Adapter(Context context,List<Map<String,String>> data) {
				mInflater = LayoutInflater.from(context);
				listData = data;
			}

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

			/**
			 * Inflates a fresh row on every call and tags it with its map. In modify mode the row
			 * at the saved "interior" index is grey, and in editor mode the id match with
			 * insideColorId decides instead; otherwise the row whose text equals xg_incolor is
			 * grey.
			 */
			public View getView(int position, View convertView, ViewGroup parent) {

				View localView = this.mInflater.inflate(
						R.layout.base_list_items_simple, null);
				Map<String, String> localMap = listData.get(position);
				String getId = localMap.get("id");
				localView.setTag(localMap);
				TextView itemConten = (TextView) localView
						.findViewById(R.id.itemContent);
				itemConten.setText(localMap.get("name"));
				itemConten.setPadding(15, 15, 15, 15);
				SharedPreferences preferences = getSharedPreferences(
						"interior_state", Context.MODE_PRIVATE);
				// -1 means nothing saved yet and matches no position.
				int p = preferences.getInt("interior", -1);
				if(xiug_incolor.isXiugai_incolor()){
					if (p == position && mProgressBar != null) {
						localView.setBackgroundColor(Color.LTGRAY);
						// Once the saved index is highlighted, the name-based highlight is dropped
						// for later rows.
						xg_incolor=null;
					} else {
						localView
								.setBackgroundResource(android.R.drawable.list_selector_background);
					}
					// Runs after the index check, so in editor mode the id comparison sets the
					// final background.
					if(isEditor){
						if(insideColorId.equals(getId)){
							localView.setBackgroundColor(Color.LTGRAY);
						}else{
							localView
							.setBackgroundResource(android.R.drawable.list_selector_background);
						}
					}
				} else {
					if (!(xg_incolor==null)) {
						if (itemConten.getText().toString().equals(xg_incolor)) {
							localView.setBackgroundColor(Color.LTGRAY);

						}
					}
			
				}
				ImageView localImageView = (ImageView) localView
						.findViewById(R.id.nextStep);
				// The arrow shows only for rows whose "show" value is "1".
				if (localMap.get("show").equals("1")) {
					localImageView.setVisibility(View.VISIBLE);
				} else {
					localImageView.setVisibility(View.GONE);
				}
				return localView;
			}

			public boolean isEnabled(int position) {
				return super.isEnabled(position);
			}

		}

		private class SimpeCircleItem {
			/**
			 * Header text; an empty string hides it in SimpleListCircleAdapter.getView.
			 */
			private String title;
			private List<Map<String, String>> listData;

			public SimpeCircleItem(String title, List<Map<String,String>> listData) {
				setTitle(title);
				setListData(listData);
			}

			public List<Map<String,String>> getListData() {
				return this.listData;
			}

			public String getTitle() {
				return this.title;
			}

			public void setListData(List<Map<String,String>> paramList) {
				this.listData = paramList;
			}

			public void setTitle(String paramString) {
				this.title = paramString;
			}
		}

		private class SimpleListCircleAdapter extends BaseAdapter implements OnItemClickListener {
			private Context context;
			private LayoutInflater mInflater;
			private List<SimpeCircleItem> listData;
			public SimpleListCircleAdapter(Context paramContext, List<SimpeCircleItem> paramList) {
				this.context = paramContext;
				this.listData = paramList;
				mInflater = LayoutInflater.from(context);
			}

			public int getCount() {
				return this.listData.size();
			}

			public Object getItem(int paramInt) {
				return this.listData.get(paramInt);
			}

			public long getItemId(int paramInt) {
				return paramInt;
			}

			/**
			 * Each group row holds a nested ListView. This adapter is registered as that list's
			 * click listener, so positions reaching onItemClick are inner-list positions.
			 */
			public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
				View localView = this.mInflater.inflate(
						R.layout.base_list_items_circle_list, null);
				SimpeCircleItem localSimpeCircleItem = this.listData.get(paramInt);
				TextView localTextView = (TextView) localView.findViewById(R.id.itemTitle);
				localTextView.setText(localSimpeCircleItem.getTitle());
				if (localSimpeCircleItem.getTitle().equals("")) {
					localTextView.setVisibility(View.GONE);
				}
				SimpleList2Adapter localSimpleList2Adapter = new SimpleList2Adapter(
						this.context, localSimpeCircleItem.getListData());

				ListView localListView = (ListView) localView.findViewById(R.id.itemList);
				localListView.setAdapter(localSimpleList2Adapter);
				
				localListView.setOnItemClickListener(this);
				
				return localView;
			}
			
			public void onItemClick(AdapterView<?> adapterView, View paramView, int paramInt, long paramLong) {
				// Switches later renders to the saved-index highlight rule.
				xiug_incolor.setXiugai_incolor(true);
				// the last row is the appended "custom" entry
				if (paramInt == (all.size()-1)) {
					mApp.setCustomInnerColor(true);
					// Hands brand and series ids to the custom colour screen and closes this one.
					Intent i = new Intent(Xiugai_InColorAcivity.this,Xiugai_customerColor.class);
					i.putExtra("title", "自定义内饰颜色");
					i.putExtra("brandId", bId);
					i.putExtra("modelId", cId);
					startActivity(i);
					EditCarInfo e = mApp.getmEditCarInfo();
					mApp.setmEditCarInfo(e);
					Xiugai_InColorAcivity.this.finish();
				}else{
					mApp.setCustomInnerColor(false);

					//内饰颜色的名称
					@SuppressWarnings("unchecked")
					HashMap<String, String> hm = (HashMap<String, String>) adapterView
							.getAdapter().getItem(paramInt);
					String show = hm.get("show");
					String name = hm.get("name");
				
					SharedPreferences preferences = getSharedPreferences("interior_state",Context.MODE_PRIVATE);
					// commit writes the index synchronously, so getView can highlight this row the
					// next time the list is shown.
					preferences.edit().putInt("interior", paramInt).commit();
					if ("0".equals(show)) {
						// In editor mode the chosen id and name are also copied into the shared
						// EditCarInfo.
						if(isEditor){
							EditCarInfo e = mApp.getmEditCarInfo();
							e.setNsid(hm.get("id"));
							e.setNsname(name);
							mApp.setmEditCarInfo(e);
						}
						mApp.setmInnerColor(hm);
						Xiugai_InColorAcivity.this.finish();
					} else if ("1".equals(show)) {
						final String prompt = "请添加内饰颜色";
						View localView = LayoutInflater
								.from(Xiugai_InColorAcivity.this.getBaseContext()).inflate(
										R.layout.custom_color, null);
						final EditText nameText = (EditText) localView.findViewById(R.id.name);
						final EditText shortNameText = (EditText) localView.findViewById(R.id.shortName);

					
						// Shows the inflated name and short-name form with the prompt; the first
						// listener handles confirm and the second does nothing.
						addCustomColor(localView,prompt,
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface paramAnonymousDialogInterface,
											int paramAnonymousInt) {
										// Text is read on the UI thread before the network work
										// moves to a background thread.
										final String customColorName = nameText.getText().toString();
										final String cusotmColorShortName = shortNameText.getText().toString();
										// Both service calls run off the main thread; the outcome
										// text reaches the UI through handler as a toast.
										new Thread(new Runnable() {
											
											@Override
											public void run() {
													String result = "";
											           HashMap<String, String> allParams = new HashMap<String, String>();
													allParams.put("seriesId", cId);
													allParams.put("name", customColorName);
													allParams.put("oper", "ns");
													Object obj = utils
															.getWebservicesByData(
																	"http://www.carservice.example/",
																	ConstantUtils.ALL_METHROD_NAME
																			.get(13),
																	"http://www.carservice.example/"
																			+ ConstantUtils.ALL_METHROD_NAME
																					.get(13),
																	"http://app.carservice.example/AppService.asmx?op=ExistThingsBySeriesId", allParams);
													// The name is added only if the existence reply text
													// contains a "0" anywhere; otherwise the "already
													// exists" message is sent.
													if(obj.toString().indexOf("0")>=0){
														HashMap<String, String> allParams1 = new HashMap<String, String>();
														allParams1.put("seriesId", cId);
														allParams1.put("name",customColorName );
														allParams1.put("shortName", cusotmColorShortName);
														allParams1.put("oper", "ns");
														Object obj1 = utils
																.getWebservicesByData(
																		"http://www.carservice.example/",
																		ConstantUtils.ALL_METHROD_NAME
																				.get(11),
																		"http://www.carservice.example/"
																				+ ConstantUtils.ALL_METHROD_NAME.get(11),
																		"http://app.carservice.example/AppService.asmx?op=AddOuterExteriorBySeriesId", allParams1);
														// A reply containing "1" counts as success and
														// finishes the activity from this thread; any other
														// reply reports failure.
														if(obj1.toString().indexOf("1")>=0){
															result = "添加成功";
															Xiugai_InColorAcivity.this.finish();
														}else{
															result = "添加失败,请稍候重试";
														}
														Message msg=handler.obtainMessage();
														msg.obj=result;
														handler.sendMessage(msg);
													}else{
														result = "添加的名称已存在，请确认";
														Message msg=handler.obtainMessage();
														msg.obj=result;
														handler.sendMessage(msg);
													}
											}
										}).start();
										
										// Stores the custom colour as the inner colour right after
										// starting the thread, before either service call has
										// returned.
										HashMap<String,String> hm = new HashMap<String,String>();
										hm.put("id", "custom");
				            			hm.put("name", customColorName);
				            			hm.put("show", "1");
										mApp.setmInnerColor(hm);
									}
								},
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface paramAnonymousDialogInterface,
											int paramAnonymousInt) {
									}
								});

					}
				}
		}
		}
	/**
	 * 不限颜色点击事件
	 * @param v
	 */
	public void onRequireClick(View v){
		// The "no preference" choice clears the modify flag and stores id "0" with the 不限 name and
		// short name.
		xiug_incolor.setXiugai_incolor(false);
		HashMap<String,String> tl = new HashMap<String,String>();
        tl.put("id","0");
        tl.put("name","不限");
        tl.put("shortname","不限");
        mApp.setmInnerColor(tl);
        Log.e("Xiugai_InColorAcivity + onRequireClick","修改内饰不限颜色成功");
		finish();
	}

	/**
	 * Built on the main thread when the activity is created, so handleMessage runs there; msg.obj
	 * carries the result text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(getApplicationContext(), msg.obj.toString(),
					Toast.LENGTH_SHORT).show();
		}
		
	};
	private OnClickListener cancelClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Cancelling drops the shared edit info before closing.
			mApp.setmEditCarInfo(null);
			finish();
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Reports the activity's resume and pause to the analytics agent.
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}
