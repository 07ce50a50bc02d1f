/*
 * Lets the user pick a brand, then a series of that brand, then a model of that series, using
 * three ListViews on one screen, and saves the choice for the rest of the app. On start,
 * GetCarTypeTask loads the brand list for the userId extra. The handler then tags each brand with
 * a pinyin initial, sorts the list and binds it. Tapping a brand loads its series into the second
 * list; tapping a series loads its models into the third list, which replaces the second. Tapping
 * a model stores it in the application object and SharedPreferences, then either finishes or opens
 * the tab screen. The three tasks share the activity field all, and chooseName and totalName carry
 * the picked names from one tap to the next.
 */
package com.eltenex.car.market;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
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

@SuppressLint("HandlerLeak")
public class FindDealerMarketBrandActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Brands go in allCarLists, the tapped brand's series in xiLieCarList and that series' models
	 * in cheXiCarList. All three report to onItemClick, which tells them apart by view id.
	 */
	private ListView allCarLists = null;
	private ListView xiLieCarList = null;
	private ListView cheXiCarList = null;
	/**
	 * This divider stays hidden until a brand is tapped.
	 */
	private View vLine=null;
	
	private NetworkProgressUtils utils = null;
	private CarTypeAdapter mAdapter = null;
	
	// 汉字转换成拼音的类
	 private CharacterParser characterParser;
	  // 根据拼音来排列ListView里面的数据类
	 private PinyinComparator pinyinComparator;
	 /**
	  * The brand list after filledData and sorting. The brand adapter keeps this list, so when
	  * later tasks reassign all, the brand rows do not change.
	  */
	 private List<Car> SourceDateList;
	 /**
	  * Holds whatever list the last task parsed. Message 100 reads it, so GetCarTypeTask must set
	  * it before that message is sent.
	  */
	 private ArrayList<Car> all;
	 private ProgressBar mBar;
	 /**
	  * Read from the "style" key in prefs, and -1 when the key is absent. onItemClick writes the
	  * tapped brand position to that key, and the cancel listener writes -2.
	  */
	 private int stylePosition;//勾的作用
	 /**
	  * The handler is created with the activity on the main thread, so handleMessage runs there
	  * and may touch the ListView. Only what == 100 is handled.
	  */
	 private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//车型列表设置
			case 100:
				// Sent by GetCarTypeTask.onPostExecute, and only when the parsed brand list is
				// non-empty.
				SourceDateList = filledData(all);
				Collections.sort(SourceDateList, pinyinComparator);
				mAdapter = new CarTypeAdapter(SourceDateList);
				allCarLists.setAdapter(mAdapter);
				break;
			}
		}
		
	};
	//判断来自哪个界面
	String info;
	Intent intent;
	//准备...
	LinearLayout lLayout;
	/**
	 * Replaced in onCreate by the "userId" extra, which is null when that extra is absent. It is
	 * sent as the userId request parameter.
	 */
	String userId="";
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_find_car_type);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("经营品牌");
		allCarLists = (ListView) findViewById(R.id.typeCarLists);
		allCarLists.setOnItemClickListener(this);
		xiLieCarList = (ListView) findViewById(R.id.xiLieCarList);
		xiLieCarList.setVisibility(ListView.GONE);
		xiLieCarList.setOnItemClickListener(this);
		cheXiCarList = (ListView) findViewById(R.id.cheXiCarList);
		cheXiCarList.setVisibility(ListView.GONE);
		cheXiCarList.setOnItemClickListener(this);
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		vLine=findViewById(R.id.line_1);
		vLine.setVisibility(View.GONE);
		characterParser=CharacterParser.getInstance();
		 pinyinComparator=new PinyinComparator();
		utils = NetworkProgressUtils.getInstance();
		mBar = (ProgressBar) findViewById(R.id.progressBar);
		
		intent = getIntent();
		info = intent.getStringExtra("jxs");
		userId=intent.getStringExtra("userId");
		// When the "jxs" extra equals "经销商", a cancel action is shown, and picking a model only
		// finishes this screen instead of opening TabActivityGroup.
		if("经销商".equals(info)){
			showCancelListener(cancelClickListener);
		}
		SharedPreferences sp = getSharedPreferences("style_state", 0);
		stylePosition = sp.getInt("style", -1);
		// This check only gates the first request. Each task checks the APN type again in the
		// background and returns null when it is -1.
		if(isNetworkConnected(this)){
			new GetCarTypeTask().execute("");
    	} else {
    		Toast.makeText(this, "网络未连接，请设置网络!", 0).show();
    	}
	}
	
	/**
	 * Clears the chosen car, class id and series car, and writes -2 to both "style" and
	 * "seriesCar". That value differs from the -1 default read in onCreate.
	 */
	View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mApp.setCar(null);
			mApp.setDealerMarkClassId(null);
			SharedPreferences sp = getSharedPreferences("style_state", 0);
			sp.edit().putInt("style", -2).commit();
			
			//清除勾选
			mApp.setmSeriesCar(null);
			SharedPreferences spSeriesstate = getSharedPreferences("seriesCar_state", 0);
			spSeriesstate.edit().putInt("seriesCar", -2).commit();
			FindDealerMarketBrandActivity.this.finish();
		}
	};
	
	/**
	 * Tags each Car in place with the uppercase first letter of its name's pinyin, or "#" when
	 * that letter is not A–Z. For example, pinyin "aodi" gives "A", while pinyin starting with a
	 * digit gives "#". The returned list holds the same Car objects as all.
	 */
	private List<Car> filledData(ArrayList<Car> all){
		List<Car> mSortList = new ArrayList<Car>();
		for (int i = 0; i < all.size(); i++) {
			Car mmm = all.get(i);		
			String pinyin =characterParser.getSelling(all.get(i).getName());
			// Precondition: the pinyin must be non-empty, because substring(0, 1) throws on an
			// empty string.
			String sortString =pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				mmm.setSortLetters(sortString.toUpperCase());
			} else {//不是英文字符，设置为#
				mmm.setSortLetters("#");
			}
			mSortList.add(mmm);
		}
		return mSortList;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Header rows in the series and model lists are blank Car objects, not null, so they
			// pass this check and are told apart by position.
			if(((Adapter)parent.getAdapter()).getItem(position)==null){
				return;
			}	
			final Car c = (Car) ((Adapter)parent.getAdapter()).getItem(position);
			switch (parent.getId()) {
			case R.id.typeCarLists:
				SharedPreferences sp = getSharedPreferences("style_state", 0);
				sp.edit().putInt("style", position).commit();
				//存储车型信息
				final String cId = c.getId();
				// chooseName becomes the header text of the series and model lists, and totalName
				// restarts from the brand name.
				chooseName=c.getName();
				totalName = chooseName;
				xiLieCarList.setVisibility(ListView.VISIBLE);				
				cheXiCarList.setVisibility(ListView.GONE);
				vLine.setVisibility(View.VISIBLE);
				if(isNetworkConnected(this)){
					new GetCarSeriesBrand().execute(cId);
				} else {
					Toast.makeText(this, "网络未连接，请设置网络!", 0).show();
				}
				break;
				//品牌下车系列表
			case R.id.xiLieCarList:
				// Row 0 is the header. A header tap has no break here, so it falls through into
				// the cheXiCarList case.
				if(0!=position){
					cheXiCarList.setVisibility(ListView.VISIBLE);
					xiLieCarList.setVisibility(ListView.GONE);
					
					final String carId = c.getId();
					if(isNetworkConnected(this)){
						if("".equals(carId)){
							Toast.makeText(this, "获取数据异常！", 0).show();
						}else { 
							new SeriesCarTask().execute(carId);
						}
					} else {
						Toast.makeText(this, "网络未连接，请设置网络!", 0).show();
					}
					break;
				}
				//抬头项与车款列表共用以下处理
				//车系下车款列表点击
			case R.id.cheXiCarList:
				// Reached by model rows and by a series header tap. With brand "A" and model "B",
				// "AB" is saved under "findcar". Only a brand tap resets totalName, so repeated
				// header taps keep appending to it.
				totalName +=c.getName();
				SharedPreferences spc = getSharedPreferences("findcar_state", 0);
				spc.edit().putString("findcar",totalName).commit();
				// Only real model rows (position above 0) store a selection.
				if(0!=position){
					  //存车辆id
					  mApp.setmSeriesCar(c);
					  // Fetches the first page of cars (page size 10) for the chosen class id and
					  // passes them to setAllDetails. It runs on its own thread, so the result can
					  // arrive after this screen has finished.
					  new Thread(new Runnable() {
							@Override
							public void run() {
								HashMap<String, String> params = new HashMap<String,String>();
								// 设置请求参数，请求webservice
								params.put("classId", c.getId());
								params.put("color", "");
								params.put("deploy", "");
								params.put("port", "");
								params.put("nowPage", "1");
								params.put("pageSize", "10");
								Object responseObj = utils.getWebservicesByData(
										"http://www.autotrade.example/",
										ConstantUtils.ALL_METHROD_NAME.get(38),
										"http://www.autotrade.example/"+ConstantUtils.ALL_METHROD_NAME.get(38),
										"http://app.autotrade.example/AppService.asmx?op=GetPageDataCarsNewByThree", params);
								ArrayList<Car> all = utils.parseJson(responseObj.toString(), "table", 2, true);
								mApp.setAllDetails(all);
							}
						}).start();
					  //設置品牌id
					  String carCId = c.getId();
					  mApp.setDealerMarkClassId(carCId);
					  // In the "经销商" mode the screen returns to its caller; otherwise it opens
					  // TabActivityGroup with the "findCar" extra.
					  if("经销商".equals(info)){
						FindDealerMarketBrandActivity.this.finish();
					  } else {
						Intent in = new Intent(this, TabActivityGroup.class);
						in.putExtra("findCar", "找车");		
				      	startActivity(in);
				      	this.finish();
					  }
				}
				break;
			default:
				break;
			}
		
		
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("ViewHolder")
	private class CarTypeAdapter extends BaseAdapter {
		private List<Car> all = null;
		
		private CarTypeAdapter(List<Car> all){
			this.all = all;
		}
		
		@Override
		public int getCount() {
			return all.size();
		}

		@Override
		public Object getItem(int position) {
			return all.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * 当ListView数据发生变化时,调用此方法来更新ListView
		 * @param list
		 */
		public void updateListView(List<Car> list){
			this.all = list;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.my_new_car_item_layout, null);
			}		 
		    // Each time a brand row is drawn, the application's chosen car is set to null.
		    mApp.setCar(null);
		    ImageView img = (ImageView) convertView.findViewById(R.id.my_ItemCarImg);
		    img.setVisibility(0);
			TextView t1 = (TextView) convertView.findViewById(R.id.itemTitle);
			t1.setTextColor(getResources().getColor(R.color.black_light));
			
			//根据position获取首字母作为目录catalog
			TextView tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			Car car = all.get(position);		
			
			// The section is the char code of the row's sort letter, and the heading shows only on
			// the first row with that letter. For the sorted letters A, A, B, rows 0 and 2 show a
			// heading. This works because the pinyin sort keeps each letter's rows together.
			int section = getSectionForPosition(position);
			if(position == getPositionForSection(section)){
				tvLetter.setVisibility(View.VISIBLE);
				tvLetter.setText(car.getSortLetters());
			}else{
				tvLetter.setVisibility(View.GONE);
			}
			String url=car.getImgUrl();	
			// The brand's imgUrl value becomes a .png file name under the image path.
			String downloadUrl = "http://www.autotrade.example/images/appImg/"+url+".png";
			AQuery aq = new AQuery(FindDealerMarketBrandActivity.this);
			// Loads the brand image with both memory and file caching turned on.
			aq.id(img).image(downloadUrl, true, true, 0, 0, null, 0, 1);
			t1.setText(car.getName());
			return convertView;
		}
		/**
		 * Scans linearly from the top and returns -1 when no row has this section.
		 */
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = all.get(i).getSortLetters() ;
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}
		public int getSectionForPosition(int position) {
			// Relies on filledData having given every row a one-character sort letter.
			return all.get(position).getSortLetters().charAt(0);
		}
		//获取汉字串的首字母
		private String getAlpha(String str){
			String sortStr = str.trim().substring(0, 1).toUpperCase();
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			}else{
				return "#";
			}
		}
	}
	
	/**
	 * Loads the series for a brand id. A blank Car is put at index 0 as the header row.
	 */
	private class GetCarSeriesBrand extends AsyncTask<String, String, ArrayList<Car>> {
	    	
			@Override
			protected ArrayList<Car> doInBackground(String... params) {
				HashMap<String, String> paramsP = new HashMap<String,String>();
				paramsP.put("bId", params[0]);
				// An APN type of -1 leads to a null result, which onPostExecute turns into the
				// network toast.
				if(utils.getAPNType(getApplicationContext()) == -1) {
					return null;
				} else {
					Object responseObj = utils.getWebservicesByData(
							"http://www.autotrade.example/", 
							ConstantUtils.ALL_METHROD_NAME.get(59), 
							"http://www.autotrade.example/"+ConstantUtils.ALL_METHROD_NAME.get(59), 
							"http://app.autotrade.example/AppService.asmx?op=GetSeriesByBrandIdNew", 
							paramsP);
					// The string "exception" is the service helper's failure marker, and it is
					// mapped to null.
					if(!"exception".equals(responseObj.toString())) {
						all =utils.parseJson(responseObj.toString(), "table", 1, false);
						all.add(0, new Car());
						return all;	
					} else {
						return null;
					}
				}
			}
	    	@Override
	    	protected void onPreExecute() {
	    		super.onPreExecute();
				mBar.setVisibility(ProgressBar.VISIBLE);
				lLayout.setVisibility(0);
	    	}
	    	@Override
	    	protected void onPostExecute(ArrayList<Car> result) {
	    		super.onPostExecute(result);
	    		lLayout.setVisibility(View.GONE);
	    		mBar.setVisibility(ProgressBar.GONE);
	    		if(result==null){
	    			Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!", 0).show(); 
	    		} else {
	    			// The activity field all is the same list this task returned, so it gives the
	    			// same rows as result.
	    			MyCarTypeAdapter adapter = new MyCarTypeAdapter(all);
					xiLieCarList.setAdapter(adapter);
	    		}
	    	}

	}
	
	/**
	 * Loads the brands for userId and passes them to the handler through the all field.
	 */
	private class GetCarTypeTask extends AsyncTask<String, String, ArrayList<Car>>{
	    	
			@Override
			protected ArrayList<Car> doInBackground(String... params) {
				publishProgress("");
				if(utils.getAPNType(getApplicationContext()) == -1) {
					return null;
				} else {
					HashMap<String, String> paramsC = new HashMap<String,String>();
					paramsC.put("userId", userId);
					Object responseObj = utils.getWebservicesByData(
							"http://www.autotrade.example/", 
							ConstantUtils.ALL_METHROD_NAME.get(69), 
							"http://www.autotrade.example/"+ConstantUtils.ALL_METHROD_NAME.get(69), 
							"http://app.autotrade.example/AppService.asmx?op=GetDealersBrand", 
							paramsC);
					// This matches only when responseObj is the String "exception". It then
					// returns an empty list, so the user sees the read-failure toast rather than
					// the network toast.
					if("exception".equals(responseObj)) {
						return new ArrayList<Car>();
					}
					all = utils.parseJson(responseObj.toString(), "table", 1, false);
					return all;
				}
			}
			@Override
			protected void onProgressUpdate(String... progress) {
				super.onProgressUpdate(progress);
			}
	    	@Override
	    	protected void onPreExecute() {
				mBar.setVisibility(ProgressBar.VISIBLE);
				lLayout.setVisibility(0);
	    		super.onPreExecute();
	    	}
	    	@Override
	    	protected void onPostExecute(ArrayList<Car> result) {
	    		super.onPostExecute(result);
				mBar.setVisibility(ProgressBar.GONE);
				lLayout.setVisibility(View.GONE);
	    		if(result==null){
	    			Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!", 0).show(); 
	    		} else {
	    			if(result.size()>0){
	    				mHandler.sendEmptyMessage(100);
	    			}else{
	    				Toast.makeText(getApplicationContext(), "无法从服务器读取数据，建议您检查当前网络环境！!", 0).show(); 
	    			}
	    		}
	    	}
    }
	
	@SuppressLint("ResourceAsColor")
	private class MyCarTypeAdapter extends BaseAdapter{

		private ArrayList<Car> all = null;
		
		private MyCarTypeAdapter(ArrayList<Car> all){
			this.all = all;
		}
		
		@Override
		public int getCount() {
			return  all==null? 1:all.size();
		}

		@Override
		public Object getItem(int position) {
			return all.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The header is inflated fresh every time, so convertView is not reused, and it shows
			// the chosen brand name.
			if(position==0){
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.xilie_item, null);
				TextView t = (TextView) convertView.findViewById(R.id.tv_title);
				t.setText(chooseName);
			}else{
			// A recycled header row (xilie_item) has no itemTitle, so it is not reused here.
			if(convertView == null || convertView.findViewById(R.id.itemTitle) == null){
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.my_item_car, null);
			}		
			TextView t1 = (TextView) convertView.findViewById(R.id.itemTitle);
			t1.setTextSize(15);
			t1.setTextColor(getResources().getColor(R.color.black_light));
			Car car = all.get(position);
			String uu=car.getName();
			t1.setText(uu);
			ImageView sureImg = (ImageView) convertView.findViewById(R.id.imageView1);
			// The check icon from my_item_car is always hidden in these lists.
			sureImg.setVisibility(View.GONE);
			}
			return convertView;
		}

	}
	
	/**
	 * Loads the models of a series id into cheXiCarList, again with a blank header Car at index 0.
	 */
	private class SeriesCarTask extends AsyncTask<String, String, ArrayList<Car>> {
		
		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			if(utils.getAPNType(getApplicationContext()) == -1) {
				return null;
			} else {
				HashMap<String, String> paramsHashMap = new HashMap<String,String>();
				paramsHashMap.put("seriesId", params[0]);
				Object responseObj = utils.getWebservicesByData(
						"http://www.autotrade.example/", 
						ConstantUtils.ALL_METHROD_NAME.get(60),
						"http://www.autotrade.example/"+ConstantUtils.ALL_METHROD_NAME.get(60), 
						"http://app.autotrade.example/AppService.asmx?op=GetSeriesByBrandId", 
						paramsHashMap);
				// An empty or "exception" response gives null, which shows the network toast.
				if(responseObj.equals("") || "exception".equals(responseObj.toString())) {
					return null;
				} else {
					all = utils.parseJson(responseObj.toString(), "table", 1, true);
					all.add(0, new Car());//仅仅是添加一个空对象，表示抬头
					return all;	
				}
			}
		}
    	@Override
    	protected void onPreExecute() {
			mBar.setVisibility(ProgressBar.VISIBLE);
			lLayout.setVisibility(0);
    		super.onPreExecute();
    	}

    	@Override
    	protected void onPostExecute(ArrayList<Car> result) {
    		super.onPostExecute(result);
    		mBar.setVisibility(ProgressBar.GONE);
    		lLayout.setVisibility(View.GONE);
			if(result==null){
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!", 0).show(); 
			} else {
				MyCarTypeAdapter adapter = new MyCarTypeAdapter(result);
				cheXiCarList.setAdapter(adapter);
			}

    	}

    }
	List<Car> l = null;
	String chooseName="";
	String totalName="";
	String titleName="";
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key asks for confirmation and returns true, so the default back action does not
		// run.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			AlertDialog.Builder build = new AlertDialog.Builder(FindDealerMarketBrandActivity.this).
				 setMessage("确定要退出吗").
				 setNegativeButton("确定", new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				 }).
				 setPositiveButton("取消", null);
			 AlertDialog dia = build.create();
		 	 dia.show();
		 	 return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// These Umeng calls report when this page is resumed and paused.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
