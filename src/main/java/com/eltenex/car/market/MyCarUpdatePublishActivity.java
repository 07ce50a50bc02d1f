/*
 * Lets a user edit an existing car listing and send the changes to a web service. onCreate reads a
 * few intent extras. onResume re-reads the shared EditCarInfo and the selections kept in mApp,
 * derives the row texts and rebuilds three lists; picker screens opened from onItemClick report
 * back through mApp before onResume runs again. The price and VIN rows write typed text straight
 * into EditCarInfo. The submit button first registers any custom colors through MyInputColorTask
 * and waits for their ids, then runs updateCarInfo on a background thread, which checks the VIN
 * and price, gathers the color, config and image parameters and posts them; a save reported as
 * successful triggers the push-alias binding, and onDestroy clears the mApp selections.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.common.UploadImageTask;
import com.eltenex.car.domain.BaseColorInfo;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.CustomeColorInfo;
import com.eltenex.car.domain.DetailInfoCar;
import com.eltenex.car.domain.EditCarInfo;
import com.eltenex.car.domain.UserInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：编辑车源的界面：MyCarUpdatePublishActivity
 *
 */

public class MyCarUpdatePublishActivity extends  BaseActivity  implements AdapterView.OnItemClickListener{
	/**
	 * Three stacked lists that all use this activity as their click listener; onItemClick tells
	 * rows apart by the "id" entry of the row map, not by which list was tapped.
	 */
	private ListView list1,list2,list3;
	/**
	 * Scratch list and row map reused while initViews builds each group, so after it returns these
	 * fields hold only the last group; each adapter keeps its own list.
	 */
	private List<Map<String , String>> allInputItems;
	private Map<String , String> map;
	/**
	 * Row texts used by initViews. onResume fills carState from either the listing or the state
	 * picker's saved choice, and resets woodColor and paiLiang to empty.
	 */
	private String carType = "", color = "", insideColor = "", woodColor = "",lunGu = "",paiLiang = "", carState;
	private String price,id,title = "",vin = "",peizhi = "",mname="",isHead;
	private String beizhu = "";
	private boolean isEditor;
	private Button rightButton;
	EditCarInfo e;
	private DetailInfoCar  mDetailInfoCar;
	NetworkProgressUtils utils;
	/**
	 * countIds returned by the custom color service in completeListener; updateCarInfo sends them
	 * as outerExteriorID and innerColorID for whichever side uses a custom color.
	 */
	String colorCountIds="";
	String innerColorCountIds="";
	int  aa=1;
	/**
	 * Copy of mApp.isCustomConfig(), refreshed in onResume and updateCarInfo; when true, a tap on
	 * the peizhi row opens the free-text config screen instead of the list editor.
	 */
	boolean iscustom=false;
	/**
	 * Short names and ids taken from mApp's color maps in updateCarInfo; a null pair on a side
	 * means that side keeps the listing's stored color.
	 */
	String shortname1;
	String shortname2;
	String enteriorId;
	String innerColorId;
	/**
	 * Read from mApp in onResume; they decide which color name each row shows and which color
	 * tasks completeListener runs before the update.
	 */
	boolean isCustomColor = false;
	boolean isCustomInnerColor = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first; the custom title layout is attached to the title bar right after.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.publish_car);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		Log.e("进入编辑车源页面 MyCarUpdatePublishActivity","++++++++++++MyCarUpdatePublishActivity+++++++++++++++");
		// Shared NetworkProgressUtils instance used by updateCarInfo and MyInputColorTask for
		// their web-service calls.
		utils=NetworkProgressUtils.getInstance();
		list1 = (ListView)findViewById(R.id.list1);
		list1.setOnItemClickListener(this);
		
		list2 = (ListView)findViewById(R.id.list2);
		list2.setOnItemClickListener(this);
		
		list3 = (ListView)findViewById(R.id.list3);
		list3.setOnItemClickListener(this);
		
		// Only these five extras are read. carType and carSeries feed the first row and isHead is
		// passed on to the photo screen; colors, state and config come from EditCarInfo in
		// onResume.
		Intent intent = getIntent();
		if(intent != null){
			carType = intent.getStringExtra("carType");
			mname=intent.getStringExtra("carSeries");
			price = intent.getStringExtra("price");
			id = intent.getStringExtra("id");
			isHead=intent.getStringExtra("isHead");
		}
		
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("编辑车源");
		// showButton makes the left title button a back button; the right one becomes the submit
		// button handled by completeListener.
		showButton();
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("完成");
		rightButton.setOnClickListener(completeListener);
	}

	/**
	 * Rebuilds all three adapters from the current field values. onResume calls it on every
	 * return, so a value chosen in a picker screen shows up without any explicit refresh. Each row
	 * map holds "id", which getView and onItemClick switch on, "title" as the hint and "content"
	 * as the shown text.
	 */
	private void initViews() {
		//第一组数据
		allInputItems = new ArrayList<Map<String , String>> ();
		
		map = new HashMap<String , String>();
		map.put("id", "typeAndStatus");
		map.put("title", "选择车源类型/选择对应系列");
		map.put("content", carType+"/"+mname);
		allInputItems.add(map);
		
        map = new HashMap<String , String>();
		map.put("id", "carState");
		map.put("title", "选择车源状态");
		map.put("content", carState);
		allInputItems.add(map);
		
		map = new HashMap<String , String>();
		map.put("id", "priceInput");
		map.put("title", "请输入价格");
		// getView ignores this content for the price row and reads the price from EditCarInfo
		// instead; the VIN row below works the same way.
		map.put("content", price);
		allInputItems.add(map);
		
		map = new HashMap<String , String>();
		map.put("id", "vin");
		map.put("title", "请输入车架号(选填)");
		map.put("content", vin);
		allInputItems.add(map);
		
		map = new HashMap<String , String>();
		map.put("id", "color");
		map.put("title", "外饰颜色");
		map.put("content", color);
		allInputItems.add(map);
		
		map = new HashMap<String , String>();
		map.put("id", "insideColor");
		map.put("title", "内饰颜色");
		map.put("content", insideColor);
		allInputItems.add(map);
		
		// Each group gets its own adapter over its own list, because allInputItems is replaced
		// before the next group is built.
		MyPublishCarAdapter adapter = new MyPublishCarAdapter(this , allInputItems);
		list1.setAdapter(adapter);
		
		//第二组数据
		allInputItems = new ArrayList<Map<String , String>> ();
		
		map = new HashMap<String , String>();
		map.put("id", "peizhi");
		map.put("title", "请选择配置");
		map.put("content", peizhi);
		allInputItems.add(map);
		
		MyPublishCarAdapter adapter1 = new MyPublishCarAdapter(this , allInputItems);
		list2.setAdapter(adapter1);
		
		//第三组数据
		allInputItems = new ArrayList<Map<String , String>> ();		
		// The photo row carries no content; getView shows its title as grey text, and a tap opens
		// the photo picker.
		map = new HashMap<String , String>();
		map.put("content", "");
		map.put("id", "photo");
		map.put("title", "请上传图片");
		allInputItems.add(map);
		
		MyPublishCarAdapter adapter2 = new MyPublishCarAdapter(this , allInputItems);
		list3.setAdapter(adapter2);
		
	}
	
	/**
	 * Before finishing, the back button writes -2 under "exterior" and "interior" in two private
	 * preference files. commit() writes synchronously, so the values are stored before the
	 * activity closes.
	 */
	private void showButton() {
		Button localButton = (Button) findViewById(R.id.leftButton);
		localButton.setVisibility(View.VISIBLE);
		localButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				SharedPreferences shared1=getSharedPreferences("exterior_state", Context.MODE_PRIVATE);
				shared1.edit().putInt("exterior", -2).commit();
				SharedPreferences shared=getSharedPreferences("interior_state", Context.MODE_PRIVATE);
				shared.edit().putInt("interior",-2).commit();
				MyCarUpdatePublishActivity.this.finish();
			}
		});
	}
	
	/**
	 * Adapter shared by all three lists. It inflates a fresh view for every row built by initViews
	 * instead of reusing convertView, so each price or VIN EditText gets exactly one TextWatcher.
	 */
	private class MyPublishCarAdapter extends BaseAdapter{
		
		private Context mContext;
		private List<Map<String , String>> mAllInputItems;
		public MyPublishCarAdapter(Context context , List<Map<String , String>>allInputItems)
		{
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row's "id" selects one of the layouts below; the two picker rows, the state row
			// and the type/series row share the simple text layout with a red hint.
			String type = mAllInputItems.get(position).get("id");
			if(type.equals("typeAndStatus") || type.equals("color")
					|| type.equals("insideColor") ||"carState".equals(type))
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.base_list_items_simple, null);
				TextView textView = (TextView)convertView.findViewById(R.id.itemContent);
				textView.setPadding(15, 15, 15, 15);
				textView.setHintTextColor(mContext.getResources().getColorStateList(R.color.red_config));
				textView.setHint(mAllInputItems.get(position).get("title"));
				textView.setText(mAllInputItems.get(position).get("content"));
			}
			
			if("photo".equals(type)){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.base_list_items_simple, null);
				TextView tx = (TextView)convertView.findViewById(R.id.itemContent);
				tx.setPadding(15, 15, 15, 15);
				tx.setTextColor(mContext.getResources().getColorStateList(R.color.font_gray_light));
				tx.setText(mAllInputItems.get(position).get("title"));
			}
			
			if("priceInput".equals(type))
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.publish_car_items_input_price_n, null);
				EditText localEditText3 = (EditText)convertView.findViewById(R.id.itemContent);
				 localEditText3.setHint(mAllInputItems.get(position).get("title"));
				 // Text comes from the shared EditCarInfo, not from the row map. A stored price of
				 // "0" is shown as 电议, and onTextChanged turns 电议 back into "0", so the two stay
				 // in step.
				 String price=mApp.getmEditCarInfo().getPress();
				 if(price.equals("0")){
					 price="电议";
				 }
				localEditText3.setText(price);
				localEditText3.addTextChangedListener(new TextWatcher() {
			          public void afterTextChanged(Editable paramAnonymousEditable)
			          {
			          }

			          public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
			          {}

			          public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
			          {
			        	  // Each text change is stored in EditCarInfo: digit-and-dot text as
			        	  // typed, 电议 as "0", and any other text as typed too, which leaves
			        	  // updateCarInfo to reject it. Example: typing "12.5" stores "12.5";
			        	  // typing "abc" stores "abc" and later yields 价格格式错误.
			        	  Pattern p = Pattern.compile("^[0-9]{0}([0-9]|[.])+$");  
				          Matcher m = p.matcher(paramAnonymousCharSequence.toString().trim());  
				          if(m.matches()){  
				        	  mApp.getmEditCarInfo().setPress(paramAnonymousCharSequence.toString());
				          }else{
				        	  if(paramAnonymousCharSequence.toString().equals("电议")){
				        		  mApp.getmEditCarInfo().setPress("0");
				        	  }else{
				        		  mApp.getmEditCarInfo().setPress(paramAnonymousCharSequence.toString());
				        	  }
				          }
			          }
			        });
			}
			
			if("vin".equals(type))
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.publish_car_items_input_vin_n, null);
				EditText localEditText3 = (EditText)convertView.findViewById(R.id.itemContent);
				localEditText3.setHint(mAllInputItems.get(position).get("title"));
				String  vin=mApp.getmEditCarInfo().getVin();

				if(vin==null){
					vin="";
				}
				localEditText3.setText(vin);
				localEditText3.addTextChangedListener(new TextWatcher() {
			          public void afterTextChanged(Editable paramAnonymousEditable)
			          {
			          }

			          public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
			          {}

			          public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
			          {
			        	  // Each change overwrites the VIN in EditCarInfo; updateCarInfo later
			        	  // refuses the save if any character is a CJK ideograph.
			        	  mApp.getmEditCarInfo().setVin(paramAnonymousCharSequence.toString());
			          }
			        });
			}
			if("peizhi".equals(type))
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.config_list_item, null);
				TextView textView = (TextView)convertView.findViewById(R.id.itemContent);
				textView.setPadding(15, 15, 15, 15);
				textView.setHintTextColor(mContext.getResources().getColorStateList(R.color.font_gray_light_2));
				textView.setHint(mAllInputItems.get(position).get("title"));
				textView.setText(mAllInputItems.get(position).get("content"));
				convertView.setMinimumHeight(180);
			}
			
			// Every row built here gets the system list selector as background, so taps show
			// feedback.
			convertView.setBackgroundResource(android.R.drawable.list_selector_background);
			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			return mAllInputItems.get(position).get("id").equals("model") ?  false : super.isEnabled(position);
		}
		
	};

	/**
	 * Resets the selections kept in mApp so the next edit or publish flow starts empty; onDestroy
	 * calls it. getAllConfigurations and getAllImgPaths must return non-null maps, because they
	 * are cleared in place rather than replaced.
	 */
	private void clearData(){
		mApp.setCar(null);
		mApp.setmSeriesCar(null);
		mApp.setmEnteriorColor(null);
		mApp.setmInnerColor(null);
		mApp.setmWheelHubName(null);
		mApp.setConfigurationOneIds(null);
		mApp.setConfigurationTwoIds(null);
		mApp.setConfigurationThreeIds(null);
		mApp.setConfigurationFourIds(null);
		mApp.getAllConfigurations().clear();
		mApp.setPriceInput("");
		mApp.getAllImgPaths().clear();
		mApp.setmQHDate(null);
		mApp.setmCarStateValue(-1);
		mApp.setUpdateConfigState(false);
		mApp.setIsCustomConfig(false);
		mApp.setmEditCarInfo(null);
		mApp.setCustomColor(false);
		mApp.setCustomInnerColor(false);
	}
	
	/**
	 * Runs on a new thread because it makes two blocking web-service calls. With no saved user it
	 * posts message 0 to handler, which shows the not-logged-in toast on the main thread.
	 */
	private void bindAliasPushMsg(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserInfo u=(UserInfo) readObject("userInfo");
				if(u==null){
					handler.sendEmptyMessage(0);
				}else{
					String currentDealerId=u.getUserId();
					HashMap<String, String> allParams = new HashMap<String, String>();
					allParams.put("userId",currentDealerId);
					NetworkProgressUtils utils=NetworkProgressUtils.getInstance();
					// The first call, named by entry 50 of ConstantUtils.ALL_METHROD_NAME, asks
					// for an alias for this user id; its response is searched as plain text, not
					// parsed.
					Object o1=utils.getWebservicesByData("http://www.carhub.example/", 
							ConstantUtils.ALL_METHROD_NAME.get(50), 
							"http://www.carhub.example/"+ConstantUtils.ALL_METHROD_NAME.get(50), 
							"http://app.carhub.example/AppService.asmx?op=SendMessagesForAndroidToButton", allParams);
					String tag=null;
					int index=o1.toString().indexOf("获取别名成功，别名为:");
					if(index>=0){
						// The marker 获取别名成功，别名为: is 11 characters long, so index+11 is the first
						// alias character, and the last two characters of the response are
						// dropped. Example: marker + "ab12" + two more characters gives tag
						// "ab12". Without the marker the second call is skipped.
						tag=o1.toString().substring(index+11,o1.toString().length()-2);
						System.out.println("tag----"+tag);
						HashMap<String, String> allParams1 = new HashMap<String, String>();
						allParams1.put("alias",tag);
						allParams1.put("userId",u.getUserId());
						// The second call, entry 51, sends the alias with the user id; its result
						// is not read.
						utils.getWebservicesByData("http://www.carhub.example/", 
									ConstantUtils.ALL_METHROD_NAME.get(51), 
									"http://www.carhub.example/"+ConstantUtils.ALL_METHROD_NAME.get(51), 
									"http://app.carhub.example/AppService.asmx?op=SendMessagesForAndroid", allParams1);
					}
				}
			}
		}).start(); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// This is where the screen state is derived: it runs on first show and again each time a
		// picker screen started from onItemClick closes, so every value below is re-read from
		// mApp. EditCarInfo must already be set in mApp, since its getters are called without a
		// null check.
		e=mApp.getmEditCarInfo();
		woodColor = "";
		lunGu=e.getLgname();
		paiLiang = "";
		boolean flag=mApp.isEditor();
		isCustomColor=mApp.isCustomColor();
		// A custom exterior color overrides the listing's stored color name only when the custom
		// flag is set and the custom color info is also present.
		if(isCustomColor&&mApp.getCustomColorInfo()!=null){
			color=mApp.getCustomColorInfo().getDdname();
		}else{
			color = e.getWsname();
		}
		isCustomInnerColor=mApp.isCustomInnerColor();
		if(isCustomInnerColor&&mApp.getCustomInnerColorInfo()!=null){
			insideColor=mApp.getCustomInnerColorInfo().getDdname();
		}else{
			insideColor = e.getNsname();
		}
		
		// mApp.isEditor() picks where the state text comes from: false takes it from the listing,
		// true from the choice saved by the state picker.
		if(!flag){
			carState = e.getXhorqh();
			// Example: a stored state containing 现货 sets state value 0 and keeps the text; one
			// containing 期货 becomes 期货-<qhtime>-到港 with value 1. Any other text is shown unchanged
			// and the value is left as it was.
			if(carState.indexOf("现货")>=0){
				mApp.setmCarStateValue(0);
			}else if(carState.indexOf("期货")>=0){
				carState="期货-"+e.getQhtime()+"-到港";
				mApp.setmCarStateValue(1);
			}
		}else{
			//flag决定是哪个入口进入编辑车源
			int state=mApp.getmCarStateValue();
			String date=mApp.getmQHDate();
			// Value 0 gives 现货 and 1 gives 期货-<date>-到港; any other value keeps the previous
			// carState. Text and date are written back into EditCarInfo because updateCarInfo
			// sends type and typeTime from there.
			if(state==0){
				carState="现货";
			}else if(state==1){
				carState="期货-"+date+"-到港";
			}
			//用户选择的车源状态存到editcarinfo中
			e.setXhorqh(carState);
			if(date!=null){
				e.setQhtime(date);
			}else{
				e.setQhtime("");
			}
			mApp.setmEditCarInfo(e);
		}
		
		// An unchanged config shows the listing's own text. A changed custom config shows the text
		// from mApp and clears the Ddid, which also sends later taps on the row to the free-text
		// screen. A changed list selection is rebuilt by editConfigInfo. Both changed cases store
		// the text with setXppz.
		boolean updateState = mApp.isUpdateConfigState();
		iscustom=mApp.isCustomConfig();
		if(!updateState){
			//配置未修改，显示原有内容
			peizhi=e.getXppz();
		}else{
			if(iscustom){
				String content=mApp.getCustomConfig();
				peizhi=content;
				e.setDdid("");
			}else{
				editConfigInfo();
			}
			e.setXppz(peizhi);
		}
		
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are told apart by the "id" in the row map, so one handler serves all three lists.
		// Before branching, it stores the listing's getPinpaiid and getXilieid values as Car
		// objects in mApp and keeps the series id for cId.
		String key=((HashMap<String, String>)(((Adapter) parent.getAdapter()).getItem(position))).get("id");
		EditCarInfo e=mApp.getmEditCarInfo();
		this.id=e.getXilieid();
		Car car=new Car(); 
		car.setId(e.getPinpaiid());
		mApp.setCar(car);
		
		Car seriesCar=new Car();
		seriesCar.setId(this.id);
		mApp.setmSeriesCar(seriesCar);
		// Brand and series can't change for an existing listing, so this row only shows a centred
		// toast.
		if("typeAndStatus".equals(key)){
			Toast toast=Toast.makeText(this, "品牌、系列不能修改", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		
		// Color pickers receive the series id as cId, isEditor true and the current color id;
		// onResume re-reads the color from mApp when the picker closes.
		if("color".equals(key)){
			Intent intent=new Intent(this,ExteriorActivity.class);
			intent.putExtra("cId", this.id);
			intent.putExtra("isEditor", true);
			intent.putExtra("colorId", e.getWsid());
			startActivity(intent);
		}else if("insideColor".equals(key)){
			Intent intent=new Intent(this,InteriorActivity.class);
			intent.putExtra("cId", this.id);
			intent.putExtra("isEditor", true);
			intent.putExtra("insideColorId", e.getNsid());
			startActivity(intent);
		}else if("woodColor".equals(key)){
			startNewActivity(WoodColorActivity.class, true,this.id);
		}else if("paiLiang".equals(key)){
			startNewActivity(DisplacementActivity.class, true,this.id);
		}else if("peizhi".equals(key)){
			//此处是编辑车源的时候，点击配置，的判断条件
			if(!"".equals(mApp.getmEditCarInfo().getDdid())&&!iscustom){
				// A config that came from the list (non-empty Ddid) and isn't custom opens the
				// list editor; otherwise the free-text editor opens with the current text in
				// "config".
				startNewActivity(ConfigurationUpdateActivity.class, true,this.id);
			}else{
				Intent intent=new Intent(this,InputConfigActivity.class);
				intent.putExtra("title", "自定义配置");
				intent.putExtra("config", peizhi);
				intent.putExtra("cId", this.id);
				startActivity(intent);
			}
		}else if("photo".equals(key)) {
			Intent intent=new Intent();
			intent.setClass(this, PublishCarPickPhotoActivity.class);
			intent.putExtra("id", this.id);
			intent.putExtra("isEditor", true);
			intent.putExtra("isHead", isHead);
			startActivity(intent); 
		}else if("carState".equals(key)){
			// The state picker opens with updateState true; onResume reads its choice back through
			// mApp.getmCarStateValue and getmQHDate.
			Intent intent=new Intent();
			intent.setClass(this, SelectorCarStateActivity.class);
			intent.putExtra("updateState", true);
			startActivity(intent);
		}
	}
	
	/**
	 * Starts classz with the series id as cId, adding isEditor true when isFlag is set.
	 */
	private void startNewActivity(Class classz,boolean isFlag,String id){
		Intent intent=new Intent();
		intent.putExtra("cId", id);
		if(isFlag){
			intent.putExtra("isEditor", true);
		}
		intent.setClass(MyCarUpdatePublishActivity.this, classz);
		startActivity(intent);
	}
	
	/**
	 * Builds and posts the update request on the background thread of completeListener's task, so
	 * it must not touch views. It returns the service response as text, or the local code
	 * "vinError" or 价格格式错误. colorCountIds and innerColorCountIds must already have been filled by
	 * completeListener.
	 */
	public String updateCarInfo(){
		EditCarInfo editCarInfo=this.mApp.getmEditCarInfo();
		// The stored title has the form 外X内Y, so characters 1 and 3 are the two short color names;
		// it needs at least four characters. Example: 外白内黑 gives wsColor 白 and nsColor 黑.
		String chooseColor=editCarInfo.getName();
		//标题形如“外X内Y”，取出外色和内饰的简称
		String wsColor=chooseColor.substring(1, 2);
		String nsColor=chooseColor.substring(3,4);
		HashMap<String, String> allParams = new HashMap<String, String>();
	    allParams.put("carId",editCarInfo.getId());
	    allParams.put("seriesId",editCarInfo.getXilieid());
	    // Four cases by custom flag: a custom side uses its own short name and the countIds from
	    // the color service, and a non-custom side reuses the listing's short name and stored id.
	    // Example: a custom exterior with short name 蓝 and a stored title 外白内黑 gives the title
	    // 外蓝内黑.
	    if(isCustomColor&&isCustomInnerColor){
	    	String shortname1=mApp.getCustomColorInfo().getDdshortname();
	    	String shortname2=mApp.getCustomInnerColorInfo().getDdshortname();
	    	allParams.put("title","外"+shortname1+"内"+shortname2);
			allParams.put("outerExteriorID", colorCountIds);
			allParams.put("innerColorID", innerColorCountIds);
	    }else if(!isCustomColor&&isCustomInnerColor){
	    	String shortname2=mApp.getCustomInnerColorInfo().getDdshortname();
	    	allParams.put("title","外"+wsColor+"内"+shortname2);
			allParams.put("outerExteriorID", editCarInfo.getWsid());
			allParams.put("innerColorID", innerColorCountIds);
	    }else if(isCustomColor&&!isCustomInnerColor){
	    	String shortname1=mApp.getCustomColorInfo().getDdshortname();
	    	allParams.put("title","外"+shortname1+"内"+nsColor);
			allParams.put("outerExteriorID", colorCountIds);
			allParams.put("innerColorID", editCarInfo.getNsid());
	    }else if(!isCustomColor&&!isCustomInnerColor){
			// When neither side is custom and no color was picked in mApp, the listing's title and
			// ids go unchanged; otherwise each side takes shortname and id from its own map.
			if(mApp.getmEnteriorColor()==null&&mApp.getmInnerColor()==null){
				allParams.put("title",editCarInfo.getName());
				allParams.put("outerExteriorID", editCarInfo.getWsid());
				allParams.put("innerColorID", editCarInfo.getNsid());
			}else{
				if(mApp.getmEnteriorColor()==null && mApp.getmInnerColor()!=null){
					shortname1=null;
					enteriorId=null;
					shortname2=mApp.getmInnerColor().get("shortname");
					innerColorId=mApp.getmInnerColor().get("id");
				}else if(mApp.getmInnerColor()==null && mApp.getmEnteriorColor()!=null){
					shortname1=mApp.getmEnteriorColor().get("shortname");
					enteriorId=mApp.getmEnteriorColor().get("id");
					shortname2=null;
					innerColorId=null;
				}else{
					shortname1=mApp.getmEnteriorColor().get("shortname");
					enteriorId=mApp.getmEnteriorColor().get("id");
					shortname2=mApp.getmInnerColor().get("shortname");
					innerColorId=mApp.getmInnerColor().get("id");
				}
				// A side counts as changed when both its short name and id are non-null, and as
				// unchanged when both are null; an unchanged side keeps the listing's stored short
				// name and id.
				if(shortname1==null&&enteriorId==null&&shortname2==null&&innerColorId==null){
					allParams.put("title", editCarInfo.getName());
					allParams.put("outerExteriorID", editCarInfo.getWsid());
					allParams.put("innerColorID", editCarInfo.getNsid());
				}else if(shortname1!=null&&enteriorId!=null&&shortname2==null&&innerColorId==null){
					allParams.put("title","外"+shortname1+"内"+nsColor);
					allParams.put("outerExteriorID", enteriorId);
					allParams.put("innerColorID", editCarInfo.getNsid());
				}else if(shortname1==null&&enteriorId==null&&shortname2!=null&&innerColorId!=null){
					allParams.put("title","外"+wsColor+"内"+shortname2);
					allParams.put("outerExteriorID", editCarInfo.getWsid());
					allParams.put("innerColorID", innerColorId);
				}else if(shortname1!=null&&enteriorId!=null&&shortname2!=null&&innerColorId!=null){
					allParams.put("title","外"+shortname1+"内"+shortname2);
					allParams.put("outerExteriorID", enteriorId);
					allParams.put("innerColorID", innerColorId);
				}
			}
	    }
	    
	    // The saved user supplies userId; it is used without a null check, so a logged-in user is
	    // expected here.
	    UserInfo userInfo = (UserInfo) readObject("userInfo");
	    allParams.put("userId",userInfo.getUserId());
	    
	    String getVin=mApp.getmEditCarInfo().getVin();
	    if(getVin!=null){
	    	int length=getVin.length();
	    	for(int i=0;i<length;i++){
	    		//vin码不可以为中文
	    		char c1=getVin.charAt(i);
	    		if((c1>='\u4e00')&&(c1<='\u9fbb')){
	    			return "vinError";
	    		}
	    	}
	    }else{
	    	getVin="";
	    }
	    allParams.put("vin",getVin );   

	    // For an unchanged config, an empty Ddid marks free text sent in "countent"; otherwise the
	    // text goes in "configuration" with the Ddid as configurationIDs. A changed config is sent
	    // as free text when custom, or is rebuilt from the checked items by progressConfiguration.
	    boolean updateState = mApp.isUpdateConfigState();
	    iscustom=mApp.isCustomConfig();
		if(!updateState){
	    	if(editCarInfo.getDdid().equals("")){
	    		//说明编辑的是自定义配置
	    		allParams.put("countent", editCarInfo.getXppz());
	    		allParams.put("configurationIDs", editCarInfo.getDdid());
	    		allParams.put("configuration", "");
	    	}else{
	    		allParams.put("configuration", editCarInfo.getXppz());
	    		allParams.put( "configurationIDs", editCarInfo.getDdid());
	    		allParams.put("countent","");
	    	}
	    }else{
	    	if(iscustom){
	    		String content=mApp.getCustomConfig();
	    		allParams.put("countent", content );
		        allParams.put("configurationIDs", editCarInfo.getDdid());
		        allParams.put("configuration","");
	    	}else{
	    		progressConfiguration(allParams,editCarInfo);
	    	}
	        
	    }

	        // Displacement and seating are sent empty, as is woodColorID below; the wheel hub id
	        // is the listing's own.
	        allParams.put("displacement", ""); //排量
	        allParams.put("seating", ""); //座位
	        
	        // Adds ishead and smallImg, and starts the upload of any new images.
	        progressImge(allParams,editCarInfo); 
	     
	        allParams.put("woodColorID","" );  //木纹ID
	        allParams.put("wheelHubID", editCarInfo.getLgid()); //轮毂
	       
	        String press=editCarInfo.getPress();
	        //非数字时出错
	        Log.e("MyCarUpdatePublishActivity + updateCarInfo", "press:"+press);
	        // "{0}" matches nothing, so this accepts any run of one or more digits or dots. "12"
	        // and "1.5" pass, and so does "1..2", which the decimal branch below refuses.
	        Pattern p = Pattern.compile("^[0-9]{0}([0-9]|[.])+$");  
	          Matcher m = p.matcher(press);  
	          if(m.matches()){  
	        	  if(!press.contains(".")){
	        		  //	1整数时依然是整数
	        		  allParams.put("press", press);
	        	  }else{
	        		  //	2  小数变为标准格式
	        		  String value=press.toString();
		        	  
		        	  int index=value.indexOf(".");
		        	  // "1.5" becomes "1.50" and "12.5" "12.50" through the "#######.00" format,
		        	  // while ".5" and a second point, as in "1..2", return "价格格式错误".
		        	  if(index==0||value.indexOf(".",index+1)>=0){
		        		  return "价格格式错误";
		        	  }else{
		        		  //以标准格式传给后台
		        		  DecimalFormat df=new DecimalFormat("#######.00");
		        		  double inputPrice=Double.parseDouble(press.toString());
		        		  // The formatted value is also written back to EditCarInfo, so the price
		        		  // row shows it after the next rebuild.
		        		  mApp.getmEditCarInfo().setPress(df.format(inputPrice));
		        		  allParams.put("press", df.format(inputPrice));
		        	  }
	        	  }
	          }else{  
	        	  // For text that doesn't match: an empty price sends "0", 电议 adds no press entry,
	        	  // and anything else returns 价格格式错误, which onPostExecute shows in a dialog.
	        	  if(press.length()==0){
	        		  allParams.put("press", 0+"");
	        	  }else{
	        		  if(press.equals("电议")){
	        		  }else{
	        			  return "价格格式错误";
	        		  }
	        		  
	        	  }
	          }
			
	        allParams.put("type", editCarInfo.getXhorqh()); //(车源状态) 现货 期货 等   
	        allParams.put("typeTime", editCarInfo.getQhtime()); //到港时间
	        
	        String url = "http://app.carhub.example/AppService.asmx?op=UpdateCarsByCarIdForCustomNew";
	        // Entry 84 of ALL_METHROD_NAME names the update operation; the raw response text is
	        // returned, and onPostExecute looks for 修改成功 in it.
	        Object o10 = utils.getWebservicesByData("http://www.carhub.example/", 
					ConstantUtils.ALL_METHROD_NAME.get(84), 
					"http://www.carhub.example/"+ConstantUtils.ALL_METHROD_NAME.get(84), 
					url, allParams);
	       
		return o10.toString();
	}
	
	
	
	//去掉每张图片的路径，只保留文件名
	private String parseImg(String img){
		// Example: "up/a/1.jpg;up/b/2.jpg" gives "1.jpg;2.jpg;", since each part keeps what
		// follows its last slash and gets a trailing semicolon. A null string gives an empty
		// result.
		if(img!=null){
			String[] splits=img.split(";");
			StringBuffer sb=new StringBuffer();
			for(int i=0,index=splits.length;i<index;i++){
				String tmp=splits[i];
				tmp=tmp.substring((tmp.lastIndexOf("/")+1));
				sb.append(tmp).append(";");
			}
			return sb.toString();
		}
		return "";
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing runs on every destroy of this screen, including after a successful save.
		clearData();
	}
	@SuppressWarnings("unchecked")
	private void progressConfiguration(HashMap<String, String> allParams,
			EditCarInfo editCarInfo) {
		// Each long in the four check arrays is a position in the list stored under key "20",
		// "16", "43" or "44" of getAllConfigurations; a null array adds nothing. Names are joined
		// with ¤ and ids with commas.
		long[] checksOne = mApp.getConfigurationOneIds();
		long[] checksTwo = mApp.getConfigurationTwoIds();
		long[] checksThree = mApp.getConfigurationThreeIds();	
		long[] checksFour = mApp.getConfigurationFourIds();
		
		HashMap<String,ArrayList<BaseColorInfo>> allItems =  mApp.getAllConfigurations();
		ArrayList<BaseColorInfo> bc1 =  allItems.get("20");
		ArrayList<BaseColorInfo> bc2 =  allItems.get("16");
		ArrayList<BaseColorInfo> bc3 =  allItems.get("43");
		ArrayList<BaseColorInfo> bc4 =  allItems.get("44");
		
		StringBuffer sb1 = new StringBuffer();
		StringBuffer configIdsOne = new StringBuffer();
		StringBuffer configIdsTwo = new StringBuffer();
		StringBuffer configIdsThree = new StringBuffer();
		StringBuffer configIdsFour = new StringBuffer();
		BaseColorInfo b = null;
		for (int i = 0; checksOne != null && i < checksOne.length; i++) {
			b = bc1.get((int) checksOne[i]);
			sb1.append(b.getDdname()).append("¤");
			configIdsOne.append(",").append(b.getId());
		}
		
		// Example with one pick per group, named A, B, C, D with ids 1, 2, 3, 4: configuration
		// becomes A¤B¤C¤D and configurationIDs becomes ,1,2,3,4. Group one ends each name with ¤
		// and brackets its ids with commas, group two separates its items, and groups three and
		// four prefix each item.
		configIdsOne.append(",");
		
		StringBuffer sb2 = new StringBuffer();
		for (int i = 0; checksTwo != null && i < checksTwo.length; i++) {
			b = bc2.get((int) checksTwo[i]);
			sb2.append(b.getDdname());
			configIdsTwo.append(b.getId());
			
			if (i == (checksTwo.length - 1)) {
				sb2.append("");
				configIdsTwo.append("");
			} else {
				sb2.append("¤");
				configIdsTwo.append(",");
			}
		}
		
		StringBuffer sb3 = new StringBuffer();
		for (int i = 0; checksThree != null && i < checksThree.length; i++) {
			b = bc3.get((int) checksThree[i]);
			sb3.append("¤").append(b.getDdname());
			configIdsThree.append(",").append(b.getId());
		}
		
		StringBuffer sb4 = new StringBuffer();
		for (int i = 0; checksFour != null && i < checksFour.length; i++) {
			b = bc4.get((int) checksFour[i]);
			sb4.append("¤").append(b.getDdname());
			configIdsFour.append(",").append(b.getId());
		}
		
		configIdsThree.append(configIdsFour);
		configIdsTwo.append(configIdsThree);
		sb3.append(sb4);
		sb2.append(sb3);
		sb1.append(sb2);
		configIdsOne.append(configIdsTwo);

		// countent is sent empty because this path carries a list-based config.
		allParams.put("configuration", sb1.toString());
		allParams.put("configurationIDs", configIdsOne.toString());
		allParams.put("countent","");
	}
	@SuppressWarnings("unchecked")
	private void progressImge(HashMap<String, String> allParams,
			EditCarInfo editCarInfo) {
		// New images each start their own upload task and are not waited on. The file name
		// "/dir/a.jpg" becomes "a.jpg" and is appended to the shared name list, emptied first.
		HashMap<String, String> allImgs = mApp.getAllImgPaths();//用户修改的图片
		// A non-empty path map means the images were changed: an upload task is started for each
		// path and the file names are sent with ishead "0". Otherwise the stored image string is
		// cut down to file names by parseImg and sent with ishead "111".
		if(allImgs!=null && allImgs.size()!=0){
			//用户修改了图片，依次上传
			ArrayList<String> allImgNames=mApp.getAllImgNames();
			allImgNames.clear();
			Log.e("progressImge", "用户修改了图片");
			Set<Map.Entry<String, String>> s=allImgs.entrySet();
			Iterator<Map.Entry<String, String>>iterator=s.iterator();
			while(iterator.hasNext()){
				Map.Entry<String, String> entry=iterator.next();
				UploadImageTask uploadImageTask = null; 
				String name=entry.getValue();
				String fileName = name.substring(name.lastIndexOf("/")+1, name.length());
				allImgNames.add(fileName);
				// Each task gets the full path and the bare file name. The name list follows the
				// HashMap's iteration order, which isn't fixed.
				uploadImageTask = new UploadImageTask(name,fileName,73,"http://app.carhub.example/AppService.asmx?op=UploadFileTwo");
				uploadImageTask.execute("");
			}
			StringBuffer imgSplits=new StringBuffer();
			for(int i=0;i<allImgNames.size();i++){
				imgSplits.append(allImgNames.get(i)).append(";");
			}
			allParams.put("ishead", "0");
			Log.e("smallImg", "打印提交的值"+imgSplits.toString());
			allParams.put("smallImg", imgSplits.toString());
		}else{
//			用户未修改图片，直接给出代码库的图片名称
			allParams.put("ishead", "111");
			allParams.put("smallImg",parseImg(editCarInfo.getImg()));
			Log.e("progressImge", "未修改图片，上传参数"+parseImg(editCarInfo.getImg()));
		}
		
	}
	/**
	 * Rebuilds only the peizhi display text from the checked items, using the same name joining as
	 * progressConfiguration, so the screen and the request show the same text. Nothing changes
	 * when no configurations are loaded, and when mApp.isSelect() is false the listing's stored
	 * text is used.
	 */
	private void editConfigInfo(){
		HashMap<String,ArrayList<BaseColorInfo>> allItems =  mApp.getAllConfigurations();
		if(allItems!=null && allItems.size()>0){
			Log.e("editConfigInfo+++++MyCarUpdatePublishActivity", "进入 编辑车源页面    editConfigInfo+++++MyCarUpdatePublishActivity：   "+allItems);
			boolean isSelect=mApp.isSelect();
			if(isSelect){
				ArrayList<BaseColorInfo> bc1 =  allItems.get("20");
				ArrayList<BaseColorInfo> bc2 =  allItems.get("16");
				ArrayList<BaseColorInfo> bc3 =  allItems.get("43");
				ArrayList<BaseColorInfo> bc4 =  allItems.get("44");
				
				StringBuffer sb1 = new StringBuffer();
				StringBuffer configIdsOne = new StringBuffer();
				StringBuffer configIdsTwo = new StringBuffer();
				StringBuffer configIdsThree = new StringBuffer();
				StringBuffer configIdsFour = new StringBuffer();
				long[] checksOne = mApp.getConfigurationOneIds();
				long[] checksTwo = mApp.getConfigurationTwoIds();
				long[] checksThree = mApp.getConfigurationThreeIds();
				long[] checksFour = mApp.getConfigurationFourIds();
				BaseColorInfo b = null;
				for (int i = 0; checksOne != null && i < checksOne.length; i++) {
					b = bc1.get((int) checksOne[i]);
					sb1.append(b.getDdname()).append("¤");
					configIdsOne.append(",").append(b.getId());
				}
				
				configIdsOne.append(",");
				
				StringBuffer sb2 = new StringBuffer();
				for (int i = 0; checksTwo != null && i < checksTwo.length; i++) {
					b = bc2.get((int) checksTwo[i]);
					sb2.append(b.getDdname());
					configIdsTwo.append(b.getId());
					
					if (i == (checksTwo.length - 1)) {
						sb2.append("");
						configIdsTwo.append("");
					} else {
						sb2.append("¤");
						configIdsTwo.append(",");
					}
				}
				
				StringBuffer sb3 = new StringBuffer();
				for (int i = 0; checksThree != null && i < checksThree.length; i++) {
					b = bc3.get((int) checksThree[i]);
					sb3.append("¤").append(b.getDdname());
					configIdsThree.append(",").append(b.getId());
				}
				
				StringBuffer sb4 = new StringBuffer();
				for (int i = 0; checksFour != null && i < checksFour.length; i++) {
					b = bc4.get((int) checksFour[i]);
					sb4.append("¤").append(b.getDdname());
					configIdsFour.append(",").append(b.getId());
				}
				
				configIdsThree.append(configIdsFour);
				configIdsTwo.append(configIdsThree);
				sb3.append(sb4);
				sb2.append(sb3);
				sb1.append(sb2);
				configIdsOne.append(configIdsTwo);
				peizhi=sb1.toString();
			}else{
				peizhi=e.getXppz();
			}
		}
	}
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeText(MyCarUpdatePublishActivity.this, "没有确定车源类型或车源系列，不能发布车源", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Receives messages from bindAliasPushMsg's thread on the main thread; message 0 shows the
     * not-logged-in toast.
     */
    Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(MyCarUpdatePublishActivity.this, "对不起，你还没有登录", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Submit button. Custom colors must be registered first, since updateCarInfo sends the
	 * countIds they return. Each color task is waited on with get(), which holds the click handler
	 * until the service answers; the update itself then runs in a new AsyncTask.
	 */
	View.OnClickListener completeListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			aa++;
			
				if(!isNetworkConnected(MyCarUpdatePublishActivity.this)){
					Toast.makeText(MyCarUpdatePublishActivity.this , "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
					return;
				}
			
			// Both color tasks are started before either is waited on. A result other than "1"
			// shows returnval and cancels the save, and the second response is read only after the
			// first has succeeded. A response that isn't JSON, or a failed task, is only printed
			// and the save goes on.
			if(isCustomColor&&isCustomInnerColor){//外内都定制颜色
				CustomeColorInfo colorInfo=mApp.getCustomColorInfo();
				AsyncTask<String, String, String>  colorTaskStr=new MyInputColorTask().execute(colorInfo.getBrandId(),colorInfo.getModelId(),colorInfo.getDdname(),colorInfo.getDdshortname(),colorInfo.getOper());
				
				CustomeColorInfo innerColorInfo=mApp.getCustomInnerColorInfo();
				AsyncTask<String, String, String> innerColorTaskStr=new MyInputColorTask().execute(innerColorInfo.getBrandId(),innerColorInfo.getModelId(),innerColorInfo.getDdname(),innerColorInfo.getDdshortname(),innerColorInfo.getOper());
				String colorStr;
				try {
					colorStr = colorTaskStr.get();
					JSONObject jObject;
					try {
						jObject = new JSONObject(colorStr);
						String result=jObject.optString("result");
						String returnval=jObject.optString("returnval");
						//1 添加成功
						if(!"1".equals(result)){
							//结束执行
							Toast.makeText(getApplicationContext(), returnval, Toast.LENGTH_SHORT).show();
							return;
						}else{
							colorCountIds=jObject.optString("countIds");
						}
						colorStr = innerColorTaskStr.get();
						jObject = new JSONObject(colorStr);
						 result=jObject.optString("result");
						 returnval=jObject.optString("returnval");
						//1 添加成功
						if(!"1".equals(result)){
							//结束执行
							Toast.makeText(getApplicationContext(), returnval, Toast.LENGTH_SHORT).show();
							return;
						}else{
							innerColorCountIds=jObject.optString("countIds");
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} catch (ExecutionException e1) {
					e1.printStackTrace();
				}
				
			}
			// The exterior-only and interior-only cases follow the same pattern, with a single
			// task each.
			if(isCustomColor&&!isCustomInnerColor){
				CustomeColorInfo colorInfo=mApp.getCustomColorInfo();
				
				AsyncTask<String, String, String>  colorTaskStr=new MyInputColorTask().execute(colorInfo.getBrandId(),colorInfo.getModelId(),colorInfo.getDdname(),colorInfo.getDdshortname(),colorInfo.getOper());
				String colorStr;
				try {
					colorStr = colorTaskStr.get();
					JSONObject jObject;
					try {
						jObject = new JSONObject(colorStr);
						String result=jObject.optString("result");
						String returnval=jObject.optString("returnval");
						//1 添加成功
						if(!"1".equals(result)){
							//结束执行
							Toast.makeText(getApplicationContext(), returnval, Toast.LENGTH_SHORT).show();
							return;
						}else{
							colorCountIds=jObject.optString("countIds");
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} catch (ExecutionException e1) {
					e1.printStackTrace();
				}
			}else if(isCustomInnerColor&&!isCustomColor){
				CustomeColorInfo innerColorInfo=mApp.getCustomInnerColorInfo();
				AsyncTask<String, String, String> innerColorTaskStr=new MyInputColorTask().execute(innerColorInfo.getBrandId(),innerColorInfo.getModelId(),innerColorInfo.getDdname(),innerColorInfo.getDdshortname(),innerColorInfo.getOper());
				String colorStr;
				try {
					colorStr = innerColorTaskStr.get();
					JSONObject jObject;
					try {
						jObject = new JSONObject(colorStr);
						String result=jObject.optString("result");
						String returnval=jObject.optString("returnval");
						//1 添加成功
						if(!"1".equals(result)){
							//结束执行
							Toast.makeText(getApplicationContext(), returnval, Toast.LENGTH_SHORT).show();
							return;
						}else{
							innerColorCountIds=jObject.optString("countIds");
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} catch (ExecutionException e1) {
					e1.printStackTrace();
				}
			}
				if(isNetworkConnected(MyCarUpdatePublishActivity.this)){
					AsyncTask<String, String, String> t = new AsyncTask<String, String, String>() {
						@Override
						protected String doInBackground(String... params) {
							// publishProgress shows the 修改中 loading view through onProgressUpdate
							// on the main thread, since doInBackground can't touch views.
							publishProgress("");
							String value=updateCarInfo();
							return value;
						}
						
						@Override
						protected void onPostExecute(String result) {
							hideLoading();
							// Null, empty and local error results fall through to the messages
							// below. Any other text is a service response, and it counts as
							// success only if it contains 修改成功. Example: "vinError" shows the VIN
							// toast, while 价格格式错误 opens a dialog.
							if (result != null && !result.equals("") && !result.equals("error") && !result.equals("vinError") && !result.equals("colorError") && !result.endsWith("价格格式错误")) {
								
								if (result.indexOf("修改成功") >= 0) {
									//修改成功后清掉已选中的图片
									mApp.getAllImgNames().clear();
									mApp.getAllImgPaths().clear();
									//车辆编辑成功后，绑定用户的推送别名
									bindAliasPushMsg();
									showDialogFinish("修改成功",true);
									// Two separate edits each commit -2 to color_state, one under
									// "color" and one under "inner_color".
									SharedPreferences sp1=getSharedPreferences("color_state", Context.MODE_PRIVATE);
									sp1.edit().putInt("color", -2).commit();
									sp1.edit().putInt("inner_color", -2).commit();
								} else{
									Toast.makeText(getApplicationContext(), "修改失败，请稍候重试", Toast.LENGTH_SHORT).show();
									
								}
							}else if(result.equals("error")){
								Toast.makeText(getApplicationContext(), "发布车源参数设置有误，请重试", Toast.LENGTH_SHORT).show();
							}else if(result.equals("vinError")){
								Toast.makeText(getApplicationContext(), "请输入正确输入6位车架号或者选填", Toast.LENGTH_SHORT).show();
							}else if(result.equals("whellHubError")){
								Toast.makeText(getApplicationContext(), "请选择轮毂", Toast.LENGTH_SHORT).show();
							}else if(result.equals("colorError")){
								Toast.makeText(getApplicationContext(), "请选择外内颜色", Toast.LENGTH_SHORT).show();
							}else if(result.equals("priceError")){
								Toast.makeText(getApplicationContext(), "请选择输入价格", Toast.LENGTH_SHORT).show();
							}else if(result.equals("价格格式错误")){
								showDialogFinish("请输入正确的价格或电议",false);
							}
							super.onPreExecute();
						}
						
						@Override
						protected void onProgressUpdate(String... values) {
							showLoading("修改中");
							super.onProgressUpdate(values);
						}
					};
					t.execute("");
				}else{
					Toast.makeText(MyCarUpdatePublishActivity.this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
				}
				
		}
	};
	/**
	 * Registers one custom color. The parameters are brandId, modelId, name, shortName and oper in
	 * that order, sent to the operation named by entry 65. It returns the raw response, which
	 * completeListener parses as JSON with result, returnval and countIds.
	 */
	private class MyInputColorTask extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			publishProgress("");
	     HashMap<String, String> allParams = new HashMap<String, String>();
	     allParams.put("brandId", params[0]);
	     allParams.put("modelId", params[1]);
	     allParams.put("name", params[2]);
	     allParams.put("shortName", params[3]);
	     allParams.put("oper", params[4]);
			Object o5 = utils.getWebservicesByData("http://www.carhub.example/",
					ConstantUtils.ALL_METHROD_NAME
							.get(65),
					"http://www.carhub.example/"
							+ ConstantUtils.ALL_METHROD_NAME
									.get(65),
					"http://app.carhub.example/AppService.asmx?op=AddCustomColor", allParams);
			return o5.toString();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			result.contains("添加成功");
		}
	}
}
