/*
 * Lets the user pick an interior colour for one car series. onCreate reads the series id, the edit
 * flag and the earlier chosen colour id from the launching Intent. MyInteriorTask then fetches the
 * series' colours off the UI thread and wraps them in a single untitled group.
 * SimpleListCircleAdapter shows that group as one row holding a nested list built by
 * SimpleList2Adapter, and it also handles taps on the nested rows. A tap stores the chosen colour
 * map in mApp, records the tapped position and series in shared preferences, and finishes, while
 * the last row opens InputColorActivity instead. The shared field all holds the fetched list, and
 * its size decides which row counts as the custom entry.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.widget.Adapter;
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
 * 寻车，二网行情，选择内饰颜色
 *
 */

public class XunChe_interior extends BaseActivity {
	/**
	 * Network helper singleton, assigned in onCreate before the task starts; both the fetch task
	 * and the custom-colour thread use it.
	 */
	private NetworkProgressUtils utils;
	/**
	 * True when opened from the car edit screen; then a plain pick is also written into the edited
	 * car record, and the row whose id equals insideColorId is greyed.
	 */
	private boolean isEditor;
	/**
	 * cId is sent as seriesId in every request and saved next to the tapped position, so a
	 * remembered highlight only returns for the same series.
	 */
	private String cId,insideColorId = "";//二网，车系Id
	private TextView noRequire_exterior;
	private ListView list;
	private ProgressBar mProgressBar;
	/**
	 * Loading container, shown together with the progress bar while the list is hidden.
	 */
	LinearLayout lLayout;

