/*
 * Provides the screen for composing and publishing a car-wanted listing: a seven-row list of
 * fields, picker screens for most of them, and a submit button that sends everything to a web
 * service. Picker activities and the two in-row EditTexts write their choices into the shared
 * MyApplication object. onResume copies those choices into this activity's String fields and
 * rebuilds the list through initViews. On submit, any custom exterior or interior color is first
 * registered with MyInputColorTask, and its returned countIds are kept. A background task then
 * runs publishCompleteState, which validates the values on mApp and posts them. clearData wipes
 * the shared selections when the screen is left or a publish succeeds.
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
 * The values actually sent come from mApp, not from the String fields below, which only feed the
 * list display. The exceptions are isCustomColor, isCustomInnerColor and the two countIds fields,
 * which publishCompleteState reads directly.
 */
public class MyXCAdd extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView list1;
	Intent intent;
	String title = "";
	/**
	 * Both flags are copied from mApp in onResume. They decide which MyInputColorTask calls run on
	 * submit and which branch of publishCompleteState builds the title and color ids.
	 */
	boolean isCustomColor = false;
	boolean isCustomInnerColor = false;
	/**
	 * Copied from app.isChangeBrand() in onResume; when true and both brand and series are set,
	 * onResume wipes the color choices and resets the flag.
	 */
	boolean isChangeBrand = false;
	/**
	 * Holds the "countIds" value returned when a custom color is registered on submit; it is sent
	 * as the exterior or interior color id only in the custom-color branches of
	 * publishCompleteState.
	 */
	String colorCountIds = "";
	String innerColorCountIds = "";
	/**
	 * Each row map has keys id, title and content. onItemClick and getView both branch on id, and
	 * initViews replaces the whole list on every call.
	 */
	private List<Map<String, String>> allInputItems;
	/**
	 * Only a scratch reference while initViews fills allInputItems.
	 */
	private Map<String, String> map;
	private String color = "";
	private String insideColor = "";
	/**
	 * Reset by clearData, but the "countent" request parameter is filled from mApp.getDetil(), not
	 * from this field.
	 */
	private String countent = "";
	private String carType = "";
	private String where = "";
	private String deadLine = "";
	private String leixing="";
	private String detil = "";
	private MyApplication app;
	private int addxunchePosition;
	/**
	 * Singleton shared by publishCompleteState and MyInputColorTask for their web service calls.
	 */
	NetworkProgressUtils utils;
	/**
	 * The list is not filled here; onResume, which the platform calls after onCreate, runs
	 * initViews.
	 */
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
		
		// publishCompleteState calls getUserId on this same stored object. The dialog below cannot
		// be cancelled, and its only button opens TabActivityGroup and finishes this screen.
		UserInfo userInfo = (UserInfo) readObject("userInfo");
		if(userInfo == null)
		{
			showMyDialogFinish("请登录", true,TabActivityGroup.class,"登录");
		}
	
	}

	/**
	 * Rows are built in a fixed order: carType, color, insideColor, where, leixing, deadLine,
	 * detil. A new adapter is created on each call, so the ListView always shows the current field
	 * values.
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

		MyPublishCarAdapter adapter = new MyPublishCarAdapter(this, allInputItems);
		list1.setAdapter(adapter);

	}
    //mode为1时清除已选颜色，并总是重置颜色选择状态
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

		// The same pair of writes (-2 under "exterior" in exterior_state and under "interior" in
		// interior_state) also appears in clearData and after a successful publish, so changing
		// the reset value means changing all three places; commit() writes synchronously.
		SharedPreferences shared1 = getSharedPreferences("exterior_state",
				Context.MODE_PRIVATE);
		shared1.edit().putInt("exterior", -2).commit();
		SharedPreferences shared = getSharedPreferences("interior_state",
				Context.MODE_PRIVATE);
		shared.edit().putInt("interior", -2).commit();

	}
	
	
	/**
	 * Mode 0 also drops the brand Car and series Car; any other mode keeps them. Leixing_id,
	 * BrandId and XilieId on mApp are not touched here.
	 */
	private void clearData(int mode){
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
		SharedPreferences shared1 = getSharedPreferences("exterior_state",
				Context.MODE_PRIVATE);
		shared1.edit().putInt("exterior", -2).commit();
		SharedPreferences shared = getSharedPreferences("interior_state",
				Context.MODE_PRIVATE);
		shared.edit().putInt("interior", -2).commit();
	}

	/**
	 * The dialog can only be closed with its single button. With isFinish false the button just
	 * dismisses it; with true it opens targetClass and finishes this screen, as after a successful
	 * publish.
	 */
	private void showMyDialogFinish(String param, final boolean isFinish,final Class targetClass) {

		AlertDialog.Builder builder = new AlertDialog.Builder(MyXCAdd.this);
		builder.setTitle("提示");
		builder.setMessage(param);
		builder.setCancelable(false);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (isFinish) {
							Intent intent = new Intent();
							intent.setClass(MyXCAdd.this,targetClass);
							startActivity(intent);
							finish();
						}
					}
				});
		builder.create().show();
	}
        
	/**
	 * Same as the three-argument version, but it also puts str as the "narCar" extra unless str is
	 * empty.
	 */
	private void showMyDialogFinish(String param, final boolean isFinish,final Class targetClass,final String str) {

		AlertDialog.Builder builder = new AlertDialog.Builder(MyXCAdd.this);
		builder.setTitle("提示");
		builder.setMessage(param);
		builder.setCancelable(false);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (isFinish) {
							Intent intent = new Intent();
							intent.setClass(MyXCAdd.this,targetClass);
							if(!"".equals(str))
							{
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
	 * finish() only schedules the close, so clearData(0) still runs on this instance right away;
	 * onDestroy clears the same state again later.
	 */
	View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			Intent intent  = new Intent(MyXCAdd.this, MyXunChe.class);
			startActivity(intent);
			finish();
			clearData(0);
		}
	};
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume so Umeng analytics can track time spent
		// on this screen.
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Runs after each picker screen returns. For example, a brand named "A" with series "B" gives
	 * carType "A/B". When the brand-changed flag is set, the colors are blanked, the list is
	 * rebuilt and the method returns early, so where and leixing are not refreshed on that pass.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Car carBrand = app.getCar();
		Car seriesCar = app.getmSeriesCar();
		String province = mApp.getmProvinceInfo();
		String leixing_name = mApp.getLeixing_name();
		isChangeBrand = app.isChangeBrand();
		if (carBrand != null && seriesCar != null) {
			carType = carBrand.getName() + "/" + seriesCar.getName();
			if (isChangeBrand) {
				color = "";
				insideColor = "";
				isCustomColor = false;
				isCustomInnerColor = false;
				initViews();
				clearColor(1);
				app.setChangeBrand(false);
				return;
			}
		}else {
			carType = "";
		}
		
		if (province != null) {
			where = province;
		}else {
			where = "";
		}
		
		
		if (leixing_name != null) {
			leixing = leixing_name;
		}else {
			leixing = "";
		}
		
		
		// A custom color wins when mApp flags one and holds its info, and its ddname is shown.
		// Otherwise the "name" of the picked color map is shown. If neither exists, color keeps
		// whatever it held before.
		isCustomColor = mApp.isCustomColor();

		if (isCustomColor && mApp.getCustomColorInfo() != null) {
			color = mApp.getCustomColorInfo().getDdname();
		} else {
			if (app.getmEnteriorColor() != null) {
				String exterior = (String) app.getmEnteriorColor().get("name");
				if (exterior != null) {
					color = exterior;
				}else {
					color = "";
				}
			} 
		}

		isCustomInnerColor = mApp.isCustomInnerColor();
		if (isCustomInnerColor && mApp.getCustomInnerColorInfo() != null) {
			insideColor = mApp.getCustomInnerColorInfo().getDdname();
		} else {
			if (app.getmInnerColor() != null) {
				String interior = (String) app.getmInnerColor().get("name");
				if (interior != null) {
					insideColor = interior;
				}else {
					insideColor = "";
				}
			} 
		}
		initViews();
	}

	/**
	 * The row's id, not its position, picks the destination. The deadLine and detil rows have no
	 * branch here because they are edited in place through their EditTexts.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String key = (String) ((HashMap) parent.getAdapter().getItem(position))
				.get("id");

		if ("carType".equals(key)) {
			// The series is cleared before the brand picker opens, so the color rows prompt for a
			// series until a new one is chosen.
			app.setmSeriesCar(null);
			Intent intent = new Intent(this, MyCarBrandActivity.class);
			
			startActivity(intent);
		} else if ("color".equals(key)) {
		
			// isFlag is false, so no "flag" extra is sent. Without a selected series,
			// showDialogFinish(prompt, false) shows the prompt and the screen stays open.
			startNewActivity(XunChe_Exterior.class, false, "请选择车系列", mApp.getmSeriesCar());
		} else if ("insideColor".equals(key)) {
			startNewActivity(XunChe_interior.class, false, "请选择车系列", mApp.getmSeriesCar());
		} else if ("where".equals(key)) {
			Intent intent = new Intent(this,GetProvinces.class);
			startActivity(intent);
		}else if ("leixing".equals(key)) {
			Intent intent = new Intent(this,AddXunCheLeixing.class);
			startActivity(intent);
		}
		
		
	}
	
	/**
	 * 启动目标Activity并传入车系id，未选择车系时给出提示
	 * 
	 * @param targetClass
	 *            目标Activity
	 * @param isFlag
	 *            是否携带标志数据
	 * @param prompt
	 *            提醒信息
	 * @param car
	 *            要判断参数是否必须的car实例对象
	 */
	private void startNewActivity(Class targetClass, boolean isFlag,
			String prompt, Car car) {
		// The picker receives the series id as "cId".
		if (car != null) {
			String cId = car.getId();
			Intent intent = new Intent();
			intent.putExtra("cId", cId);
			if (isFlag) {
				intent.putExtra("flag", true);
			}
			intent.setClass(this, targetClass);
			startActivity(intent);
		} else {
			showDialogFinish(prompt, false);
		}
	}

	/**
	 * Custom colors must be registered before publishing, because publishCompleteState sends their
	 * countIds as color ids. Each get() waits for its task's result on the thread that handles the
	 * click. A non-"1" result or any exception shows a toast and returns, so nothing is published.
	 */
	View.OnClickListener completeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			if(isNetworkConnected(MyXCAdd.this))
			{
				// Both tasks are started before either get(). If the exterior registration fails,
				// the method returns before the interior result is read.
				if (isCustomColor && isCustomInnerColor) {
					CustomeColorInfo colorInfo = mApp.getCustomColorInfo();
					AsyncTask<String, String, String> colorTaskStr = new MyInputColorTask()
							.execute(colorInfo.getBrandId(),
									colorInfo.getModelId(),
									colorInfo.getDdname(),
									colorInfo.getDdshortname(),
									colorInfo.getOper());
		
					CustomeColorInfo innerColorInfo = mApp.getCustomInnerColorInfo();
					AsyncTask<String, String, String> innerColorTaskStr = new MyInputColorTask()
							.execute(innerColorInfo.getBrandId(),
									innerColorInfo.getModelId(),
									innerColorInfo.getDdname(),
									innerColorInfo.getDdshortname(),
									innerColorInfo.getOper());
		
					try {
						String colorStr = colorTaskStr.get();
						JSONObject jObject = new JSONObject(colorStr);
						String result = jObject.optString("result");
						String returnval = jObject.optString("returnval");
						
						// The response is JSON; only result "1" counts as success, and returnval
						// holds the text shown on failure.
						if (!"1".equals(result)) {
							Toast.makeText(getApplicationContext(), returnval,
									Toast.LENGTH_SHORT).show();
							return;
						}
						colorCountIds = jObject.optString("countIds");
						
						String colorInnerStr = innerColorTaskStr.get();
						JSONObject jObjectColor = new JSONObject(colorInnerStr);
						String resultColor = jObjectColor.optString("result");
						String returnvalColor = jObjectColor.optString("returnval");
						if (!"1".equals(resultColor)) {
							Toast.makeText(getApplicationContext(), returnvalColor,
									Toast.LENGTH_SHORT).show();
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
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// This if is separate from the one above, and neither it nor the else-if matches
				// when both colors are custom, so each custom color is registered once per submit.
				if (isCustomColor && !isCustomInnerColor) {

					CustomeColorInfo colorInfo = mApp.getCustomColorInfo();
					AsyncTask<String, String, String> colorTaskStr = new MyInputColorTask()
							.execute(colorInfo.getBrandId(),
									colorInfo.getModelId(),
									colorInfo.getDdname(),
									colorInfo.getDdshortname(),
									colorInfo.getOper());
	
					try {
						String colorStr = colorTaskStr.get();
						JSONObject jObject = new JSONObject(colorStr);
						String result = jObject.optString("result");
						String returnval = jObject.optString("returnval");
						
						if (!"1".equals(result)) {

							Toast.makeText(getApplicationContext(), returnval,
									Toast.LENGTH_SHORT).show();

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
	
					} catch (JSONException e) {

						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
						return;
					}

				} else if (isCustomInnerColor && !isCustomColor) {

					CustomeColorInfo innerColorInfo = mApp.getCustomInnerColorInfo();
					AsyncTask<String, String, String> innerColorTaskStr = new MyInputColorTask()
							.execute(innerColorInfo.getBrandId(),
									innerColorInfo.getModelId(),
									innerColorInfo.getDdname(),
									innerColorInfo.getDdshortname(),
									innerColorInfo.getOper());

					try {
						String colorStr = innerColorTaskStr.get();
						JSONObject jObject = new JSONObject(colorStr);
						String result = jObject.optString("result");
						String returnval = jObject.optString("returnval");
						if (!"1".equals(result)) {
							Toast.makeText(
									getApplicationContext(),
									returnval,
									Toast.LENGTH_SHORT).show();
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
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				
				
				// Connectivity is checked a second time here, after any color registration has
				// finished.
				if(isNetworkConnected(MyXCAdd.this))
				{
					// publishProgress("") is called first so onProgressUpdate shows the loading
					// view on the UI thread, while publishCompleteState runs in the background. A
					// null result becomes "".
					AsyncTask<String, String, String> publishTask = new AsyncTask<String, String, String>() {
			
						@Override
						protected String doInBackground(String... params) {
							
							publishProgress("");
							String result = publishCompleteState();
							if(result == null)
							{
								result = "";
							}
							return result;
						}
			
						@Override
						protected void onPostExecute(String result) {
							
							hideLoading();
							// Anything other than "" or one of the nine error markers is the
							// server's reply, and it counts as success only if it contains "添加成功".
							// For example, "brandIdError" and "xiLieIdError" both get the same
							// toast as "error", and any other reply gets the generic failure
							// toast.
							if (result != null && !result.equals("") && !result.equals("error")&& !result.equals("colorError")
									&& !result.equals("innerColorError")&& !result.equals("leixingError")&& !result.equals("provinceCityError")
									&& !result.equals("brandIdError")&& !result.equals("xiLieIdError") && !result.equals("deadLineError")&& !result.equals("detilError")) {
								
								if (result.indexOf("添加成功") >= 0) {
									// The dialog is only shown here; clearData(0) and the
									// preference writes run immediately, before the user taps its
									// button.
									showMyDialogFinish("发布成功", true,MyXunChe.class);
									clearData(0);
									SharedPreferences shared1 = getSharedPreferences("exterior_state",
											Context.MODE_PRIVATE);
									shared1.edit().putInt("exterior", -2).commit();
									
									SharedPreferences shared = getSharedPreferences("interior_state",
											Context.MODE_PRIVATE);
									shared.edit().putInt("interior", -2).commit();
								} else {
									Toast.makeText(getApplicationContext(),
											"发布失败，请稍候重试", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								if (result.equals("error")) {
									Toast.makeText(getApplicationContext(),
											"没有确定车源类型或车源系列，不能发布车源", Toast.LENGTH_SHORT)
											.show();
								}else if (result.equals("deadLineError")) {
									Toast.makeText(getApplicationContext(),
											"请输入有效期", Toast.LENGTH_SHORT)
											.show();
								}
								else if (result.equals("leixingError")) {
									Toast.makeText(getApplicationContext(),
											"请选择类型", Toast.LENGTH_SHORT)
											.show();
								}
								else if (result.equals("colorError")) {
									Toast.makeText(getApplicationContext(),
											"请选择外饰颜色", Toast.LENGTH_SHORT)
											.show();
								}else if (result.equals("innerColorError")) {
									Toast.makeText(getApplicationContext(),
											"请选择内饰颜色", Toast.LENGTH_SHORT)
											.show();
								}else if (result.equals("provinceCityError")) {
									Toast.makeText(getApplicationContext(),
											"请选择卖到哪里", Toast.LENGTH_SHORT)
											.show();
								}else if (result.equals("brandIdError") || result.equals("xiLieIdError")) {
									Toast.makeText(getApplicationContext(),
											"没有确定车源类型或车源系列，不能发布车源", Toast.LENGTH_SHORT)
											.show();
								}else if (result.equals("")) {
									Toast.makeText(getApplicationContext(),
											"发布失败，请稍候重试", Toast.LENGTH_SHORT)
											.show();
								}
								
							}
							super.onPreExecute();
						}
			
						@Override
						protected void onProgressUpdate(String... values) {
							showLoading("");
							super.onProgressUpdate(values);
						}
			
					};
					publishTask.execute("");
				}else {
					Toast.makeText(MyXCAdd.this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(MyXCAdd.this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
			}
			

		}
	};
	/**
	 * 发布寻车信息
	 * @return 服务器返回的结果，参数缺失时返回对应的错误标识
	 */
	public String publishCompleteState() {
		// Checks run in a fixed order, and the first failure's marker is returned: xiLieId,
		// brandId, typeId, then brand and series Car objects (else "error"), exterior color unless
		// custom, interior color unless custom, deadline, province. For example, with xiLieId set
		// and both brandId and typeId null, the result is "brandIdError". A missing detil does not
		// fail; it is sent as "无".
		HashMap<String, String> allParams = new HashMap<String, String>();
		String count = mApp.getDetil();
		String typeTime = mApp.getDeadLine();
		String provinceCity = mApp.getmProvinceInfo();
		String typeId = mApp.getLeixing_id();
		
		Car c = mApp.getmSeriesCar();
		UserInfo userInfo = (UserInfo) readObject("userInfo");
		String userId = userInfo.getUserId();

		String brandId = mApp.getBrandId();
		String xiLeiId = mApp.getXilieId();
		if(xiLeiId == null)
		{
			return "xiLieIdError";
		}else if(brandId == null){
			return "brandIdError";
		}else if(typeId == null){
			return "leixingError";
		}
		String state;
		
		
		
		if (mApp.getCar() != null
				&& mApp.getmSeriesCar() != null) {
			if (!isCustomColor
					&& mApp.getmEnteriorColor() == null) {
				return "colorError";
			}
			
			if (!isCustomInnerColor
					&& mApp.getmInnerColor() == null) {
				return "innerColorError";
			}
			
			
			if (count == null) {
				count = "无";
			}

			if (typeTime == null) {
				return "deadLineError";
			}
			if (provinceCity == null) {
				return "provinceCityError";
			}
			
			allParams.put("brandId", brandId);
			allParams.put("xiLieId", xiLeiId);
			allParams.put("seriesId", c.getId());
			allParams.put("userId", userId);
			// The title is "外" + exterior short name + "内" + interior short name. Custom colors
			// use their ddshortname and registered countIds, while picked colors use the map's
			// "shortname" and "id". For example, a custom exterior with short name X and a picked
			// interior with short name Y give "外X内Y". The final else sends an empty title and
			// empty ids.
			String title = "";
			if(isCustomColor && isCustomInnerColor )
			{
				String ddshortName1 = mApp.getCustomColorInfo().getDdshortname();
				String ddshortName2 = mApp.getCustomInnerColorInfo().getDdshortname();
				title = "外"+ddshortName1+"内"+ddshortName2;
				allParams.put("title", title);
				allParams.put("outerExteriorID", colorCountIds);
				allParams.put("innerColorID", innerColorCountIds);
			}else if(!isCustomColor && isCustomInnerColor && mApp.getmEnteriorColor() != null){
				String ddshortName1 = (String) mApp.getmEnteriorColor().get("shortname");
				String ddshortName2 = mApp.getCustomInnerColorInfo().getDdshortname();
				title = "外"+ddshortName1+"内"+ddshortName2;
				
				allParams.put("title", title);
				String outerColorId = (String) mApp.getmEnteriorColor().get("id");
				allParams.put("outerExteriorID", outerColorId);
				allParams.put("innerColorID", innerColorCountIds);
				
			}else if(isCustomColor && !isCustomInnerColor && mApp.getmInnerColor() != null){
				String ddshortName1 = mApp.getCustomColorInfo().getDdshortname();
				String ddshortName2 = (String) mApp.getmInnerColor().get("shortname");
				title = "外"+ddshortName1+"内"+ddshortName2;
				allParams.put("title", title); 
				allParams.put("outerExteriorID", colorCountIds);
				String innerColorId = (String) mApp.getmInnerColor().get("id");
				allParams.put("innerColorID", innerColorId);
			}else if(!isCustomColor && !isCustomInnerColor && mApp.getmEnteriorColor() != null && mApp.getmInnerColor() != null){
				String ddshortName1 = (String) mApp.getmEnteriorColor().get("shortname");
				String ddshortName2 = (String) mApp.getmInnerColor().get("shortname");
				title = "外"+ddshortName1+"内"+ddshortName2;
				allParams.put("title", title); 
				String enteriorColorId = (String) mApp.getmEnteriorColor().get("id");
				allParams.put("outerExteriorID", enteriorColorId);
				String innerColorId = (String) mApp.getmInnerColor().get("id");
				allParams.put("innerColorID", innerColorId);
			}else {
				allParams.put("title", ""); 
				allParams.put("outerExteriorID", "");
				allParams.put("innerColorID", "");
			}
			
			// The province string is sent with ",0" appended, so "P" becomes "P,0".
			allParams.put("provinceCity", provinceCity+",0");
			allParams.put("typeId", typeId);
			allParams.put("typeTime", typeTime);
			allParams.put("countent", count);
			
			NetworkProgressUtils progressUtils = utils;
			// The call runs on the background thread, passing a namespace, the method name taken
			// from ConstantUtils.ALL_METHROD_NAME, that namespace joined with the method name, the
			// AddFindCar endpoint and the parameter map. The result's toString() becomes this
			// method's return value.
			Object object = progressUtils.getWebservicesByData(
					"http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(78),
					"http://www.carmarket.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(78),
							"http://app.carmarket.example/AppService.asmx?op=AddFindCar", allParams);
			String serverState = object.toString();
			
			state = serverState;
		} else {
			state = "error";
		}
		return state;
		}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Clearing here means the shared selections never outlive this screen, so the next visit
		// starts with empty fields.
		clearData(0);
		
	}
	
	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		
		// Same steps as the cancel button; the key event is still passed to super afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			Intent intent  = new Intent(this, MyXunChe.class);
			startActivity(intent);
			finish();
			clearData(0);
		}
		
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Keeps the list reference passed in, not a copy, and reports each row's position as its id.
	 * getView chooses a layout from the row's id.
	 */
	private class MyPublishCarAdapter extends BaseAdapter {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			
			String type = mAllInputItems.get(position).get("id");
			if (type.equals("carType")) {
				// The carType, color, insideColor, where and leixing rows all use the same simple
				// layout, with the title as hint and the current selection as text.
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

			if (type.equals("deadLine"))  {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.deadline_list, null);
				final EditText deadline_edt = (EditText) convertView
						.findViewById(R.id.deadline_edt);
				// The text is set before the watcher is attached, so filling the field does not
				// write back to mApp. Because the value lives on mApp, it survives the list being
				// rebuilt in initViews.
				deadline_edt.setText(mApp.getDeadLine());
				
				TextWatcher watcher = new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						// getText().toString() never returns null. A cleared field is stored as
						// null, so the deadline counts as missing.
						String text = deadline_edt.getText().toString();
						
						if(text != null){
							mApp.setDeadLine(text.length() > 0 ? text : null);
						}
						
					}
				};
				
				deadline_edt.addTextChangedListener(watcher);

			}

			if (type.equals("detil")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.detil_list, null);
				final EditText detil_et = (EditText) convertView
						.findViewById(R.id.detil_et);
				// Unlike the deadline, an emptied field stores "" rather than null, so
				// publishCompleteState sends "" instead of substituting "无".
				detil_et.setText(mApp.getDetil());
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

						String text = detil_et.getText().toString();
						
						if (text != null) {
							mApp.setDetil(text);
						}
					}
				});

			}

			// The system list selector gives each row the standard pressed highlight.
			convertView
					.setBackgroundResource(android.R.drawable.list_selector_background);
			return convertView;
		}
	}
	
	/**
	 * Registers one custom color with the AddCustomColor web service. Parameters must arrive in
	 * the order brandId, modelId, name, shortName, oper, which matches the CustomeColorInfo
	 * getters passed in completeListener. doInBackground returns the raw response, and
	 * completeListener parses it through get().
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
	
			NetworkProgressUtils progressUtils = MyXCAdd.this.utils;
			Object object = progressUtils.getWebservicesByData(
					"http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(65),
					"http://www.carmarket.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(65),
							"http://app.carmarket.example/AppService.asmx?op=AddCustomColor", allParams);
			String serverState = object.toString();
	
			return serverState;
		}
	
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			result.contains("添加成功");
	
		}
	}
}
