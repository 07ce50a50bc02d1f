/*
 * Collects the fields of a new car listing (brand and series, stock state, price, VIN, exterior
 * and interior colors, configuration, photos) in three list views and publishes them to a web
 * service. Picker activities store their choices on the shared application object mApp; onResume
 * reads them back into the string fields and rebuilds the lists through initViews, while the price
 * and VIN EditTexts write to mApp on each keystroke. The completion button first registers any
 * custom colors with MyInputColorTask, blocking until each answers, then runs publishCompleteState
 * on a background AsyncTask that validates input, builds a parameter map and calls the publish
 * method. The returned token ("error", "vinError", "colorError", "priceError") or server text
 * selects the toast or success dialog. clearData resets mApp and the exterior/interior preference
 * files after a successful publish and again in onDestroy.
 */
package com.eltenex.car.market;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCarPublishActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	protected static final Class<?> Class = null;
	Intent intent;
	String title = "";
	// 显示数据的容器
	private List<Map<String, String>> allInputItems;
	// 存储每条数据的容器
	private Map<String, String> map;
	/**
	 * list1 shows the six main fields, list2 the configuration row and list3 the photo row;
	 * initViews gives each one its own adapter.
	 */
	private ListView list1;
	private ListView list2;
	private ListView list3;
	private Button rightButton;
	private MyApplication app;
	private boolean isEditor;
	/**
	 * Display strings for the rows. onResume fills them from mApp, clearData empties them, and
	 * initViews copies them into each row's "content" entry.
	 */
	private String color = "";
	private String insideColor = "";
	private String woodColor = "";
	private String lunGu = "";
	private String paiLiang = "";
	private String carType = "";
	private String carState = "";
	private String countent = "";
	private String vin = "";
	private String peizhi = "";
	private String beizhu = "";
	NetworkProgressUtils utils;
	/**
	 * Filled from the "countIds" field of the custom-color service response in completeListener.
	 * publishCompleteState sends them as outerExteriorID and innerColorID when the matching custom
	 * flag is set, so they must be set before the publish task starts.
	 */
	String colorCountIds = "";
	String innerColorCountIds = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only works before setContentView, so this order must stay.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publish_car);
		Log.e("MyCarPublishActivity", "MyCarPublishActivity进入新车源发布页面");
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlayout);
		relativeLayout.setVisibility(View.VISIBLE);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		// app and mApp now point to the same application object, and both names are used below.
		app = mApp;
		utils = NetworkProgressUtils.getInstance();

		UserInfo info = (UserInfo) readObject("userInfo");
		list1 = (ListView) findViewById(R.id.list1);
		list1.setOnItemClickListener(this);
		list2 = (ListView) findViewById(R.id.list2);
		list2.setOnItemClickListener(this);
		list3 = (ListView) findViewById(R.id.list3);
		list3.setOnItemClickListener(this);
		intent = getIntent();
		title = intent.getStringExtra("title");
		// A state value of -1 matches neither branch in onResume, so the state row stays blank
		// until a state of 0 or 1 is picked. The custom-config flag is cleared as well, so the
		// configuration is built from the picker selections.
		mApp.setmCarStateValue(-1);
		mApp.setIsCustomConfig(false);
		TextView t1 = (TextView) findViewById(R.id.title);
		t1.setText("添加新车源");
		rightButton = (Button) findViewById(R.id.rightButton);
		showBackButton();
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("完成");

		// completeListener runs the whole publish sequence: custom-color registration, then
		// publishCompleteState in the background.
		rightButton.setOnClickListener(completeListener);

	}

	private void initViews() {
		// Called from onResume on every return to this screen, so the rows always match the latest
		// values taken from mApp. Each row's "id" decides both the layout in getView and the
		// target in onItemClick.
		allInputItems = new ArrayList<Map<String, String>>();
		map = new HashMap<String, String>();
		map.put("id", "typeAndStatus");
		map.put("title", "车源类型");
		map.put("content", carType);
		allInputItems.add(map);

		map = new HashMap<String, String>();
		map.put("id", "carState");
		map.put("title", "车源状态");
		map.put("content", carState);
		allInputItems.add(map);

		map = new HashMap<String, String>();
		map.put("id", "priceInput");
		map.put("title", "价　　格");
		// The price row keeps no content here because getView reads the price from
		// mApp.getPriceInput each time it draws the row.
		map.put("content", "");
		allInputItems.add(map);

		map = new HashMap<String, String>();
		map.put("id", "vin");
		map.put("title", "车架编号(选填)");
		map.put("content", vin);
		allInputItems.add(map);

		map = new HashMap<String, String>();
		map.put("id", "color");
		map.put("title", "外饰颜色");
		map.put("content", color);
		allInputItems.add(map);

		map = new HashMap<String, String>();
		map.put("id", "insideColor");
		map.put("title", "内饰颜色");
		map.put("content", insideColor);
		allInputItems.add(map);

		MyPublishCarAdapter adapter = new MyPublishCarAdapter(
				MyCarPublishActivity.this, allInputItems);
		list1.setAdapter(adapter);

		// A fresh list is assigned instead of clearing the old one. list1's adapter still holds
		// the first list, and clearing it would empty list1.
		allInputItems = new ArrayList<Map<String, String>>();
		map = new HashMap<String, String>();
		map.put("id", "peizhi");
		map.put("title", "车源配置");
		map.put("content", peizhi);
		allInputItems.add(map);

		MyPublishCarAdapter adapter1 = new MyPublishCarAdapter(
				MyCarPublishActivity.this, allInputItems);
		list2.setAdapter(adapter1);

		allInputItems = new ArrayList<Map<String, String>>();
		map = new HashMap<String, String>();
		map.put("content", "");
		map.put("id", "photo");
		map.put("title", "上传图片(默认系统图片)");
		allInputItems.add(map);

		MyPublishCarAdapter adapter2 = new MyPublishCarAdapter(
				MyCarPublishActivity.this, allInputItems);
		list3.setAdapter(adapter2);

	}

	/**
	 * Renders rows from id/title/content maps. The id picks the layout, and the price and VIN rows
	 * get EditTexts that write to mApp.
	 */
	private class MyPublishCarAdapter extends BaseAdapter {
		private List<Map<String, String>> mAllInputItems;

		private Context mContext;

		public MyPublishCarAdapter(Context context,
				List<Map<String, String>> allInputItems) {
			this.mContext = context;
			this.mAllInputItems = allInputItems;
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
		public boolean isEnabled(int position) {
			// Rows that report false here are not clickable and do not reach onItemClick. With
			// isEditor false, the vin and beizhu rows are disabled, so tapping the VIN row's area
			// does not route anywhere. With isEditor true, the type and model rows are the ones
			// locked.
			String str = mAllInputItems.get(position)
					.get("id");
			if (isEditor) {
				if (str.equals("typeAndStatus") || str.equals("model")) {
					return false;
				}else {
					return super.isEnabled(position);
				}
			} else {
				if (str.equals("vin") || str.equals("beizhu")) {
					return false;
				}else {
					return super.isEnabled(position);
				}
			}

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Every known id inflates a new view rather than reusing convertView. An id that
			// matches no branch keeps whatever convertView was passed in.
			String type = mAllInputItems.get(position).get("id");
			if (type.equals("typeAndStatus")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.base_list_items_simple, null);
				TextView textView = (TextView) convertView
						.findViewById(R.id.itemContent);
				textView.setPadding(15, 15, 15, 15);
				textView.setHint(mAllInputItems.get(position).get("title"));
				textView.setText(mAllInputItems.get(position).get("content"));

			}
			if (type.equals("model")||type.equals("color")||type.equals("insideColor")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.base_list_items_simple, null);
				TextView textView = (TextView) convertView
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
				tx.setTextColor(mContext.getResources().getColorStateList(
						R.color.font_gray_light));
				tx.setText(mAllInputItems.get(position).get("title"));
			}

			if ("priceInput".equals(type)) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.publish_car_items_input_price_n, null);
				EditText editText = (EditText) convertView
						.findViewById(R.id.itemContent);
				editText.setPadding(15, 15, 15, 15);
				editText.setHint(mAllInputItems.get(position).get("title"));
				// The price comes from mApp rather than from the row map, so the typed value
				// survives the list rebuilds in onResume.
				String price = mApp.getPriceInput();
				if (price == null) {
					price = "";
				}
				editText.setText(price);
				editText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Clearing the field empties the stored price. publishCompleteState reads
						// the stored value, not the EditText.
						if (s.toString().trim().length() == 0) {
							mApp.setPriceInput("");
							return;
						}
						// Input without a decimal point is stored as typed, for example "15" stays
						// "15".
						if (!s.toString().contains(".")) {
							mApp.setPriceInput(s.toString());
						} else {

							// With a point, the value is reformatted to two decimals. For example
							// "12.5" parses to 12.5 and is stored as "12.50", and ".5" becomes
							// ".50" because the # integer digits print no leading zero.
							DecimalFormat df = new DecimalFormat("#######.00");
							double inputPrice;
							try {
								inputPrice = Double.parseDouble(s.toString());
							} catch (NumberFormatException e) {
								// 输入尚不是合法数字（如只有"."）时不保存
								return;
							}
							mApp.setPriceInput(df.format(inputPrice));
						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// These checks only show a toast. The value has already been stored in
						// onTextChanged, so for example "05" is still saved as "05".
						if (s.toString().trim().length() == 0) {
							Toast.makeText(getApplicationContext(), "请输入车的价格",
									Toast.LENGTH_SHORT).show();
						} else if (s.toString().trim().substring(0).equals(".")) {
							Toast.makeText(getApplicationContext(), "请输入车的正确的价格",
									Toast.LENGTH_SHORT).show();
						} else if (s.toString().startsWith("0")) {
							Toast.makeText(getApplicationContext(), "请输入车的正确的价格",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

			}

			if ("vin".equals(type)) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.publish_car_items_input_vin_n, null);
				EditText editText = (EditText) convertView
						.findViewById(R.id.itemContent);
				editText.setPadding(15, 15, 15, 15);
				editText.setHint(mAllInputItems.get(position).get("title"));
				// The VIN is read back from mApp for the same reason as the price: the row is
				// recreated on each rebuild.
				String vin2 = mApp.getSaveVin();
				if (vin2 == null) {
					vin2 = "";
				}
				editText.setText(vin2);
				editText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// The raw text is stored on every change. It is checked later, in
						// publishCompleteState, where any character from U+4E00 to U+9FBB rejects
						// it.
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
			if ("carState".equals(type)) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.base_list_items_simple, null);
				TextView textView = (TextView) convertView
						.findViewById(R.id.itemContent);
				textView.setPadding(15, 15, 15, 15);
				textView.setHint(mAllInputItems.get(position).get("title"));
				textView.setText(mAllInputItems.get(position).get("content"));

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
				// Minimum height in pixels, leaving room for the multi-item configuration text.
				convertView.setMinimumHeight(180);

			}

			// Applied to every row that gets here so each one shows the standard pressed
			// highlight.
			convertView
					.setBackgroundResource(android.R.drawable.list_selector_background);
			return convertView;
		}

	}

	// 清空缓存的发布数据
	private void clearData(int i) {
		// Pass 0 to also drop the brand and series, as onDestroy and a successful publish do.
		// onResume passes 1 after a brand change so the newly chosen car and series survive while
		// everything that depends on them is reset.
		if (i == 0) {
			mApp.setCar(null);
			mApp.setmSeriesCar(null);
		}
		mApp.setmEnteriorColor(null);
		mApp.setmInnerColor(null);
		mApp.setmWheelHubName(null);
		mApp.setConfigurationOneIds(null);
		mApp.setConfigurationTwoIds(null);
		mApp.setConfigurationThreeIds(null);
		mApp.setConfigurationFourIds(null);
		mApp.setCustomInnerColorInfo(null);
		mApp.setCustomColorInfo(null);
		mApp.getAllConfigurations().clear();
		mApp.setPriceInput("");
		mApp.getAllImgPaths().clear();
		mApp.setmCarStateValue(-1);
		mApp.setmQHDate(null);
		mApp.setSaveVin("");
		// Puts photo handling back in default mode, where publishCompleteState sends no image
		// names.
		mApp.setDefault(true);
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
		// Writes -2 under "exterior" and "interior" in their preference files. commit() writes
		// synchronously, so the value is on disk before this returns.
		SharedPreferences shared1 = MyCarPublishActivity.this
				.getSharedPreferences("exterior_state",
						Activity.MODE_PRIVATE);
		shared1.edit()
				.putInt("exterior", -2)
				.commit();
		SharedPreferences shared = MyCarPublishActivity.this
				.getSharedPreferences("interior_state",
						Activity.MODE_PRIVATE);
		shared.edit()
				.putInt("interior", -2)
				.commit();

	}

	/**
	 * 单按钮的提示框，确定后跳转到目标页面
	 */
	private void showMyDialogFinish(final String param,
			final boolean isFinish, final Class targetClass) {
		// The dialog cannot be dismissed without the button. With isFinish true, the button opens
		// targetClass and finishes this activity; with false, it only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(MyCarPublishActivity.this);
		builder.setTitle("提示");
		builder.setMessage(param);
		builder.setCancelable(false);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isFinish) {
					Intent intent = new Intent();
					intent.setClass(MyCarPublishActivity.this, targetClass);
					startActivity(intent);
					MyCarPublishActivity.this.finish();
				}

			}
		});

		builder.create().show();
	}

	/**
	 * 单按钮的提示框，确定后跳转到目标页面，并可附带narCar参数
	 */
	private void showMyDialogFinish(final String param,
			final boolean isFinish, final Class targetClass, final String narCar) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MyCarPublishActivity.this);
		builder.setTitle("提示");
		builder.setMessage(param);
		builder.setCancelable(false);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isFinish) {
					Intent intent = new Intent();
					intent.setClass(MyCarPublishActivity.this, targetClass);
					// The extra is skipped only for an empty string, so a null narCar is still put
					// on the intent.
					if (!"".equals(narCar)) {
						intent.putExtra("narCar", narCar);
					}
					startActivity(intent);
					MyCarPublishActivity.this.finish();
				}

			}
		});

		builder.create().show();
	}

	/**
	 * Created on the main thread, so a message sent from bindAliasPushMsg's worker thread shows
	 * its toast on the UI thread. Only what == 0 is handled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(MyCarPublishActivity.this, "对不起，你还没有登录",
						Toast.LENGTH_SHORT).show();
				break;

			}
		}

	};

	/**
	 * 获取推送别名并绑定到当前用户
	 */
	private void bindAliasPushMsg() {
		// Runs on a new thread because both web-service calls block. Without a saved user, it only
		// posts message 0.
		new Thread(new Runnable() {
			public void run() {
				UserInfo u = (UserInfo) readObject("userInfo");
				if (u == null) {
					handler.sendEmptyMessage(0);
				} else {
					String currentDealerId = u.getUserId();

					HashMap<String, String> allParams = new HashMap<String, String>();
					allParams.put("userId", currentDealerId);

					NetworkProgressUtils utils = NetworkProgressUtils
							.getInstance();
					String methodName = ConstantUtils.ALL_METHROD_NAME
							.get(50);
					String host = "http://www.carapp.example/";

					Object obj = utils
							.getWebservicesByData(
									host,
									methodName,
									host
											+ ConstantUtils.ALL_METHROD_NAME
													.get(50),
									"http://app.carapp.example/AppService.asmx?op=SendMessagesForAndroidToButton",
									allParams);
					// The alias is the text after the marker, minus the last two characters of the
					// response. For example, a response of marker + "abc" + two trailing
					// characters gives tag "abc". Without the marker, the second call is skipped.
					String startTag = "获取别名成功，别名为:";
					int start = obj.toString().indexOf(startTag);
					if (start >= 0) {
						String tag = obj.toString().substring(
								start + startTag.length(),
								obj.toString().length() - 2);
						System.out.println("tag----" + tag);

						// The second call pairs the alias with the user id. Its response is only
						// printed.
						allParams = new HashMap<String, String>();
						allParams.put("alias", tag);
						allParams.put("userId", u.getUserId());

						methodName = ConstantUtils.ALL_METHROD_NAME
								.get(51);
						host = "http://www.carapp.example/";

						obj = utils
								.getWebservicesByData(
										host,
										methodName,
										host
												+ ConstantUtils.ALL_METHROD_NAME
														.get(51),
										"http://app.carapp.example/AppService.asmx?op=SendMessagesForAndroid",
										allParams);
						System.out.println(obj);
					}
				}
			}
		}).start();
	}

	@Override
	public void onPause() {
		// MobclickAgent.onPause is paired with the onResume call below for page statistics.
		super.onPause();
		// 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 统计页面
		MobclickAgent.onResume(this);
		// Runs each time the user comes back from a picker. It copies the selections stored on
		// app/mApp into the display fields, then rebuilds the lists.
		Car carModel = app.getCar();
		Car seriesCar = app.getmSeriesCar();
		isChangeBrand = app.isChangeBrand();
		if (carModel != null && seriesCar != null) {
			// For example, a car named "A" and a series named "B" give the row text "A/B".
			carType = new StringBuilder(String.valueOf(carModel.getName())).append("/")
					.append(seriesCar.getName()).toString();
			// After a brand change, the dependent fields are emptied, the lists rebuilt and the
			// flag reset. clearData(1) keeps the new car and series. The early return skips the
			// color, state and configuration refresh below.
			if (isChangeBrand) {
				color = "";
				insideColor = "";
				paiLiang = "";
				carState = "";
				peizhi = "";
				initViews();
				clearData(1);
				app.setChangeBrand(false);
				return;
			}
		} else {
			carType = "";
		}
		// 外饰颜色
		isCustomColor = mApp.isCustomColor();
		if (isCustomColor && mApp.getCustomColorInfo() != null) {
			color = mApp.getCustomColorInfo().getDdname();
		} else if (app.getmEnteriorColor() != null) {
			String exterior = (String) app.getmEnteriorColor().get("name");
			if (exterior != null) {
				color = exterior;
			} else {
				color = "";
			}
		}
		// 内饰颜色
		isCustomInnerColor = mApp.isCustomInnerColor();
		if (isCustomInnerColor && mApp.getCustomInnerColorInfo() != null) {
			insideColor = mApp.getCustomInnerColorInfo().getDdname();
		} else if (app.getmInnerColor() != null) {
			String interior = (String) app.getmInnerColor().get("name");
			if (interior != null) {
				insideColor = interior;
			} else {
				insideColor = "";
			}
		}
		// 内饰装饰颜色
		if (app.getmWoodColor() != null) {
			String woodColor = (String) app.getmWoodColor().get("name");
			if (woodColor != null) {
				this.woodColor = woodColor;
			}
		}
		// 轮毂样式
		if (app.getmWheelHubName() != null) {
			String wheelHub = (String) app.getmWheelHubName().get("name");
			if (wheelHub != null) {
				lunGu = wheelHub;
			}
		}
		// 排量
		String displacementName = app.getmDisplacementName();
		if (displacementName != null) {
			paiLiang = displacementName;
		}
		// 车源状态
		int type = mApp.getmCarStateValue();
		if (type == 0) {
			carState = "现货";
		} else if (type == 1) {
			carState = "期货-"+mApp.getmQHDate()+"-到港";
		}
		// 车源配置
		iscustom = mApp.isCustomConfig();
		if (iscustom) {
			String content = mApp.getCustomConfig();
			peizhi = content;
		} else {
			progressConfigInfo();
		}
		initViews();

	}

	/**
	 * Builds the configuration display text from four category lists keyed "20", "16", "43" and
	 * "44" and the index arrays picked for each. Nothing happens when no configurations are
	 * loaded. When isSelect is false, the custom text is shown instead.
	 */
	private void progressConfigInfo() {
		HashMap<String, ArrayList<BaseColorInfo>> allItems = mApp
				.getAllConfigurations();
		if (allItems != null && allItems.size() > 0) {
			boolean isSelect = mApp.isSelect();
			if (isSelect) {
				ArrayList<BaseColorInfo> bc1 = allItems
						.get("20");
				ArrayList<BaseColorInfo> bc2 = allItems
						.get("16");
				ArrayList<BaseColorInfo> bc3 = allItems
						.get("43");
				ArrayList<BaseColorInfo> bc4 = allItems
						.get("44");
				StringBuffer sb1 = new StringBuffer();
				StringBuffer configIdsOne = new StringBuffer();
				StringBuffer configIdsTwo = new StringBuffer();
				StringBuffer configIdsThree = new StringBuffer();
				StringBuffer configIdsFour = new StringBuffer();
				long[] checksOne = mApp.getConfigurationOneIds();
				long[] checksTwo = mApp.getConfigurationTwoIds();
				long[] checksThree = mApp.getConfigurationThreeIds();
				long[] checksFour = mApp.getConfigurationFourIds();
				// A null index array counts as "nothing picked" so the loops below simply run zero
				// times.
				if (checksOne == null) {
					checksOne = new long[0];
				}
				if (checksTwo == null) {
					checksTwo = new long[0];
				}
				if (checksThree == null) {
					checksThree = new long[0];
				}
				if (checksFour == null) {
					checksFour = new long[0];
				}
				for (int i = 0; i < checksOne.length; i++) {
					BaseColorInfo b = bc1.get((int) checksOne[i]);
					sb1.append(b.getDdname()).append("\u00a4");
					configIdsOne.append(",").append(b.getId());
				}
				configIdsOne.append(",");
				StringBuffer sb2 = new StringBuffer();
				for (int i = 0; i < checksTwo.length; i++) {
					BaseColorInfo b = bc2.get((int) checksTwo[i]);
					sb2.append(b.getDdname());
					configIdsTwo.append(b.getId());
					if (i == checksTwo.length - 1) {
						sb2.append("");
						configIdsTwo.append("");
					} else {
						sb2.append("\u00a4");
						configIdsTwo.append(",");
					}
				}
				StringBuffer sb3 = new StringBuffer();
				for (int i = 0; i < checksThree.length; i++) {
					BaseColorInfo b = bc3.get((int) checksThree[i]);
					sb3.append("\u00a4").append(b.getDdname());
					configIdsThree.append(",").append(b.getId());
				}
				StringBuffer sb4 = new StringBuffer();
				for (int i = 0; i < checksFour.length; i++) {
					BaseColorInfo b = bc4.get((int) checksFour[i]);
					sb4.append("\u00a4").append(b.getDdname());
					configIdsFour.append(",").append(b.getId());
				}
				configIdsThree.append(configIdsFour);
				configIdsTwo.append(configIdsThree);
				sb3.append(sb4);
				sb2.append(sb3);
				sb1.append(sb2);
				configIdsOne.append(configIdsTwo);
				peizhi = sb1.toString();
			} else {
				peizhi = mApp.getCustomConfig();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The adapter items are the HashMaps built in initViews, and their "id" picks the target
		// screen.
		String key = ((HashMap<String, String>) ((Adapter) (adapterView
				.getAdapter())).getItem(position)).get("id");

		// 车源类型
		if ("typeAndStatus".equals(key)) {
			// The series is cleared before a new brand is picked, so the color and configuration
			// pickers need a fresh series afterwards.
			mApp.setmSeriesCar(null);
			Intent intent = new Intent();
			intent.setClass(this, MyCarOperateBrandActivity.class);
			startActivity(intent);
		} else if ("model".equals(key)) {
			// 车型
			startNewActivity(CarSeriesActivity.class, true, "请选择车源类型",
					mApp.getCar());
		}
		// 外饰颜色
		else if ("color".equals(key)) {
			// The color, wood, displacement and configuration pickers need a series id. Without a
			// series, startNewActivity shows the prompt instead.
			startNewActivity(ExteriorActivity.class, false, "请选择车系列",
					mApp.getmSeriesCar());
		}
		// 内饰颜色
		else if ("insideColor".equals(key)) {
			startNewActivity(InteriorActivity.class, false, "请选择车系列",
					mApp.getmSeriesCar());
		}
		// 装饰颜色
		else if ("woodColor".equals(key)) {
			startNewActivity(WoodColorActivity.class, false, "请选择车系列",
					mApp.getmSeriesCar());
		}
		// 排量
		else if ("paiLiang".equals(key)) {
			startNewActivity(DisplacementActivity.class, false, "请选择车系列",
					mApp.getmSeriesCar());
		}
		// 配置
		else if ("peizhi".equals(key)) {
			// In custom mode, the editor opens with the current text and the series id; otherwise
			// the list picker opens.
			if (iscustom) {
				Intent intent = new Intent(MyCarPublishActivity.this,
						InputConfigActivity.class);
				intent.putExtra("title", "自定义配置");
				intent.putExtra("config", peizhi);
				intent.putExtra("cId", mApp.getmSeriesCar().getId());
				startActivity(intent);
			} else {
				startNewActivity(ConfigurationUpdateActivity.class, false,
						"请选择车系列", mApp.getmSeriesCar());
			}
		}
		// 添加图片
		else if ("photo".equals(key)) {
			Intent intent = new Intent();
			intent.setClass(this, PublishCarPickPhotoActivity.class);
			startActivity(intent);
		}

		else if ("carState".equals(key)) {
			Intent intent = new Intent();
			intent.setClass(this, SelectorCarStateActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Copied from mApp.isCustomConfig in onResume. It decides which editor the configuration row
	 * opens and how publishCompleteState sends the configuration.
	 */
	boolean iscustom = false;
	@SuppressWarnings("unchecked")
	private void startNewActivity(Class classz, boolean isFlag, String prompt,
			Car c) {
		// The car's id travels as "cId", and "flag" is added only when isFlag is true. A null car
		// falls back to showDialogFinish with the prompt and no navigation.
		if (c != null) {
			String cId = c.getId();
			Intent intent = new Intent();
			intent.putExtra("cId", cId);
			if (isFlag) {
				intent.putExtra("flag", true);
			}
			intent.setClass(this, classz);
			startActivity(intent);
		} else {
			showDialogFinish(prompt, false);
		}
	}

	/**
	 * 完成进行网络连接发布新车源
	 * 
	 * @return
	 */
	public String publishCompleteState() {
		// Runs on the publish task's background thread and returns a status token, the server
		// response, or null. The checks run in this order: brand and series, state, colors, VIN,
		// configuration data, images, price. Toasts for the first two go through mHandler because
		// this thread cannot touch views.
		String resultState = null;
		HashMap<String, String> allParams = new HashMap<String, String>();

		if (!(mApp.getCar() != null && mApp.getmSeriesCar() != null)) {
			mHandler.sendEmptyMessage(0);
			resultState = "error";
		} else if (carState == null || "".equals(carState)) {
			mHandler.sendEmptyMessage(1);
			resultState = "error";
		} else if ((!isCustomColor && mApp.getmEnteriorColor() == null)
				|| (!isCustomInnerColor && mApp.getmInnerColor() == null)) {
			resultState = "colorError";
		} else {
			allParams.put("seriesId", mApp.getmSeriesCar()
					.getId());
			// The title joins the two short names as "外" + exterior + "内" + interior. Each custom
			// side sends its countIds, and each catalog side sends the map's "id".
			if (isCustomColor && isCustomInnerColor) {
				String shortname1 = mApp.getCustomColorInfo().getDdshortname();
				String shortname2 = mApp.getCustomInnerColorInfo()
						.getDdshortname();
				allParams.put("title", "外" + shortname1 + "内" + shortname2);
				allParams.put("outerExteriorID", colorCountIds);
				allParams.put("innerColorID", innerColorCountIds);
			} else if (!isCustomColor && isCustomInnerColor
					&& mApp.getmEnteriorColor() != null) {
				String shortname1 = (String) mApp.getmEnteriorColor().get(
						"shortname");
				String shortname2 = mApp.getCustomInnerColorInfo()
						.getDdshortname();
				allParams.put("title", "外" + shortname1 + "内" + shortname2);
				String enteriorId = (String) mApp.getmEnteriorColor().get("id");
				allParams.put("outerExteriorID", enteriorId);
				allParams.put("innerColorID", innerColorCountIds);
			} else if (isCustomColor && !isCustomInnerColor
					&& mApp.getmInnerColor() != null) {
				String shortname1 = mApp.getCustomColorInfo().getDdshortname();
				String shortname2 = (String) mApp.getmInnerColor().get(
						"shortname");
				allParams.put("title", "外" + shortname1 + "内" + shortname2);
				allParams.put("outerExteriorID", colorCountIds);
				String innerColorId = (String) mApp.getmInnerColor().get(
						"id");
				allParams.put("innerColorID", innerColorId);
			} else if (!isCustomColor && !isCustomInnerColor
					&& mApp.getmEnteriorColor() != null
					&& mApp.getmInnerColor() != null) {
				String shortname1 = (String) mApp.getmEnteriorColor().get(
						"shortname");
				String shortname2 = (String) mApp.getmInnerColor().get(
						"shortname");
				allParams.put("title", "外" + shortname1 + "内" + shortname2);
				String enteriorId = (String) mApp.getmEnteriorColor().get("id");
				allParams.put("outerExteriorID", enteriorId);
				String innerColorId = (String) mApp.getmInnerColor().get(
						"id");
				allParams.put("innerColorID", innerColorId);
			} else {
				allParams.put("title", "");
				allParams.put("outerExteriorID", "");
				allParams.put("innerColorID", "");
			}
			UserInfo u = (UserInfo) readObject("userInfo");

			String userId = u.getUserId();
			allParams.put("userId", userId);

			// One character from U+4E00 to U+9FBB ends the method at once with vinError, before
			// anything is sent. A null VIN is sent as empty.
			String vin = mApp.getSaveVin();
			if (vin != null) {
				int length = vin.length();
				char ch;
				for (int i = 0; i < length; i++) {
					ch = vin.charAt(i);
					// 车架号中不允许出现汉字
					if (ch >= 0x4E00 && ch <= 0x9fbb) {
						return "vinError";
					}
				}
			} else {
				vin = "";
			}
			allParams.put("vin", vin);
			HashMap<String, ArrayList<BaseColorInfo>> allItems = mApp.getAllConfigurations();
			// With no configuration data loaded, the method returns null without calling the
			// service. The task turns null into "", which matches none of the toast branches.
			if (allItems == null || allItems.size() == 0) {

				resultState = null;

			} else {
				// Custom mode sends the free text in "countent" and leaves both structured
				// configuration fields empty.
				if(iscustom){
					allParams.put("configuration", "");
					allParams.put("configurationIDs", "");
					allParams.put("countent", peizhi);
					
				}else{
				
					boolean isSelect = mApp.isSelect();
					// The same assembly as progressConfigInfo, plus the id string. Ids 1,2 / 3,4 /
					// 5 / 6 give ",1,2,3,4,5,6": part one is wrapped in commas, part two is joined
					// with commas, and parts three and four are each prefixed with one.
					if (isSelect) {
						ArrayList<BaseColorInfo> bc1 = allItems
								.get("20");
						ArrayList<BaseColorInfo> bc2 = allItems
								.get("16");
						ArrayList<BaseColorInfo> bc3 = allItems
								.get("43");
						ArrayList<BaseColorInfo> bc4 = allItems
								.get("44");
						StringBuffer sb1 = new StringBuffer();
						StringBuffer configIdsOne = new StringBuffer();
						StringBuffer configIdsTwo = new StringBuffer();
						StringBuffer configIdsThree = new StringBuffer();
						StringBuffer configIdsFour = new StringBuffer();
						long[] checksOne = mApp.getConfigurationOneIds();
						long[] checksTwo = mApp.getConfigurationTwoIds();
						long[] checksThree = mApp.getConfigurationThreeIds();
						long[] checksFour = mApp.getConfigurationFourIds();
						if (checksOne == null) {
							checksOne = new long[0];
						}
						if (checksTwo == null) {
							checksTwo = new long[0];
						}
						if (checksThree == null) {
							checksThree = new long[0];
						}
						if (checksFour == null) {
							checksFour = new long[0];
						}
						for (int i = 0; i < checksOne.length; i++) {
							BaseColorInfo b = bc1.get((int) checksOne[i]);
							sb1.append(b.getDdname()).append("\u00a4");
							configIdsOne.append(",").append(b.getId());
						}
						configIdsOne.append(",");
						StringBuffer sb2 = new StringBuffer();
						for (int i = 0; i < checksTwo.length; i++) {
							BaseColorInfo b = bc2.get((int) checksTwo[i]);
							sb2.append(b.getDdname());
							configIdsTwo.append(b.getId());
							if (i == checksTwo.length - 1) {
								sb2.append("");
								configIdsTwo.append("");
							} else {
								sb2.append("\u00a4");
								configIdsTwo.append(",");
							}
						}
						StringBuffer sb3 = new StringBuffer();
						for (int i = 0; i < checksThree.length; i++) {
							BaseColorInfo b = bc3.get((int) checksThree[i]);
							sb3.append("\u00a4").append(b.getDdname());
							configIdsThree.append(",").append(b.getId());
						}
						StringBuffer sb4 = new StringBuffer();
						for (int i = 0; i < checksFour.length; i++) {
							BaseColorInfo b = bc4.get((int) checksFour[i]);
							sb4.append("\u00a4").append(b.getDdname());
							configIdsFour.append(",").append(b.getId());
						}
						configIdsThree.append(configIdsFour);
						configIdsTwo.append(configIdsThree);
						sb3.append(sb4);
						sb2.append(sb3);
						sb1.append(sb2);
						configIdsOne.append(configIdsTwo);
						allParams
								.put("configuration", sb1.toString());
						allParams.put("configurationIDs",
								configIdsOne.toString());
						allParams.put("countent", "");

					} else {

						allParams.put("configuration", "");
						allParams.put("configurationIDs", "");
						allParams.put("countent", "");

					}
				}

				// An empty string is stored when the displacement is null, yet the request always
				// sends an empty displacement and five seats.
				if (mApp.getmDisplacementName() == null) {
					mApp.setmDisplacementName("");
				}

				allParams.put("displacement", "");
				allParams.put("seating", "5");

				// In default mode, no images are sent and the flag is cleared for this attempt; it
				// is set back below if the publish does not succeed. Otherwise, an empty image map
				// ends the method with null.
				boolean isDefault = mApp.isDefault();
				if (!isDefault) {
					HashMap<String, String> allImgs = mApp.getAllImgPaths();
					if (allImgs == null || allImgs.size() == 0) {
						return null;
					} else {
						ArrayList<String> allImgNames = mApp.getAllImgNames();
						allImgNames.clear();
						Log.i("info", "");
						if (allImgs != null && allImgs.size() != 0) {

							// Paths are keyed "1" to "n". For example "/x/p1.jpg" gives file name
							// "p1.jpg". Each upload is started with execute and not awaited before
							// the names are sent.
							for (int i = 0; i < allImgs.size(); i++) {
								String name = allImgs
										.get("" + (i + 1));
								String fileName = name.substring(
										name.lastIndexOf("/") + 1, name.length());
								allImgNames.add(fileName);
								new UploadImageTask(
										name,
										fileName,
										73,
										"http://app.carapp.example/AppService.asmx?op=UploadFileTwo")
										.execute("");
							}

						}
						// 用分号拼接图片文件名
						StringBuffer imgSplits = new StringBuffer();
						// The names are joined with a trailing semicolon each, for example
						// "p1.jpg;p2.jpg;".
						for (int i = 0; i < allImgNames.size(); i++) {
							imgSplits.append(allImgNames.get(i)).append(";");
						}
						allParams.put("smallImg", imgSplits.toString());
					}
				} else {
					allParams.put("smallImg", "");
					mApp.setDefault(false);
				}

				// A missing mWoodColor or a missing "id" falls back to "".
				String woodColorId = null;
				if (mApp.getmWoodColor() != null) {
					woodColorId = (String) mApp.getmWoodColor().get(
							"id");
				}
				if (woodColorId == null) {
					woodColorId = "";
				}

				allParams.put("woodColorID", woodColorId);
				allParams.put("wheelHubID", 0 + "");
				String press = mApp.getPriceInput();
				// An empty or null stored price stops the request with priceError. The EditText
				// clears mApp's price when its text is emptied.
				if (press == null || press.length() == 0) {
					resultState = "priceError";
				} else {
					allParams.put("press", press);
					String typeTime = null;
					// The display state is cut back to its keyword for the request: "期货-d-到港"
					// sends type "期货" with typeTime d, and "现货" sends an empty typeTime. This also
					// overwrites the carState field.
					if (carState.indexOf("现货") >= 0) {
						typeTime = "";
						carState = "现货";
					} else if (carState.indexOf("期货") >= 0) {
						typeTime = mApp.getmQHDate();
						carState = "期货";
					}
					allParams.put("type", carState);
					allParams.put("typeTime", typeTime);

					String methodName = ConstantUtils.ALL_METHROD_NAME
							.get(10);
					String host = "http://www.carapp.example/";

					// 调用发布车源webservice接口
					Object obj = utils
							.getWebservicesByData(
									host,
									methodName,
									host
											+ ConstantUtils.ALL_METHROD_NAME
													.get(10),
									"http://app.carapp.example/AppService.asmx?op=AddCarsByCustom",
									allParams);
					
					// The raw service response is returned. onPostExecute decides success by
					// looking for "添加成功" in it.
					resultState = obj.toString();
				}
				// Restores default image mode after a failed attempt, so a retry again sends an
				// empty smallImg.
				if (isDefault && (resultState == null || resultState.indexOf("添加成功") < 0)) {
					mApp.setDefault(true);
				}
			}
		}
		return resultState;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing 0 also drops the brand and series, so the next publish screen starts with no
		// selections.
		clearData(0);
	}

	/**
	 * Both flags are refreshed from mApp in onResume. completeListener uses them to decide which
	 * custom colors to register, and publishCompleteState uses them to pick the id sources.
	 */
	boolean isCustomColor = false;
	boolean isCustomInnerColor = false;
	/**
	 * Shows toasts on the UI thread for publishCompleteState: 0 means brand or series is missing,
	 * 1 means no state was picked.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String tmp = "";
			switch (msg.what) {
			case 0:
				tmp = "没有确定车源类型或车源系列，不能发布车源";
				break;
			case 1:
				tmp = "请选择车源状态";
				break;
			}
			Toast toast = Toast.makeText(MyCarPublishActivity.this, tmp,
					Toast.LENGTH_SHORT);
			toast.show();
		};
	};
	boolean isChangeBrand = false;
	/**
	 * 确认发布
	 */
	View.OnClickListener completeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Custom colors are registered before publishing. Each MyInputColorTask runs in the
			// background, but get() blocks this click handler until its response arrives. Any
			// failure shows a toast and returns, so nothing is published.
			if (isNetworkConnected(MyCarPublishActivity.this)) {
				if (isCustomColor && isCustomInnerColor) {
					CustomeColorInfo colorInfo = mApp.getCustomColorInfo();
					AsyncTask<String, String, String> colorTaskStr = new MyInputColorTask()
							.execute(colorInfo.getBrandId(),colorInfo.getModelId(),colorInfo.getDdname(),colorInfo.getDdshortname(),colorInfo.getOper());
					
					colorInfo = mApp.getCustomInnerColorInfo();
					AsyncTask<String, String, String> innerColorTaskStr = new MyInputColorTask()
					.execute(colorInfo.getBrandId(),colorInfo.getModelId(),colorInfo.getDdname(),colorInfo.getDdshortname(),colorInfo.getOper());
					try {
						String colorStr = colorTaskStr.get();
						
					
						JSONObject jObject = new JSONObject(colorStr);
						String result = jObject.optString("result");
						String returnval = jObject.optString("returnval");
						// The service reports success as result "1" and puts its message in
						// returnval. countIds is kept for publishCompleteState.
						if(!"1".equals(result)){
							Toast.makeText(getApplicationContext(), returnval, Toast.LENGTH_SHORT).show();
							return;
						}
						colorCountIds = jObject.optString("countIds");
						
					
						String colorInnerStr = innerColorTaskStr.get();
						JSONObject jObjectColor = new JSONObject(colorInnerStr);
						String resultColor = jObjectColor.optString("result");
						String returnvalColor = jObjectColor.optString("returnval");
						if(!"1".equals(resultColor)){
							Toast.makeText(getApplicationContext(), returnvalColor, Toast.LENGTH_SHORT).show();
							return;
						}
						innerColorCountIds = jObjectColor.optString("countIds");
						
					} catch (InterruptedException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
						return;
					} catch (ExecutionException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
						return;
					} catch (JSONException e1) {
						e1.printStackTrace();
						Toast.makeText(getApplicationContext(), "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Separate from the block above. When both flags are true, neither this branch nor
				// the next one runs, so each color is registered once.
				if(isCustomColor && !isCustomInnerColor){
					CustomeColorInfo colorInfo = mApp.getCustomColorInfo();
					AsyncTask<String, String, String> colorTaskStr = new MyInputColorTask()
							.execute(colorInfo.getBrandId(),colorInfo.getModelId(),colorInfo.getDdname(),colorInfo.getDdshortname(),colorInfo.getOper());
					try {
						String colorStr = colorTaskStr.get();
						JSONObject jObject = new JSONObject(colorStr);
						String result = jObject.optString("result");
						String returnval = jObject.optString("returnval");
						if(!"1".equals(result)){
							Toast.makeText(getApplicationContext(), returnval, Toast.LENGTH_SHORT).show();
							return;
						}
						colorCountIds = jObject.optString("countIds");
					
					} catch (InterruptedException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
						return;
					} catch (ExecutionException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
						return;
					} catch (JSONException e1) {
						e1.printStackTrace();
						Toast.makeText(getApplicationContext(), "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
						return;
					}
					
				}else if(isCustomInnerColor && !isCustomColor){
					CustomeColorInfo colorInfo =  mApp.getCustomInnerColorInfo();
					AsyncTask<String, String, String> colorTaskStr = new MyInputColorTask()
					.execute(colorInfo.getBrandId(),colorInfo.getModelId(),colorInfo.getDdname(),colorInfo.getDdshortname(),colorInfo.getOper());
					try {
						String colorStr = colorTaskStr.get();
						
					
						JSONObject jObject = new JSONObject(colorStr);
						String result = jObject.optString("result");
						String returnval = jObject.optString("returnval");
						if(!"1".equals(result)){
							Toast.makeText(getApplicationContext(), returnval, Toast.LENGTH_SHORT).show();
							return;
						}
						innerColorCountIds = jObject.optString("countIds");
						
					
					} catch (InterruptedException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
						return;
					} catch (ExecutionException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
						return;
					} catch (JSONException e1) {
						e1.printStackTrace();
						Toast.makeText(getApplicationContext(), "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if (isNetworkConnected(MyCarPublishActivity.this)) {
					// The publish call runs off the UI thread. publishProgress from doInBackground
					// makes onProgressUpdate show the loading view on the UI thread.
					AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

						@Override
						protected void onProgressUpdate(String... values) {
							showLoading("添加中...");
							super.onProgressUpdate(values);
						}

						@Override
						protected String doInBackground(String... params) {
							publishProgress("");
							String result = publishCompleteState();
							// null becomes "", which matches none of the result branches below, so
							// no toast appears.
							if (result == null) {
								result = "";
							}
							return result;
						}

						@Override
						protected void onPostExecute(String result) {
							hideLoading();
							// Any string that is not a known token is treated as the server
							// response, and success is decided by the "添加成功" substring.
							if (result != null
									&& !result.equals("")
									&& !result.equals("error")
									&& !result.equals("vinError")
									&& !result.equals("colorError")
									&& !result.equals("priceError")) {

								if (result.indexOf("添加成功") >= 0) {
									// After a successful publish, the push alias is bound in the
									// background. Then the dialog, the reset of cached data and
									// the preference markers follow.
									bindAliasPushMsg();
									// The "title" extra from the launching intent decides between
									// BaseActivity's showDialogFinish and a dialog that opens
									// MyCarMarketActivity.
									if("我的车源添加".equals(title)){
										showDialogFinish("发布成功", true);
									}else{
										showMyDialogFinish("发布成功", true, MyCarMarketActivity.class);
									}
									clearData(0);
									SharedPreferences shared1 = MyCarPublishActivity.this
											.getSharedPreferences("exterior_state",
													Activity.MODE_PRIVATE);
									shared1.edit()
											.putInt("exterior", -2)
											.commit();
									SharedPreferences shared = MyCarPublishActivity.this
											.getSharedPreferences("interior_state",
													Activity.MODE_PRIVATE);
									shared.edit()
											.putInt("interior", -2)
											.commit();
								} else {
									Toast.makeText(getApplicationContext(),
											"发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
								}
							} else if (result.equals("error")) {
								Toast.makeText(getApplicationContext(),
										"发布车源参数设置有误，请重试", Toast.LENGTH_SHORT).show();
							} else if (result.equals("vinError")) {
								Toast.makeText(getApplicationContext(),
										"车架号输入错误", Toast.LENGTH_SHORT).show();
							} else if (result.equals("whellHubError")) {
								Toast.makeText(getApplicationContext(),
										"请选择轮毂", Toast.LENGTH_SHORT).show();
							} else if (result.equals("colorError")) {
								Toast.makeText(getApplicationContext(),
										"请选择外内颜色", Toast.LENGTH_SHORT).show();
							} else if (result.equals("priceError")) {
								Toast.makeText(getApplicationContext(),
										"请选择输入价格", Toast.LENGTH_SHORT).show();
							}
							super.onPreExecute();
						}
					};
					task.execute("");
				} else {
					Toast.makeText(MyCarPublishActivity.this, "网络未连接，请设置网络!",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(MyCarPublishActivity.this, "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Registers one custom color through service method 65. The parameter order (brandId, modelId,
	 * name, shortName, oper) must match the execute calls in completeListener. The raw response is
	 * returned for completeListener to parse as JSON with result, returnval and countIds.
	 */
	private class MyInputColorTask extends AsyncTask<String, String, String>{

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> allParams;
			String methodName;
			allParams = new HashMap<String, String>();
			allParams.put("brandId", params[0]);
			allParams.put("modelId", params[1]);
			allParams.put("name", params[2]);
			allParams.put("shortName", params[3]);
			allParams.put("oper", params[4]);
			methodName = ConstantUtils.ALL_METHROD_NAME.get(65);
			String host = "http://www.carapp.example/";
			String url = "http://app.carapp.example/AppService.asmx?op=AddCustomColor";
			Object obj = utils.getWebservicesByData(host, methodName, host
					+ ConstantUtils.ALL_METHROD_NAME.get(65), url, allParams);
			return obj.toString();
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			result.contains("添加成功");
		}
	}

}
