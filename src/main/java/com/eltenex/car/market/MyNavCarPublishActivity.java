/*
 * Builds the screen where a signed-in dealer adds a new car listing, collecting each choice from
 * other screens through the shared application object (mApp, also held as app). onResume reads
 * those shared selections into the string fields and calls initViews, which rebuilds the three
 * ListViews, each backed by a MyPublishCarAdapter over row maps keyed "id", "title" and "content".
 * Tapping a row opens the picker screen chosen by that row's "id". The complete button first
 * submits any custom exterior or interior color through MyInputColorTask, blocking on its result.
 * It then runs publishCompleteState on a background thread and turns the returned string into a
 * toast or a success dialog. clearData resets the shared selections after cancel, success, destroy
 * and brand change, so a later visit starts empty.
 */
package com.eltenex.car.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.application.MyApplication;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.common.UploadImageTask;
import com.eltenex.car.domain.BaseColorInfo;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.CustomeColorInfo;
import com.eltenex.car.domain.UserInfo;
import com.eltenex.car.market.tab.TabActivityGroup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加新车源页面
 */
// list1:车源类型，车源状态，价格，车架编号，外饰颜色，内饰颜色
// list2:车源配置
// list3:上传图片
public class MyNavCarPublishActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Each list gets a fresh adapter from initViews on every onResume, so rows always show the
	 * latest shared selections.
	 */
	private ListView list1;		//车源信息
	private ListView list2;		//车源配置
	private ListView list3;		//车源图片上传
	/**
	 * Assigned from mApp in onCreate, so app and mApp name the same object and are used
	 * interchangeably below.
	 */
	private MyApplication app;
	/**
	 * Reused as a scratch row while initViews builds the lists; each new HashMap is added to a
	 * list before the field is reassigned.
	 */
	private Map<String, String> map;		//封装参数
	/**
	 * Read only by the adapter's isEnabled; with its default false, the "vin" row is not clickable
	 * through the list.
	 */
	private boolean isEditor;
	/**
	 * The intent extra "我的车源添加" selects the cancel button in onCreate and the direct-close path in
	 * onKeyDown.
	 */
	String title = "";					//标题
	Intent intent;
	private Button rightButton;								//右边按钮

	/**
	 * Reassigned three times in initViews; each adapter keeps the list it was given, so later
	 * reassignment does not affect earlier lists.
	 */
	private List<Map<String, String>> allInputItems;			//参数列表

	/**
	 * Display text for the exterior color row; onResume prefers the custom color's name, otherwise
	 * the "name" of the selected color map.
	 */
	private String color = "";			//外饰颜色
	private String insideColor = "";	//内饰颜色
	private String woodColor = "";		//木饰颜色
	private String lunGu = "";			//轮毂
	private String paiLiang = "";		//排量
	private String carType = "";		//车型车款
	/**
	 * Holds "现货" or "期货-<date>-到港" from onResume; publishCompleteState later reduces it to the
	 * bare word before sending.
	 */
	private String carState = "";		//车源状态(现货还是期货)
	private String countent = "";		//自定义配置
	/**
	 * Joined configuration names for the config row, built by progressConfigInfo or taken from the
	 * custom text when iscustom is set.
	 */
	private String peizhi = "";			//车源配置信息
	/** 备注 **/
	private String beizhu = "";
	/** 车架编号 **/
	private String vin = "";
	/**
	 * Mirrors mApp.isCustomConfig() each onResume; decides both which editor the config row opens
	 * and whether publish sends free text in "countent".
	 */
	boolean iscustom = false;				//是否启用自定义配置
	NetworkProgressUtils utils;
	/**
	 * Filled from the "countIds" field of a successful custom color submission and sent as
	 * outerExteriorID when the exterior color is custom.
	 */
	String colorCountIds = "";
	/**
	 * Same as colorCountIds but for the custom interior color, sent as innerColorID.
	 */
	String innerColorCountIds = "";
	/**
	 * Loaded from mApp in onResume, then narrowed in the complete listener to also require
	 * non-null custom color info.
	 */
	boolean isCustomColor = false;			//是否启用自定义外饰颜色
	boolean isCustomInnerColor = false;		//是否启用自定义内饰颜色
	/**
	 * Copied from app in onResume; when set while both car and series are chosen, the screen drops
	 * the old color and config selections.
	 */
	boolean isChangeBrand = false;			
	protected static final Class<?> Class = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publish_car);
		Log.e("MyNavCarPublishActivity", "进入MyNavCarPublishActivity，添加新车");
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlayout);
		relativeLayout.setVisibility(View.VISIBLE);
		// 设置自定义的标题栏
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		app = mApp;
		utils = NetworkProgressUtils.getInstance();
		// 读取已保存的用户信息
		UserInfo u = (UserInfo) readObject("userInfo");
		// 车型车款和车源状态
		list1 = (ListView) findViewById(R.id.list1);
		// All three lists share this activity as click listener; onItemClick tells rows apart by
		// the "id" of the clicked item map.
		list1.setOnItemClickListener(MyNavCarPublishActivity.this);
		list2 = (ListView) findViewById(R.id.list2);
		list2.setOnItemClickListener(MyNavCarPublishActivity.this);
		list3 = (ListView) findViewById(R.id.list3);
		list3.setOnItemClickListener(MyNavCarPublishActivity.this);

		intent = getIntent();
		title = intent.getStringExtra("title");
		// Only the "my listings" entry point gets a visible cancel action; other entries rely on
		// the back key dialog.
		if ("我的车源添加".equals(title)) {
			showCancelListener(cancelClickListener);
		}
		// 刚进入此界面现货期货标识位应该为空
		mApp.setmCarStateValue(-1);
		// Starts with the selectable configuration list rather than free-text config.
		mApp.setIsCustomConfig(false);
		TextView titleButton = (TextView) findViewById(R.id.title);
		titleButton.setText("添加新车源");
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("完成");
		// 完成按钮点击监听
		rightButton.setOnClickListener(completeListener);

		// With no stored user, the dialog leads to TabActivityGroup with the "narCar" extra and
		// finishes this screen once confirmed.
		if (u == null) {
			showMyDialogFinish("请登录", true, TabActivityGroup.class, "登录");
		} else if ("0".equals(u.getWorkUnit())) {

			showMyDialogFinish("请完善个人资料，如果您是销售经理并且已经"
					+ "完成了个人资料，请静待老板的短信审核^_^", true, TabActivityGroup.class, "登录");

		}
	}

	/**
	 * Row order in list1 is type, state, price, VIN, exterior color, interior color; "content"
	 * comes from the fields onResume just refreshed.
	 */
	private void initViews() {
		allInputItems = new ArrayList<Map<String, String>>();
		map = new HashMap<String, String>();		//车款(车源类型)
		map.put("id", "typeAndStatus");
		map.put("title", "车源类型");
		map.put("content", carType);
		allInputItems.add(map);
		
		map = new HashMap<String, String>();		//车源状态
		map.put("id", "carState");
		map.put("title", "车源状态");
		map.put("content", carState);
		allInputItems.add(map);

		map = new HashMap<String, String>();		//价格(不输为电议)
		map.put("id", "priceInput");
		map.put("title", "价格(不输为电议)");
		// Left empty because the adapter reads the price straight from mApp.getPriceInput() when
		// it draws this row.
		map.put("content", "");
		allInputItems.add(map);

		map = new HashMap<String, String>();		//车架编号(选填)
		map.put("id", "vin");
		map.put("title", "车架编号(选填)");
		map.put("content", vin);
		allInputItems.add(map);

		map = new HashMap<String, String>();		//外饰颜色
		map.put("id", "color");
		map.put("title", "外饰颜色");
		map.put("content", color);
		allInputItems.add(map);

		map = new HashMap<String, String>();		//内饰颜色
		map.put("id", "insideColor");
		map.put("title", "内饰颜色");
		map.put("content", insideColor);
		allInputItems.add(map);

		MyPublishCarAdapter adapter = new MyPublishCarAdapter(this,allInputItems);
		list1.setAdapter(adapter);

		allInputItems = new ArrayList<Map<String, String>>();		//车源配置
		map = new HashMap<String, String>();
		map.put("id", "peizhi");
		map.put("title", "车源配置");
		map.put("content", peizhi);
		allInputItems.add(map);
		MyPublishCarAdapter adapter1 = new MyPublishCarAdapter(this,allInputItems);
		list2.setAdapter(adapter1);

		allInputItems = new ArrayList<Map<String, String>>();		//图片
		map = new HashMap<String, String>();
		// The adapter shows this row's title as its text, so "content" stays empty.
		map.put("content", "");
		map.put("id", "photo");
		map.put("title", "上传图片(默认系统图片)");
		allInputItems.add(map);
		MyPublishCarAdapter adapter2 = new MyPublishCarAdapter(this,allInputItems);
		list3.setAdapter(adapter2);

	}

	/**
	 * 清空发布车源时选择的数据
	 * 
	 * @param i
	 *            0====>同时清空车型和车系 其他====>保留车型和车系
	 */
	private void clearData(int i) {
		// i == 0 also drops the brand and series; onResume passes 1 after a brand change so the
		// fresh brand and series survive.
		if (i == 0) {
			/** 车型和车系 **/
			mApp.setCar(null);
			mApp.setmSeriesCar(null);
		}
		/** 车源外饰颜色映射关系 **/
		mApp.setmEnteriorColor(null);
		/** 车源内饰颜色映射关系 **/
		mApp.setmInnerColor(null);
		/** 车源车轮轮毂映射关系 **/
		mApp.setmWheelHubName(null);
		/** 车源配置选中项 **/
		mApp.setConfigurationOneIds(null);
		mApp.setConfigurationTwoIds(null);
		mApp.setConfigurationThreeIds(null);
		mApp.setConfigurationFourIds(null);
		/** 自定义颜色 **/
		mApp.setCustomInnerColorInfo(null);
		mApp.setCustomColorInfo(null);
		/** 所有车源配置集合 **/
		mApp.getAllConfigurations().clear();
		/** 车源输入价格 **/
		mApp.setPriceInput("");
		/** 车源图片集合 **/
		mApp.getAllImgPaths().clear();
		/** 车源的现货期货标识 **/
		mApp.setmCarStateValue(-1);
		/** 车源期货到货日期时间 **/
		mApp.setmQHDate(null);
		/** 输入的车架编号 **/
		mApp.setSaveVin("");
		/** 默认系统图片 **/
		mApp.setDefault(true);

		// Same object as mApp; resetting the flag stops onResume from clearing the screen again on
		// the next return.
		app.setChangeBrand(false);
		color = "";
		insideColor = "";
		woodColor = "";
		lunGu = "";
		paiLiang = "";

		carType = "";

		carState = "";

		countent = "";
		peizhi = "";
		SharedPreferences shared1 = getSharedPreferences("exterior_state",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the color pickers see -2 if they are opened right after
		// this.
		shared1.edit().putInt("exterior", -2).commit();// -2什么都没有选中

		SharedPreferences shared = getSharedPreferences("interior_state",
				Context.MODE_PRIVATE);

		shared.edit().putInt("interior", -2).commit();// -2什么都没有选中
	}

	/**
	 * 取消按钮监听事件，关闭页面并清空数据
	 */
	View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// finish only schedules closing, so clearData still runs and empties the shared state
			// before the screen goes away.
			finish();
			clearData(0);
		}
	};
	/**
	 * 完成按钮监听事件
	 */
	View.OnClickListener completeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checked before any custom color upload so no blocking network wait starts while
			// offline.
			if (!isNetworkConnected(MyNavCarPublishActivity.this)) {
				Toast.makeText(MyNavCarPublishActivity.this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
				return;
			}
			// A custom flag without its info object is treated as a normal pick, which routes
			// validation to the selected color maps instead.
			isCustomColor = isCustomColor && app.getCustomColorInfo() != null;
			isCustomInnerColor = isCustomInnerColor && app.getCustomInnerColorInfo() != null;
			// Both custom colors: both tasks are started before either result is read, then
			// task.get() blocks this UI handler until each response arrives.
			if (isCustomColor && isCustomInnerColor) {
				CustomeColorInfo info = app.getCustomColorInfo();
				String brandId = info.getBrandId();
				String modelid = info.getModelId();
				String name = info.getDdname();
				String shortname = info.getDdshortname();
				String oper = info.getOper();
				// 提交自定义外饰颜色
				AsyncTask<String, String, String> task = new MyInputColorTask()
						.execute(brandId, modelid, name, shortname, oper);
				String result = null;
				CustomeColorInfo inerinfo = app.getCustomInnerColorInfo();
				String innerbrandId = inerinfo.getBrandId();
				String innermodelid = inerinfo.getModelId();
				String innername = inerinfo.getDdname();
				String innershortname = inerinfo.getDdshortname();
				String inneroper = inerinfo.getOper();
				// 提交自定义内饰颜色
				AsyncTask<String, String, String> inertask = new MyInputColorTask()
						.execute(innerbrandId, innermodelid, innername,
								innershortname, inneroper);
				try {
					String jsonString = task.get();
					JSONObject object = new JSONObject(jsonString);
					// A "result" of "1" means the color was stored; any other value aborts
					// publishing and shows "returnval" as the server's message.
					String resultString = object.optString("result");
					String countIds = object.optString("returnval");
					if (("1").equals(resultString)) {
						colorCountIds = object.optString("countIds");
					} else {
						Toast.makeText(getApplicationContext(), countIds,
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The interior response is read only after the exterior one succeeded; an
					// exterior failure returns before the publish task starts.
					result = inertask.get();
					object = new JSONObject(result);
					resultString = object.optString("result");
					countIds = object.optString("returnval");
					if (("1").equals(resultString)) {
						innerColorCountIds = object.optString("countIds");
					} else {
						Toast.makeText(getApplicationContext(), countIds,
								Toast.LENGTH_SHORT).show();
						return;
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
					return;
				} catch (ExecutionException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
					return;
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			/******** 单独添加外饰颜色 ********/
			if (isCustomColor && !isCustomInnerColor) {

				CustomeColorInfo info = app.getCustomColorInfo();
				String brandId = info.getBrandId();
				String modelid = info.getModelId();
				String name = info.getDdname();
				String shortname = info.getDdshortname();
				String oper = info.getOper();

				AsyncTask<String, String, String> task = new MyInputColorTask()
						.execute(brandId, modelid, name, shortname, oper);
				try {
					String jsonString = task.get();
					JSONObject object = new JSONObject(jsonString);
					String resultString = object.optString("result");
					String countIds = object.optString("returnval");
					if (("1").equals(resultString)) {
						colorCountIds = object.optString("countIds");
					} else {
						Toast.makeText(getApplicationContext(), countIds,
								Toast.LENGTH_SHORT).show();
						return;
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
					return;
				} catch (ExecutionException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
					return;
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
					return;
				}

			} else if (isCustomInnerColor && !isCustomColor) {
				CustomeColorInfo inerinfo = app.getCustomInnerColorInfo();
				String brandId = inerinfo.getBrandId();
				String modelid = inerinfo.getModelId();
				String name = inerinfo.getDdname();
				String shortname = inerinfo.getDdshortname();
				String oper = inerinfo.getOper();

				AsyncTask<String, String, String> task = new MyInputColorTask()
						.execute(brandId, modelid, name, shortname, oper);
				try {
					String jsonString = task.get();
					JSONObject object = new JSONObject(jsonString);
					String resultString = object.optString("result");
					String countIds = object.optString("returnval");
					if (("1").equals(resultString)) {
						innerColorCountIds = object.optString("countIds");
					} else {
						Toast.makeText(getApplicationContext(), countIds,
								Toast.LENGTH_SHORT).show();
						return;
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Publishing runs off the UI thread because publishCompleteState makes blocking web
			// service calls and starts image uploads.
			if (isNetworkConnected(MyNavCarPublishActivity.this)) {
				AsyncTask<String, String, String> t = new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... params) {
						// publishProgress routes to onProgressUpdate on the UI thread, which is
						// how the loading indicator appears before the long call.
						publishProgress("");
						String result = publishCompleteState();
						// publishCompleteState returns null when custom images are chosen but none
						// exist; turning it into "" selects the "请选择上传图片" toast.
						if (result == null) {
							result = "";
						}
						return result;
					}

					@Override
					protected void onPostExecute(final String result) {
						hideLoading();
						// Each marker string from publishCompleteState maps to one validation
						// toast; any other string is treated as the server's reply.
						if (result == null || result.equals("")
								|| result.equals("error")
								|| result.equals("vinError")
								|| result.equals("colorError")
								|| result.equals("innerColorError")
								|| result.equals("ztError")
								|| result.equals("priceError")) {
							if(result.equals("error")){
								Toast.makeText(MyNavCarPublishActivity.this.getApplicationContext(), "没有确定车源类型或车源系列，不能发布车源",
										Toast.LENGTH_SHORT).show();
							}else if(result.equals("vinError")){
								Toast.makeText(MyNavCarPublishActivity.this.getApplicationContext(), "车架号输入错误",
										Toast.LENGTH_SHORT).show();
							}else if(result.equals("whellHubError")){
								Toast.makeText(MyNavCarPublishActivity.this.getApplicationContext(), "请选择轮毂",
										Toast.LENGTH_SHORT).show();
							}else if(result.equals("colorError")){
								Toast.makeText(MyNavCarPublishActivity.this.getApplicationContext(), "请选择外饰颜色",
										Toast.LENGTH_SHORT).show();
							}else if(result.equals("innerColorError")){
								Toast.makeText(MyNavCarPublishActivity.this.getApplicationContext(), "请选择内饰颜色",
										Toast.LENGTH_SHORT).show();
							}else if(result.equals("priceError")){
								Toast.makeText(MyNavCarPublishActivity.this.getApplicationContext(), "请选择输入价格",
										Toast.LENGTH_SHORT).show();
							}else if(result.equals("ztError")){
								Toast.makeText(MyNavCarPublishActivity.this.getApplicationContext(), "请选择车源状态",
										Toast.LENGTH_SHORT).show();
							}else if(result.equals("")){
								Toast.makeText(MyNavCarPublishActivity.this.getApplicationContext(), "请选择上传图片",
										Toast.LENGTH_SHORT).show();
							}

						} else {
							// Success is detected only by the substring "添加成功" in the reply; any
							// other reply shows the generic failure toast.
							if (result.indexOf("添加成功") >= 0) {
								// 进行新车源推送
								bindAliasPushMsg();
								showMyDialogFinish("发布成功", true,
										MyCarMarketActivity.class);
								// 置空数据
								clearData(0);
								// 将外饰和内饰的选项初始化
								SharedPreferences shared1 = getSharedPreferences("exterior_state",
										Context.MODE_PRIVATE);
								shared1.edit().putInt("exterior", -2).commit();// -2什么都没有选中
								SharedPreferences shared = getSharedPreferences("interior_state",
										Context.MODE_PRIVATE);
								shared.edit().putInt("interior", -2).commit();// -2什么都没有选中
								
							} else {
								Toast.makeText(getApplicationContext(),
										"发布失败，请稍候重试", Toast.LENGTH_SHORT)
										.show();
							}
						}
						super.onPreExecute();
					}

					@Override
					protected void onProgressUpdate(String... values) {
						// 显示进度条
						showLoading("");
						// Still passes the values to the base implementation after showing the
						// loader.
						super.onProgressUpdate(values);
					}
				};
				t.execute("");
			} else {
				Toast.makeText(MyNavCarPublishActivity.this,
						"网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
			}

		}
	};
	// 添加消息Handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 is sent from the bindAliasPushMsg thread when no user is stored; this
			// Handler is created with the activity, so the toast runs on its thread.
			switch (msg.what) {
			case 0:
				Toast.makeText(MyNavCarPublishActivity.this, "对不起，你还没有登录",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 显示跳转页提示对话框 param String 提示信息 boolean 标识是否跳转到指定页面 void
	 */
	private void showMyDialogFinish(String param, final boolean isFinish,
			final Class c) {
		// Cannot be dismissed by back or outside taps, so the user must press OK; unlike the
		// four-argument overload, this one keeps the current screen open.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(param);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (isFinish) {
					Intent intent = new Intent();
					intent.setClass(MyNavCarPublishActivity.this, c);
					startActivity(intent);
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Besides opening c, this overload passes str as the "narCar" extra when it is non-empty and
	 * finishes the current screen.
	 */
	private void showMyDialogFinish(String param, final boolean isFinish,
			final Class c, final String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(param);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (isFinish) {
					Intent intent = new Intent();
					intent.setClass(MyNavCarPublishActivity.this, c);
					if (!"".equals(str)) {
						intent.putExtra("narCar", str);
					}
					startActivity(intent);
					finish();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * 绑定别名推送 void
	 * 
	 */
	private void bindAliasPushMsg() {
		// Both web service calls block, so they run on a plain background thread and report only
		// through the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserInfo u = (UserInfo) readObject("userInfo");
				if (u == null) {
					// Without a stored user, nothing is sent and the UI thread shows the
					// not-logged-in toast.
					handler.sendEmptyMessage(0);
				} else {
					String currentDealerId = u.getUserId();
					HashMap<String, String> allParams = new HashMap<String, String>();
					allParams.put("userId", currentDealerId);
					NetworkProgressUtils utils = NetworkProgressUtils
							.getInstance();
					Object returnVal = utils
							.getWebservicesByData(
									"http://www.carsource.example/",
									ConstantUtils.ALL_METHROD_NAME.get(50),
									"http://www.carsource.example/"
											+ ConstantUtils.ALL_METHROD_NAME.get(50),
									"http://app.carsource.example/AppService.asmx?op=SendMessagesForAndroidToButton",
									allParams);
					// The first call returns text; the alias follows the 11-character prefix and
					// the last two characters are dropped, e.g. "获取别名成功，别名为:u123ab" (17 chars)
					// gives substring(11, 15) = "u123".
					int index = returnVal.toString().indexOf(
							"获取别名成功，别名为:");
					if (index >= 0) {
						// 截取提示文字之后的别名
						String tag = (returnVal.toString().substring(
								index + 11,
								returnVal.toString().length() - 2));
						System.out.println("tag----" + tag);
						// The second call sends the extracted alias together with the same user
						// id; its reply is only printed.
						allParams = new HashMap<String, String>();
						allParams.put("alias", tag);
						allParams.put("userId", u.getUserId());
						returnVal = utils
								.getWebservicesByData(
										"http://www.carsource.example/",
										ConstantUtils.ALL_METHROD_NAME.get(51),
										"http://www.carsource.example/"
												+ ConstantUtils.ALL_METHROD_NAME.get(51),
										"http://app.carsource.example/AppService.asmx?op=SendMessagesForAndroid",
										allParams);
						System.out.println(returnVal);
					}
				}

			}
		}).start();

	}

	// 页面暂停调用
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the analytics onResume call so the session time of this screen is recorded.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Brand and series come back from the picker screens through the shared app object; both
		// must be set to show "brand/series", e.g. "A/B".
		Car c = app.getCar();
		Car car = app.getmSeriesCar();
		isChangeBrand = app.isChangeBrand();
		if (c != null && car != null) {
			carType = new StringBuilder(String.valueOf(c.getName())).append("/")
					.append(car.getName()).toString();
			// After a brand change, the old colors, state and config no longer fit; they are
			// blanked, rows rebuilt, and clearData(1) keeps only brand and series.
			if (isChangeBrand) {
				color = "";
				insideColor = "";
				paiLiang = "";
				carState = "";
				peizhi = "";

				initViews();
				clearData(1);
				app.setChangeBrand(false);
				// Returns early so the stale shared selections are not read back into the fields
				// below.
				return;
			}
		} else {
			carType = "";
		}

		// A custom exterior name takes priority; otherwise the selected map's "name" is used, and
		// a null map leaves the previous text unchanged.
		isCustomColor = mApp.isCustomColor();
		if (isCustomColor && mApp.getCustomColorInfo() != null) {
			color = mApp.getCustomColorInfo().getDdname();
		} else {
			if (app.getmEnteriorColor() != null) {
				String color1 = (String) app.getmEnteriorColor().get("name");
				if (color1 != null) {
					color = color1;
				} else {
					color = "";
				}
			}
		}

		isCustomInnerColor = mApp.isCustomInnerColor();
		if (isCustomInnerColor && mApp.getCustomInnerColorInfo() != null) {
			insideColor = mApp.getCustomInnerColorInfo().getDdname();
		} else {
			if (app.getmInnerColor() != null) {
				String insideColor1 = (String) app.getmInnerColor()
						.get("name");
				if (insideColor1 != null) {
					insideColor = insideColor1;
				} else {
					insideColor = "";
				}
			}
		}
		// Wood color, wheel hub and displacement are only overwritten when present, so a cleared
		// map keeps the last shown text.
		if (app.getmWoodColor() != null) {
			String woodColors = (String) app.getmWoodColor().get("name");
			if (woodColors != null) {
				woodColor = woodColors;
			}
		}
		if (app.getmWheelHubName() != null) {
			String lungus = (String) app.getmWheelHubName().get("name");
			if (lungus != null) {
				lunGu = lungus;
			}
		}
		String paiLiang1 = app.getmDisplacementName();
		if (paiLiang1 != null) {
			paiLiang = paiLiang1;
		}
		// 0 shows spot stock and 1 shows a future with its arrival date, e.g. "期货-<date>-到港"; -1
		// leaves carState as it was.
		int type = mApp.getmCarStateValue();
		if (type == 0) {
			carState = "现货";
		} else if (type == 1) {
			carState = "期货" + "-" + mApp.getmQHDate() + "-" + "到港";
		}
		iscustom = mApp.isCustomConfig();
		String content;
		// Custom config shows the stored free text; otherwise the selected items are joined by
		// progressConfigInfo into peizhi.
		if (iscustom) {
			content = mApp.getCustomConfig();
			peizhi = content;
		} else {
			progressConfigInfo();
		}
		// Rebuilt on every resume so each row reflects what the picker screens just stored.
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every row map built by initViews has an "id", which selects the screen to open.
		String textId = (String) ((HashMap) parent.getAdapter().getItem(
				position)).get("id");

		if ("typeAndStatus".equals(textId)) {
			// Clears the series so a new brand pick cannot be combined with the old series.
			app.setmSeriesCar(null);
			Intent intent = new Intent();
			intent.setClass(MyNavCarPublishActivity.this,
					MyCarOperateBrandActivity.class);
			startActivity(intent);
		} else if ("model".equals(textId)) {

			startNewActivity(CarSeriesActivity.class, true, "请选择车源类型",
					mApp.getCar());
		} else if ("color".equals(textId)) {

			// Color pickers need a chosen series; startNewActivity shows the message instead of
			// navigating when it is null.
			startNewActivity(ExteriorActivity.class, false, "请选择车系列",
					mApp.getmSeriesCar());
		} else if ("insideColor".equals(textId)) {

			startNewActivity(InteriorActivity.class, false, "请选择车系列",
					mApp.getmSeriesCar());
		} else if ("woodColor".equals(textId)) {

			startNewActivity(WoodColorActivity.class, false, "请选择车系列",
					mApp.getmSeriesCar());
		} else if ("paiLiang".equals(textId)) {

			startNewActivity(DisplacementActivity.class, false, "请选择车系列",
					mApp.getmSeriesCar());
		} else if ("peizhi".equals(textId)) {
			// The custom editor gets the current text and the series id; getmSeriesCar() is
			// dereferenced here, so a series must already be chosen.
			if (iscustom) {

				Intent intent = new Intent(this, InputConfigActivity.class);
				intent.putExtra("title", "自定义配置");
				intent.putExtra("config", peizhi);
				intent.putExtra("cId", mApp.getmSeriesCar().getId());
				startActivity(intent);
			} else {

				startNewActivity(ConfigurationUpdateActivity.class, false,
						"请选择车系列", mApp.getmSeriesCar());
			}
		} else if ("photo".equals(textId)) {
			Intent intent = new Intent();
			intent.setClass(MyNavCarPublishActivity.this,
					PublishCarPickPhotoActivity.class);
			startActivity(intent);
		}else if("carState".equals(textId)){
			Intent intent = new Intent();
			intent.setClass(MyNavCarPublishActivity.this, SelectorCarStateActivity.class);
			startActivity(intent);
		}
	}

	private void startNewActivity(Class classz, boolean isFlag, String s,
			Car c) {
		// Opens classz with the car's id as "cId", adding "flag" only when isFlag is true; a null
		// car shows message s through showDialogFinish instead.
		String cId;
		if (c != null) {
			cId = c.getId();
			Intent intent = new Intent();
			intent.putExtra("cId", cId);
			if (isFlag) {
				intent.putExtra("flag", true);
			}
			intent.setClass(MyNavCarPublishActivity.this, classz);
			startActivity(intent);
		} else {
			showDialogFinish(s, false);
		}
	}

	/**
	 * 添加车源操作
	 * 
	 * @return 服务器返回内容或错误标识，未选择图片时返回null
	 */
	public String publishCompleteState() {
		// Checks run in this order and the first failure returns its marker: "error"
		// (brand/series), "ztError" (state), "colorError", "innerColorError", "vinError", then
		// null for missing custom images.
		String result;
		HashMap<String, String> allParams = new HashMap<String, String>();
		// 判断车型和车系是否已选择
		if (mApp.getCar() == null || mApp.getmSeriesCar() == null) {
			result = "error";
			return result;
		}
		if(carState == null||"".equals(carState)){
			result="ztError";
			return result;
		}

		// 价格信息
		String press = mApp.getPriceInput();
		// An empty price is sent as "0", matching the row hint that no price means price on
		// request.
		if (press == null || press.length() == 0 || "".equals(press)) {
			// "价格(不输为电议)"
			press = "0";
		}
		// A custom color skips the selected-map check because its id came from the custom color
		// submission.
		if (isCustomColor == false) {
			if (mApp.getmEnteriorColor() == null) {
				result = "colorError";
				return result;
			}
		}
		if (isCustomInnerColor == false) {
			if (mApp.getmInnerColor() == null) {
				result = "innerColorError";
				return result;
			}
		}

		allParams.put("seriesId", mApp.getmSeriesCar().getId()); // 车的系列id

		// 封装标题
		if (isCustomColor && isCustomInnerColor) {
			String out = mApp.getCustomColorInfo().getDdshortname();
			String insides = mApp.getCustomInnerColorInfo().getDdshortname();
			allParams.put("title", "外" + out + "内" + insides);
			allParams.put("outerExteriorID", colorCountIds); // 外饰id
			allParams.put("innerColorID", innerColorCountIds);

		} else if (isCustomColor == false && isCustomInnerColor
				&& mApp.getmEnteriorColor() != null) {
			String enteriorColor = (String) mApp.getmEnteriorColor().get(
					"shortname");
			String insides = mApp.getCustomInnerColorInfo().getDdshortname();
			allParams.put("title", "外" + enteriorColor + "内" + insides);
			String eId = (String) mApp.getmEnteriorColor().get("id");
			allParams.put("outerExteriorID", eId);
			allParams.put("innerColorID", innerColorCountIds);

		} else if (isCustomColor && isCustomInnerColor == false
				&& mApp.getmInnerColor() != null) {
			String out = mApp.getCustomColorInfo().getDdshortname();
			String insideColor = (String) mApp.getmInnerColor().get(
					"shortname");
			allParams.put("title", "外" + out + "内" + insideColor);
			allParams.put("outerExteriorID", colorCountIds);
			String eId = (String) mApp.getmInnerColor().get("id");
			allParams.put("innerColorID", eId);

		} else if (isCustomColor == false && isCustomInnerColor == false
				&& mApp.getmEnteriorColor() != null
				&& mApp.getmInnerColor() != null) {
			String out = (String) mApp.getmEnteriorColor().get("shortname");
			String insideColor = (String) mApp.getmInnerColor().get(
					"shortname");
			allParams.put("title", "外" + out + "内" + insideColor);
			String exterid = (String) mApp.getmEnteriorColor().get("id");
			allParams.put("outerExteriorID", exterid);
			String inteid = (String) mApp.getmInnerColor().get("id");
			allParams.put("innerColorID", inteid);

		} else {
			allParams.put("title", "");
			allParams.put("outerExteriorID", "");
			allParams.put("innerColorID", "");
		}

		// 封装数据
		UserInfo u = (UserInfo) readObject("userInfo");
		// Called without a null check, so this needs the stored user that onCreate requires before
		// the screen is usable.
		String userId = u.getUserId();
		allParams.put("userId", userId);
		String vinString = mApp.getSaveVin();
		// 判断车架号是否输入汉字
		if (vinString != null) {
			int strLength = vinString.length();
			char[] ch = new char[strLength];
			for (int i = 0; i < strLength; i++) {
				ch[i] = vinString.charAt(i);
				// Rejects any character in the CJK ideograph range 0x4E00–0x9FBB, so a VIN typed
				// with Chinese characters returns "vinError".
				if (ch[i] >= 0x4e00 && ch[i] <= 0x9fbb) {
					result = "vinError";
					return result;
				}
			}
		} else {
			vinString = "";
		}
		allParams.put("vin", vinString); // 车架号
		HashMap<String, ArrayList<BaseColorInfo>> allConfigrations = mApp
				.getAllConfigurations();
		// Sets blank config values first; the iscustom and isSelect branches below overwrite all
		// three keys.
		if (allConfigrations == null || allConfigrations.size() == 0) {
			allParams.put("configuration", "");
			allParams.put("configurationIDs", "");
			allParams.put("countent", "");
		}
		if (iscustom) {
			allParams.put("configuration", "");
			allParams.put("configurationIDs", "");
			allParams.put("countent", mApp.getCustomConfig());
		} else {
			// 从选择界面获得数据
			boolean isSelect = mApp.isSelect();
			// Each long array holds positions into its group's list, cast to int for get; a null
			// array becomes empty so that group adds nothing.
			if (isSelect) {
				ArrayList<BaseColorInfo> packages = allConfigrations.get("20");
				ArrayList<BaseColorInfo> equipments = allConfigrations.get("16");
				ArrayList<BaseColorInfo> airBags = allConfigrations.get("43");
				ArrayList<BaseColorInfo> translators = allConfigrations.get("44");
				StringBuffer sb = new StringBuffer();			
				StringBuffer oneconfigurationIDsString = new StringBuffer();
				StringBuffer twoconfigurationIDsString = new StringBuffer();
				StringBuffer threeconfigurationIDsString = new StringBuffer();
				StringBuffer fconfigurationIDsString = new StringBuffer();
				long[] chooseOptionalPackages = mApp.getConfigurationOneIds();
				long[] chooseOptionalEquipments = mApp.getConfigurationTwoIds();
				long[] chooseOptionalAirBags = mApp.getConfigurationThreeIds();
				long[] chooseOptionalTraSlators = mApp.getConfigurationFourIds();
				if (chooseOptionalPackages == null) {
					chooseOptionalPackages = new long[0];
				}
				if (chooseOptionalEquipments == null) {
					chooseOptionalEquipments = new long[0];
				}
				if (chooseOptionalAirBags == null) {
					chooseOptionalAirBags = new long[0];
				}
				if (chooseOptionalTraSlators == null) {
					chooseOptionalTraSlators = new long[0];
				}
				// 提取第一组选中的配置以及对应的ID
				for (int i = 0; i < chooseOptionalPackages.length; i++) {
					BaseColorInfo b = packages
							.get((int) chooseOptionalPackages[i]);
					sb.append(b.getDdname()).append("¤");
					oneconfigurationIDsString.append(",").append(
							b.getId());
				}
				oneconfigurationIDsString.append(",");
				// 提取第二组选中的配置以及对应的ID
				StringBuffer sbequipment = new StringBuffer();
				// Equipment ids have no leading comma and commas only between items, so they join
				// directly onto the first group's closing comma.
				for (int i = 0; i < chooseOptionalEquipments.length; i++) {
					BaseColorInfo b = equipments
							.get((int) chooseOptionalEquipments[i]);
					sbequipment.append(b.getDdname());
					twoconfigurationIDsString.append(b.getId());
					if (i == chooseOptionalEquipments.length - 1) {
						sbequipment.append("");
						twoconfigurationIDsString.append("");

					} else {
						sbequipment.append("¤");
						twoconfigurationIDsString.append(",");
					}
				}
				// 提取第三组选中的配置以及对应的ID
				StringBuffer sball = new StringBuffer();
				for (int i = 0; i < chooseOptionalAirBags.length; i++) {
					BaseColorInfo b = airBags
							.get((int) chooseOptionalAirBags[i]);
					sball.append("¤").append(b.getDdname());
					threeconfigurationIDsString.append(",").append(
							b.getId());

				}
				// 提取第四组选中的配置以及对应的ID
				StringBuffer sbosl = new StringBuffer();
				for (int i = 0; i < chooseOptionalTraSlators.length; i++) {
					BaseColorInfo b = translators
							.get((int) chooseOptionalTraSlators[i]);
					sbosl.append("¤").append(b.getDdname());
					fconfigurationIDsString.append(",").append(
							b.getId());

				}
				// Groups are joined in order 1, 2, 3, 4. Example: package P1 (id 5), equipment E1,
				// E2 (ids 7, 8), airbag A1 (id 9) give "P1¤E1¤E2¤A1" and ",5,7,8,9".
				threeconfigurationIDsString.append(
						fconfigurationIDsString);
				twoconfigurationIDsString
						.append(threeconfigurationIDsString);
				sball.append(sbosl);
				sbequipment.append(sball);
				sb.append(sbequipment);
				oneconfigurationIDsString.append(twoconfigurationIDsString);
				allParams.put("configuration", sb.toString()); // 配置
				allParams.put("configurationIDs",
						oneconfigurationIDsString.toString()); // 配置ID
				allParams.put("countent", ""); // 自定义配置
			} else {
				allParams.put("configuration", ""); // 配置
				allParams.put("configurationIDs", ""); // 配置ID
				allParams.put("countent", ""); // 自定义配置
			}
		}

		if (mApp.getmDisplacementName() == null) {
			mApp.setmDisplacementName("");
		}

		allParams.put("displacement", ""); // 排量
		// Displacement is always sent empty and seating is fixed at "5".
		allParams.put("seating", "5"); // 座位数

		// Default image: smallImg is empty and the flag flips to false. Otherwise every stored
		// path is uploaded and its file name listed.
		boolean isDefault = mApp.isDefault();
		// 未使用系统默认图片时上传所选图片
		if (!isDefault) {

			HashMap<String, String> allImgs = mApp.getAllImgPaths();
			// 判断图片集合是否为空
			if (allImgs == null || allImgs.size() == 0) {
                // A null return reaches onPostExecute as "", which shows the choose-image toast.
                return null;
			}
			// 截取每张图片路径中最后一个/之后的文件名并上传图片
			ArrayList<String> allImgNames = mApp.getAllImgNames();
			allImgNames.clear();
			if (allImgs != null && allImgs.size() != 0) {
				for (int i = 0; i < allImgs.size(); i++) {
					// Paths are keyed "1", "2", … so the loop expects consecutive keys from 1 to
					// size.
					String s = allImgs.get("" + (i + 1));
					// Keeps the text after the last "/", e.g. "/sdcard/a/car1.jpg" gives
					// "car1.jpg".
					String imgName = s.substring(s.lastIndexOf("/") + 1,
							s.length());
					allImgNames.add(imgName);
					UploadImageTask uploadTask = new UploadImageTask(s,
							imgName, 73,
							"http://app.carsource.example/AppService.asmx?op=UploadFileTwo");
					// Uploads are started and not awaited, so the listing request below can be
					// sent before they finish.
					uploadTask.execute("");
				}
			}
			StringBuffer sb = new StringBuffer();
			// Names joined with a trailing ";", e.g. "car1.jpg;car2.jpg;".
			for (int i = 0; i < allImgNames.size(); i++) {
				sb.append(allImgNames.get(i)).append(";");
			}
			allParams.put("smallImg", sb.toString());
		} else {
			allParams.put("smallImg", "");
			mApp.setDefault(false);
			Log.e("MyNavCarPublishActivity+isDefault",
					"默认系统图片后isDefault的值：" + mApp.isDefault());
		}
		// 木饰
		String woodColorId = mApp.getmWoodColor() == null ? null
				: (String) mApp.getmWoodColor().get("id");
		if (woodColorId == null) {
			woodColorId = "";
		}
		allParams.put("woodColorID", woodColorId); // 木饰颜色id
		// The wheel hub id is always sent as "0", regardless of the hub picked.
		allParams.put("wheelHubID", "0"); // 车轮id
		allParams.put("press", press);// 车源价格
		// 车源状态和期货日期
		String timeType = null;
		// carState already passed the non-empty check and is only filled in onResume with text
		// containing 现货 or 期货, so it becomes the bare word; a future also sends its date.
		if (carState.indexOf("现货") >= 0) {
			carState = "现货";
			timeType = "";
		} else if (carState.indexOf("期货") >= 0) {
			carState = "期货";
			timeType = mApp.getmQHDate();
		}
		allParams.put("type", carState); // 车源状态
		allParams.put("typeTime", timeType);
		Log.i("info", "allParams======>" + allParams);
		Object returnValue = utils
				.getWebservicesByData(
						"http://www.carsource.example/",
						ConstantUtils.ALL_METHROD_NAME.get(10),
						"http://www.carsource.example/"
								+ ConstantUtils.ALL_METHROD_NAME.get(10),
						"http://app.carsource.example/AppService.asmx?op=AddCarsByCustom",
						allParams);
		// The raw reply is returned; the caller looks for "添加成功" to decide success.
		result = returnValue.toString();
		return result;
	}

	/**
	 * destroy的时候清空车源数据
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shared selections outlive this screen in the application object, so they are cleared
		// here as well as on cancel and success.
		clearData(0);
	}

	/**
	 * 对车源配置信息进行转换，便于显示
	 */
	private void progressConfigInfo() {
		HashMap<String, ArrayList<BaseColorInfo>> hashMap = mApp.getAllConfigurations();
		// Same joining as publishCompleteState, but only the name string is kept for display; an
		// empty map leaves peizhi unchanged.
		if (hashMap != null && hashMap.size() > 0) {
			// 从选择界面获得数据
			boolean isSelect = mApp.isSelect();
			if (isSelect) {
				ArrayList<BaseColorInfo> packages = hashMap.get("20");
				ArrayList<BaseColorInfo> equipments = hashMap.get("16");
				ArrayList<BaseColorInfo> airBags = hashMap.get("43");
				ArrayList<BaseColorInfo> translators = hashMap.get("44");
				StringBuffer sb = new StringBuffer();
				StringBuffer oneconfigurationIDsString = new StringBuffer();
				StringBuffer twoconfigurationIDsString = new StringBuffer();
				StringBuffer threeconfigurationIDsString = new StringBuffer();
				StringBuffer fconfigurationIDsString = new StringBuffer();
				long[] chooseOptionalPackages = mApp.getConfigurationOneIds();
				long[] chooseOptionalEquipments = mApp.getConfigurationTwoIds();
				long[] chooseOptionalAirBags = mApp.getConfigurationThreeIds();
				long[] chooseOptionalTraSlators = mApp.getConfigurationFourIds();
				if (chooseOptionalPackages == null) {
					chooseOptionalPackages = new long[0];
				}
				if (chooseOptionalEquipments == null) {
					chooseOptionalEquipments = new long[0];
				}
				if (chooseOptionalAirBags == null) {
					chooseOptionalAirBags = new long[0];
				}
				if (chooseOptionalTraSlators == null) {
					chooseOptionalTraSlators = new long[0];
				}
				// 提取第一组选中的配置以及对应的ID
				for (int i = 0; i < chooseOptionalPackages.length; i++) {
					BaseColorInfo b = packages
							.get((int) chooseOptionalPackages[i]);
					// Each name ends with "¤", so names from the other groups follow directly,
					// e.g. "P1¤E1¤A1".
					sb.append(b.getDdname()).append("¤");
					oneconfigurationIDsString.append(",").append(
							b.getId());
				}
				oneconfigurationIDsString.append(",");
				// 提取第二组选中的配置以及对应的ID
				StringBuffer sbequipment = new StringBuffer();
				for (int i = 0; i < chooseOptionalEquipments.length; i++) {
					BaseColorInfo b = equipments
							.get((int) chooseOptionalEquipments[i]);
					sbequipment.append(b.getDdname());
					twoconfigurationIDsString.append(b.getId());
					if (i == chooseOptionalEquipments.length - 1) {
						sbequipment.append("");
						twoconfigurationIDsString.append("");

					} else {
						sbequipment.append("¤");
						twoconfigurationIDsString.append(",");
					}
				}
				// 提取第三组选中的配置以及对应的ID
				StringBuffer sball = new StringBuffer();
				for (int i = 0; i < chooseOptionalAirBags.length; i++) {
					BaseColorInfo b = airBags
							.get((int) chooseOptionalAirBags[i]);
					sball.append("¤").append(b.getDdname());
					threeconfigurationIDsString.append(",").append(
							b.getId());

				}
				// 提取第四组选中的配置以及对应的ID
				StringBuffer sbosl = new StringBuffer();
				for (int i = 0; i < chooseOptionalTraSlators.length; i++) {
					BaseColorInfo b = translators
							.get((int) chooseOptionalTraSlators[i]);
					sbosl.append("¤").append(b.getDdname());
					fconfigurationIDsString.append(",").append(
							b.getId());

				}
				threeconfigurationIDsString.append(
						fconfigurationIDsString);
				twoconfigurationIDsString
						.append(threeconfigurationIDsString);
				sball.append(sbosl);
				sbequipment.append(sball);
				sb.append(sbequipment);
				oneconfigurationIDsString.append(twoconfigurationIDsString);
				peizhi = sb.toString();
			} else {
				// Without a list selection, the stored custom config text is shown instead.
				peizhi = mApp.getCustomConfig();
			}
		}
	}

	/**
	 * 返回键处理：从我的车源进入时直接关闭，否则确认后退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// From "my listings" the screen closes and clears at once; the default return still
			// passes the key to the base class.
			if ("我的车源添加".equals(title)) {
				finish();
				clearData(0);
			} else {
				// The negative button is labelled 确定 and finishes; the positive button 取消 only
				// dismisses. Returning true consumes the back key.
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setMessage("确定要退出吗")
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								finish();
							}
						}).setPositiveButton("取消", null);
				builder.create().show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Parameter order is brandId, modelId, name, shortName, oper; the caller reads the JSON reply
	 * through get() rather than from onPostExecute.
	 */
	private class MyInputColorTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> allparams = new HashMap<String, String>();
			allparams.put("brandId", params[0]);
			allparams.put("modelId", params[1]);
			allparams.put("name", params[2]);
			allparams.put("shortName", params[3]);
			allparams.put("oper", params[4]);
			Object returnValue = utils
					.getWebservicesByData(
							"http://www.carsource.example/",
							ConstantUtils.ALL_METHROD_NAME.get(65),
							"http://www.carsource.example/"
									+ ConstantUtils.ALL_METHROD_NAME.get(65),
							"http://app.carsource.example/AppService.asmx?op=AddCustomColor",
							allparams);
			// The reply is expected as JSON with "result", "returnval" and "countIds", which the
			// complete listener parses.
			String returnStr = returnValue.toString();
			return returnStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			result.contains("添加成功");
		}
	}

	/**
	 * 添加车源的自定义适配器
	 * 
	 */
	private class MyPublishCarAdapter extends BaseAdapter {

		/**
		 * Holds the row maps built by initViews; the row type is read from each map's "id".
		 */
		private Context mContext;
		private List<Map<String, String>> mAllInputItems;

		public MyPublishCarAdapter(Context context,
				List<Map<String, String>> allInputItems) {
			mContext = context;
			mAllInputItems = allInputItems;
		}

		@Override
		public int getCount() {
			return mAllInputItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mAllInputItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A fresh view is inflated for each known row type; convertView is not reused.
			String type = mAllInputItems.get(position).get("id");

			if (type.equals("typeAndStatus")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.base_list_items_simple, null);
				final TextView textView = (TextView) convertView
						.findViewById(R.id.itemContent);
				// Brand and choice rows show the title as a hint until "content" has text, so an
				// empty choice shows its label.
				textView.setPadding(15, 15, 15, 15);
				textView.setHint(mAllInputItems.get(position).get("title"));
				textView.setText(mAllInputItems.get(position).get("content"));

			}
			if (type.equals("model") || type.equals("color")
					|| type.equals("insideColor")||"carState".equals(type)) {

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.base_list_items_simple, null);
				final TextView textView = (TextView) convertView
						.findViewById(R.id.itemContent);
				textView.setPadding(15, 15, 15, 15);
				textView.setHint(mAllInputItems.get(position).get("title"));
				textView.setText(mAllInputItems.get(position).get("content"));

			}
			if ("photo".equals(type)) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.base_list_items_simple, null);
				TextView tx = (TextView) convertView
						.findViewById(R.id.itemContent);
				tx.setPadding(15, 15, 15, 15);
				// The photo row shows its title as plain gray text, since it only opens the photo
				// screen.
				tx.setTextColor(mContext.getResources().getColorStateList(
						R.color.font_gray_light));
				tx.setText(mAllInputItems.get(position).get("title"));
			}
			if ("priceInput".equals(type)) { // 处理价格
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.publish_car_items_input_price_n, null);
				EditText text = (EditText) convertView
						.findViewById(R.id.itemContent);
				text.setPadding(15, 15, 15, 15);
				text.setHint(mAllInputItems.get(position).get("title"));
				// The price text is taken from mApp rather than the row map, so it survives the
				// rebuild in initViews.
				String pString = mApp.getPriceInput();
				if (pString == null) {
					pString = "";
				}
				text.setText(pString);
				// 监听器
				text.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Text without "." is stored as typed; decimal text goes through
						// "#######.00", e.g. "12.5" gives "12.50" and ".5" gives ".50".
						if (s.toString().trim().length() != 0) {
							// 说明输入的是整数
							if (!s.toString().contains(".")) {
								mApp.setPriceInput(s.toString());
							} else {
								DecimalFormat df = new DecimalFormat(
										"#######.00");
								try {
									// Text such as "." alone throws NumberFormatException, so the
									// last valid price stays stored.
									double price = Double.parseDouble(s.toString());
									mApp.setPriceInput(df.format(price));
								} catch (NumberFormatException e) {
									// 输入尚不是有效的数字(如只有"."),暂不保存
								}
							}
						} else {
							mApp.setPriceInput("");
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Only warns; the stored price is already updated, so publishing still
						// sends whatever was last saved.
						if (s.toString().trim().length() == 0) {
							Toast.makeText(
									MyNavCarPublishActivity.this
											.getApplicationContext(), "请输入车的价格",
									Toast.LENGTH_SHORT).show();
						} else if (s.toString().trim().substring(0)
								.equals(".")) {
							Toast.makeText(
									MyNavCarPublishActivity.this
											.getApplicationContext(),
									"请输入车的正确的价格", Toast.LENGTH_SHORT)
									.show();
						} else if (s.toString().startsWith("0")) {
							Toast.makeText(
									MyNavCarPublishActivity.this
											.getApplicationContext(),
									"请输入车的正确的价格", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
			}
			if ("vin".equals(type)) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.publish_car_items_input_vin_n, null);
				EditText text = (EditText) convertView
						.findViewById(R.id.itemContent);
				text.setPadding(15, 15, 15, 15);
				text.setHint(mAllInputItems.get(position).get("title"));

				String vinString = mApp.getSaveVin();
				if (vinString == null) {
					vinString = "";
				}
				text.setText(vinString);

				// 监听器 保存输入的车架号
				text.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Each change is stored as typed; the Chinese character check only runs
						// when publishing.
						mApp.setSaveVin(s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

			}
			if ("peizhi".equals(type)) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.config_list_item, null);
				TextView textView = (TextView) convertView
						.findViewById(R.id.itemContent);
				textView.setPadding(15, 15, 15, 15);
				textView.setHintTextColor(mContext.getResources()
						.getColorStateList(R.color.font_gray_light_2));
				textView.setHint(mAllInputItems.get(position).get("title"));
				textView.setText(mAllInputItems.get(position).get("content"));
				// The config row is taller so several joined configuration names fit.
				convertView.setMinimumHeight(180);

			}

			// Applied to every row type, giving all rows the platform's pressed and selected
			// feedback.
			convertView
					.setBackgroundResource(android.R.drawable.list_selector_background);

			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			// Disabled rows deliver no onItemClick. Editor mode locks brand and model; otherwise
			// the VIN row is locked so only its text field takes input.
			String str = mAllInputItems.get(position).get("id");

			if (isEditor) {
				if (str.equals("typeAndStatus") || str.equals("model")) {
					return false;
				} else {
					return super.isEnabled(position);
				}
			} else {
				if (str.equals("vin") || str.equals("beizhu")) {
					return false;
				} else {
					return super.isEnabled(position);
				}
			}

		}

	}

}
