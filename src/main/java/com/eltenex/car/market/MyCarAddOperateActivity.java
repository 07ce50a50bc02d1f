/*
 * Lists the car brands the signed-in dealer can operate and lets them add or cancel each one,
 * keeping at least one operated. onCreate starts GetCarTypeTask when a network is present; it
 * loads the brand list into the field all, and on a non-empty result handler case 100 tags each
 * car with a first-letter group, sorts the cars, builds the adapter and counts operated brands
 * into totalCount. Each row's button runs a thread that picks the add or delete service through
 * the shared fields ffNo and ffName, adjusts totalCount, and posts the reply with the row position
 * to mHandler, which flips the car's coll flag and redraws the list.
 */
package com.eltenex.car.market;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.eltenex.car.domain.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 经营车型管理
 * */
public class MyCarAddOperateActivity extends BaseActivity{
	LinearLayout lLayout;
	ListView list;
	ProgressBar mBar;
	NetworkProgressUtils utils;
	private CarTypeAdapter mAdapter = null;
	/**
	 * Set once in handler case 100 and then changed by the button threads before their request
	 * returns, whatever the reply turns out to be.
	 */
	int totalCount = 0;//当前经营的总数
	private List<Car> SourceDateList;
	/**
	 * Written by GetCarTypeTask on its background thread and read in handler case 100; filledData
	 * reuses the same Car objects, so SourceDateList and this list share them.
	 */
	private ArrayList<Car> all;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_car_add_operate_layout);
		list = (ListView) findViewById(R.id.my_car_operate_lv);
		mBar = (ProgressBar) findViewById(R.id.progressBar);
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		utils = NetworkProgressUtils.getInstance();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		showBackButton();
		 // Without a connection nothing is loaded and the list stays empty.
		 if (isNetworkConnected(this)) { //判断是否联网
  	   		new GetCarTypeTask().execute(""); 
	        }else{
	        	Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();	
            }
	}
	
	
	/**
	 * 为ListView填充数据
	 * @param carList
	 * @return
	 */
	private List<Car> filledData( ArrayList<Car> carList ){
		List<Car> mSortList = new ArrayList <Car>();
		for(int i = 0; i < carList.size() ; i++){
			Car sortModel = carList.get(i);
			String pinyin = characterParser.getSelling(carList.get(i).getName());
			// Needs a non-empty pinyin string; a name whose pinyin starts with "b" gets "B", and
			// one starting with a digit gets "#".
			String sortString = pinyin.substring(0,1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
			}else{
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
			
		}
		return  mSortList;
		
	}
	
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
	
	@SuppressWarnings({ "unchecked" })
	private class CarTypeAdapter extends BaseAdapter{
		
		private CarTypeAdapter(List<Car> all){
			// Keeps the given list reference; updateListView swaps it for another.
			this.all = all;
		}
		private List<Car> all = null;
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
		
		public void updateListView(List<Car> list){
			this.all = list;
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.my_new_car_item_layout, null);
			}
			// Clears the application's current car every time a row is drawn.
			mApp.setCar(null);
			ImageView img = (ImageView) convertView.findViewById(R.id.my_ItemCarImg);
			img.setVisibility(View.VISIBLE);
			TextView t1 = (TextView) convertView.findViewById(R.id.itemTitle);
			t1.setTextColor(getResources().getColor(R.color.black_light));
			  TextView tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			Button btnItem = (Button) convertView.findViewById(R.id.itemBtn);
			btnItem.setVisibility(View.VISIBLE);
			
			final Car car = all.get(position);
			final String carName = car.getName();
			//设置经销的状态(0和null未经销 1经销)
			String coll = car.getColl();
			if("1".equals(coll)){
				btnItem.setText("取消");
				btnItem.setBackgroundResource(R.drawable.gray_sign_in_bg_img);
			}else{
				btnItem.setText("添加");
				btnItem.setBackgroundResource(R.drawable.sign_in_bg_img);
			}
			btnItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The stored user is read on the UI thread and its id is used inside the
					// worker thread.
					final UserInfo u = (UserInfo) readObject("userInfo"); 
					showLoading("加载中...");
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							String carId = car.getId();
							String coll = car.getColl();
							// The flag is read again at click time, so it reflects the last update
							// made by mHandler. With totalCount at 1 and coll "1", message 101 is
							// sent, no request is made and the count stays 1.
							if("1".equals(coll)){
								if(totalCount <= 1){
									//最少经营一种品牌 
									handler.sendEmptyMessage(101);
									return ;
								}
								totalCount--;
								// ffNo selects the service method name from
								// ConstantUtils.ALL_METHROD_NAME; both fields are shared by every
								// click thread.
								ffNo = 72;
								ffName = "http://app.carmarket.example/AppService.asmx?op=SetUpDealersBrandByDel";
							}else{
								totalCount++;
								ffNo = 71;
								ffName = "http://app.carmarket.example/AppService.asmx?op=SetUpDealersBrandByAdd";
							}
							HashMap<String, String> allParams = new HashMap<String, String>();
							allParams.put("userId",u.getUserId()); 
							allParams.put("brandId", carId); 
							Object o = utils.getWebservicesByData("http://www.carmarket.example/", ConstantUtils.ALL_METHROD_NAME.get(ffNo), "http://www.carmarket.example/"+ ConstantUtils.ALL_METHROD_NAME.get(ffNo), ffName, allParams);							
							Message msg = mHandler.obtainMessage();
							// Reply text and row position are joined with ";" so mHandler can
							// split them; the position indexes the sorted SourceDateList.
							msg.obj = o.toString()+";"+position;
							mHandler.sendMessage(msg);
						}
					}).start();
				}
			});
			// 根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);
			// The "自定义" entry always shows its own header and a local image instead of a
			// downloaded one.
			if(!"自定义".equals(carName)){
				// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
				if(position == getPositionForSection(section)){
					tvLetter.setVisibility(View.VISIBLE);
					tvLetter.setText(car.getSortLetters());
				}else{
					tvLetter.setVisibility(View.GONE);
				}
				
				String url = car.getImgUrl();
				// The image name comes from the car's imgUrl with ".png" appended.
				String downloadUrl ="http://www.carmarket.example/images/appImg/" + url + ".png";
				AQuery aq = new AQuery(MyCarAddOperateActivity.this);
				((AQuery)aq.id(img)).image(downloadUrl, true, true, 0, 0, null, 0, 1.0f);
				t1.setText(carName);
			}else{
				tvLetter.setVisibility(View.VISIBLE);
				tvLetter.setText("自定义");
				img.setImageResource(R.drawable.ucenter_add_car);
				t1.setText(carName);
			}
			return convertView;
		}

		public int getSectionForPosition(int position) {
			// Returns the character code of the first sort letter, for example 66 for "B".
			return  all.get(position).getSortLetters().charAt(0);
		}

		public int getPositionForSection(int section) {
			// Linear scan that returns the first row whose sort letter matches, or -1 when none
			// does.
			for (int i = 0; i < getCount(); i++) {
				String sortStr =  all.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}
		/**
		 * 提取英文的首字母，非英文字母用#代替。
		 * 
		 * @param str
		 * @return
		 */
		private String getAlpha(String str) {
			// Trims the string and takes its first character in upper case; a string that is empty
			// after trimming makes substring throw.
			String sortStr = str.trim().substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}
		
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// Runs only after onPostExecute received a non-empty list.
				SourceDateList = filledData(all);
				Collections.sort(SourceDateList, pinyinComparator);
				mAdapter = new CarTypeAdapter(SourceDateList);
				list.setAdapter(mAdapter);
				
				// Counting over all gives the same result as over SourceDateList, since both hold
				// the same Car objects.
				for (int i = 0; i < all.size(); i++) {
					Car car = all.get(i);
					String coll = car.getColl();
					if("1".equals(coll))
						totalCount++;
				}
				break;
			case 101:
				mBar.setVisibility(View.GONE);
				hideLoading();
				Toast.makeText(MyCarAddOperateActivity.this,"最少经营一种品牌", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	private class GetCarTypeTask extends AsyncTask<String, String, ArrayList<Car>>{
		
		
		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			publishProgress("");
			// A result of -1 returns null, which onPostExecute reports as no network connection.
			if (utils.getAPNType(getApplicationContext()) == -1) {
				return null;
			}
			//获取当前登录用户
			UserInfo u = (UserInfo) readObject("userInfo");
				HashMap<String, String> allParams = new HashMap<String, String>();
				allParams.put("userId",u.getUserId()); 
				Object o =utils.getWebservicesByData("http://www.carmarket.example/", ConstantUtils.ALL_METHROD_NAME.get(70), "http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(70), "http://app.carmarket.example/AppService.asmx?op=SetUpDealersBrand", allParams);						
				// An "exception" reply becomes an empty list, which onPostExecute reports as a
				// failure to read from the server.
				if("exception".equals(o)){
					return new ArrayList<Car>();
				}
				// The parsed list is kept in the activity field as well as returned.
				all= utils.parseJson(o.toString(), "table", 1, false);	
			
			return all;
		}
		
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
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);

			// null means the network check failed; an empty list means the service gave nothing
			// usable.
			if(result==null){	
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
			}else{		
				if(result.size()>0){	
					handler.sendEmptyMessage(100);
				}else{	
					Toast.makeText(getApplicationContext(), "无法从服务器读取数据，建议您检查当前网络环境！!",Toast.LENGTH_SHORT).show();
				}				
			}		
			
		}
	}
	int ffNo = -1;
	String ffName = "";
	/**
	 * 更新data数据的handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			mBar.setVisibility(View.GONE);
		    hideLoading();
			String m = msg.obj.toString();
			// Index 1 is read as the row position that the click thread appended after the reply
			// text.
			String [] myPositionArr = m.split(";");
			if(myPositionArr != null && myPositionArr.length > 0){
				String mPosition = myPositionArr[1];
				int positon = Integer.parseInt(mPosition);
				// Success is found by searching the reply text for the removal or add success
				// message; any other reply leaves the flag unchanged, but the list is still
				// refreshed.
				if(m != null && m.indexOf("移除成功") >= 0){
					Car car = (Car) SourceDateList.get(positon);
					car.setColl("0");
					SourceDateList.set(positon, car);//更新适配器控件状态
				}else if(m != null && m.indexOf("添加成功") >= 0){
					Car car = (Car) SourceDateList.get(positon);
					car.setColl("1");
					SourceDateList.set(positon, car);//更新适配器控件状态
				}
				mAdapter.updateListView(SourceDateList);
				mAdapter.notifyDataSetChanged();
			}else{
				Toast.makeText(MyCarAddOperateActivity.this,"操作失败，请稍后再试^_^!",Toast.LENGTH_SHORT).show();
			}
		}
	};
}
