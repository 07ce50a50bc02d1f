/*
 * An Android screen where the user fills in a car brand, series and model. Each level is either
 * picked from a server list shown on a wheel, or typed into InputCustomActivity and read back in
 * onActivityResult. The inputTitle extra selects one of three modes in ShowWheelView, which fills
 * and locks the levels passed in as extras and attaches one of three click listeners. customBrand,
 * customXiLie and customXingHao run GetCarTask and block on its result, then either show the
 * matching wheel or, when the list is empty, open manual input. The three choose flags record
 * whether each level came from a wheel, and rightClick reads them either to store the chosen Car
 * objects on mApp or to send the typed names through AddCustomBrandTask before finishing.
 */
package com.eltenex.car.market;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.UserInfo;
import com.eltenex.car.view.ArrayWheelAdapter;
import com.eltenex.car.view.OnWheelChangedListener;
import com.eltenex.car.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：自定义品牌、系列、型号
 */
public class CustomActivity extends BaseActivity {
	
	/**
	 * Each load shows one of the lLayout* rows and hides the other two, while the input and sure
	 * buttons hide all three. The lLCustom* layouts hold the wheels built in onCreate.
	 */
	LinearLayout lLayoutBrand,lLCustomBrand,lLayoutXiLie,
			     lLCustomXiLie,lLayoutXingHao,lLCustomXingHao;
	
	/**
	 * The three btnCustom* buttons show the current brand, series and model text and also open
	 * that level's picker. Each level has an input button that opens manual entry and a sure
	 * button that copies the wheel's current item into the text.
	 */
	Button btnRight,
		   btnCustomPinPai,
		   btnCustomXiLie,
		   btnCustomXingHao,
		   
		   btnInputBrand,
		   btnSureBrand,
		   
		   btnInputXiLie,
		   btnSureXilie,
		   
		   btnInputXingHao,
		   btnSureXingHao;
	
	WheelView wheelBrand,wheelXiXlie,wheelXingHao;
	
    /**
     * Only the wheel change listeners update these, so they stay 0 (the first item) when a wheel
     * is shown but never turned.
     */
    int brandPosition,xiLiePosititon,xingHaoPosition;
        
    /**
     * The ids start empty and rightClick treats an empty id as not yet resolved, looking it up in
     * the fetched lists at the current wheel position.
     */
    String pinPaiName="", xiLieName="", inputTitle="",pinPaiId ="", xiLieId = "";
     	
	Intent intent;
	/**
	 * Used by both tasks for the connectivity check, the service call and JSON parsing.
	 */
	private NetworkProgressUtils utils = null;
	/**
	 * Row count reported by the last GetCarTask reply; the customX methods size their name arrays
	 * by it.
	 */
	int dataCount = 0;
	
	/**
	 * Request codes for InputCustomActivity. onActivityResult sends 1001 to the brand button, 1002
	 * and 1004 to the series button, and 1003, 1005 and 1006 to the model button.
	 */
	final int CUSTOM_BRAND = 1001;
	final int CUSTOM_BRAND_XILEI = 1002;
	final int CUSTOM_BRAND_XILEI_XINGHAO = 1003;
	final int CUSTOM_XILEI = 1004;
	final int CUSTOM_XILEI_XINGHAO = 1005;
	final int CUSTOM_XINGHAO = 1006;

