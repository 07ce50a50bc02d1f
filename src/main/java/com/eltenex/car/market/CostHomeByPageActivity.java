/*
 * Shows the signed-in dealer's already-bought cars in a pull-to-refresh list and opens a car's
 * detail page when a row is tapped. Each onResume starts CostListTask, which calls the web service
 * off the UI thread, parses the reply into cars and installs a new CostHomeAdapter in
 * onPostExecute. When the adapter's cancel-attention button is enabled, a plain thread calls
 * progressAttentionCarBtn and hands the raw reply to mHandler, which reloads the list on success.
 * The dealer id always comes from the stored "userInfo" object read through readObject.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.eltenex.car.adapter.CarTypeAdapter;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.SearchDetailCar;
import com.eltenex.car.domain.UserInfo;
import com.eltenex.car.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CostHomeByPageActivity extends BaseActivity implements OnItemClickListener{

	private PullToRefreshListView carTypeList;
	private String id;
	private NetworkProgressUtils utils;
	private ProgressBar mBar;
	/**
	 * Read only in getView: when true, every filled row shows a cancel-attention button.
	 */
	private boolean flag = false;
	private Button rightButton,modelButton;
	private TextView titleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom-title feature must be requested before setContentView, and setFeatureInt
		// after it, or the title layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pay_to_car_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		getIntent();
		mBar = (ProgressBar)findViewById(R.id.progressBar);
		titleText = (TextView)findViewById(R.id.title);
		utils = NetworkProgressUtils.getInstance();
		super.onCreate(savedInstanceState);
		carTypeList = (PullToRefreshListView)findViewById(R.id.list1);
		super.showBackButton();
		carTypeList.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		// The list is fetched again on every resume, so returning from a detail or sort screen
		// always reloads it.
		super.onResume();
		MobclickAgent.onResume(this);
		String methodIndex = null;
		String methodURL = null;
		titleText.setText("已购车源");
		// The index is parsed back to an int in doInBackground to look up the web method name in
		// ConstantUtils.ALL_METHROD_NAME.
		methodIndex = "45";
		methodURL = "http://app.carmarket.example/AppService.asmx?op=GetAlreadyCarsByDealerId";
		
		if (isNetworkConnected(CostHomeByPageActivity.this)) {
			new CostListTask().execute(methodIndex,methodURL);
		} else {
			Toast.makeText(CostHomeByPageActivity.this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	View.OnClickListener btn1Listener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(CostHomeByPageActivity.this, FindFilterCarTypeActivity.class);
			startActivity(intent);
		}
	};
	View.OnClickListener btn2Listener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(CostHomeByPageActivity.this, FindCarColorActivity.class);
			// Falls back to class id "8" when the application holds none, so the next screen
			// always gets a cId extra.
			String type = mApp.getClassId();
			if(type == null){
				type = "8";
			}
			intent.putExtra("cId", type);
			startActivity(intent);
		}
	};
	View.OnClickListener btn3Listener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(CostHomeByPageActivity.this, HotConfigurationActivity.class);
			String type = mApp.getClassId();
			if(type == null){
				type = "8";
			}
			intent.putExtra("cId", type);
			startActivity(intent);
		}
	};
	
	// 价格排序
	View.OnClickListener btn4Listener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(CostHomeByPageActivity.this, PriceSortActivity.class);
			// Request code 10 is what onActivityResult checks to recognise the reply from this
			// screen.
			startActivityForResult(intent, 10);
		}
	};

	String priceSort = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 返回成功
		if (requestCode == 10 && resultCode == RESULT_OK) {
			// A cancelled or failed sort screen leaves priceSort at its last value, initially the
			// empty string.
			priceSort = data.getStringExtra("priceSort");
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The list's adapter is asked, not CostHomeAdapter, so the position, which counts the
		// pull-to-refresh header row, maps to the right car.
		Object o = ((Adapter)adapterView.getAdapter()).getItem(position);
		if(o instanceof SearchDetailCar){
			SearchDetailCar s = ((SearchDetailCar)o);
			String cId = s.getId();
			Intent intent = new Intent();
			intent.putExtra("cId", cId);
			intent.putExtra("carName", s.getPinpainame());
			intent.putExtra("carType", s.getXhorgh());
			intent.putExtra("carSeries", s.getXiliename());
			intent.setClass(this, CarDetailInfoFindCarActivity.class);
			// The detail pages through FindCarHomePageActivity's list, so it is given this one.
			ArrayList<Car> all = ((CostHomeAdapter) ((HeaderViewListAdapter) adapterView.getAdapter()).getWrappedAdapter()).all;
			// Replaces the static adapter, position and count wholesale; curPosition is -1 if the
			// tapped car is not in the list.
			FindCarHomePageActivity.adapter = new CarTypeAdapter(all, this);
			FindCarHomePageActivity.curPosition = all.indexOf(s);
			FindCarHomePageActivity.totalCount = all.size();
			startActivity(intent);
		}
	}
	
	/**
	 * The first parameter is a method index as a decimal string and the second the endpoint URL.
	 */
	private class CostListTask extends AsyncTask<String, String, ArrayList<Car>>{

		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("dealerId", ((UserInfo)readObject("userInfo")).getUserId());
			// Passes the base address, the method name looked up from the index, the base address
			// joined with that name, the endpoint URL and the dealerId parameter.
			Object o = utils.getWebservicesByData("http://www.carmarket.example/",ConstantUtils.ALL_METHROD_NAME.get(Integer.parseInt(params[0])),"http://www.carmarket.example/" +ConstantUtils.ALL_METHROD_NAME.get(Integer.parseInt(params[0])), params[1],allParams);
			ArrayList<Car> all = utils.parseJson(o.toString(), "table",2,false);
			return all;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			// A null result leaves whatever adapter was already set, so the old rows stay visible.
			if(result != null){
				CostHomeAdapter adapter = new CostHomeAdapter(result,CostHomeByPageActivity.this);
				carTypeList.setAdapter(adapter);
			}
		}
	}
	
	/**
	 * Each row is built from the list it is given; onItemClick reads that same list to pass it on
	 * to the detail screen.
	 */
	public class CostHomeAdapter extends BaseAdapter{

		private ArrayList<Car> all;
		private Context context; 
		public CostHomeAdapter(ArrayList<Car> all,
				Context context) {
			this.all = all;
			this.context = context;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their old views, so every field below is reset for each position.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.cost_car_items, null);
			}
			Car c = all.get(position);
			// Rows whose car is not a SearchDetailCar are not filled and keep the contents of the
			// recycled view.
			if(c instanceof SearchDetailCar){
				final SearchDetailCar s = (SearchDetailCar)c;
				ImageView image = (ImageView) convertView.findViewById(R.id.itemCarImage);
				String type = s.getXhorgh();
				// Any type other than "现货", null included, gets the qihuo image.
				if("现货".equals(type)){
					image.setImageResource(R.drawable.xianhuo);
				}else{
					image.setImageResource(R.drawable.qihuo);
				}
				TextView typeText = (TextView) convertView.findViewById(R.id.itemType);
				typeText.setVisibility(View.VISIBLE);
				typeText.setText(s.getPinpainame()+"-"+s.getXiliename());
				TextView abbreviationText = (TextView) convertView.findViewById(R.id.itemAbbreviation);
				abbreviationText.setText(s.getName());
				TextView priceText = (TextView) convertView.findViewById(R.id.itemPrice);
				priceText.setText(s.getPress()+"万");
				TextView configText = (TextView) convertView.findViewById(R.id.itemSelectConfig);
				configText.setText(s.getXppz());
				TextView publishText = (TextView) convertView.findViewById(R.id.itemPublishDate);
				String date = s.getAdddate();
				// 只显示日期部分
				date = date.substring(0, date.lastIndexOf(" "));
				publishText.setText(date);
				TextView dealerText = (TextView) convertView.findViewById(R.id.itemDealerName);
				dealerText.setText(s.getCompanyname());
			
				if (flag) {
					Button btn = (Button) convertView.findViewById(R.id.cancelAttentionBtn);
					btn.setVisibility(View.VISIBLE);
					btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The user id is read on the click, on the UI thread, before the
							// network call moves to a new thread.
							final String fromDealersId = ((UserInfo)readObject("userInfo")).getUserId();
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									progressAttentionCarBtn(fromDealersId,
											s.getId(), 40,
											"http://app.carmarket.example/AppService.asmx?op=CancelAttentionToCar");
								}
							}).start();
					}});
				}
			}
			// Set on every row, filled or not, so all rows show the same pressed feedback.
			convertView.setBackgroundResource(android.R.drawable.list_selector_background);
			return convertView;
		}
 	}

	/**
	 * Created with the activity, so handleMessage runs on the main thread and may start an
	 * AsyncTask even though the message comes from a worker thread.
	 */
	private Handler mHandler = new Handler() { 
    	public void handleMessage(Message msg) {
    		// Only a reply whose text contains "操作成功" triggers a reload; a null or other reply is
    		// ignored.
    		if(msg.obj != null && msg.obj.toString().indexOf("操作成功")>=0){
				String methodIndex = "46";  //关注列表
	   			String methodURL = "http://app.carmarket.example/AppService.asmx?op=GetAttentionCarsByDealerId"; //关注URL
	    		new CostListTask().execute(methodIndex, methodURL); //刷新列表
    		}
    	};
    };

	/**
	 * 
	 * 点击 关注按钮 增加或减少关注对象
	 * @param fromDealersId 经销商Id
	 * @param carId 车源Id
	 * @param methodIndex 方法索引
	 * @param methodURL URL地址
	 */
	private void progressAttentionCarBtn(String fromDealersId, String carId,int methodIndex, String methodURL) {
		// Runs on the worker thread and blocks until the web service answers; it must not be
		// called from the UI thread.
		HashMap<String, String> allParams = new HashMap<String, String>();
		allParams.put("fromDealersId", fromDealersId);
		allParams.put("carId", carId);
		Object o = utils.getWebservicesByData(
				"http://www.carmarket.example/",
				ConstantUtils.ALL_METHROD_NAME.get(methodIndex),
				"http://www.carmarket.example/"
						+ ConstantUtils.ALL_METHROD_NAME
								.get(methodIndex), methodURL, allParams);
		// The raw reply object, possibly null, is handed to mHandler unparsed.
		Message msg = mHandler.obtainMessage();
		msg.obj = o;
		mHandler.sendMessage(msg);
	}

}
