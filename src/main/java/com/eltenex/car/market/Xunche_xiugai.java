/*
 * Edits an existing car-seeking listing. The launching Intent supplies the listing's current
 * values, which appear as seven rows in a ListView: brand and series, exterior colour, interior
 * colour, region, type, deadline and details. Picker screens write their choices into shared
 * MyApplication fields, and onResume reads those fields back and rebuilds the rows with initViews.
 * On submit, completeListener first registers any custom colours through MyInputColorTask. It then
 * runs publishCompleteState in the background, which merges those choices with the listing's
 * original data from NetworkProgressUtils.XCitem and sends the update. The shared MyApplication
 * state and two SharedPreferences keys are reset by clearData after success, on cancel, on back
 * and in onDestroy.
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

import com.tencent.mm.sdk.platformtools.Log;
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.application.MyApplication;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.CustomeColorInfo;
import com.eltenex.car.domain.UserInfo;
import com.eltenex.car.domain.XiangqingInfo;
import com.eltenex.car.market.tab.TabActivityGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class Xunche_xiugai extends BaseActivity implements
		AdapterView.OnItemClickListener {

	String title = "";

	/**
	 * Singleton whose XCitem list holds the listing's original values; publishCompleteState and
	 * the colour row clicks read brand, series, colour and other ids from it.
	 */
	private NetworkProgressUtils utils = NetworkProgressUtils.getInstance();

	private MyApplication app;
	/**
	 * Id of the listing being edited, taken from the "carId" extra and sent to the server as the
	 * carId parameter.
	 */
	private String car_id;
	private ListView list1;
	/**
	 * Rows shown by MyPublishCarAdapter; each map has "id" (used by onItemClick and getView to
	 * pick behaviour), "title" and "content".
	 */
	private List<Map<String, String>> allInputItems;
	/**
	 * Scratch map reused by initViews while it builds each row; it holds the last row built.
	 */
	private Map<String, String> map;
	private int addxunchePosition;
	Intent intent;
	/**
	 * The xg_ fields keep the values passed in by the caller. They serve as row hints, as fallback
	 * display text and as extras for the picker screens. The deadline and detail watchers
	 * overwrite two of them.
	 */
	private String xg_pinpai;
	private String xg_incolor;
	private String xg_outcolor;
	private String xg_deadline;
	private String xg_detil;
	private String xg_leixing;
	private String xg_where;

	/**
	 * Custom-colour flags copied from MyApplication in onResume; completeListener and
	 * publishCompleteState use them to choose between custom colours and preset or original ones.
	 */
	boolean iscustom = false;
	boolean isCustomColor = false;
	boolean isCustomInnerColor = false;
	boolean isChangeBrand = false;

	/**
	 * countIds returned by the custom-colour web call; publishCompleteState sends them as
	 * outerExteriorID and innerColorID when the matching custom flag is set.
	 */
	String colorCountIds = null;
	String innerColorCountIds = null;
	/**
	 * Working display values for the rows. onCreate seeds them from the Intent, onResume updates
	 * them from picker results, and clearData/clearColor blank them.
	 */
	private String color = null;
	private String insideColor = "";
	private String countent = "";
	private String carType = "";
	private String where = "";
	private String deadLine = "";
	private String leixing = "";
	private String detil = "";
	/**
	 * Copy of car_id that is passed as the "xc_cid" extra when navigating back or after a
	 * successful save.
	 */
	private String cid = null;
	/**
	 * Original exterior and interior colour ids from the last XCitem entry, filled in by
	 * publishCompleteState and used when a colour was not changed.
	 */
	private String mwsId = null;
	private String mnsId = null;
	/**
	 * When non-null, cancel and back go to Xunche_myinfo_Activity instead of MyXunCheInfoItem.
	 */
	private String XCinfofrom = null;
	/**
	 * Stays null unless the caller passed "ok"; when non-null, a successful save opens
	 * MyXunCheInfoItem instead of Xunche_myinfo_Activity.
	 */
	private String zhongxin_xiugai = null;
	/**
	 * Used as the cId for the colour pickers when no new series car has been chosen in
	 * MyApplication.
	 */
	private String xiHaoId = "";

	/**
	 * Each listed extra except XCinfofrom is read with toString(), so the launching Intent must
	 * carry all of them; a missing one throws a NullPointerException before the screen is built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xunche_xiugai);
		
		Intent intent = getIntent();
		car_id = intent.getStringExtra("carId").toString();
		// Only the exact value "ok" is kept, so later code can test zhongxin_xiugai against null
		// alone.
		if(intent.getStringExtra("zhongxin_xiugai").toString().equals("ok")){
			zhongxin_xiugai = intent.getStringExtra("zhongxin_xiugai").toString();
		}
		cid = car_id;
		app = mApp;
		list1 = (ListView) findViewById(R.id.list_xc_xiugai);
		xg_pinpai = intent.getStringExtra("xunche_jxsinfo_pinpai").toString();
		xg_incolor = intent.getStringExtra("xunche_jxsinfo_incolor")
				.toString();
		xg_outcolor = intent.getStringExtra("xunche_jxsinfo_outcolor")
				.toString();
		xg_leixing = intent.getStringExtra("xunche_jxsinfo_leixing").toString();
		xg_where = intent.getStringExtra("xunche_jxsinfo_where").toString();
		xg_deadline = intent.getStringExtra("xunche_jxsinfo_deadline")
				.toString();
		xg_detil = intent.getStringExtra("xunche_jxsinfo_detil").toString();
		xiHaoId = intent.getStringExtra("xiHaoId").toString();
		XCinfofrom = intent.getStringExtra("XCinfofrom");

		// Working values start as the original listing values; onResume may replace them with
		// picker results.
		color = xg_outcolor;
		insideColor = xg_incolor;
		carType = xg_pinpai;
		where = xg_where;
		deadLine = xg_deadline;
		leixing = xg_leixing;
		detil = xg_detil;

		Button tijiao = (Button) findViewById(R.id.button1);
		tijiao.setOnClickListener(completeListener);
		list1.setOnItemClickListener(this);
		// Gives BaseActivity the handler for its cancel control, so cancel goes through the same
		// navigation and cleanup as the back key.
		showCancelListener(cancelClickListener);

		// A null stored user means nobody is logged in; the dialog then sends the user to
		// TabActivityGroup with a narCar extra and closes this screen without building the list.
		UserInfo u = (UserInfo) readObject("userInfo");

		if (u == null) {
			showMyDialogFinish("请登录", true, TabActivityGroup.class, "登录");
		} else {
			// Colour caches are cleared right after the rows are built, so the onResume that
			// follows finds no picker result and keeps the colours from the Intent.
			initViews();
			// 清除缓存数据
			mApp.setmEnteriorColor(null);
			mApp.setmInnerColor(null);
			mApp.setCustomInnerColorInfo(null);
			mApp.setCustomColorInfo(null);
			mApp.setCustomInnerColor(false);
			mApp.setCustomColor(false);
			isCustomColor = false;
			isCustomInnerColor = false;
			System.out.println("进入Xunche_xiugai+onCreate isCustomColor:"
					+ isCustomColor + "+++++++++++onCreate++++++++++isCustomInnerColor:"
					+ isCustomInnerColor);
		}
	}

	// 对话框，点击确定后跳转到指定页面
	private void showMyDialogFinish(String param, final boolean isFinish,
			final Class c) {
		// The dialog cannot be cancelled, so the only way out is the button. With isFinish true it
		// opens c with xc_cid set to cid and finishes this screen; with false the dialog only
		// closes.
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
		localBuilder.setTitle("提示");
		localBuilder.setMessage(param);
		localBuilder.setCancelable(false);
		localBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramDialogInterface,
							int paramInt) {
						if (isFinish) {
							Intent intent = new Intent();
							intent.putExtra("xc_cid", cid);
							intent.setClass(Xunche_xiugai.this, c);
							startActivity(intent);
							finish();
						}
					}
				});
		localBuilder.create().show();
	}
	
	// 对话框，点击确定后跳转到指定页面，并带上 narCar 参数
		private void showMyDialogFinish(String param, final boolean isFinish,
				final Class c,final String narCar) {
			// Same dialog as the three-argument version, but it passes narCar instead of xc_cid,
			// and only when narCar is not the empty string.
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
			localBuilder.setTitle("提示");
			localBuilder.setMessage(param);
			localBuilder.setCancelable(false);
			localBuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface paramDialogInterface,
								int paramInt) {
							if (isFinish) {
								Intent intent = new Intent();
								intent.setClass(Xunche_xiugai.this, c);
								if(!"".equals(narCar)){
									intent.putExtra("narCar", narCar);
								}
								startActivity(intent);
								finish();
							}
						}
					});
			localBuilder.create().show();
		}

	// 清除颜色缓存
	private void clearColor(int mode) {
		// Mode 1, the only mode used here, drops preset and custom colour state and blanks both
		// working colours after a brand change. In every mode the two SharedPreferences keys are
		// then reset.
		if (mode == 1) { // 更换品牌清空颜色缓存
			mApp.setmEnteriorColor(null);
			mApp.setmInnerColor(null);
			// 清除数据
			mApp.setCustomInnerColorInfo(null);
			mApp.setCustomColorInfo(null);
			mApp.setDefault(true);
			app.setChangeBrand(false);
			color = "";
			insideColor = "";
		}
		SharedPreferences shared = getSharedPreferences("exterior_state",
				Activity.MODE_PRIVATE);
		// commit() writes synchronously, so the reset value -2 is stored before any picker screen
		// opened afterwards reads it.
		shared.edit().putInt("exterior", -2).commit();
		SharedPreferences shared1 = getSharedPreferences("interior_state",
				Activity.MODE_PRIVATE);
		shared1.edit().putInt("interior", -2).commit();
	}

	// 清空数据
	private void clearData(int mode) {
		// Mode 0, used by every caller here, also drops the chosen brand and series cars, so
		// onResume will not rebuild carType from stale choices.
		if (mode == 0) { // 清空车和车系缓存
			mApp.setCar(null);
			mApp.setmSeriesCar(null);
		}
		// 清除数据
		mApp.setmEnteriorColor(null);
		mApp.setmInnerColor(null);
		// 清除数据
		mApp.setCustomInnerColorInfo(null);
		mApp.setCustomColorInfo(null);
		// Nulling these makes publishCompleteState fall back to the original XCitem values for
		// deadline, detail, region and type on the next save.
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
		SharedPreferences shared = getSharedPreferences("exterior_state",
				Activity.MODE_PRIVATE);
		shared.edit().putInt("exterior", -2).commit();
		SharedPreferences shared1 = getSharedPreferences("interior_state",
				Activity.MODE_PRIVATE);
		shared1.edit().putInt("interior", -2).commit();
	}

	/**
	 * Rebuilds all seven rows from the working fields and installs a new adapter. Row order is the
	 * order of the add calls, while clicks and views are keyed by each row's "id".
	 */
	private void initViews() {
		mApp.setAppxg_outcolor(color.toString());
		allInputItems = new ArrayList<Map<String, String>>();
		map = new HashMap<String, String>();
		map.put("id", "carType");
		map.put("title", "车源类型");
		map.put("content", carType);
		allInputItems.add(map);
		map = new HashMap<String, String>();
		map.put("id", "color");
		map.put("title", "外饰        ");
		MyApplication aapp = (MyApplication) getApplication();

		// When the shared value is "ok", both colour rows get the content "ss", which the adapter
		// shows as blank text.
		if (aapp.getValue().equals("ok")) {
			map.put("content", "ss");

		} else {
			map.put("content", color);

		}
		allInputItems.add(map);
		map = new HashMap<String, String>();
		map.put("id", "insideColor");
		map.put("title", "内饰        ");
		if (aapp.getValue().equals("ok")) {
			map.put("content", "ss");

		} else {
			map.put("content", insideColor);

		}
		allInputItems.add(map);
		map = new HashMap<String, String>();
		map.put("id", "where");
		map.put("title", "卖到哪里");
		map.put("content", where);
		allInputItems.add(map);
		map = new HashMap<String, String>();
		map.put("id", "leixing");
		map.put("title", "类型        ");
		map.put("content", leixing);
		allInputItems.add(map);
		map = new HashMap<String, String>();
		map.put("id", "deadLine");
		map.put("title", "有效期      ");
		map.put("content", deadLine);
		allInputItems.add(map);
		map = new HashMap<String, String>();
		map.put("id", "detil");
		map.put("title", "详细要求");
		map.put("content", detil);
		allInputItems.add(map);
		// A fresh adapter is created on every rebuild, so the list always reflects the current
		// working fields.
		MyPublishCarAdapter adapter = new MyPublishCarAdapter(this,
				allInputItems);
		list1.setAdapter(adapter);
	}

	public void onPause() {
		super.onPause();
		// Analytics session tracking; onPause and onResume must stay paired.
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Picker screens report back only through MyApplication, so this method reads their
		// results each time the screen returns to the front.
		Car c = app.getCar();
		Car car = app.getmSeriesCar();
		String province = mApp.getmProvinceInfo();
		String leixing_name = mApp.getLeixing_name();// 类型
		isChangeBrand = app.isChangeBrand();

		// Brand text is updated only when both a brand car and a series car are set, giving for
		// example "BrandName/SeriesName".
		if (c != null && car != null) {
			carType = c.getName() + "/" + car.getName();
			// After a brand change the old colours no longer apply. The rows are rebuilt with
			// blank colours, the colour caches are cleared, and the method returns early, so
			// region, type and colour updates wait for the next onResume.
			if (isChangeBrand) {
				// 更换品牌清空颜色 & 品牌缓存
				color = "";
				insideColor = "";
				initViews();
				// 更换品牌清空颜色
				clearColor(1);
				// 下次进入不再清空
				app.setChangeBrand(false);
				return;
			}
		}

		// Null means the region picker was not used, so the current value is kept.
		if (province != null) {
			where = province;
		}

		if (leixing_name != null) {
			leixing = leixing_name;
		}

		// A custom exterior colour takes precedence over a preset one. A preset map without a
		// "name" blanks the colour, and with neither source the colour stays unchanged.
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

		isCustomInnerColor = mApp.isCustomInnerColor();
		System.out
				.println("进入Xunche_xiugai+onResume isCustomColor:" + isCustomColor
						+ "——————————————onResume—————————————isCustomInnerColor:"
						+ isCustomInnerColor);
		// The interior colour follows the same precedence as the exterior: custom info first, then
		// the preset map's "name", otherwise no change.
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
		// Rebuilds the rows so all values gathered above are displayed.
		initViews();
	}

	private void startNewActivity(Class classz, boolean isFlag, String prompt,
			Car c) {
		// With a car it opens classz with that car's id as "cId" and adds "flag" only when isFlag
		// is true; without a car it shows prompt through showDialogFinish.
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

	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The cast holds because initViews fills the list only with HashMap instances; the row's
		// "id" decides which picker opens.
		HashMap<String, String> map = (HashMap<String, String>) ((Adapter) adapterView
				.getAdapter()).getItem(position);
		final String key = map.get("id");

		Car car = mApp.getmSeriesCar();
		if ("carType".equals(key)) {
			// 清空系列车缓存
			app.setmSeriesCar(null);
			Intent intent = new Intent(this, MyCarBrandActivity.class);
			intent.putExtra("sss", "ss");
			startActivity(intent);
		} else if ("color".equals(key)) {
			// Setting "ssss" makes the adapter show the row content for both colour rows instead
			// of the original Intent colours.
			app.setValue("ssss");
			String bId = "";
			String cId = "";
			String xId = "";

			// Without a newly chosen series car, the picker gets xiHaoId and the brand and series
			// ids from XCitem; the loop keeps the last entry's values.
			if (car == null) {
				cId = xiHaoId;
				for (XiangqingInfo xi : utils.XCitem) {
					bId = xi.getBrandId();
					xId = xi.getXiLieId();
				}
			} else {
				cId = car.getId();
				bId = mApp.getBrandId();
				xId = mApp.getXilieId();
			}
			// The original exterior colour is passed along with the ids so the picker can refer to
			// the current value.
			Intent intent = new Intent(this, Xiugai_outColor.class);
			intent.putExtra("cId", cId);
			intent.putExtra("bId", bId);
			intent.putExtra("xId", xId);
			intent.putExtra("xg_outcolor", xg_outcolor);
			startActivity(intent);

		} else if ("insideColor".equals(key)) {
			app.setValue("ssss");
			String bId = "";
			String cId = "";
			String xId = "";

			// Same id selection as for the exterior colour, so both pickers always receive the
			// same brand and series ids.
			if (car == null) {
				cId = xiHaoId;
				for (XiangqingInfo xi : utils.XCitem) {
					bId = xi.getBrandId();
					xId = xi.getXiLieId();
				}
			} else {
				cId = car.getId();
				bId = mApp.getBrandId();
				xId = mApp.getXilieId();
			}
			Intent intent = new Intent(this, Xiugai_InColorAcivity.class);
			intent.putExtra("cId", cId);
			intent.putExtra("bId", bId);
			intent.putExtra("xId", xId);
			intent.putExtra("xg_incolor", xg_incolor);
			startActivity(intent);
		} else if ("where".equals(key)) {
			Intent intent = new Intent(this, Xiugai_provinces.class);
			intent.putExtra("xg_where", xg_where);
			startActivity(intent);
		} else if ("leixing".equals(key)) {
			Intent intent = new Intent(this, Xiugai_leixing.class);
			intent.putExtra("xg_leixing", xg_leixing);
			startActivity(intent);
		}
	}

	/**
	 * Submit handler. After a network check it registers any custom colours and stores their
	 * countIds, then starts a background task that runs publishCompleteState and reports the
	 * outcome.
	 */
	View.OnClickListener completeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			System.out.println("进入Xunche_xiugai+onClick isCustomColor:"
					+ isCustomColor + "************提交**************isCustomInnerColor:"
					+ isCustomInnerColor);
			if (isNetworkConnected(Xunche_xiugai.this)) {
				// 判断下内外饰引用的是预设颜色还是自定义颜色
				if (isCustomColor && isCustomInnerColor) {
					// 内外饰自定义颜色
					CustomeColorInfo colorInfo = mApp.getCustomColorInfo();
					AsyncTask<String, String, String> colorTaskStr = new MyInputColorTask()
							.execute(colorInfo.getBrandId(),
									colorInfo.getModelId(), colorInfo.getDdname(),
									colorInfo.getDdshortname(),
									colorInfo.getOper());

					CustomeColorInfo innerColorInfo = mApp
							.getCustomInnerColorInfo();
					AsyncTask<String, String, String> innerColorTaskStr = new MyInputColorTask()
							.execute(innerColorInfo.getBrandId(),
									innerColorInfo.getModelId(),
									innerColorInfo.getDdname(),
									innerColorInfo.getDdshortname(),
									innerColorInfo.getOper());

					// get() waits on the calling thread for each task's result. On an exception
					// a toast is shown and the save is cancelled.
					try {
						String colorStr = colorTaskStr.get();
						JSONObject jObject = new JSONObject(colorStr);
						String result = jObject.optString("result");
						String returnval = jObject.optString("returnval");
						if ("1".equals(result)) {
							colorCountIds = jObject.optString("countIds");
						} else {
							Toast.makeText(getApplicationContext(),
									"isCustomColor == true && isCustomInnerColor == true", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						String colorInnerStr = innerColorTaskStr.get();
						JSONObject jObjectColor = new JSONObject(colorInnerStr);
						String resultColor = jObjectColor.optString("result");
						String returnvalColor = jObjectColor
								.optString("returnval");
						if ("1".equals(resultColor)) {
							innerColorCountIds = jObjectColor
									.optString("countIds");
						} else {
							Toast.makeText(getApplicationContext(),
									"isCustomColor == true && isCustomInnerColor == true", Toast.LENGTH_SHORT)
									.show();
							return;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "修改失败，请稍候重试",
								Toast.LENGTH_SHORT).show();
						return;
					} catch (ExecutionException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "修改失败，请稍候重试",
								Toast.LENGTH_SHORT).show();
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "修改失败，请稍候重试",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// 只有外饰自定义
				if (isCustomColor && !isCustomInnerColor) {
					CustomeColorInfo colorInfo = mApp.getCustomColorInfo();
					AsyncTask<String, String, String> colorTaskStr = new MyInputColorTask()
							.execute(colorInfo.getBrandId(),
									colorInfo.getModelId(), colorInfo.getDdname(),
									colorInfo.getDdshortname(),
									colorInfo.getOper());
					// Here only a "result" other than "1" stops the save; an exception is printed
					// and the update request still follows.
					try {
						String colorStr = colorTaskStr.get();
						JSONObject jObject = new JSONObject(colorStr);
						String result = jObject.optString("result");
						String returnval = jObject.optString("returnval");
						if ("1".equals(result)) {
							colorCountIds = jObject.optString("countIds");
						} else {
							Toast.makeText(getApplicationContext(),
									"自定义外饰失败", Toast.LENGTH_SHORT).show();
							return;
						}

					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (isCustomInnerColor && !isCustomColor) {
					CustomeColorInfo innerColorInfo = mApp
							.getCustomInnerColorInfo();
					AsyncTask<String, String, String> colorTaskStr = new MyInputColorTask()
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
						if ("1".equals(result)) {
							innerColorCountIds = jObject.optString("countIds");
						} else {
							Toast.makeText(getApplicationContext(),
									"自定义内饰失败", Toast.LENGTH_SHORT).show();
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
				// The connection is checked again because the colour requests above may have taken
				// some time.
				if (isNetworkConnected(Xunche_xiugai.this)) {
					AsyncTask<String, String, String> t = new AsyncTask<String, String, String>() {
						@Override
						protected String doInBackground(String... params) {
							// Runs off the UI thread; a null reply becomes "", which the error
							// check below treats as a failure.
							String result = publishCompleteState();
							result = result == null ? "" : result.toString();
							return result;
						}

						@Override
						protected void onPostExecute(String result) {
							hideLoading();
							// Status codes from publishCompleteState. "brandIdError",
							// "xiLeiIdError" and "" match this list but have no toast of their
							// own. Codes not listed, such as "carIdError" and "detilError", fall
							// through to the generic failure toast.
							if (result == null || result.equals("")
									|| result.equals("error")
									|| result.equals("colorError")
									|| result.equals("innerColorError")
									|| result.equals("leixingError")
									|| result.equals("provinceCityError")
									|| result.equals("brandIdError")
									|| result.equals("xiLeiIdError")
									|| result.equals("deadLineError")) {
								if (result.equals("error")) {
									Toast.makeText(
											Xunche_xiugai.this.getApplicationContext(),
											"没有确定车源类型或车源系列，不能发布车源",
											Toast.LENGTH_SHORT).show();
								} else if (result.equals("deadLineError")) {
									Toast.makeText(
											Xunche_xiugai.this.getApplicationContext(),
											"请输入有效期", Toast.LENGTH_SHORT)
											.show();
								} else if (result.equals("leixingError")) {
									Toast.makeText(
											Xunche_xiugai.this.getApplicationContext(),
											"请选择类型", Toast.LENGTH_SHORT).show();
								} else if (result.equals("colorError")) {
									Toast.makeText(
											Xunche_xiugai.this.getApplicationContext(),
											"请选择外饰颜色", Toast.LENGTH_SHORT).show();
								} else if (result.equals("innerColorError")) {
									Toast.makeText(
											Xunche_xiugai.this.getApplicationContext(),
											"请选择内饰颜色", Toast.LENGTH_SHORT).show();
								} else if (result.equals("provinceCityError")) {
									Toast.makeText(
											Xunche_xiugai.this.getApplicationContext(),
											"请选择卖到哪里", Toast.LENGTH_SHORT).show();
								}
							} else if(result.indexOf("修改成功") >= 0){
								if(zhongxin_xiugai !=null){  
									showMyDialogFinish("修改成功", true,
											MyXunCheInfoItem.class);	// 跳转到车讯详情
								}else{
									showMyDialogFinish("修改成功", true,
											Xunche_myinfo_Activity.class);
								}
								
								// Clearing shared state after a successful save keeps these edits
								// out of the next screen that reads MyApplication.
								clearData(0);
								// 重置内外饰选择状态
								SharedPreferences shared = getSharedPreferences("exterior_state",
										Activity.MODE_PRIVATE);
								shared.edit().putInt("exterior", -2).commit();
								SharedPreferences shared1 = getSharedPreferences("interior_state",
										Activity.MODE_PRIVATE);
								shared1.edit().putInt("interior", -2).commit();
							} else{
								Toast.makeText(
										Xunche_xiugai.this.getApplicationContext(),
										"修改失败，请稍候重试", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						protected void onProgressUpdate(String... values) {
							showLoading("");
							super.onProgressUpdate(values);
						}
					};
					t.execute("");

				} else {
					Toast.makeText(Xunche_xiugai.this, "网络未连接，请设置网络!",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(Xunche_xiugai.this, "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Builds the update request and returns either a local error code or the server reply as text.
	 * Values chosen in MyApplication win, and the listing's original XCitem values fill every gap.
	 */
	public String publishCompleteState() {
		HashMap<String, String> allParams = new HashMap<String, String>();
		Car c = mApp.getmSeriesCar();
		String carId = car_id;
		String seriesId = null;
		String muserId = null;
		String brandId = null;
		String mbrandId = null;
		String xiLieId = null;
		String mxilieId = null;
		String mseriesId = null;
		String typeId = null;
		String mtypeId = null;
		String provinceCity = null;
		String mAddress = null;
		String typeTime = null;
		String mtypeTime = null;
		String countent = null;
		String mcount = null;

		String getBrandId = "";
		String getXilieId = "";
		String getseriesId = "";
		String getDetil = mApp.getDetil();
		String getDeadline = mApp.getDeadLine();
		String getTypeId = mApp.getLeixing_id();
		String getprovince = mApp.getmProvinceInfo();

		String s = null;
		String title = "";
		String wtitle = null;
		String ntitle = null;

		// The loop keeps the last XCitem entry's values and overwrites the mwsId and mnsId fields;
		// with a single entry these are the listing's own values.
		for (XiangqingInfo xi : utils.XCitem) {
			mbrandId = xi.getBrandId();
			mxilieId = xi.getXiLieId();
			mseriesId = xi.getSeriesId();
			mtypeTime = xi.getEffectiveTime();
			mcount = xi.getRemark();
			mAddress = xi.getAddress();
			muserId = xi.getUserId();
			ntitle = xi.getNsJCName();
			wtitle = xi.getWsJCName();
			s = "外" + xi.getNsJCName() + "内" + xi.getWsJCName().toString();
			title = s;
			mwsId = xi.getWsId().toString();

			mnsId = xi.getNsId().toString();
			mtypeId = xi.getCarTypeId();
		}

		// A newly chosen series car supplies series, brand and series-line ids from MyApplication;
		// otherwise the original ids are used.
		if (c != null) {
			getseriesId = c.getId();
			getBrandId = mApp.getBrandId();
			getXilieId = mApp.getXilieId();
			brandId = getBrandId;
			xiLieId = getXilieId;
			seriesId = getseriesId;
		} else {
			brandId = mbrandId;
			xiLieId = mxilieId;
			seriesId = mseriesId;
		}
		// Type, detail and deadline use the MyApplication value only when it is non-empty, so
		// typing an empty deadline sends the original one.
		if (getTypeId != null && !getTypeId.equals("")) {
			typeId = getTypeId;
		} else {
			typeId = mtypeId;
		}

		if (getDetil != null && !getDetil.equals("")) {
			countent = getDetil;
		} else {
			countent = mcount;
		}

		if (getDeadline != null && !getDeadline.equals("")) {
			typeTime = getDeadline;
		} else {
			typeTime = mtypeTime;
		}
		// Region is checked for null only, so an empty string stored by a picker is sent as is.
		if (getprovince == null) {
			provinceCity = mAddress;
		} else {
			provinceCity = getprovince;
		}

		// Checks run in this order and the first null wins; for example, if both xiLieId and
		// typeId are null the result is "xiLieIdError" and nothing is sent.
		if (carId == null) {
			s = "carIdError";
		} else if (xiLieId == null) {
			s = "xiLieIdError";
		} else if (brandId == null) {
			s = "brandIdError";
		} else if (typeId == null) {
			s = "leixingError";
		} else if (countent == null) {
			s = "detilError";
		} else if (typeTime == null) {
			s = "deadLineError";
		} else if (provinceCity == null) {
			s = "provinceCityError";
		} else {
			String shortname1 = "";
			String shortname2 = "";
			String enteriorId = "";
			String innerColorId = "";

			Log.e("是否进入内外饰修改页面",
					"mApp.getmInnerColor():" + mApp.getmInnerColor()
							+ " mApp.getmEnteriorColor():"
							+ mApp.getmEnteriorColor());
			// 修改过内外饰
			if (mApp.getmEnteriorColor() != null && mApp.getmInnerColor() != null) {
				shortname1 = (String) mApp.getmEnteriorColor().get("shortname");
				shortname2 = (String) mApp.getmInnerColor().get("shortname");

				enteriorId = (String) mApp.getmEnteriorColor().get("id");
				innerColorId = (String) mApp.getmInnerColor().get("id");
				title = "外" + shortname1 + "内" + shortname2;
				allParams.put("title", title);
				allParams.put("outerExteriorID", enteriorId);
				allParams.put("innerColorID", innerColorId);
			} else if (mApp.getmEnteriorColor() == null
					&& mApp.getmInnerColor() == null) {
				if (isCustomColor && isCustomInnerColor) {
					shortname1 = mApp.getCustomColorInfo().getDdshortname();
					shortname2 = mApp.getCustomInnerColorInfo()
							.getDdshortname();
					title = "外" + shortname1 + "内" + shortname2;
					allParams.put("title", title);
					allParams.put("outerExteriorID", colorCountIds);
					allParams.put("innerColorID", innerColorCountIds);
					Log.e("内外饰已修改null,null 组合isCustomColor == true && isCustomInnerColor == true", title
							+ " " + colorCountIds + " "
							+ innerColorCountIds);
				} else if (isCustomColor && !isCustomInnerColor) {
					shortname1 = mApp.getCustomColorInfo().getDdshortname();
					shortname2 = ntitle;
					
					enteriorId = colorCountIds;
					innerColorId = mnsId;
					title = "外" + shortname1 + "内" + shortname2;
					allParams.put("title", title);
					allParams.put("outerExteriorID", enteriorId);
					allParams.put("innerColorID", innerColorId);
					Log.e("内外饰已修改null,null 组合isCustomColor == true && isCustomInnerColor == false", title
							+ " " + enteriorId + " " + innerColorId);
				} else if (!isCustomColor && isCustomInnerColor) {
					shortname1 = wtitle;
					shortname2 = mApp.getCustomInnerColorInfo()
							.getDdshortname();
					enteriorId = mwsId;
					innerColorId = innerColorCountIds;
					title = "外" + shortname1 + "内" + shortname2;
					allParams.put("title", title);
					allParams.put("outerExteriorID", enteriorId);
					allParams.put("innerColorID", innerColorId);
					Log.e("内外饰已修改null,null 组合isCustomColor == false && isCustomInnerColor == true", title
							+ " " + enteriorId + " " + innerColorId);
				} else if (!isCustomColor && !isCustomInnerColor) {
					// 都未作修改，均无内外饰添加
					shortname1 = wtitle;
					shortname2 = ntitle;
					enteriorId = mwsId;
					innerColorId = mnsId;
					title = "外" + shortname1 + "内" + shortname2;
					allParams.put("title", title);
					allParams.put("outerExteriorID", enteriorId);
					allParams.put("innerColorID", innerColorId);
					Log.e("内外饰已修改null,null 组合isCustomColor == false && isCustomInnerColor == false", title
							+ " " + enteriorId + " " + innerColorId);
				}
			} else if (mApp.getmEnteriorColor() == null
					&& mApp.getmInnerColor() != null) {
				if (isCustomColor && !isCustomInnerColor) {
					shortname1 = mApp.getCustomColorInfo().getDdshortname();
					shortname2 = (String) mApp.getmInnerColor()
							.get("shortname");
					enteriorId = colorCountIds;
					innerColorId = (String) mApp.getmInnerColor().get("id");
					title = "外" + shortname1 + "内" + shortname2;
					allParams.put("title", title);
					allParams.put("outerExteriorID", enteriorId);
					allParams.put("innerColorID", innerColorId);
					Log.e("内外饰已修改null,有值 组合isCustomColor == true && isCustomInnerColor == false", title
							+ " " + enteriorId + " " + innerColorId);
				} else {
					shortname1 = wtitle;
					shortname2 = (String) mApp.getmInnerColor()
							.get("shortname");
					enteriorId = mwsId;
					innerColorId = (String) mApp.getmInnerColor().get("id");
					title = "外" + shortname1 + "内" + shortname2;
					allParams.put("title", title);
					allParams.put("outerExteriorID", enteriorId);
					allParams.put("innerColorID", innerColorId);
					Log.e("内外饰已修改null,null 组合isCustomColor == false ", title + " "
							+ enteriorId + " " + innerColorId);
				}
			} else if (mApp.getmEnteriorColor() != null
					&& mApp.getmInnerColor() == null) {
				if (!isCustomColor && isCustomInnerColor) {
					shortname1 = (String) mApp.getmEnteriorColor().get(
							"shortname");
					shortname2 = mApp.getCustomInnerColorInfo()
							.getDdshortname();
					enteriorId = (String) mApp.getmEnteriorColor().get("id");
					innerColorId = innerColorCountIds;
					title = "外" + shortname1 + "内" + shortname2;
					allParams.put("title", title);
					allParams.put("outerExteriorID", enteriorId);
					allParams.put("innerColorID", innerColorId);
					Log.e("内外饰已修改 有值,null 组合isCustomColor == false && isCustomInnerColor == true", title
							+ " " + enteriorId + " " + innerColorId);
				} else {
					shortname1 = (String) mApp.getmEnteriorColor().get(
							"shortname");
					shortname2 = ntitle;
					enteriorId = (String) mApp.getmEnteriorColor().get("id");
					innerColorId = mnsId;
					title = "外" + shortname1 + "内" + shortname2;
					allParams.put("title", title);
					allParams.put("outerExteriorID", enteriorId);
					allParams.put("innerColorID", innerColorId);
					Log.e("内外饰已修改 有值,null 组合 isCustomInnerColor == false", title
							+ " " + enteriorId + " " + innerColorId);
				}
			}

			// These parameters are sent in every case. muserId comes only from XCitem, so the
			// owner of the listing is kept.
			allParams.put("carId", carId);
			allParams.put("brandId", brandId);
			allParams.put("xiLieId", xiLieId);
			allParams.put("seriesId", seriesId);
			allParams.put("userId", muserId);
			// ",0" is appended to the region, so "X" is sent as "X,0".
			allParams.put("provinceCity", provinceCity + ",0");
			allParams.put("typeId", typeId);
			allParams.put("typeTime", typeTime);
			allParams.put("countent", countent);
			// Blocking web-service call with the method name taken from
			// ConstantUtils.ALL_METHROD_NAME; it runs on the caller's thread, which here is the
			// AsyncTask background thread.
			Object webResult = utils
					.getWebservicesByData(
							"http://www.carmarket.example/",
							ConstantUtils.ALL_METHROD_NAME.get(79),
							"http://www.carmarket.example/"
									+ (String) ConstantUtils.ALL_METHROD_NAME
											.get(79),
							"http://app.carmarket.example/AppService.asmx?op=UpdateFindCar",
							allParams);
			// The reply text is returned as is, and onPostExecute looks for the success marker in
			// it.
			s = webResult.toString();
		}
		return s;
	}

	/**
	 * Leaves without saving. It returns to the screen chosen by XCinfofrom with xc_cid, clears
	 * shared edit state and sets the shared value to "nos" before finishing.
	 */
	View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.putExtra("xc_cid", cid);
			
			if(XCinfofrom !=null){
				intent.setClass(Xunche_xiugai.this, Xunche_myinfo_Activity.class);
			}else{
				intent.setClass(Xunche_xiugai.this, MyXunCheInfoItem.class);
			}

			startActivity(intent);
			clearData(0);
			app.setValue("nos");
			finish();
		}
	};

	/**
	 * Builds each row view from scratch according to its "id", inflating a new view on every call
	 * instead of reusing convertView.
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
			return position;
		}
 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String type = mAllInputItems.get(position).get("id");
			if (type.equals("carType")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_xc_xiugai_base, null);
				TextView textView_title = (TextView) convertView
						.findViewById(R.id.textView_title);
				final TextView textView_content = (TextView) convertView
						.findViewById(R.id.textView_content);
				// The hint shows the original brand, and the text shows the current working value,
				// which may be empty.
				textView_content.setHint(xg_pinpai);
				textView_content.setText(mAllInputItems.get(position).get(
						"content"));
				textView_title.setText(mAllInputItems.get(position).get("title"));

			}

			if (type.equals("color")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_xc_xiugai_base, null);
				TextView textView = (TextView) convertView
						.findViewById(R.id.textView_title);
				final TextView textView_content = (TextView) convertView
						.findViewById(R.id.textView_content);
				// Display rule for the colour rows: content "ss" shows nothing; after a colour
				// picker has been opened (value "ssss") the current content is shown; otherwise
				// the original Intent colour is shown.
				if (mAllInputItems.get(position).get("content").equals("ss")) {
					textView_content.setText("");
				} else if(app.getValue().equals("ssss")){
					textView_content.setText(mAllInputItems.get(position).get(
							"content"));
				}else{
					textView_content.setText(xg_outcolor);
				}
				textView.setText(mAllInputItems.get(position).get("title"));
			}
			if (type.equals("insideColor")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_xc_xiugai_base, null);
				TextView textView = (TextView) convertView
						.findViewById(R.id.textView_title);
				final TextView textView_content = (TextView) convertView
						.findViewById(R.id.textView_content);
				if (mAllInputItems.get(position).get("content").equals("ss")) {
					textView_content.setText("");
				} else if(app.getValue().equals("ssss")){
					textView_content.setText(mAllInputItems.get(position).get(
							"content"));
				}else{
					textView_content.setText(xg_incolor);
				}
				textView.setText(mAllInputItems.get(position).get("title"));
			}

			if (type.equals("leixing")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_xc_xiugai_base, null);
				TextView textView = (TextView) convertView
						.findViewById(R.id.textView_title);
				final TextView textView_content = (TextView) convertView
						.findViewById(R.id.textView_content);
				textView_content.setHint(xg_leixing);
				textView_content.setText(mAllInputItems.get(position).get(
						"content"));
				textView.setText(mAllInputItems.get(position).get("title"));

			}
			if (type.equals("where")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_xc_xiugai_base, null);
				TextView textView = (TextView) convertView
						.findViewById(R.id.textView_title);
				final TextView textView_content = (TextView) convertView
						.findViewById(R.id.textView_content);
				textView_content.setHint(xg_where);
				textView_content.setText(mAllInputItems.get(position).get(
						"content"));
				textView.setText(mAllInputItems.get(position).get("title"));
			}
			// The deadline field shows xg_deadline rather than the row content. The watcher is
			// added after setText, so filling the field does not trigger it, while each edit
			// afterwards is stored.
			if (type.equals("deadLine")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_xiugai_deadline, null);
				TextView textView_title = (TextView) convertView
						.findViewById(R.id.textView_title);
				textView_title.setText(mAllInputItems.get(position)
						.get("title"));
				// 下面的编辑
				final EditText deadline_edt = (EditText) convertView
						.findViewById(R.id.edit_content);
				deadline_edt.setText(xg_deadline);

				TextWatcher watcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int arg1,
							int arg2, int arg3) {
					}

					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// 输入框每输入一个字符或删除一个字符时，都会被调用。
						String x = deadline_edt.getText().toString();
						if (x != null) {
							// Each edit goes to MyApplication for publishCompleteState and to
							// xg_deadline, so a row rebuilt by a later getView keeps the typed
							// text.
							mApp.setDeadLine(x);
							xg_deadline = x;
						}
					}
				};

				deadline_edt.addTextChangedListener(watcher);
			}
			if (type.equals("detil")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_xiugai_detil, null);
				TextView textView_title = (TextView) convertView
						.findViewById(R.id.textView_title);
				textView_title.setText(mAllInputItems.get(position)
						.get("title"));
				// 下面的编辑
				final EditText detil_et = (EditText) convertView
						.findViewById(R.id.edit_content);
				// Works like the deadline row: the field starts from xg_detil and the watcher is
				// added after setText.
				detil_et.setText(xg_detil);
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
						// 输入框每输入一个字符或删除一个字符时，都會被調用。
						String dl = detil_et.getText().toString();
						if (dl != null) {
							// Each edit goes to MyApplication for publishCompleteState and to
							// xg_detil, so rebuilt rows keep the typed text.
							mApp.setDetil(dl);
							xg_detil = dl;
						}
					}
				};
				detil_et.addTextChangedListener(watcher);
			}
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears shared edit state however the screen ends, so other screens do not inherit
		// half-finished choices.
		clearData(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back navigates like cancel, except that xc_cid is added only when returning to
		// Xunche_myinfo_Activity. The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控手机返回键
			Intent intent = new Intent();
			if(XCinfofrom !=null){
				intent.putExtra("xc_cid", cid);
				intent.setClass(Xunche_xiugai.this, Xunche_myinfo_Activity.class);
			}else{
				intent.setClass(Xunche_xiugai.this, MyXunCheInfoItem.class);
			}

			startActivity(intent);
			clearData(0);
			app.setValue("nos");
			finish();
		}

		return false;
	}

	// 提交自定义颜色
	private class MyInputColorTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Arguments must be passed in this order: brand id, model id, colour name, short name,
			// oper. Fewer than five throws ArrayIndexOutOfBoundsException.
			String brandId = params[0]; // 品牌
			String modelId = params[1]; // 车系
			String name = params[2]; // 颜色名称
			String shortName = params[3];
			String oper = params[4];

			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("brandId", brandId);
			allParams.put("modelId", modelId);
			allParams.put("name", name);
			allParams.put("shortName", shortName);
			allParams.put("oper", oper);

			// Same web-service pattern as publishCompleteState, with a different method name from
			// ConstantUtils.
			Object webResult = utils
					.getWebservicesByData(
							"http://www.carmarket.example/",
							ConstantUtils.ALL_METHROD_NAME.get(65),
							"http://www.carmarket.example/"
									+ (String) ConstantUtils.ALL_METHROD_NAME
											.get(65),
							"http://app.carmarket.example/AppService.asmx?op=AddCustomColor",
							allParams);
			// The raw reply is returned for the caller to parse as JSON through get(); a
			// successful reply has "result" equal to "1" and a "countIds" value.
			return webResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			result.contains("添加成功");
		}
	}
}
