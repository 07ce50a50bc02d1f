/*
 * Hosts the bottom tab bar of the car market screens and loads one child activity per tab through
 * setContainerView, keyed by the CONTENT_0 to CONTENT_4 strings. onCreate chooses the first page
 * and the checked tab from intent extras and a saved "flag" preference. onCheckedChanged then
 * handles each tab selection: it recolors the five labels, clears application-wide state the
 * target tab expects to start empty, and loads that tab's activity. Both methods share the
 * "person_state" preferences. Every check change writes flag false, so a true flag only steers the
 * next onCreate until a tab is touched.
 */
package com.eltenex.car.market.tab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.tencent.mm.sdk.platformtools.Log;
import com.eltenex.car.application.MyApplication;
import com.eltenex.car.market.DealerHomePageActivity;
import com.eltenex.car.market.FindCarHomeBrandActivity;
import com.eltenex.car.market.FindCarHomePageActivity;
import com.eltenex.car.market.MyCarMarketActivity;
import com.eltenex.car.market.MyInfoActivity;
import com.eltenex.car.market.MyNavCarPublishActivity;
import com.eltenex.car.market.R;
import com.eltenex.car.market.XunCheActivity;

/***
 * 底部标签页面父Activity
 */
public class TabActivityGroup extends AbstractActivityGroup {
	Intent intent;
	/**
	 * Slot keys handed to setContainerView, one per tab; CONTENT_0 and CONTENT_2 are each used
	 * with more than one activity class.
	 */
	private static final String CONTENT_0 = "contentActivity0";
	private static final String CONTENT_1 = "contentActivity1";
	private static final String CONTENT_2 = "contentActivity2";
	private static final String CONTENT_3 = "contentActivity3";
	private static final String CONTENT_4 = "contentActivity4";
	private SharedPreferences mSettings;
	MyApplication mApp;
	private SharedPreferences.Editor mEditor;
	String narCar = "";
	String findCar = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this precedes
		// setContentView; getContainer also relies on this layout to resolve R.id.container.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tab);
		super.onCreate(savedInstanceState);

		mApp = (MyApplication) getApplication();
		mApp.setHistoryStack(this);
		mSettings = getSharedPreferences("person_state", MODE_PRIVATE);
		mEditor = mSettings.edit();
		/* 设置默认RadioButton标签页的点击状态 */
		((RadioButton) findViewById(R.id.radio_button0)).setChecked(true);
		// Read only here; onCheckedChanged resets it to false on any tab change, so it survives
		// only until the next tap.
		boolean flag = mSettings.getBoolean("flag", false);
		intent = getIntent();

		// Both extras are null when absent, which the equals checks below tolerate because the
		// literal is the receiver.
		findCar = intent.getStringExtra("findCar");
		narCar = intent.getStringExtra("narCar");