	/**
	 * True means the level's value came from a wheel list and false means it was typed. They start
	 * true, each input button clears its own level and every level below it, and turning a wheel
	 * sets its level back to true.
	 */
	boolean chooseBrand = true,
			chooseXiLie = true, 
			chooseXingHao = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, because Android rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_layout);
		
		intent = getIntent();
		// A missing extra leaves this null, which matches none of the modes in ShowWheelView, so
		// no picker listeners get attached.
		inputTitle = intent.getStringExtra("inputTitle");
		utils = NetworkProgressUtils.getInstance();
		
		lLayoutBrand = ((LinearLayout)findViewById(R.id.lLayout_brand));
		lLCustomBrand = ((LinearLayout)findViewById(R.id.ll_custom_brand));
		lLayoutXiLie = ((LinearLayout)findViewById(R.id.lLayout_xilie));
		lLCustomXiLie = ((LinearLayout)findViewById(R.id.ll_custom_xilie));
		lLayoutXingHao = ((LinearLayout)findViewById(R.id.lLayout_xinghao));
		lLCustomXingHao = ((LinearLayout)findViewById(R.id.ll_custom_xinghao));
		
		// One params object is shared by all three wheels: full width, wrap height, aligned left.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT;

		// Five rows are visible and the wheel does not wrap, so it stops at the first and last
		// entries.
		wheelBrand = new WheelView(this);
		wheelBrand.setVisibleItems(5);
		wheelBrand.setCyclic(false);
		lLCustomBrand.addView(wheelBrand, params);
		wheelBrand.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Any movement marks the brand as picked from the wheel again, even after manual
				// input cleared the flag.
				brandPosition = wheelBrand.getCurrentItem();
				chooseBrand = true;
			}
		});

		wheelXiXlie = new WheelView(this);
		wheelXiXlie.setVisibleItems(5);
		wheelXiXlie.setCyclic(false);
		lLCustomXiLie.addView(wheelXiXlie, params);
		wheelXiXlie.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				xiLiePosititon = wheelXiXlie.getCurrentItem();
				chooseXiLie = true;
			}
		});
		
		wheelXingHao = new WheelView(this);
		wheelXingHao.setVisibleItems(5);
		wheelXingHao.setCyclic(false);
		lLCustomXingHao.addView(wheelXingHao, params);
		wheelXingHao.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				xingHaoPosition = wheelXingHao.getCurrentItem();
				chooseXingHao = true;
			}
		});
				
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("自定义");
		
		showBackButton(); // 返回
		
		// 确定按钮
		btnRight = (Button) findViewById(R.id.rightButton);
		// Confirm starts grey and unclickable; only the model text watcher enables it.
		btnRight.setText("确定");
		btnRight.setOnClickListener(rightClick);
		btnRight.setClickable(false);
		btnRight.setTextColor(Color.GRAY);

		btnCustomPinPai = (Button) findViewById(R.id.btnCustomPinPai);
		btnCustomXiLie = (Button) findViewById(R.id.btnCustomXiLie);
		btnCustomXingHao = (Button) findViewById(R.id.btnCustomXingHao);
		
		btnInputBrand = (Button) findViewById(R.id.input_brand);
		btnSureBrand = (Button) findViewById(R.id.sure_brand);
		
		btnInputXiLie = (Button) findViewById(R.id.input_xilie);
		btnSureXilie = (Button) findViewById(R.id.sure_xilie);
		
		btnInputXingHao = (Button) findViewById(R.id.input_xinghao);
		btnSureXingHao = (Button) findViewById(R.id.sure_xinghao);

		// Button is a TextView, so this watcher fires on every setText, including those from the
		// sure buttons, ShowWheelView and onActivityResult.
		btnCustomPinPai.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// A new brand clears series and model. Clearing the series text fires the series
				// watcher below, which locks the model button.
				btnCustomXiLie.setText("");
				btnCustomXingHao.setText("");
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			public void afterTextChanged(Editable arg0) {
				String strBrand = btnCustomPinPai.getText().toString().trim();
				// A non-empty brand unlocks the series button and an empty one locks both lower
				// buttons. Padding is set again after each background change, because setting a
				// background drawable can replace the view's padding.
				if (strBrand.length() > 0) {
					btnCustomXiLie.setClickable(true);
					btnCustomXiLie
							.setBackgroundResource(R.drawable.share_more_share);
					btnCustomXiLie.setPadding(10, 0, 0, 0);
				} else {
					btnCustomXiLie.setClickable(false);
					btnCustomXiLie
							.setBackgroundResource(R.drawable.share_more_share_1);
					btnCustomXiLie.setPadding(10, 0, 0, 0);

					btnCustomXingHao.setClickable(false);
					btnCustomXingHao
							.setBackgroundResource(R.drawable.share_more_share_1);
					btnCustomXingHao.setPadding(10, 0, 0, 0);
				}

			}
		});

		btnCustomXiLie.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// A new series clears the model, which leaves confirm as it is because the model
				// watcher only acts on non-empty text.
				btnCustomXingHao.setText("");
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			public void afterTextChanged(Editable arg0) {
				String strXiLie = btnCustomXiLie.getText().toString().trim();
				if (strXiLie.length() > 0) {
					btnCustomXingHao.setClickable(true);
					btnCustomXingHao
							.setBackgroundResource(R.drawable.share_more_share);
					btnCustomXingHao.setPadding(10, 0, 0, 0);
				} else {
					btnCustomXingHao.setClickable(false);
					btnCustomXingHao
							.setBackgroundResource(R.drawable.share_more_share_1);
					btnCustomXingHao.setPadding(10, 0, 0, 0);
				}
			}
		});

		btnCustomXingHao.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			public void afterTextChanged(Editable arg0) {
				String strXiLie = btnCustomXingHao.getText().toString().trim();
				// This only enables confirm. Emptying the model later leaves it enabled, but
				// rightClick checks all three texts again before doing anything.
				if (strXiLie.length() > 0) {
					btnRight.setClickable(true);
					btnRight.setTextColor(Color.WHITE);
				}
			}
		});
		
		// Runs last because it uses every button found above and may write extras into them, which
		// fires their watchers.
		ShowWheelView();
	}

	/**
	 * Brand mode leaves all three levels open, starting from the brand. Series mode fills and
	 * locks the brand from the extras, and model mode fills and locks both brand and series. Each
	 * mode attaches a different listener, so the same button ids lead to different handlers.
	 */
	public void ShowWheelView() {
		if ("自定义品牌".equals(inputTitle)) {
			btnCustomPinPai.setOnClickListener(OnCustomBrandClickListener);
			btnCustomXiLie.setOnClickListener(OnCustomBrandClickListener);
			btnCustomXingHao.setOnClickListener(OnCustomBrandClickListener);
			
			btnInputBrand.setOnClickListener(OnCustomBrandClickListener);
			btnSureBrand.setOnClickListener(OnCustomBrandClickListener);
			
			btnInputXiLie.setOnClickListener(OnCustomBrandClickListener);
			btnSureXilie.setOnClickListener(OnCustomBrandClickListener);
			
			btnInputXingHao.setOnClickListener(OnCustomBrandClickListener);
			btnSureXingHao.setOnClickListener(OnCustomBrandClickListener);
			
			// The lower levels start locked until the brand watcher unlocks them.
			btnCustomXiLie.setClickable(false);
			btnCustomXingHao.setClickable(false);

			btnCustomXiLie.setBackgroundResource(R.drawable.share_more_share_1);
			btnCustomXingHao.setBackgroundResource(R.drawable.share_more_share_1);
		
		} else if ("自定义系列".equals(inputTitle)) {
			pinPaiName = intent.getStringExtra("inputPinPai");
			pinPaiId = intent.getStringExtra("pinPaiId");
			// This setText fires the brand watcher, which clears series and model and unlocks the
			// series button before the lock on the next line.
			btnCustomPinPai.setText(pinPaiName);
			btnCustomPinPai.setClickable(false);
			btnCustomPinPai.setBackgroundResource(R.drawable.share_more_share_1);
			btnCustomXiLie.setOnClickListener(OnCustomXiLieClickListener);
			btnCustomXingHao.setOnClickListener(OnCustomXiLieClickListener);
			
			btnInputXiLie.setOnClickListener(OnCustomXiLieClickListener);
			btnSureXilie.setOnClickListener(OnCustomXiLieClickListener);
			
			btnInputXingHao.setOnClickListener(OnCustomXiLieClickListener);
			btnSureXingHao.setOnClickListener(OnCustomXiLieClickListener);
			
			btnCustomXingHao.setClickable(false);
			btnCustomXingHao.setBackgroundResource(R.drawable.share_more_share_1);
		
		} else if ("自定义型号".equals(inputTitle)) {
			pinPaiName = intent.getStringExtra("inputPinPai");
			xiLieName = intent.getStringExtra("inputXiLie");
			pinPaiId = intent.getStringExtra("pinPaiId");
			xiLieId = intent.getStringExtra("xiLieId");
			// The brand goes first because its watcher clears the series text. Setting the series
			// afterwards unlocks the model button through the series watcher, and the series
			// button is then locked by hand.
			btnCustomPinPai.setText(pinPaiName);
			btnCustomXiLie.setText(xiLieName);
			btnCustomPinPai.setClickable(false);
			btnCustomXiLie.setClickable(false);
			btnCustomPinPai
					.setBackgroundResource(R.drawable.share_more_share_1);
			btnCustomXiLie.setBackgroundResource(R.drawable.share_more_share_1);
			btnCustomXingHao.setOnClickListener(OnCustomXingHaoClickListener);
			
			btnInputXiLie.setOnClickListener(OnCustomXingHaoClickListener);
			btnSureXilie.setOnClickListener(OnCustomXingHaoClickListener);
			
			btnInputXingHao.setOnClickListener(OnCustomXingHaoClickListener);
			btnSureXingHao.setOnClickListener(OnCustomXingHaoClickListener);
		}
	}

	/**
	 * Does nothing but toast unless all three texts are non-empty. Each server call blocks the UI
	 * thread through get() until the task finishes.
	 */
	OnClickListener rightClick = new OnClickListener() {
		public void onClick(View v) {
			String brandName = btnCustomPinPai.getText().toString().trim();
			String xiLieName = btnCustomXiLie.getText().toString().trim();
			String xingHaoName = btnCustomXingHao.getText().toString().trim();

			// Example: the brand is taken from the wheel, then the series is typed through
			// input_xilie, which clears the series and model flags. The flags are then true,
			// false, false, so the third branch sends brandId with seriesName and modelName under
			// method key 67.
			if (!("".equals(brandName)) && !("".equals(xiLieName))
					&& !("".equals(xingHaoName))) {
				if (chooseBrand == false && chooseXiLie == false
						&& chooseXingHao == false) {
					try {
						// Arguments are three key/value pairs, then a method key that the task
						// parses as an int, then the endpoint.
						AsyncTask<String, String, String> getResultString = new AddCustomBrandTask()
								.execute(new String[] { "brandName",
										brandName, "seriesName", xiLieName,
										"modelName", xingHaoName, "66",
										"http://app.carmarket.example/AppService.asmx?op=AddCustomBrandForNew" });
						String getResult = getResultString.get();
						// Null means the task found no connection; its onPostExecute shows the
						// network toast.
						if (getResult == null) {
							return;
						}
						
						// An empty reply, meaning the service returned its exception marker, makes
						// new JSONObject throw JSONException, which is caught below.
						JSONObject jObject = new JSONObject(getResult);
						String result = jObject.optString("result");
						String returnval = jObject.optString("returnval");
						
						if("1".equals(result)){
							String countIds = jObject.optString("countIds");
							// countIds is split on "¤". Index 0 is used as the brand id and index
							// 2 as the model id, so "11¤22¤33" gives brand "11" and model "33". At
							// least three parts are needed.
							String[] countIdsArray = countIds.split("¤");
							
							Car car0 = new Car();
							car0.setId(countIdsArray[2]);
							car0.setName(xingHaoName);
							// mApp is inherited from BaseActivity; the model is stored with
							// setmSeriesCar and the brand with setCar.
							mApp.setmSeriesCar(car0);
							
							Car car = new Car();
							car.setId(countIdsArray[0]);
							car.setName(brandName);
							mApp.setCar(car);
						}else {
							Toast.makeText(getApplicationContext(), returnval, Toast.LENGTH_SHORT).show();
							// This failure path and a missing reply return early and keep the screen
							// open. Other failures reach finish() whether or not the add succeeded.
							return;
						}

					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (chooseBrand == true && chooseXiLie == true
						&& chooseXingHao == true) {
					try {
						Car car;
						// In brand mode customBrand has set carBrandList, so the brand is the Car
						// at the wheel position.
						if (carBrandList != null) {
							car = carBrandList.get().get(brandPosition);
						} else {
							// Series and model modes take the brand from the intent extras.
							car = new Car();
							car.setId(pinPaiId);
							car.setName(brandName);
						}
						mApp.setCar(car);
						
						// This branch always takes the model from the model wheel, so
						// customXingHao must have run to fill carXingHaoList.
						Car car0 = carXingHaoList.get().get(xingHaoPosition);
						mApp.setmSeriesCar(car0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				} else if (chooseBrand == true && chooseXiLie == false
						&& chooseXingHao == false) {
					try {
						// An id already set from an extra or an earlier series click is reused;
						// only an empty one is looked up at the brand wheel position.
						if ("".equals(pinPaiId)) {
							Car car = carBrandList.get().get(brandPosition);
							pinPaiId = car.getId();
						}

						AsyncTask<String, String, String> getResultString = new AddCustomBrandTask()
								.execute(new String[] { "brandId",
										pinPaiId, "seriesName", xiLieName,
										"modelName", xingHaoName, "67",
										"http://app.carmarket.example/AppService.asmx?op=AddCustomSeriesForNew" });
						String getResult = getResultString.get();
						if (getResult == null) {
							return;
						}
						JSONObject jObject = new JSONObject(getResult);
						String returnval = jObject.optString("returnval");
						
						// Series and model adds test the returnval text "添加成功" ("added
						// successfully"), while the brand add tests result "1". A failure here
						// shows a toast and still reaches finish().
						if("添加成功".equals(returnval)){
							String countIds = jObject.optString("countIds");
							String[] countIdsArray = countIds.split("¤");
							
							Car car0 = new Car();
							car0.setId(countIdsArray[2]);
							car0.setName(xingHaoName);
							mApp.setmSeriesCar(car0);
							
							Car car = new Car();
							car.setId(countIdsArray[0]);
							car.setName(brandName);
							mApp.setCar(car);
						}else{
							Toast.makeText(getApplicationContext(), "操作失败，请稍后再试!", Toast.LENGTH_SHORT).show();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (chooseBrand == true && chooseXiLie == true
						&& chooseXingHao == false) {
					try {
						// Both ids are looked up only when both are empty; if one is already set,
						// the two are sent as they stand.
						if ("".equals(pinPaiId) && "".equals(xiLieId)) {
							Car car = carBrandList.get().get(brandPosition);
							pinPaiId = car.getId();
							Car carXiLie = carXiLieList.get().get(xiLiePosititon);
							xiLieId = carXiLie.getId();
						}
						
						AsyncTask<String, String, String> getResultString = new AddCustomBrandTask()
								.execute(new String[] { "brandId",
										pinPaiId, "seriesId", xiLieId,
										"modelName", xingHaoName, "68",
										"http://app.carmarket.example/AppService.asmx?op=AddCustomModelForNew" });
						String getResult = getResultString.get();
						if (getResult == null) {
							return;
						}
						JSONObject jObject = new JSONObject(getResult);
						String returnval = jObject.optString("returnval");
						if("添加成功".equals(returnval)){
							String countIds = jObject.optString("countIds");
							String[] countIdsArray = countIds.split("¤");
							
							Car car0 = new Car();
							car0.setId(countIdsArray[2]);
							car0.setName(xingHaoName);
							mApp.setmSeriesCar(car0);
							
							Car car = new Car();
							car.setId(countIdsArray[0]);
							car.setName(brandName);
							mApp.setCar(car);
						}else{
							Toast.makeText(getApplicationContext(), "操作失败，请稍后再试!", Toast.LENGTH_SHORT).show();
						}
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Reached after every branch above except the add-brand failure and a missing
				// reply, including flag mixes that matched none of them.
				finish();

			} else {
				// The screen stays open so the missing level can be filled in.
				Toast.makeText(CustomActivity.this, "请把品牌、系列、型号输入完整！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Brand-mode listener shared by all nine buttons. A picker button loads the next server list
	 * when the level above came from a wheel. Otherwise it goes straight to manual entry, because
	 * a typed level has no id to query.
	 */
	OnClickListener OnCustomBrandClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnCustomPinPai:// 品牌
				customBrand();
				break;
			case R.id.btnCustomXiLie:// 系列
				// Example: when the brand was picked, the series for the brand at brandPosition is
				// fetched. When the brand was typed, manual series entry opens with request 1002.
				if (chooseBrand == true) {
					try {
						// This needs customBrand to have run so that carBrandList holds a finished
						// list.
						pinPaiId = carBrandList.get().get(brandPosition)
								.getId();
						customXiLie(pinPaiId);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				} else {
					Intent intent = new Intent(CustomActivity.this,
							InputCustomActivity.class);
					intent.putExtra("title", "自定义系列");
					startActivityForResult(intent, CUSTOM_BRAND_XILEI);
				}
				break;
			case R.id.btnCustomXingHao:// 型号
				if (chooseBrand == true && chooseXiLie == true) {
					try {
						pinPaiId = carBrandList.get().get(brandPosition)
								.getId();
						xiLieId = carXiLieList.get().get(xiLiePosititon)
								.getId();
						customXingHao(pinPaiId, xiLieId);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				} else {
					Intent intentXH = new Intent(CustomActivity.this,
							InputCustomActivity.class);
					intentXH.putExtra("title", "自定义型号");
					startActivityForResult(intentXH, CUSTOM_BRAND_XILEI_XINGHAO);
				}
				break;
			// Typing the brand clears all three flags, so series and model must be typed too.
			// Every wheel row is hidden.
			case R.id.input_brand:
				chooseBrand = false;
				chooseXiLie = false;
				chooseXingHao = false;
				Intent intentBrand = new Intent(CustomActivity.this,
						InputCustomActivity.class );
				intentBrand.putExtra("title", "自定义品牌");
				startActivityForResult(intentBrand, CUSTOM_BRAND);
				lLayoutBrand.setVisibility(View.GONE);
				lLayoutXiLie.setVisibility(View.GONE);
				lLayoutXingHao.setVisibility(View.GONE);
				break;
			case R.id.sure_brand:
				try {
					// Copies the highlighted brand into the button; through the watcher this
					// clears series and model.
					Car car = carBrandList.get().get(brandPosition);
					btnCustomPinPai.setText(car.getName());
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				lLayoutBrand.setVisibility(View.GONE);
				lLayoutXiLie.setVisibility(View.GONE);
				lLayoutXingHao.setVisibility(View.GONE);
				break;
			case R.id.input_xilie:
				chooseXiLie = false;
				chooseXingHao = false;
				Intent intentXiLie = new Intent(CustomActivity.this,
						InputCustomActivity.class);
				intentXiLie.putExtra("title", "自定义系列");
				startActivityForResult(intentXiLie, CUSTOM_XILEI);
				lLayoutBrand.setVisibility(View.GONE);
				lLayoutXiLie.setVisibility(View.GONE);
				lLayoutXingHao.setVisibility(View.GONE);
				break;
			case R.id.sure_xilie:
				try {
					Car car = carXiLieList.get().get(xiLiePosititon);
					btnCustomXiLie.setText(car.getName());
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				lLayoutBrand.setVisibility(View.GONE);
				lLayoutXiLie.setVisibility(View.GONE);
				lLayoutXingHao.setVisibility(View.GONE);
				break;
			case R.id.input_xinghao:
				chooseXingHao = false;
				Intent intentXingHao = new Intent(CustomActivity.this,
						InputCustomActivity.class);
				intentXingHao.putExtra("title", "自定义型号");
				startActivityForResult(intentXingHao, CUSTOM_XINGHAO);
				lLayoutBrand.setVisibility(View.GONE);
				lLayoutXiLie.setVisibility(View.GONE);
				lLayoutXingHao.setVisibility(View.GONE);
				break;
			case R.id.sure_xinghao:
				try {
					Car car = carXingHaoList.get().get(xingHaoPosition);
					btnCustomXingHao.setText(car.getName());
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				lLayoutBrand.setVisibility(View.GONE);
				lLayoutXiLie.setVisibility(View.GONE);
				lLayoutXingHao.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Series-mode listener; the brand id comes from the intent's pinPaiId extra rather than a
	 * wheel.
	 */
	OnClickListener OnCustomXiLieClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnCustomXiLie:// 系列
				customXiLie(intent.getStringExtra("pinPaiId"));
				break;
			case R.id.btnCustomXingHao:// 型号
				// The model list needs a series id, which exists only when the series was picked;
				// a typed series leads to manual model entry with request 1005.
				if (chooseXiLie == true) {
					try {
						pinPaiId = intent.getStringExtra("pinPaiId");
						xiLieId = carXiLieList.get().get(xiLiePosititon)
								.getId();
						customXingHao(pinPaiId, xiLieId);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				} else {
					Intent intentXH = new Intent(CustomActivity.this,
							InputCustomActivity.class);
					intentXH.putExtra("title", "自定义型号");
					startActivityForResult(intentXH, CUSTOM_XILEI_XINGHAO);
				}
				break;
			case R.id.input_xilie:
				chooseXiLie = false;
				chooseXingHao = false;
				Intent intentXiLie = new Intent(CustomActivity.this,
						InputCustomActivity.class);
				intentXiLie.putExtra("title", "自定义系列");
				startActivityForResult(intentXiLie, CUSTOM_XILEI);
				lLayoutBrand.setVisibility(View.GONE);
				lLayoutXiLie.setVisibility(View.GONE);
				lLayoutXingHao.setVisibility(View.GONE);
				break;
			case R.id.sure_xilie:
				try {
					Car car = carXiLieList.get().get(xiLiePosititon);
					btnCustomXiLie.setText(car.getName());
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				lLayoutBrand.setVisibility(View.GONE);
				lLayoutXiLie.setVisibility(View.GONE);
				lLayoutXingHao.setVisibility(View.GONE);
				break;
			case R.id.input_xinghao:
				chooseXingHao = false;
				Intent intentXingHao = new Intent(CustomActivity.this,
						InputCustomActivity.class);
				intentXingHao.putExtra("title", "自定义型号");
				startActivityForResult(intentXingHao, CUSTOM_XINGHAO);
				lLayoutBrand.setVisibility(View.GONE);
				lLayoutXiLie.setVisibility(View.GONE);
				lLayoutXingHao.setVisibility(View.GONE);
				break;
			case R.id.sure_xinghao:
				try {
					Car car = carXingHaoList.get().get(xingHaoPosition);
					btnCustomXingHao.setText(car.getName());
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				lLayoutBrand.setVisibility(View.GONE);
				lLayoutXiLie.setVisibility(View.GONE);
				lLayoutXingHao.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Model-mode listener; both ids were copied from the extras by ShowWheelView.
	 */
	OnClickListener OnCustomXingHaoClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnCustomXingHao:// 型号
				customXingHao(pinPaiId, xiLieId);
				break;
			case R.id.input_xinghao:
				chooseXingHao = false;
				Intent intentXingHao = new Intent(CustomActivity.this,
						InputCustomActivity.class);
				intentXingHao.putExtra("title", "自定义型号");
				startActivityForResult(intentXingHao, CUSTOM_XINGHAO);
				lLayoutBrand.setVisibility(View.GONE);
				lLayoutXiLie.setVisibility(View.GONE);
				lLayoutXingHao.setVisibility(View.GONE);
				break;
			case R.id.sure_xinghao:
				try {
					Car car = carXingHaoList.get().get(xingHaoPosition);
					btnCustomXingHao.setText(car.getName());
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				lLayoutBrand.setVisibility(View.GONE);
				lLayoutXiLie.setVisibility(View.GONE);
				lLayoutXingHao.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	/**
	 * GetCarTask writes coustomAll on its worker thread, and each customX method reads it after
	 * its own get() returns, so the names come from that call's reply. The task objects are kept
	 * so later clicks can read a loaded list by position without fetching it again.
	 */
	ArrayList<Car> coustomAll;
	AsyncTask<String, String, ArrayList<Car>> carBrandList,carXingHaoList;
	AsyncTask<String, String, ArrayList<Car>> carXiLieList;
	
	/*
	 * 加载品牌数据
	 */
	private void customBrand() {
		// With no arguments, GetCarTask requests the brand list.
		carBrandList = new GetCarTask().execute();
		try {
			ArrayList<Car> carAll = carBrandList.get();
			// Null (no network) and empty (a failed call or no rows) both fall back to manual
			// brand entry, with every flag cleared.
			if (carAll == null || carAll.size() <= 0) {
				chooseBrand = false;
				chooseXiLie = false;
				chooseXingHao = false;
				
				Intent intentBrand = new Intent(CustomActivity.this,
						InputCustomActivity.class);
				intentBrand.putExtra("title", "自定义品牌");
				startActivityForResult(intentBrand, CUSTOM_BRAND); 
				lLayoutBrand.setVisibility(View.GONE);
				lLayoutXiLie.setVisibility(View.GONE);
				lLayoutXingHao.setVisibility(View.GONE);
				return;
			}
			lLayoutBrand.setVisibility(View.VISIBLE);
			lLayoutXiLie.setVisibility(View.GONE);
			lLayoutXingHao.setVisibility(View.GONE);
			
			// The array is sized by dataCount from the reply and filled from coustomAll. For
			// example, a count of 3 with three cars fills names 0 to 2.
			String[] name = new String[dataCount];
			for (int i = 0; i < coustomAll.size(); i++) {
				Car car = coustomAll.get(i);
				name[i] = car.getName();
			}
			wheelBrand.setAdapter(new ArrayWheelAdapter<String>(name, 20));
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 加载系列数据
	 */
	private void customXiLie(String pinPaiId) {
		// A single argument makes GetCarTask request the series for that brand id.
		carXiLieList = new GetCarTask().execute(new String[]{pinPaiId});
		try {
			ArrayList<Car> carAll = carXiLieList.get();
			// The fallback keeps chooseBrand, so confirm still resolves the brand id from the
			// wheel.
			if (carAll == null || carAll.size() <= 0) {
				chooseXiLie = false;
				chooseXingHao = false;
				
				Intent intent = new Intent(CustomActivity.this,
						InputCustomActivity.class);
				intent.putExtra("title", "自定义系列");
				startActivityForResult(intent, CUSTOM_XILEI);
				lLayoutBrand.setVisibility(View.GONE);
				lLayoutXiLie.setVisibility(View.GONE);
				lLayoutXingHao.setVisibility(View.GONE);
				return;
			}
			lLayoutBrand.setVisibility(View.GONE);
			lLayoutXiLie.setVisibility(View.VISIBLE);
			lLayoutXingHao.setVisibility(View.GONE);
			
			String[] name = new String[dataCount];
			for (int i = 0; i < coustomAll.size(); i++) {
				Car car = coustomAll.get(i);
				name[i] = car.getName();
			}
			wheelXiXlie.setAdapter(new ArrayWheelAdapter<String>(name, 20));
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 加载型号数据
	 */
	private void customXingHao(String pinPaiId, String xiLieId) {
		// Two arguments make GetCarTask request models for the brand and series ids.
		carXingHaoList = new GetCarTask().execute(new String[]{pinPaiId,xiLieId});
		try {
			ArrayList<Car> carAll = carXingHaoList.get();
			if (carAll == null || carAll.size() <= 0) {
				chooseXingHao = false;
				Intent intent = new Intent(CustomActivity.this,
						InputCustomActivity.class);
				intent.putExtra("title", "自定义型号");
				startActivityForResult(intent, CUSTOM_XINGHAO);
				lLayoutBrand.setVisibility(View.GONE);
				lLayoutXiLie.setVisibility(View.GONE);
				lLayoutXingHao.setVisibility(View.GONE);
				return;
			}
			lLayoutBrand.setVisibility(View.GONE);
			lLayoutXiLie.setVisibility(View.GONE);
			lLayoutXingHao.setVisibility(View.VISIBLE);
			
			String[] name = new String[dataCount];
			for (int i = 0; i < coustomAll.size(); i++) {
				Car car = coustomAll.get(i);
				name[i] = car.getName();
			}
			wheelXingHao.setAdapter(new ArrayWheelAdapter<String>(name, 20));
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the typed value into the button that matches the request code, but only on RESULT_OK
	 * with a non-empty value. The setText fires the watchers, so a new brand also clears series
	 * and model.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String inputValue = data.getStringExtra("inputValue");
		if (!inputValue.equals("")){
			if (requestCode == CUSTOM_BRAND && resultCode == Activity.RESULT_OK) {
				btnCustomPinPai.setText(inputValue);
			} else if (requestCode == CUSTOM_BRAND_XILEI
					&& resultCode == Activity.RESULT_OK) {
				btnCustomXiLie.setText(inputValue);
			} else if (requestCode == CUSTOM_BRAND_XILEI_XINGHAO
					&& resultCode == Activity.RESULT_OK) {
				btnCustomXingHao.setText(inputValue);
			} else if (requestCode == CUSTOM_XILEI
					&& resultCode == Activity.RESULT_OK) {
				btnCustomXiLie.setText(inputValue);
			} else if (requestCode == CUSTOM_XILEI_XINGHAO
					&& resultCode == Activity.RESULT_OK) {
				btnCustomXingHao.setText(inputValue);
			} else if (requestCode == CUSTOM_XINGHAO
					&& resultCode == Activity.RESULT_OK) {
				btnCustomXingHao.setText(inputValue);
			} 
		}
	}
	
	/**
	 * 描述：添加自定义品牌系列型号
	 */
	private class AddCustomBrandTask extends
			AsyncTask<String, String, String> {
		
		/**
		 * Parameter layout: key/value pairs at 0 to 5, the method key at 6, the endpoint at 7.
		 * Returns null with no connection, "" when the call answers "exception", and the reply
		 * text otherwise.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// A network type of -1 is treated as no connection.
			if (utils.getAPNType(getApplicationContext()) == -1) {
				result = null;
			} else {
				UserInfo userInfo = (UserInfo) CustomActivity.this
						.readObject("userInfo");

				HashMap<String, String> MyArrayList = new HashMap<String, String>();
				MyArrayList.put(params[0], params[1]);
				MyArrayList.put(params[2], params[3]);
				MyArrayList.put(params[4], params[5]);
				// Every add request also carries the userId from the stored userInfo object.
				MyArrayList.put("userId", userInfo.getUserId());

				// The method name is looked up by the parsed key, and the action string is the
				// base namespace with that name appended.
				Object object = utils.getWebservicesByData(
						"http://www.carmarket.example/",
						ConstantUtils.ALL_METHROD_NAME.get(Integer
								.parseInt(params[6])), "http://www.carmarket.example/"
								+ ConstantUtils.ALL_METHROD_NAME.get(Integer
										.parseInt(params[6])), params[7],
						MyArrayList);

				if (!(object.equals("exception"))) {
					result = object.toString();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs on the main thread after doInBackground. Because rightClick is still blocking in
		 * get() at that point, the toast appears only after the click handler returns.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result == null){
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
			}else if("".equals(result)){
				Toast.makeText(getApplicationContext(), "操作失败，请稍后再试!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 描述：获取品牌、系列、型号数据
	 */
	private class GetCarTask extends AsyncTask<String, String, ArrayList<Car>> {
		
		/**
		 * The argument count selects the query: none lists brands under key 62, one lists series
		 * for a brandId under 63, two list models for a brandId and seriesId under 64.
		 */
		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			ArrayList<Car> carAll = null;
			if (utils.getAPNType(getApplicationContext()) == -1) {
				carAll = null;
			} else {
				Object object = "";
				if (params.length == 0) {
					object = utils.getWebservicesByData(
							"http://www.carmarket.example/", ConstantUtils.ALL_METHROD_NAME
									.get(62), "http://www.carmarket.example/"
									+ ConstantUtils.ALL_METHROD_NAME
											.get(62),
							"http://app.carmarket.example/AppService.asmx?op=GetCustomExamineBrand",
							null);
				} else if (params.length == 1) {
					HashMap<String, String> MyArrayList = new HashMap<String, String>();
					MyArrayList.put("brandId", params[0]);
					object = utils.getWebservicesByData(
							"http://www.carmarket.example/", ConstantUtils
									.ALL_METHROD_NAME.get(63),
							"http://www.carmarket.example/"
									+ ConstantUtils.ALL_METHROD_NAME
											.get(63),
							"http://app.carmarket.example/AppService.asmx?op=GetCustomSeriesByBrandId",
							MyArrayList);

				} else if (params.length == 2) {
					HashMap<String, String> MyArrayList = new HashMap<String, String>();
					MyArrayList.put("brandId", params[0]);
					MyArrayList.put("seriesId", params[1]);

					object = utils.getWebservicesByData(
							"http://www.carmarket.example/", ConstantUtils
									.ALL_METHROD_NAME.get(64),
							"http://www.carmarket.example/"
									+ ConstantUtils.ALL_METHROD_NAME
											.get(64),
							"http://app.carmarket.example/AppService.asmx?op=GetCustomModelByBrandId",
							MyArrayList);
				}
				// On success this also updates the shared dataCount and coustomAll before
				// returning that list. The "exception" marker yields an empty list, so callers
				// open manual input.
				if (!(object.equals("exception"))) {
					dataCount = utils.getCustomCountsByJson(object.toString());
					coustomAll = utils.parseJson(object.toString(), "table",
							1, false);
				
					carAll = coustomAll;
				} else {
					carAll = new ArrayList<Car>();
				}

			}
			return carAll;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			// Only the no-network case shows a toast here; the caller handles an empty list.
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Each resume is reported to the analytics agent and paired with the onPause call below.
	 */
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
}