	/**
	 * Cancel clears the edit record held by mApp before closing, unlike the custom-row path, which
	 * keeps it.
	 */
	private OnClickListener cancelClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			mApp.setmEditCarInfo(null);// 释放数据
			finish();
		}
	};
	/**
	 * Set by the background task; onPostExecute appends the custom entry to this same list, so its
	 * last index is the custom row that onItemClick tests.
	 */
	ArrayList<BaseColorInfo> all = null;
	/**
	 * Created on the UI thread, so the worker thread in the custom-colour dialog can post result
	 * strings here and have the Toast shown on the main thread; msg.obj must be non-null because
	 * toString is called on it.
	 */
	Handler handler = new Handler() {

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
		setContentView(R.layout.xunche_exterior_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		settingTitle(R.id.title, "选择内饰颜色");
		// Reset on every open so a custom choice from an earlier visit does not carry over into
		// this one.
		mApp.setCustomInnerColor(false);//不是自定义颜色,点击单项列表要变false
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		noRequire_exterior = (TextView) findViewById(R.id.noRequire_exterior);
		noRequire_exterior.setClickable(true);
		list = (ListView) findViewById(R.id.list1);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		Intent intent = getIntent();

		showCancelListener(cancelClickListener);
		showBackButton();

		cId = intent.getStringExtra("cId");
		isEditor = intent//true        newCar编辑界面的内饰进来的
				.getBooleanExtra("isEditor", false);
		insideColorId = intent.getStringExtra("insideColorId");



		// Must be assigned before the task is started, because doInBackground calls it.
		utils = NetworkProgressUtils.getInstance();//实例化一个网络工具类


		//内饰资料
		if (isNetworkConnected(this)) {
			new MyInteriorTask().execute(cId);
		}else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
	}
/**
 * 选择不限内饰颜色
 */
	public void onRequireClick(View view) {
		// Uses the same id, name and shortname keys as fetched colour rows, so readers of
		// mInnerColor can handle it like any other pick.
		HashMap<String, String> tl = new HashMap<String, String>();
		tl.put("id", "0");//id为0的时候代表不限内饰颜色
		tl.put("name", "不限");
		tl.put("shortname", "不限");
			mApp.setmInnerColor(tl);
			Log.e("XunChe_interior + noRequireClick", "选择内饰不限颜色成功");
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


	/**
	 * 处理内饰资料任务
	 *
	 */
	private class MyInteriorTask extends
			AsyncTask<String, String, ArrayList<BaseColorInfo>> {

		/**
		 * Sends the series id and parses the "table" part of the reply into colour objects; the
		 * list is both stored in all and handed to onPostExecute.
		 */
		@Override
		protected ArrayList<BaseColorInfo> doInBackground(String... args) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("seriesId", args[0]);//车系id
			Object object = utils.getWebservicesByData(
					"http://www.carmarket.example/",//webservice链接                 
					ConstantUtils.ALL_METHROD_NAME.get(18), //二网  根据车系获取内饰颜色
					"http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(18),
					"http://app.carmarket.example/AppService.asmx?op=GetInnerColorBySeriesId",
					params);

			all = utils.parseJsonColor(object.toString(),"table",true);


			return all;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list is hidden while loading and shown again in onPostExecute.
			mProgressBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(ArrayList<BaseColorInfo> all) {
			super.onPostExecute(all);

			// The loading views are hidden whatever the result, so a null result leaves an empty
			// list on screen.
			mProgressBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			if (all != null) {
				List<SimpeCircleItem> allSimpeCircleItems = new ArrayList<SimpeCircleItem>();	
				List<Map<String,String>> allItems = new ArrayList<Map<String,String>>();



				// The appended placeholder only has a name set, so its id and shortname come from
				// a blank BaseColorInfo; for example, 5 fetched colours become 6 rows, with the
				// custom row at index 5.
				BaseColorInfo info=new BaseColorInfo();//自定义颜色
				info.setDdname("自定义");
				all.add(all.size(), info);

				for (BaseColorInfo baseColorInfo : all) {
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("id", baseColorInfo.getId());
					hm.put("name", baseColorInfo.getDdname());
					// Every row, the placeholder included, gets show "0", so the next-step arrow
					// in SimpleList2Adapter stays hidden for all of them.
					hm.put("show", "0");
					hm.put("shortname", baseColorInfo.getDdshortname());
					allItems.add(hm);
				}


				// An empty title makes getView hide the header, so the whole colour list appears
				// as one untitled group.
				SimpeCircleItem simpeCircleItem=new SimpeCircleItem("",allItems);
				allSimpeCircleItems.add(simpeCircleItem);

				SimpleListCircleAdapter adapter=new SimpleListCircleAdapter(XunChe_interior.this,allSimpeCircleItems);
				list.setAdapter(adapter);

			}

		}

	}

	/**
	 * Holder pairing a group title with that group's colour maps; the outer adapter builds one row
	 * per holder.
	 */
	private class SimpeCircleItem{

		private String title;

		private List<Map<String,String>> listData;

		public SimpeCircleItem(String title,List<Map<String, String>> listData) {
			super();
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
	 * Outer adapter with one row per group; it also acts as the click listener for each nested
	 * list it creates.
	 */
	private class SimpleListCircleAdapter extends BaseAdapter implements OnItemClickListener {


		private LayoutInflater mInflater;
		private Context context;
		private List<SimpeCircleItem> listData;

		public SimpleListCircleAdapter(Context context,List<SimpeCircleItem> listData) {
			super();

			this.context=context;
			this.listData=listData;

			mInflater=LayoutInflater.from(this.context);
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
		 * Inflates a fresh view on every call without reusing convertView, and builds a new inner
		 * adapter over the group's maps each time.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {


			View item=mInflater.inflate(R.layout.base_list_items_circle_list,null);
			SimpeCircleItem simpeCircleItem=listData.get(position);
			TextView title=(TextView) item.findViewById(R.id.itemTitle);
			title.setText(simpeCircleItem.getTitle());

			// The title must be non-null here; an empty title hides the header view.
			if(simpeCircleItem.getTitle().equals(""))//标题为空的时候
			{
				title.setVisibility(View.GONE);
			}

			SimpleList2Adapter adpater=new SimpleList2Adapter(context,simpeCircleItem.getListData());
			ListView listData=(ListView) item.findViewById(R.id.itemList);

			listData.setAdapter(adpater);
			// Taps on nested rows reach onItemClick below, with positions counted inside the
			// nested list.
			listData.setOnItemClickListener(this);
			return item;
		}




		/**
		 * item被点击后触发的函数
		 * adapterView 是   ListView
		 * position 是   点击项的位置
		 */
		public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
				long id) {

			//点击的最后一项永远是自定义内饰颜色项

			if(position==all.size()-1){
				// Nested positions match all one to one, so all.size()-1 is the appended custom
				// row; with 6 rows, position 5 opens InputColorActivity and this screen finishes
				// right after starting it.
				mApp.setCustomInnerColor(true);//说明此时可以点击自定义按钮了，可以输入颜色了
				//点击进入输入框
				Intent intent = new Intent(XunChe_interior.this,InputColorActivity.class);
				intent.putExtra("title", "自定义内饰颜色");
				startActivity(intent);
				// Unlike cancelClickListener, this path leaves the current edit record in mApp
				// rather than clearing it.
				EditCarInfo e=mApp.getmEditCarInfo();
				
				mApp.setmEditCarInfo(e);//设置为原来的
				finish();
			}else{

				mApp.setCustomInnerColor(false);
				// adapterView is the nested ListView, so getItem returns the tapped row's map from
				// SimpleList2Adapter.
				Adapter adapter = adapterView.getAdapter();//分组下的list列表
				HashMap<String, String> hm = (HashMap<String, String>) adapter
						.getItem(position);//点击项的数据


				String show = hm.get("show");
				String name = hm.get("name");


				//记录点击的位置
				SharedPreferences preferences = getSharedPreferences("interior_state", 0);
				// Position and series id are saved together and committed synchronously before
				// finish, so the next getView pass can restore the highlight.
				Editor  preferences_edit= preferences.edit();
				preferences_edit.putInt("interior", position);
				preferences_edit.putString("interiorSeriesId", cId);
				preferences_edit.commit();



				//不是选择自定义颜色
				if ("0".equals(show)) {

					// In edit mode the edit record is read from mApp and must already be set
					// there.
					if (isEditor) {
						EditCarInfo e=mApp.getmEditCarInfo();
						e.setNsid(hm.get("id"));
						e.setNsname(name);
						mApp.setmEditCarInfo(e);

					}
					
					// mInnerColor receives the whole row map, with its id, name, show and
					// shortname entries.
					mApp.setmInnerColor(hm);//点击就设置动态变量，具体动作看是哪个类
					finish();

				} else if ("1".equals(show)) {//点击自定义颜色项

					// Dialog branch for rows whose show value is "1"; it asks for a name and a
					// short name.
					String info = "请添加内饰颜色";
					View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.custom_color, null);
					final EditText nameText = (EditText) view.findViewById(R.id.name);
					final EditText shortNameText = (EditText) view.findViewById(R.id.shortName);

					addCustomColor(view, info, new DialogInterface.OnClickListener() {//两个点击监听，一个确定，一个取消

						@Override
						public void onClick(DialogInterface dialog, int which) {//确定时
							// Both texts are read on the UI thread before the worker starts, so
							// the thread never touches the EditText views.
							final String customColorName = nameText.getText().toString();
							final String cusotmColorShortName = shortNameText.getText().toString();

							// Both web calls run on a plain thread; results reach the screen only
							// through handler messages.
							new Thread(new Runnable() {//新建线程

								@Override
								public void run() {

									HashMap<String, String> paramss=new HashMap<String, String>();
									paramss.put("seriesId", cId);
									paramss.put("name", customColorName);
									paramss.put("oper", "ns");
									Object object = utils.getWebservicesByData(
											"http://www.carmarket.example/",//webservice链接                 
											ConstantUtils.ALL_METHROD_NAME.get(13), //二网  判断自定义颜色是否存在
											"http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(13),
											"http://app.carmarket.example/AppService.asmx?op=ExistThingsBySeriesId",
											paramss);

									// The add request is sent only when the existence check's
									// reply text contains "0"; any other reply posts the
									// name-exists message.
									if (object.toString().indexOf("0")>=0) {
										//添加自定义颜色
										HashMap<String, String> params = new HashMap<String, String>();
										params.put("seriesId", cId);
										params.put("name", customColorName);
										params.put("shortName", cusotmColorShortName);
										params.put("oper", "ns");
										Object object1 = utils.getWebservicesByData(
												"http://www.carmarket.example/",//webservice链接                 
												ConstantUtils.ALL_METHROD_NAME.get(11), //二网  添加自定义颜色
												"http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(11),
												"http://app.carmarket.example/AppService.asmx?op=AddOuterExteriorBySeriesId",
												params);
										//发送消息     到主线程更新控件
										String result = "添加失败,请稍候重试";
										// Success means the add reply contains "1"; finish is then
										// called from this worker thread, and the toast is still
										// posted through handler.
										if (object1.toString().indexOf("1")>=0) {
											result = "添加成功";
											finish();
										}

										Message msg = handler.obtainMessage();//获取消息
										msg.obj = result;
										handler.sendMessage(msg);//发送消息
									}else {//弹出提示此颜色已存在
										String result = "添加的名称已存在，请确认";
										Message msg = handler.obtainMessage();//获取消息
										msg.obj = result;
										handler.sendMessage(msg);//发送消息
									}

								}
							}).start();

							// This map is stored right after the thread starts, without waiting
							// for the server; it carries id "custom", show "1" and no shortname.
							HashMap<String, String> customItem = new HashMap<String, String>();
							customItem.put("id", "custom");
							customItem.put("name", customColorName);
							customItem.put("show", "1");
							mApp.setmInnerColor(customItem);//点击就设置动态变量，具体动作看是哪个类
						}
					}, new DialogInterface.OnClickListener() {//取消点击

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});//end addCustomColor
				}


			}//end --else


		}
	}
    
    
    
    /**************************************************************************************************************/
	

	public class SimpleList2Adapter extends BaseAdapter {


		private LayoutInflater mInflater;

		/**
		 * Colour maps built in onPostExecute; each needs name and show keys, since getView reads
		 * both.
		 */
		private List<Map<String,String>> listData;

		public SimpleList2Adapter(Context context, List<Map<String, String>> listData) {
			super();

			mInflater=LayoutInflater.from(context);
			this.listData = listData;
		}

		@Override
		public int getCount() {
			return listData.size();
		};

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

			// A new row view is inflated on every call, and the preferences are read again for
			// each row.
			View item=mInflater.inflate(R.layout.base_list_items_simple,null);
			SharedPreferences preferences = getSharedPreferences("interior_state", 0);
			int p = preferences.getInt("interior", -1);

			// Greys the row only when the saved position equals this row and the saved series
			// equals cId; the default of -1 matches no row.
			if(p == position && mProgressBar != null && cId != null && cId.equals(preferences.getString("interiorSeriesId", null)))//以前点过
			{
				item.setBackgroundColor(Color.LTGRAY);
			}else {//默认背景
				item.setBackgroundResource(android.R.drawable.list_selector_background);//默认存在的资源，不会报错
			}
		
			Map<String,String> data=listData.get(position);


			String getId=data.get("id");
			// In edit mode this check replaces the preference-based background: only the row whose
			// id equals insideColorId stays grey, and insideColorId must be non-null.
			if (isEditor) {
				if(insideColorId.equals(getId) )//编辑车辆信息进来的，选择过内饰颜色的
				{
					item.setBackgroundColor(Color.LTGRAY);//灰色
				}else{
					item.setBackgroundResource(android.R.drawable.list_selector_background);
				}
			}
			
			item.setTag(data);


			TextView text=((TextView)item.findViewById(R.id.itemContent));
			text.setText(data.get("name"));//设置标题
			text.setPadding(15, 15, 15, 15);//自定义内边距

			ImageView nextStep=(ImageView) item.findViewById(R.id.nextStep);
			// The show key must exist; "1" shows the next-step arrow and any other value hides it.
			if(data.get("show").equals("1"))
			{
				nextStep.setVisibility(View.VISIBLE);//把自定义颜色可见

			}
			else
			{
				nextStep.setVisibility(View.GONE);//
			}

			return item;
		}

		@Override
		public boolean isEnabled(int position) {
			// Defers to BaseAdapter, so every row stays clickable.
			return super.isEnabled(position);
		}
	}
    

}