		// A true addxc_state loads XunCheActivity into slot 3 and skips every other start-up
		// branch, including the findCar, narCar and flag checks.
		Boolean addxc_state = intent.getBooleanExtra("addxc_state", false);
		if (addxc_state) {
			setContainerView(CONTENT_3, XunCheActivity.class);
			RadioButton rb0 = initTabBarButton(R.id.radio_button0);
			RadioButton rb1 = initTabBarButton(R.id.radio_button1);
			RadioButton rb2 = initTabBarButton(R.id.radio_button2);
			RadioButton rb3 = initTabBarButton(R.id.radio_button3);
			// The fifth tab's button id is radio_button5; no radio_button4 is looked up anywhere
			// in this class.
			RadioButton rb4 = initTabBarButton(R.id.radio_button5);
			rb2.setChecked(false);
			rb0.setChecked(false);
			rb1.setChecked(false);
			rb3.setChecked(true);
			rb4.setChecked(false);
		} else {
			// Without the matching findCar value the first slot gets the brand page, the same one
			// a later tap on tab 0 loads.
			if ("找车".equals(findCar)) {
				setContainerView(CONTENT_0, FindCarHomePageActivity.class);
			} else {
				setContainerView(CONTENT_0, FindCarHomeBrandActivity.class);
			}

			if ("登录".equals(narCar)) {
				setContainerView(CONTENT_2, MyInfoActivity.class);
				RadioButton rb0 = initTabBarButton(R.id.radio_button0);
				RadioButton rb1 = initTabBarButton(R.id.radio_button1);
				RadioButton rb2 = initTabBarButton(R.id.radio_button2);
				RadioButton rb3 = initTabBarButton(R.id.radio_button3);
				RadioButton rb4 = initTabBarButton(R.id.radio_button5);
				rb2.setChecked(true);
				rb0.setChecked(false);
				rb1.setChecked(false);
				rb3.setChecked(false);
				rb4.setChecked(false);
			}
			// Runs after the narCar branch, so with both set, slot 2 is loaded with MyInfoActivity
			// and then MyCarMarketActivity, and the final checked tab is button 1 rather than
			// button 2.
			if (flag) {
				setContainerView(CONTENT_2, MyCarMarketActivity.class);
				initTabBarButtons(true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected ViewGroup getContainer() {
		return (ViewGroup) findViewById(R.id.container);
	}

	/***
	 * 设置底部标签页面的按钮状态
	 * 
	 * @param b
	 */
	@Override
	public void initTabBarButtons(boolean b) {
		// Leaves exactly one of the five buttons checked: button 1 when b is true, button 0
		// otherwise. Text colors are not touched here; they change only in onCheckedChanged.
		RadioButton rb0 = initTabBarButton(R.id.radio_button0);
		RadioButton rb1 = initTabBarButton(R.id.radio_button1);
		RadioButton rb2 = initTabBarButton(R.id.radio_button2);
		RadioButton rb3 = initTabBarButton(R.id.radio_button3);
		RadioButton rb4 = initTabBarButton(R.id.radio_button5);
		if (b) {
			rb1.setChecked(true);
			rb0.setChecked(false);
			rb2.setChecked(false);
			rb3.setChecked(false);
			rb4.setChecked(false);
		} else {
			rb0.setChecked(true);
			rb1.setChecked(false);
			rb2.setChecked(false);
			rb3.setChecked(false);
			rb4.setChecked(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Runs for both the button losing the check and the one gaining it, off the main thread
		// because commit writes to disk synchronously.
		new Thread(new Runnable(){
			@Override
			public void run() {
				mEditor.putBoolean("flag", false).commit();
			}
			
		}).start();
		if (checked) {// 只对选择的按钮进行监听
			mApp.setMyclick(true);
			Resources resource = getResources();
			ColorStateList qhorxh_color = resource
					.getColorStateList(R.color.qhorxh_color);
			ColorStateList black_color = resource
					.getColorStateList(R.color.black);
			RadioButton radio_btn0 = (RadioButton) findViewById(R.id.radio_button0);
			RadioButton radio_btn1 = (RadioButton) findViewById(R.id.radio_button1);
			RadioButton radio_btn2 = (RadioButton) findViewById(R.id.radio_button2);
			RadioButton radio_btn3 = (RadioButton) findViewById(R.id.radio_button3);
			RadioButton radio_btn5 = (RadioButton) findViewById(R.id.radio_button5);

			switch (button.getId()) {
			case R.id.radio_button0:
				radio_btn0.setTextColor(qhorxh_color);
				radio_btn1.setTextColor(black_color);
				radio_btn2.setTextColor(black_color);
				radio_btn3.setTextColor(black_color);
				radio_btn5.setTextColor(black_color);
				setContainerView(CONTENT_0, FindCarHomeBrandActivity.class);
				break;
			case R.id.radio_button1:
				radio_btn0.setTextColor(black_color);
				radio_btn1.setTextColor(qhorxh_color);
				radio_btn2.setTextColor(black_color);
				radio_btn3.setTextColor(black_color);
				radio_btn5.setTextColor(black_color);
				// Switching to the dealer tab stores -1 as the city and -2 as the port and nulls
				// both on the application object before the dealer page loads.
				SharedPreferences cmSharedPreferences = getSharedPreferences(
						"city_state", MODE_PRIVATE);
				cmSharedPreferences.edit().putInt("city", -1).commit();
				mApp.setmCityInfo(null);
				mApp.setmPortInfo(null);
				SharedPreferences sharedPreferences = getSharedPreferences(
						"port_state", MODE_PRIVATE);
				sharedPreferences.edit().putInt("port", -2).commit();
				setContainerView(CONTENT_1, DealerHomePageActivity.class);
				break;
			case R.id.radio_button2:
				radio_btn0.setTextColor(black_color);
				radio_btn1.setTextColor(black_color);
				radio_btn2.setTextColor(qhorxh_color);
				radio_btn3.setTextColor(black_color);
				radio_btn5.setTextColor(black_color);
				// Resets all in-progress car data held by the application (car, series, colors,
				// wheel hub, the four configuration id sets, price, image paths, state, VIN) so
				// MyInfoActivity starts from these defaults.
				mApp.setCar(null);
				mApp.setmSeriesCar(null);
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
				mApp.setDefault(true);
				mApp.setChangeBrand(false);
				setContainerView(CONTENT_2, MyInfoActivity.class);
				break;
			case R.id.radio_button3:
				radio_btn0.setTextColor(black_color);
				radio_btn1.setTextColor(black_color);
				radio_btn2.setTextColor(black_color);
				radio_btn3.setTextColor(qhorxh_color);
				radio_btn5.setTextColor(black_color);
				setContainerView(CONTENT_3, XunCheActivity.class);
				break;
			case R.id.radio_button5:
				radio_btn0.setTextColor(black_color);
				radio_btn1.setTextColor(black_color);
				radio_btn2.setTextColor(black_color);
				radio_btn3.setTextColor(black_color);
				radio_btn5.setTextColor(qhorxh_color);
				setContainerView(CONTENT_4, MyNavCarPublishActivity.class);
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("当前TabActivityGroup页面退出", " KeyEvent.KEYCODE_BACK:"
				+ KeyEvent.KEYCODE_BACK);
		// Back is consumed by returning true, so the default handling in super.onKeyDown never
		// runs for it. The negative button ends the whole process with System.exit(0); the
		// positive one has a null listener and only dismisses the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
					.setMessage("确定要退出吗")
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									System.exit(0);
								}
							}).setPositiveButton("取消", null);
			builder1.create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
