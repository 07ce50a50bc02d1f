/*
 * Screen for publishing a car-wanted request: a seven-row form whose values live in the shared
 * MyApplication object and are mirrored into this activity's string fields. Tapping a row opens a
 * picker screen that writes its choice back into that object, and onResume copies the choices into
 * the fields and rebuilds the list. Submitting first registers any custom exterior or interior
 * colour through MyInputColorTask and waits for each reply. It then runs a background task that
 * validates the shared state in publishCompleteState, sends one web-service call and turns the
 * returned code into a dialog or toast. Cancel, the back key, destruction and a successful publish
 * all reset the shared state and the saved picker indexes through clearData.
 */
package com.eltenex.car.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.application.MyApplication;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.CustomeColorInfo;
import com.eltenex.car.domain.UserInfo;
import com.eltenex.car.market.tab.TabActivityGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布找车
 */
public class AddXunCheActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Assigned from mApp in onCreate, so app and mApp refer to the same object and the code uses
	 * both names interchangeably.
	 */
	private MyApplication app;
	/**
	 * Scratch reference that initViews reassigns to a new map for each row before adding it to
	 * allInputItems.
	 */
	private Map<String, String> map;
	/**
	 * Form rows in display order; each map holds "id", "title" and "content", and the id decides
	 * both the row layout in the adapter and the action in onItemClick.
	 */
	private List<Map<String, String>> allInputItems;
	private ListView list1;
	private int addxunchePosition;
	Intent intent;

	String title = "";
	
	/**
	 * Copied from mApp in onResume; decides whether submit registers a custom exterior colour and
	 * which source publishCompleteState uses for the exterior id and short name.
	 */
	boolean isCustomColor = false;
	boolean isCustomInnerColor = false;
	/**
	 * Read from the application in onResume; when true, the colour choices are dropped because
	 * they belong to the previous brand.
	 */
	boolean isChangeBrand = false;
	
	/**
	 * Singleton used by both the publish call and the colour-registration task to reach the web
	 * service.
	 */
	NetworkProgressUtils utils;
	/**
	 * Filled from the "countIds" field of a successful custom-colour reply and sent as
	 * outerExteriorID; innerColorCountIds plays the same role for innerColorID.
	 */
	String colorCountIds = "";
	String innerColorCountIds = "";
	// 颜色
	private String color = "";
	// 内饰颜色
	private String insideColor = "";
	// 车源描述
	private String countent = "";
	// 车型
	private String carType = "";
	// 卖到哪里
	private String where = "";
	// 有效期
	private String deadLine = "";
	// 类型
	private String leixing = "";

	/**
	 * Detail text; unlike the other fields, onResume keeps its old value when the application
	 * holds no detail.
	 */
	private String detil = "";

	/**
	 * Sets up the list and buttons; the form rows themselves are built later by onResume through
	 * initViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addxunche_activity);
		app = mApp;
		utils = NetworkProgressUtils.getInstance();
		list1 = (ListView) findViewById(R.id.list1);
		Button tijiao = (Button) findViewById(R.id.rightButton);
		list1.setOnItemClickListener(this);
		tijiao.setOnClickListener(completeListener);
		showCancelListener(cancelClickListener);
		// With no stored user, a non-cancelable dialog sends the user to TabActivityGroup with the
		// "narCar" extra and finishes this screen.
		UserInfo u = (UserInfo) readObject("userInfo");

		if (u == null) {
			showMyDialogFinish("请登录", true, TabActivityGroup.class, "登录");
		}

	}

	/**
	 * Rebuilds every row from the current field values and attaches a new adapter, so a field
	 * change only appears after this runs; row order here fixes the list positions.
	 */
	private void initViews() {
		allInputItems = new ArrayList<Map<String, String>>();

		map = new HashMap<String, String>();
		map.put("id", "carType");
		map.put("title", "车源类型");
		map.put("content", carType);
		allInputItems.add(map);

		map = new HashMap<String, String>();
		map.put("id", "color");
		map.put("title", "外饰");
		map.put("content", color);
		allInputItems.add(map);

		map = new HashMap<String, String>();
		map.put("id", "insideColor");
		map.put("title", "内饰");
		map.put("content", insideColor);
		allInputItems.add(map);

		map = new HashMap<String, String>();
		map.put("id", "where");
		map.put("title", "卖到哪里");
		map.put("content", where);
		allInputItems.add(map);

		map = new HashMap<String, String>();
		map.put("id", "leixing");
		map.put("title", "类型");
		map.put("content", leixing);
		allInputItems.add(map);

		map = new HashMap<String, String>();
		map.put("id", "deadLine");
		map.put("title", "有效期");
		map.put("content", deadLine);
		allInputItems.add(map);

		map = new HashMap<String, String>();
		map.put("id", "detil");
		map.put("title", "详细要求");
		map.put("content", detil);
		allInputItems.add(map);
 
		// The adapter keeps a reference to allInputItems, and onItemClick reads the row maps back
		// from it.
		MyPublishCarAdapter adapter = new MyPublishCarAdapter(
				this,
				allInputItems);

		list1.setAdapter(adapter);
	}

	/**
	 * Mode 1 also clears both colour choices in the application and in the fields; in every mode
	 * the saved exterior and interior picker indexes are set to -2.
	 */
	private void clearColor(int mode) {
		if (mode == 1) {
			mApp.setmEnteriorColor(null);
			mApp.setmInnerColor(null);
			mApp.setCustomInnerColorInfo(null);
			mApp.setCustomColorInfo(null);
			mApp.setDefault(true);
			app.setChangeBrand(false);
			color = "";
			insideColor = "";
			
		}
		SharedPreferences shared1 = getSharedPreferences("exterior_state",
				MODE_PRIVATE);
		// commit() writes synchronously, so the new value is stored before the next screen can
		// read it.
		shared1.edit().putInt("exterior", -2).commit();

		SharedPreferences shared = getSharedPreferences("interior_state",
				MODE_PRIVATE);
		shared.edit().putInt("interior", -2).commit();
	}

	/**
	 * Mode 0 also drops the chosen brand and series car; every call clears the colour, deadline,
	 * detail, province and type choices, the mirrored fields and four saved picker indexes.
	 */
	private void clearData(int mode) {
		// 点击取消,代表整个车源发布流程结束
		if (mode == 0) {
			mApp.setCar(null);
			mApp.setmSeriesCar(null);
		}
		mApp.setmEnteriorColor(null);
		mApp.setmInnerColor(null);
		mApp.setCustomInnerColorInfo(null);
		mApp.setCustomColorInfo(null);
		mApp.setDeadLine(null);
		mApp.setDetil(null);
		mApp.setmProvinceInfo(null);
		mApp.setLeixing_name(null);
		mApp.setDefault(true);
		app.setChangeBrand(false);
		color = "";
		insideColor = "";
		where = "";
		carType = "";
		deadLine = "";
		detil = "";
		leixing = "";
		countent = "";
		SharedPreferences shared2 = getSharedPreferences("leixing_state",
				MODE_PRIVATE);
		shared2.edit().putInt("leixing", -2).commit();

		SharedPreferences shared3 = getSharedPreferences("provinces_state",
				MODE_PRIVATE);
		shared3.edit().putInt("provinces", -2).commit();

		SharedPreferences shared1 = getSharedPreferences("exterior_state",
				MODE_PRIVATE);
		shared1.edit().putInt("exterior", -2).commit();

		SharedPreferences shared = getSharedPreferences("interior_state",
				MODE_PRIVATE);
		shared.edit().putInt("interior", -2).commit();

	}

	/**
	 * Returns to TabActivityGroup with addxc_state true, closes this screen and then wipes the
	 * publishing state.
	 */
	View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(AddXunCheActivity.this,
					TabActivityGroup.class);
			Boolean addxc_state = true;
			intent.putExtra("addxc_state", addxc_state);
			AddXunCheActivity.this.startActivity(intent);
			AddXunCheActivity.this.finish();
			clearData(0);
		}

	};

	/**
	 * Non-cancelable notice; on confirm with isFinish true it opens targetClass with addxc_state
	 * true and closes this screen, otherwise the dialog only closes. Used after a successful
	 * publish.
	 */
	private void showMyDialogFinish(String param, final boolean isFinish,
			final Class targetClass) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(param);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isFinish) {
					Intent intent = new Intent();
				Boolean addxc_state = true;
				intent.putExtra("addxc_state", addxc_state);
					intent.setClass(AddXunCheActivity.this, targetClass);
					startActivity(intent);
					finish();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Same dialog without the addxc_state extra; narCar is attached only when it is not empty.
	 * Used by the login check in onCreate.
	 */
	private void showMyDialogFinish(String param, final boolean isFinish,
			final Class targetClass, final String narCar) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(param);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isFinish) {
					Intent intent = new Intent();
					intent.setClass(AddXunCheActivity.this, targetClass);
					if (!"".equals(narCar)) {
						intent.putExtra("narCar", narCar);
					}
					startActivity(intent);
					finish();
				}
			}
		});
		builder.create().show();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Pulls every choice from the application into the fields, then rebuilds the list, so each
	 * return from a picker screen refreshes the form.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Car c = app.getCar();
		Car car = app.getmSeriesCar();
		String leixing_name = mApp.getLeixing_name();
		String deadLine_after = mApp.getDeadLine();
		String detil_after = mApp.getDetil();

		isChangeBrand = app.isChangeBrand();

		String brandname = "";
		String seriesname = "";
		String province = mApp.getmProvinceInfo();
		if (c != null && car != null) {
			 brandname = c.getName();
			 seriesname = car.getName();
			// Both cars must be set for the row to show text; for example a brand named "A" and
			// series named "B" give "A/B", otherwise the row is cleared.
			carType = brandname + "/" + seriesname;

			// After a brand change the list is rebuilt with empty colours and the method returns
			// early, so province, type, deadline, detail and colour are not reread on this resume.
			if (isChangeBrand) {
				color = "";
				insideColor = "";
				initViews();
				// Clears the application's colour choices and saved indexes after the list is
				// drawn; the change flag is then reset so the next resume takes the normal path.
				clearColor(1);
				app.setChangeBrand(false);
				return;
			}
		} else {
			carType = "";
		}
		
		

		if (province != null) {
			where = province;
		} else {
			where = "";
		}

		if (leixing_name != null) {
			leixing = leixing_name;
		} else {
			leixing = "";
		}

		if (deadLine_after != null) {

			deadLine = deadLine_after;
		} else {
			deadLine = "";
		}

		if (detil_after != null) {
			detil = detil_after;
		}
		
		isCustomColor = mApp.isCustomColor();
		String exterior;
		// A custom colour takes precedence over a picked one; when neither is present, color keeps
		// whatever value it already had.
		if (isCustomColor && mApp.getCustomColorInfo() != null) {
			color = mApp.getCustomColorInfo().getDdname();
		} else if (app.getmEnteriorColor() != null) {
			 // Picked colours are maps; this code reads their "name", and publishCompleteState
			 // also reads "shortname" and "id".
			 exterior = (String) app.getmEnteriorColor().get("name");
			if (exterior != null) {
				color = exterior;
			} else {
				color = "";
			}

		} 
		// Same precedence rule for the interior colour.
		isCustomInnerColor = mApp.isCustomInnerColor();
		String interior;
		if (isCustomInnerColor && mApp.getCustomInnerColorInfo() != null) {
			insideColor = mApp.getCustomInnerColorInfo().getDdname();
		} else if (app.getmInnerColor() != null) {
			 interior = (String) app.getmInnerColor().get("name");
			if (interior != null) {
				insideColor = interior;
			} else {
				insideColor = "";
			}
		} 

		initViews();
	}

	/**
	 * Submit handler: checks the network, registers custom colours, then starts the background
	 * publish.
	 */
	View.OnClickListener completeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (isNetworkConnected(AddXunCheActivity.this)) {

				// 自定义颜色
				
				if (isCustomColor && isCustomInnerColor) {
					CustomeColorInfo colorInfo = mApp.getCustomColorInfo();
					AsyncTask<String, String, String> colorTaskStr = new MyInputColorTask().execute(
							colorInfo.getBrandId(), colorInfo.getModelId(), 
							colorInfo.getDdname(), colorInfo.getDdshortname(), colorInfo.getOper());
					CustomeColorInfo innerColorInfo = mApp.getCustomInnerColorInfo();
					AsyncTask<String, String, String> innerColorTaskStr = new MyInputColorTask().execute(innerColorInfo.getBrandId(), 
							innerColorInfo.getModelId(), 
							innerColorInfo.getDdname(), innerColorInfo.getDdshortname(), innerColorInfo.getOper());
					try {
						String colorStr = colorTaskStr.get();
						JSONObject jObject = new JSONObject(colorStr);
						String result = jObject.optString("result");
						String returnval = jObject.optString("returnval");
						if ("1".equals(result)) {
							colorCountIds = jObject.optString("countIds");
						} else {
							Toast.makeText(getApplicationContext(), returnval, Toast.LENGTH_SHORT).show();
							return;
						}
						
						String colorInnerStr = innerColorTaskStr.get();
						JSONObject jObjectColor = new JSONObject(colorInnerStr);
						String resultColor = jObjectColor.optString("result");
						String returnvalColor = jObjectColor.optString("returnval");
						if ("1".equals(resultColor)) {
							innerColorCountIds = jObjectColor.optString("countIds");
						} else {
							Toast.makeText(getApplicationContext(), returnvalColor, Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					} catch (ExecutionException e) {
						e.printStackTrace();
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
				} 
				
				// A separate if from the block above; when both flags are true neither branch here
				// matches, so each custom colour is registered only once.
				if (isCustomColor && !isCustomInnerColor) {
					CustomeColorInfo colorInfo = mApp.getCustomColorInfo();
					AsyncTask<String, String, String> colorTaskStr = new MyInputColorTask().execute(
							colorInfo.getBrandId(), colorInfo.getModelId(), 
							colorInfo.getDdname(), colorInfo.getDdshortname(), colorInfo.getOper());
					try {
						String colorStr = colorTaskStr.get();
						JSONObject jObject = new JSONObject(colorStr);
						String result = jObject.optString("result");
						String returnval = jObject.optString("returnval");
						if ("1".equals(result)) {
							colorCountIds = jObject.optString("countIds");
						} else {
							Toast.makeText(getApplicationContext(), returnval, Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					} catch (ExecutionException e) {
						e.printStackTrace();
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
				} else if (isCustomInnerColor && !isCustomColor) {
					CustomeColorInfo innerColorInfo = mApp.getCustomInnerColorInfo();
					AsyncTask<String, String, String> colorTaskStr = new MyInputColorTask().execute(innerColorInfo.getBrandId(), 
							innerColorInfo.getModelId(), 
							innerColorInfo.getDdname(), innerColorInfo.getDdshortname(), innerColorInfo.getOper());
					try {
						String colorStr = colorTaskStr.get();
						JSONObject jObject = new JSONObject(colorStr);
						String result = jObject.optString("result");
						String returnval = jObject.optString("returnval");
						if ("1".equals(result)) {
							innerColorCountIds = jObject.optString("countIds");
						} else {
							Toast.makeText(getApplicationContext(), returnval, Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					} catch (ExecutionException e) {
						e.printStackTrace();
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
				}
				
				// 网络已连接，发布车源
				if (isNetworkConnected(AddXunCheActivity.this)) {
					// publishProgress runs onProgressUpdate on the UI thread, which shows the
					// loading view while publishCompleteState runs in the background; a null reply
					// becomes "".
					AsyncTask<String, String, String> t = new AsyncTask<String, String, String>() {
						protected String doInBackground(final String... params) {
							publishProgress("");
							String result = publishCompleteState();
							if (result == null) {
								result = "";
							}
							return result;
						}

						protected void onPostExecute(String result) {
							hideLoading();

							// Any reply that is not one of the validation codes counts as success
							// only if it contains "添加成功". An empty reply passes none of these
							// tests and none of the branches below, so only the loading view is
							// hidden.
							if (result != null && !result.equals("")
									&& !result.equals("error")
									&& !result.equals("colorError")
									&& !result.equals("innerColorError")
									&& !result.equals("leixingError")
									&& !result.equals("provinceCityError")
									&& !result.equals("brandIdError")
									&& !result.equals("xiLieIdError") && !result.equals("deadLineError")
									&& !result.equals("detilError")) {
								if (result.indexOf("添加成功") >= 0) {

									showMyDialogFinish("发布成功", true,
											TabActivityGroup.class);
									// Resets the whole form after the dialog is shown; the two
									// preference writes below store the same -2 indexes that
									// clearData already wrote.
									clearData(0);

									SharedPreferences shared1 = getSharedPreferences(
											"exterior_state", MODE_PRIVATE);
									shared1.edit().putInt("exterior", -2)
											.commit();
									SharedPreferences shared = getSharedPreferences(
											"interior_state", MODE_PRIVATE);
									shared.edit().putInt("interior", -2)
											.commit();

								} else {
									Toast.makeText(getApplicationContext(),
											"发布失败，请稍候重试", Toast.LENGTH_SHORT)
											.show();
								}

							} else if (result.equals("error")) {
								Toast.makeText(getApplicationContext(),
										"没有确定车源类型或车源系列，不能发布车源",
										Toast.LENGTH_SHORT).show();
							} else if (result.equals("deadLineError")) {
								Toast.makeText(getApplicationContext(), "请输入有效期",
										Toast.LENGTH_SHORT).show();
							} else if (result.equals("leixingError")) {
								Toast.makeText(getApplicationContext(), "请选择类型",
										Toast.LENGTH_SHORT).show();
							} else if (result.equals("colorError")) {
								Toast.makeText(getApplicationContext(), "请选择外饰颜色",
										Toast.LENGTH_SHORT).show();
							} else if (result.equals("innerColorError")) {
								Toast.makeText(getApplicationContext(), "请选择内饰颜色",
										Toast.LENGTH_SHORT).show();
							} else if (result.equals("provinceCityError")) {
								Toast.makeText(getApplicationContext(), "请选择卖到哪里",
										Toast.LENGTH_SHORT).show();
							} else if (result.equals("brandIdError")
									|| result.equals("xiLieIdError")) {
								Toast.makeText(getApplicationContext(),
										"没有确定车源类型或车源系列，不能发布车源",
										Toast.LENGTH_SHORT).show();
							}
							super.onPreExecute();
						}

						protected void onProgressUpdate(String... values) {
							showLoading("");
							super.onProgressUpdate(values);
						}
					};
					t.execute("");

				} else {
					Toast.makeText(AddXunCheActivity.this,
							"网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(AddXunCheActivity.this, "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * The row's "id" picks the action; the deadline and detail rows have no branch because they
	 * are edited in place.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> data = (HashMap<String, String>) ((Adapter) adapterView
				.getAdapter()).getItem(position);

		String key = data.get("id");
		if ("carType".equals(key)) {
			// The series is cleared before the brand picker opens, so a new series must be chosen.
			app.setmSeriesCar(null);
			Intent intent = new Intent(this, MyCarBrandActivity.class);
			startActivity(intent);
		} else if ("color".equals(key)) {
			// The colour pickers need the series car; without it a prompt dialog is shown instead.
			startNewActivity(XunChe_Exterior.class, false, "请选择车系列",
					mApp.getmSeriesCar());
		} else if ("insideColor".equals(key)) {
			startNewActivity(XunChe_interior.class, false, "请选择车系列",
					mApp.getmSeriesCar());
		} else if ("where".equals(key)) {
			Intent intent = new Intent(this,
					GetProvinces.class);
			startActivity(intent);
		} else if ("leixing".equals(key)) {
			Intent intent = new Intent(this,
					AddXunCheLeixing.class);
			startActivity(intent);
		}

	}

	/**
	 * Passes the car's id as "cId" and adds "flag" only when isFlag is true; a null car shows
	 * prompt through showDialogFinish without closing this screen.
	 */
	private void startNewActivity(Class classz, boolean isFlag, String prompt,
			Car c) {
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
	 * Runs on the background thread. Checks run in a fixed order and the first failure returns its
	 * code: for example, with a brand and series id set but no type id, the result is
	 * "leixingError" and the deadline is never checked. Only when all checks pass is the service
	 * called.
	 */
	public String publishCompleteState() {
		HashMap<String, String> allParams = new HashMap<String, String>();
		String result = "";
		// 其他信息
		String count = mApp.getDetil();
		String typeTime = mApp.getDeadLine();
		String provinceCity = mApp.getmProvinceInfo();
		String typeId = mApp.getLeixing_id();
		// 车系
		Car c = mApp.getmSeriesCar();

		// Reads the stored user again; onCreate's login check runs before the user can reach
		// submit.
		UserInfo u = (UserInfo) readObject("userInfo");
		String userId = u.getUserId();

		String brandId = mApp.getBrandId();
		String xiLieId = mApp.getXilieId();

		if (xiLieId == null) {
			result = "xiLieIdError";
		} else if (brandId == null) {
			result = "brandIdError";
		} else if (typeId == null) {
			result = "leixingError";
		} else if (mApp.getCar() == null || mApp.getmSeriesCar() == null) {
			result = "error";
		} else if (!isCustomColor && (mApp.getmEnteriorColor() == null)) {
			result = "colorError";
		} else if (!isCustomInnerColor && (mApp.getmInnerColor() == null)) {
			result = "innerColorError";
		} else {
			// A missing detail is sent as "无" instead of failing.
			if (count == null) {
				count = "无";
			}
			// The deadline and province are checked only after the car and colour checks pass.
			if (typeTime == null) {
				result = "deadLineError";
			} else if (provinceCity == null) {
				result = "provinceCityError";
			} else {
				// 开始上传数据
				allParams.put("brandId", brandId);
				allParams.put("xiLieId", xiLieId);

				allParams.put("seriesId", c.getId());
				allParams.put("userId", userId);
				// Title and colour ids depend on the custom flags: a custom colour uses its
				// ddshortname and the countIds from registration, and a picked colour uses its
				// map's "shortname" and "id". For example, short names "X" and "Y" give the title
				// "外X内Y". If no branch matches, all three values are sent empty.
				if (isCustomColor && isCustomInnerColor) {
					String shortname1 = mApp.getCustomColorInfo().getDdshortname();
					String shortname2 = mApp.getCustomInnerColorInfo().getDdshortname();
					allParams.put("title", "外"+shortname1+"内"+shortname2);
					allParams.put("outerExteriorID", colorCountIds);
					allParams.put("innerColorID", innerColorCountIds);
				} else if (!isCustomColor && isCustomInnerColor
						&& mApp.getmEnteriorColor() != null) {
					String shortname1 = (String) mApp.getmEnteriorColor().get(
							"shortname");
					String shortname2 = mApp.getCustomInnerColorInfo().getDdshortname();
					allParams.put("title", "外"+shortname1+"内"+shortname2);
					String enteriorId = (String) mApp.getmEnteriorColor()
							.get("id");
					allParams.put("outerExteriorID", enteriorId);
					allParams.put("innerColorID", innerColorCountIds);
				} else if (isCustomColor && !isCustomInnerColor
						&& mApp.getmInnerColor() != null) {
					String shortname1 = mApp.getCustomColorInfo().getDdshortname();
					String shortname2 = (String) mApp.getmInnerColor().get(
							"shortname");
					allParams.put("title", "外"+shortname1+"内"+shortname2);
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
					allParams.put("title", "外"+shortname1+"内"+shortname2);
					String enteriorId = (String) mApp.getmEnteriorColor()
							.get("id");
					allParams.put("outerExteriorID", enteriorId);
					String innerColorId = (String) mApp.getmInnerColor().get(
							"id");
					allParams.put("innerColorID", innerColorId);
				} else {
					allParams.put("title", "");
					allParams.put("outerExteriorID", "");
					allParams.put("innerColorID", "");
				}
				// The province value gets ",0" appended, so "P" is sent as "P,0".
				allParams.put("provinceCity", provinceCity + ",0");

				allParams.put("typeId", typeId);
				allParams.put("typeTime", typeTime);
				allParams.put("countent", count);
				
				// One web-service call with a namespace, a method name taken from ConstantUtils,
				// an action and a service address; the reply's toString is returned as is and
				// interpreted in onPostExecute.
				Object object = utils.getWebservicesByData("http://www.carhub.example/", 
						ConstantUtils.ALL_METHROD_NAME.get(78), 
						"http://www.carhub.example/"+ConstantUtils.ALL_METHROD_NAME.get(78), 
						"http://app.carhub.example/AppService.asmx?op=AddFindCar", allParams);
				result = object.toString();

			}
		}

		return result;

	}

	/**
	 * Clears the shared state whenever this screen is destroyed, including after cancel or success
	 * where it was already cleared.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearData(0);
	}

	/**
	 * The back key behaves like cancel; the event is still passed to the superclass afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, TabActivityGroup.class);
			Boolean addxc_state = true;
			intent.putExtra("addxc_state", addxc_state);
			startActivity(intent);
			finish();
			clearData(0);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Registers one custom colour with the service. Parameters must come in the order brand id,
	 * model id, name, short name, oper; fewer than five throws ArrayIndexOutOfBoundsException. The
	 * raw reply goes back to the submit handler through get().
	 */
	private class MyInputColorTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> allParams = new HashMap<String, String>();

			allParams.put("brandId", params[0]);
			allParams.put("modelId", params[1]);
			allParams.put("name", params[2]);
			allParams.put("shortName", params[3]);
			allParams.put("oper", params[4]);
			
			Object object = utils.getWebservicesByData("http://www.carhub.example/", 
					ConstantUtils.ALL_METHROD_NAME.get(65), 
					"http://www.carhub.example/"+ConstantUtils.ALL_METHROD_NAME.get(65), 
					"http://app.carhub.example/AppService.asmx?op=AddCustomColor", allParams);
			return object.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			result.contains("添加成功");
		}

	}

	/**
	 * Shows the form rows; it reads the list it was given and keeps a reference to it.
	 */
	private class MyPublishCarAdapter extends BaseAdapter {
		private List<Map<String, String>> mAllInputItems;
		private Context mContext;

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
			// The position doubles as the row id.
			return position;
		}

		/**
		 * Always inflates a fresh view and ignores convertView. The five picker rows show the
		 * title as a hint and the content as text. The deadline and detail rows are edit boxes
		 * whose text goes straight into the application, where onResume and publishCompleteState
		 * read it.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
	
			String type = mAllInputItems.get(position).get("id");
			if (type.equals("carType")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.base_list_items_simple, null);
				TextView textView = (TextView) convertView
						.findViewById(R.id.itemContent);
				textView.setPadding(15, 15, 15, 15);
				textView.setHint(mAllInputItems.get(position).get("title"));
				textView.setText(mAllInputItems.get(position).get("content"));
			}
			if (type.equals("color") || type.equals("insideColor")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.base_list_items_simple, null);
				
				TextView textView = (TextView) convertView
						.findViewById(R.id.itemContent);
				textView.setPadding(15, 15, 15, 15);
				textView.setHint(mAllInputItems.get(position).get("title"));
				textView.setText(mAllInputItems.get(position).get("content"));
			}
			if (type.equals("leixing") || type.equals("where")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.base_list_items_simple, null);
				
				TextView textView = (TextView) convertView
						.findViewById(R.id.itemContent);
				textView.setPadding(15, 15, 15, 15);
				textView.setHint(mAllInputItems.get(position).get("title"));
				textView.setText(mAllInputItems.get(position).get("content"));
			}
			if (type.equals("deadLine")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.deadline_list, null);
				final EditText deadline_edt = (EditText) convertView.findViewById(R.id.deadline_edt);
				// The text is set before the watcher is added, so filling the box does not write
				// back into the application.
				deadline_edt.setText(mAllInputItems.get(position).get("content"));
				// Every edit stores the full text; clearing the box stores "" rather than null, so
				// the null deadline check in publishCompleteState then passes.
				TextWatcher watcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						String x = deadline_edt.getText().toString();
						if (x != null) {
							mApp.setDeadLine(x);
						}
					}
				};
				deadline_edt.addTextChangedListener(watcher);
			}
			if (type.equals("detil") ) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.detil_list, null);
				

				final EditText detil_et = (EditText) convertView.findViewById(R.id.detil_et);
				detil_et.setText(mAllInputItems.get(position).get("content"));
				// Same write-through for the detail text; an empty box stores "" and so bypasses
				// the "无" default in publishCompleteState.
				detil_et.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						 
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}

					@Override
					public void afterTextChanged(Editable s) {
						String dl = detil_et.getText().toString();
						if (dl != null)
							mApp.setDetil(dl);
					}
				});
			}

			return convertView;
		}
	}

}
