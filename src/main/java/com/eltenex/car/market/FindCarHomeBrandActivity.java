/*
 * Lets the user pick a car in three steps, brand, then series, then model, using three lists that
 * are each filled from a web service call. GetCarTypeTask loads brands when the activity is
 * created. Handler message 100 then gives each brand a sort letter through filledData, sorts the
 * list and shows it. Clicking a brand runs GetCarSeriesBrand, and clicking a series row runs
 * SeriesCarTask. Clicking a model saves the names, stores the model and its class id on mApp,
 * starts a background fetch of details, and then leaves the screen. Every task writes its parsed
 * list into the shared field all, and each series or model list starts with a placeholder Car that
 * MyCarTypeAdapter draws as a header.
 */
package com.eltenex.car.market;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.tencent.mm.sdk.platformtools.Log;
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.CharacterParser;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.common.PinyinComparator;
import com.eltenex.car.domain.Car;
import com.eltenex.car.market.tab.TabActivityGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 选择品牌组件
 */
public class FindCarHomeBrandActivity extends  BaseActivity
						 implements AdapterView.OnItemClickListener{

	private ListView allCarLists=null;
	/**
	 * xiLieCarList holds the series of the chosen brand and cheXiCarList the models of the chosen
	 * series; onItemClick and the tasks switch between them so that at most one of the two is
	 * shown after a click.
	 */
	private ListView xiLieCarList=null;
	private ListView cheXiCarList=null;
	private View vLine = null;
	/**
	 * Singleton that every task uses for the network-type check, the web service call and JSON
	 * parsing.
	 */
	private NetworkProgressUtils utils=null;
	private CarTypeAdapter mAdapter=null;

	private ProgressBar mBar;
	LinearLayout lLayout;
	private CharacterParser characterParser;
	private List<Car> SourceDateList;
	private PinyinComparator pinyinComparator;
	/**
	 * Overwritten by each task's background thread with its parsed list, so it holds brands only
	 * until the first series request runs.
	 */
	private ArrayList<Car> all;
	/**
	 * Read from the "style_state" preferences in onCreate, -1 when the key is missing; the cancel
	 * listener writes -2 there.
	 */
	private int stylePosition;

	/**
	 * Created as a field initializer, so it handles messages on the main thread and can safely set
	 * the adapter.
	 */
	private Handler mHandler=new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// filledData sets the sort letter on the Car objects in place, so SourceDateList
				// holds the same instances as all.
				SourceDateList = filledData(all);
				// 根据a-z进行排序源数据
				Collections.sort(SourceDateList, pinyinComparator);
				// Sorting must come first: the letter-header logic in getView assumes that rows
				// sharing a first letter are adjacent.
				mAdapter = new CarTypeAdapter(SourceDateList);
				 allCarLists.setAdapter(mAdapter);
				break;
			}
		}
	};
	/**
	 * Installed only for dealer entry. It clears the selected car, class id and series car on
	 * mApp, writes -2 to both saved-selection preference keys, then closes the screen.
	 */
	View.OnClickListener cancelClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			mApp.setCar(null);
			mApp.setClassId(null);
			SharedPreferences shared = getSharedPreferences("style_state", 0);
			shared.edit().putInt("style", -2).commit();

			mApp.setmSeriesCar(null);
			shared = getSharedPreferences("seriesCar_state", 0);
			shared.edit().putInt("seriesCar", -2).commit();

			finish();
		}
	};
	/**
	 * Adapter for the brand list; a row shows its letter heading only when it is the first row
	 * with that sort letter.
	 */
	private class CarTypeAdapter extends BaseAdapter {

		private List<Car> all = null;
		private CarTypeAdapter(List<Car> all) {
			this.all = all;
		}
		public int getCount() {
			return all.size();
		}
		public Object getItem(int position) {
			return all.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		public  void updateListView(List<Car> list){
			  this.all  =  list;
			  notifyDataSetChanged();
			 }
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.my_new_car_item_layout,
						null);
			}
			mApp.setCar(null);

			ImageView img=(ImageView)convertView.findViewById(R.id.my_ItemCarImg);
			img.setVisibility(View.VISIBLE);
			TextView titleView = (TextView) convertView.findViewById(R.id.itemTitle);
			titleView.setTextColor(getResources().getColor(R.color.black_light));


			   TextView tvLetter = (TextView) convertView.findViewById(R.id.catalog);
		       Car car = all.get(position);

		       // 根据position获取分类的首字母的Char ascii值
		       int section = getSectionForPosition(position);

		       // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		       if (position == getPositionForSection(section)) {
		           tvLetter.setVisibility(View.VISIBLE);
		           tvLetter.setText(car.getSortLetters());
		       } else {
		           tvLetter.setVisibility(View.GONE);
		       }
			String url=car.getImgUrl();
			String downloadUrl="http://www.carmarket.example/images/appImg/"+url+".png";
			AQuery aq=new AQuery(FindCarHomeBrandActivity.this);
			// Memory and file caching are on, with no target width, fallback image, preset or
			// animation, and an aspect ratio of 1.0.
			aq.id(img).image(downloadUrl, true, true, 0, 0, null, 0, 1.0f);
			titleView.setText(car.getName());
			return convertView;
		}
	       /**
	         * 根据ListView的当前位置获取分类的首字母的Char ascii值
	         * 
	         * @param position
	         * @return
	         */
		   public int getSectionForPosition(int position) {
			   // The first char of the sort letter, widened to int, serves as the section key.
			   return all.get(position).getSortLetters().charAt(0);
		   }
	       /**
	         * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	         * 
	         * @param section
	         * @return
	         */
		   public int getPositionForSection(int section) {
		       // Linear scan from the top, so each row bind costs O(n); returns -1 when no row
		       // starts with that char.
		       for (int i = 0; i < getCount(); i++) {
		           String sortStr = all.get(i).getSortLetters();
		           char firstChar = sortStr.toUpperCase().charAt(0);
		           if (firstChar == section) {
		               return i;
		           }
		       }
		       return -1; 
		   }	       
		   /**
		    * Takes the first char of the trimmed string, uppercased, and returns "#" for anything
		    * outside A-Z; an empty or all-space string makes substring throw.
		    */
		   private String getAlpha(String str) {
		       String sortStr = str.trim().substring(0, 1).toUpperCase();
		       // 正则表达式，判断首字母是否是英文字母
		       if (sortStr.matches("[A-Z]")) {
		           return sortStr;
		       } else {
		           return "#";
		       }
		   }
	}
	/**
	 * Loads the brand list. A null result means no network, an empty list means the service
	 * reported "exception", and anything else is shown.
	 */
	private class GetCarTypeTask extends
			AsyncTask<String, String, ArrayList<Car>> {

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			mBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Car> doInBackground(String... params) {

			publishProgress("");

			// getAPNType returning -1 is treated as no connection, which leads to the null result
			// and the network toast.
			if (utils.getAPNType(getApplicationContext()) != -1) {
				/**
				 * 调用webservices
				 */
			Object obj=utils.getWebservicesByData("http://www.carmarket.example/",ConstantUtils.ALL_METHROD_NAME.get(0),
						"http://www.carmarket.example/"+ConstantUtils.ALL_METHROD_NAME.get(0), "http://app.carmarket.example/AppService.asmx?op=GetBrand",null);
			if("exception".equals(obj)){
				return new ArrayList<Car>();
			}
				// Stored in the shared field because the handler for message 100 reads all rather
				// than the task result.
				all = utils.parseJson(obj.toString(),"table",1,false);
				return all;

			}
			return null;
		};

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
			// Three outcomes: null gives the network toast, empty gives the server-read toast, and
			// a non-empty list triggers the handler.
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			} else {
				if (result.size() > 0) {

				// 填充数据
					mHandler.sendEmptyMessage(100);

				} else {
					Toast.makeText(getApplicationContext(),
							"无法从服务器读取数据，建议您检查当前网络环境！!", Toast.LENGTH_SHORT)
							.show();
				}
			}

		}

	}

	/**
	 * Both secondary lists and the divider start hidden; only the brand list is visible until a
	 * brand is clicked.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_find_car_type);
		TextView title=(TextView)findViewById(R.id.title);
		title.setText("选择品牌");
		allCarLists = (ListView) findViewById(R.id.typeCarLists);
		allCarLists.setOnItemClickListener(this);
		xiLieCarList=(ListView) findViewById(R.id.xiLieCarList);
		xiLieCarList.setVisibility(View.GONE);
		xiLieCarList.setOnItemClickListener(this);
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		cheXiCarList=(ListView) findViewById(R.id.cheXiCarList);
		cheXiCarList.setVisibility(View.GONE);
		cheXiCarList.setOnItemClickListener(this);
		vLine  = findViewById(R.id.line_1);
		vLine.setVisibility(View.GONE);
		// 实例化汉字转拼音类
		 characterParser = CharacterParser.getInstance();
		 pinyinComparator = new PinyinComparator();
		utils=NetworkProgressUtils.getInstance();
		mBar = (ProgressBar) findViewById(R.id.progressBar);
		//经销商判断
		intent = getIntent();
		info = intent.getStringExtra("jxs");
		// The "jxs" extra selects dealer mode. It adds the cancel action, and a model pick then
		// returns to the caller instead of opening the tab group.
		if ("经销商".equals(info)) {
			showCancelListener(cancelClickListener);
		}
		SharedPreferences shared = getSharedPreferences("style_state", 0);
		stylePosition = shared.getInt("style", -1);
		if(isNetworkConnected(this)){
		new GetCarTypeTask().execute("");
		}else{
			Toast.makeText(this, "网络未连接，请设置网络!", 0).show();
		}
	}
	/**
	 * For each car, takes the first char of the string characterParser.getSelling returns for its
	 * name, uppercased. That char is kept as the sort letter if it is A-Z, otherwise "#" is used;
	 * a name starting with a digit gets "#". An empty result from getSelling would throw.
	 */
	private List<Car> filledData(ArrayList<Car> carList) {
		List<Car> mSortList = new ArrayList<Car>();
		for (int i = 0; i < carList.size(); i++) {
			Car sortModel = carList.get(i);
			String sortString = characterParser.getSelling(carList.get(i).getName()).substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}
	Intent intent;
	String info ;
	String chooseName="";
	String totalName="";

	/**
	 * Dispatches on which of the three lists was clicked.
	 */
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) { 
		// Rows in the series and model lists are never null at index 0 (the placeholder is a new
		// Car), so the position == 0 checks below handle the header.
		if (parent.getAdapter().getItem(position)==null){
			return;
		}
		Car car=(Car) parent.getAdapter().getItem(position);

		switch(parent.getId()){
		case R.id.typeCarLists:
			SharedPreferences shared = getSharedPreferences("style_state", 0);
			// Remembers the clicked brand's position under "style".
			shared.edit().putInt("style", position).commit();

			final String cId=car.getId();
			 chooseName=car.getName();
			 // Both name paths restart from the brand, which discards any earlier series and model
			 // choice.
			 totalName =chooseName;
			 xiLieCarList.setVisibility(View.VISIBLE);
			 cheXiCarList.setVisibility(View.GONE);
			 vLine.setVisibility(View.VISIBLE);
			 if (isNetworkConnected(this)) {
			 new GetCarSeriesBrand().execute(cId);
			 } else {
			 Toast.makeText(this, "网络未连接，请设置网络!", 0).show();
			 }
			 break;
		case R.id.xiLieCarList:
			// Index 0 is the placeholder header the loading task inserted, not a real series.
			if (position == 0) {

				Toast.makeText(this, "点击无效", Toast.LENGTH_SHORT).show();
			} else {
				// Builds the path shown in the model list header, e.g. brand "X" plus series "Y"
				// gives "X->Y".
				chooseName+="->"+car.getName();
				cheXiCarList.setVisibility(View.VISIBLE);
				xiLieCarList.setVisibility(View.GONE);
				String carId=car.getId();
				 if (isNetworkConnected(this)) {
					// An empty id gets the data-error toast instead of a request.
					if(!"".equals(carId)){
					 new SeriesCarTask().execute(carId);
					 }else{
						 Toast.makeText(this, "获取数据异常！", 0).show();
					 }
				} else {
					Toast.makeText(this, "网络未连接，请设置网络!", 0).show();
				}
			}
			 break;
		case R.id.cheXiCarList:
			if (position == 0) {

				Toast.makeText(this, "点击无效", Toast.LENGTH_SHORT).show();
			} else {
				// Brand and model names are joined with no separator, e.g. "X" + "Z" gives "XZ",
				// and saved under "findcar".
				totalName += car.getName();
				shared = getSharedPreferences("findcar_state", 0);
				shared.edit().putString("findcar", totalName).commit();
				
				
				if (position != 0) {
					mApp.setmSeriesCar(car);
					// Fetches the first page (page 1, size 10) of cars for this class id with
					// empty color, deploy and port filters, and stores them on mApp. The activity
					// does not wait, so that data can arrive after navigation.
					new Thread(){
						public void run() {
							
							HashMap<String,String> maps=new HashMap<String, String>();
							maps.put("classId", car.getId());
							maps.put("color", "");
							maps.put("deploy", "");
							maps.put("port", "");
							maps.put("nowPage", "1");
							maps.put("pageSize", "10");
							Object obj= utils.getWebservicesByData("http://www.carmarket.example/",
									ConstantUtils.ALL_METHROD_NAME.get(38), "http://www.carmarket.example/"+
									ConstantUtils.ALL_METHROD_NAME.get(38), "http://app.carmarket.example/AppService.asmx?op=GetPageDataCarsNewByThree",maps);
							ArrayList<Car> cars=utils.parseJson(obj.toString(),"table",2,true);
							mApp.setAllDetails(cars);return;
						};
					}.start();
					final String carCId=car.getId();
					// Set on the main thread before finishing or starting the next screen, so the
					// next screen can read the class id at once.
					mApp.setClassId(carCId);
					// Dealer mode just closes and returns to the caller; otherwise the tab group
					// opens with a "findCar" extra and this screen closes.
					if ("经销商".equals(info)) {
						FindCarHomeBrandActivity.this.finish();
					} else {
						Intent intent = new Intent(this,
								TabActivityGroup.class);
						intent.putExtra("findCar", "找车");
						startActivity(intent);

						finish();
					}
					
				}
			}
			
			break;
			}
	}


	/**
	 * 车系接口
	 * @description
	 */
	private class SeriesCarTask extends
			AsyncTask<String, String, ArrayList<Car>> {
		@Override
		protected void onPreExecute() {
			mBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			if (utils.getAPNType(getApplicationContext()) == -1) {
				return null;
			} else {

				HashMap<String, String> mMap = new HashMap<String, String>();
				mMap.put("seriesId", params[0]);
				Object obj = utils.getWebservicesByData(
						"http://www.carmarket.example/",
						ConstantUtils.ALL_METHROD_NAME.get(60),
						"http://www.carmarket.example/"
								+ ConstantUtils.ALL_METHROD_NAME.get(60),
						"http://app.carmarket.example/AppService.asmx?op=GetSeriesByBrandId", mMap);
				if (obj.equals("") || "exception".equals(obj)) {
					return null;
				} else {
					all = utils.parseJson(obj.toString(), "table", 1,true);
					all.add(0,new Car());
					return all;
				}
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			} else {
				MyCarTypeAdapter adapter = new MyCarTypeAdapter(result);
				cheXiCarList.setAdapter(adapter);
			}
		}
	}
	/**
	 * Shared by the series and model lists. Row 0 is a header showing chooseName, and getCount
	 * reports 1 row when the list is null.
	 */
	@SuppressLint("ResourceAsColor")
	private class MyCarTypeAdapter extends BaseAdapter{

		private ArrayList<Car> all=null;
		private MyCarTypeAdapter(ArrayList<Car> all) {
			this.all=all;
		}
		public int getCount() {
			return all==null?1:all.size();
		}
		public Object getItem(int position) {
			return all.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The header row is always inflated fresh and never reuses convertView, so chooseName
			// is current each time.
			if(position==0){
				convertView=LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.xilie_item, null);
				TextView titleView=(TextView) convertView.findViewById(R.id.tv_title);
				titleView.setText(chooseName);
				
			}else{
				// A recycled header row (xilie_item) has no itemTitle, so it is not reused here.
				if (convertView == null || convertView.findViewById(R.id.itemTitle) == null) {
					convertView = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.my_item_car, null);
				}
				final TextView titleView = (TextView) convertView.findViewById(R.id.itemTitle);
				titleView.setTextSize(15);
				titleView.setTextColor(getResources().getColor(R.color.black_light));

				titleView.setText(all.get(position).getName());
				ImageView im=(ImageView) convertView.findViewById(R.id.imageView1);
				im.setVisibility(View.GONE);
			}
			return convertView;
		}

	}
	/**
	 * 根据品牌获取车系接口
	 * @description
	 */
	private class GetCarSeriesBrand extends
			AsyncTask<String, String, ArrayList<Car>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			lLayout.setVisibility(View.VISIBLE);
			mBar.setVisibility(View.VISIBLE);
			xiLieCarList.setVisibility(View.GONE);
		}
		@Override
		protected ArrayList<Car> doInBackground(String... params) {

			if (utils.getAPNType(getApplicationContext()) == -1) {
				return null;
			}
			HashMap<String,String> mMap=new HashMap<String, String>();
			mMap.put("bId",params[0]);
			Object obj = utils.getWebservicesByData(
					"http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(59),
					"http://www.carmarket.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(59),
					"http://app.carmarket.example/AppService.asmx?op=GetSeriesByBrandIdNew", mMap);
			if ("exception".equals(obj.toString())) {
				return null;
			}
			all = utils.parseJson(obj.toString(), "table", 1,false);
			// Placeholder at index 0 that MyCarTypeAdapter draws as the header row.
			all.add(0,new Car());

			return all;
		}
		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);

			lLayout.setVisibility(View.GONE);
			mBar.setVisibility(View.GONE);
			xiLieCarList.setVisibility(View.VISIBLE);
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			} else {
				// Reads the field all, which after a successful load is the same list returned as
				// result.
				MyCarTypeAdapter adapter = new MyCarTypeAdapter(all);
				xiLieCarList.setAdapter(adapter);
			}
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (returns true) and a confirm dialog appears instead of the
		// default back action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e("当前FindCarHomeBrandActivity页面退出", " KeyEvent.KEYCODE_BACK:4");
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setMessage("确定要退出吗")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Ends the whole process, not just this activity.
							System.exit(0);
							Log.e("当前FindCarHomeBrandActivity页面退出", "onKeyDown++++++++++ ");
						}
					}).setPositiveButton("取消", null);
			builder.create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only asks the VM to collect; nothing is released here.
		System.gc();
	}
	public void onResume() {
		super.onResume();
		// Analytics session tracking; onResume and onPause must stay paired.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Builds a JSON string with "mac" and "device_id". The device id falls back to the Wi-Fi MAC
	 * when empty, then to ANDROID_ID; any exception, such as a missing permission, prints a stack
	 * trace and returns null.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			String device_id = tm.getDeviceId();
			
			android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			
			if( TextUtils.isEmpty(device_id) ){
				device_id = mac;
			}
			
			if( TextUtils.isEmpty(device_id) ){
				device_id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			}
			
			json.put("device_id", device_id);
			
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
