/*
 * Shows a list of cars fetched from a web service, with four filter buttons that open other
 * screens. Each onResume calls getData, which only sends a request when the launching intent set
 * isAttention; it then runs CostListTask, whose background step stores the parsed cars in the
 * shared field all and whose completion posts to handler to bind or refresh CostHomeAdapter. In
 * that mode each row has a cancel button that calls the service on a plain thread and, through
 * mHandler, reloads the list when the reply contains the success text. Tapping a row hands the
 * same list to FindCarHomePageActivity's static fields before opening the detail screen.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.eltenex.car.adapter.CarTypeAdapter;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.view.refresh.PullToRefreshListView;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.SearchDetailCar;
import com.eltenex.car.domain.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class CostHomePageActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView carTypeList;
	/*
	 * 是否首次加载列表
	 */
	boolean isFirst = true;
	/*
	 * 车源列表
	 */
	ArrayList<Car> all;
	/*
	 * 价格升或降序 排列
	 */
	String priceSort = "";
    LinearLayout lLayout;// 进度条
	/*
	 * 每页大小
	 */
	int pageSize = 15;
	/*
	 * 当前页码
	 */	
	static int PAGE_NUM ;	
	/**
	 * Total record count parsed by getDataCountsByJson from the last reply that was not
	 * "exception".
	 */
	int dataCounts = 0;	
	private ProgressBar mBar;
	private TextView titleText;
	private NetworkProgressUtils utils;
	/**
	 * Set from the isAttention extra; while false, getData sends no request and rows show no
	 * cancel button.
	 */
	private boolean flag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android rejects window feature requests once content is set, so this has to come before
		// setContentView, and the custom title layout can only be applied after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pay_to_car_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		
		getIntent();
		/*
		 * 获取进度条
		 */
		mBar = (ProgressBar) findViewById(R.id.progressBar);
		titleText = (TextView) findViewById(R.id.title);

		/*
		 * 数据层工具类
		 */
		utils = NetworkProgressUtils.getInstance();

		super.onCreate(savedInstanceState);
		this.initViews();

		// Static page number reset on each creation, so handler treats the next load as page one
		// and replaces the list instead of appending.
		PAGE_NUM = 1 ;
		// The click listener and the empty view go on the ListView inside the pull-to-refresh
		// wrapper; the empty view appears while the adapter has no rows.
		carTypeList = ((PullToRefreshListView) findViewById(R.id.list1)).getRefreshableView();
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		carTypeList.setOnItemClickListener(this);
		carTypeList.setEmptyView(findViewById(R.id.empty));
		/*
		 * 默认显示回退按钮
		 */
		super.showBackButton();
		
		Intent intent = getIntent();
		if(intent != null){
			//用于区分是互动急报价列表还是我关注的车源
			flag = intent.getBooleanExtra("isAttention", false);
		}
				
		carTypeList.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Loading on every resume also refreshes the list after returning from the detail or
		// filter screens.
		getData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * With flag false methodIndex stays empty and the method returns before any request; mHandler
	 * also calls this to reload after a cancel succeeds.
	 */
	public void getData() {
		String methodIndex = "";
		String methodURL = "";
		if(flag){
			titleText.setText("已关注车源");
			methodIndex = "46";
			methodURL = "http://app.carmarket.example/AppService.asmx?op=GetAttentionCarsByDealerId";
		}
		if(methodIndex.length() == 0){
			return;
		}
		if(isNetworkConnected(this)){
			//异步获取车源数据
			new CostListTask().execute(methodIndex, methodURL);
		}else{
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/*
	 * 列表适配器 通用适配器
	 */
	public class CostHomeAdapter extends BaseAdapter{
		/**
		 * Held by reference: setInfos swaps in a new list, while addInfos appends into the list
		 * currently held.
		 */
		private ArrayList<Car> all ;
		private Context context;
		
		public CostHomeAdapter(ArrayList<Car> all , Context context){
			this.all = all;
			this.context = context;
		}
		
		public CostHomeAdapter(){
		}
		
		@Override
		public int getCount() {
			return this.all.size();
		}

		@Override
		public Object getItem(int position) {
			return this.all.get(position);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}
		
		public void setInfos(ArrayList<Car> newlist){
			this.all = newlist;
			notifyDataSetChanged();
		}
		
		public void addInfos(ArrayList<Car> newlist){
			this.all.addAll(newlist);
			notifyDataSetChanged();
		}

		/**
		 * Recycled rows are reused, so every field, including the cancel button's listener, is set
		 * again for the current car; each click therefore acts on this row's car.
		 */
		public View getView(int pos, View cView, ViewGroup parent) {
			if(cView == null){
				cView = LayoutInflater.from(context).inflate(R.layout.cost_car_items , null);
			}
			final Car car = this.all.get(pos);
			// Only SearchDetailCar entries are filled in; other Car types get just the background
			// set below.
			if(car instanceof SearchDetailCar){
				final SearchDetailCar s = (SearchDetailCar) car;
				ImageView image = (ImageView) cView.findViewById(R.id.itemCarImage);
				String type = s.getXhorgh();
				// Only the value 现货 counts as a spot car; anything else, null included, is shown
				// as futures. The icon is picked but then hidden, so the text label and its color
				// carry the difference.
				if("现货".equals(type)){
					image.setImageResource(R.drawable.xianhuo);
				}else{
					image.setImageResource(R.drawable.qihuo);
				}
				image.setVisibility(View.GONE);
				TextView typeXhOrQh = (TextView) cView.findViewById(R.id.itemxhorqh);
				if("现货".equals(type)){
					typeXhOrQh.setText("现货");
					Resources resource = context.getResources();
					ColorStateList csl = resource.getColorStateList(R.color.qhorxh_color);
					typeXhOrQh.setTextColor(csl);
				}else{
					typeXhOrQh.setText("期货");
					// 0xffff0000 is opaque red in ARGB.
					typeXhOrQh.setTextColor(0xffff0000);
				}
				//品牌 系列
				TextView typeText = (TextView) cView.findViewById(R.id.itemType);
				typeText.setVisibility(View.VISIBLE);
				// String.valueOf turns a null brand into the text "null" instead of throwing.
				typeText.setText(new StringBuilder(String.valueOf(s.getPinpainame())).append("-").append(s.getXiliename()).toString());
				//简称
				TextView abbreviationText = (TextView) cView.findViewById(R.id.itemAbbreviation);
				abbreviationText.setText(s.getName());
				//价格
				TextView priceText = (TextView) cView.findViewById(R.id.itemPrice);
				priceText.setText(new StringBuilder(String.valueOf(s.getPress())).append("万").toString());
				//选配
				TextView configText = (TextView) cView.findViewById(R.id.itemSelectConfig);
				configText.setText(s.getXppz());
				//发布时间
				TextView publishText = (TextView) cView.findViewById(R.id.itemPublishDate);
				String date = s.getAdddate();
				// Keeps the text before the last space, so "a b c" becomes "a b"; with no space
				// lastIndexOf gives -1 and substring throws.
				date = date.substring(0, date.lastIndexOf(" "));
				publishText.setText(date);
				//经销商
				TextView dealerText = (TextView) cView.findViewById(R.id.itemDealerName);
				dealerText.setText(s.getCompanyname());
				
				//判断是否是关注的车源列表
				if(flag){
					final Button btn = (Button)cView.findViewById(R.id.cancelAttentionBtn);
					btn.setVisibility(View.VISIBLE);
					btn.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							// Runs on the UI thread when clicked; the blocking service call with
							// method index 40 moves to a new thread, and its reply comes back
							// through mHandler.
							final String fromDealersId = ((UserInfo)readObject("userInfo")).getUserId();
							
							new Thread(new Runnable() {
								public void run() {
									progressAttentionCarBtn(fromDealersId, s.getId(), 40, "http://app.carmarket.example/AppService.asmx?op=CancelAttentionToCar");
								}
							}).start();
						}
					});
				}
				
			}
			cView.setBackgroundResource(android.R.drawable.list_selector_background);
			return cView;
		}
		
	}
	
	/*
	 * 异步加载数据
	 */
	private class CostListTask extends AsyncTask<String, String, ArrayList<Car>>{
		/**
		 * Sends the stored user's id as dealerId, resolves params[0] to a method name in
		 * ConstantUtils.ALL_METHROD_NAME, passes that name alone and appended to the namespace,
		 * and uses params[1] as the endpoint.
		 */
		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			//参数集合
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("dealerId", ((UserInfo)readObject("userInfo")).getUserId() );
			/*
			 * 返回json数据
			 */
			Object json = utils.getWebservicesByData("http://www.carmarket.example/", ConstantUtils.ALL_METHROD_NAME.get(Integer.parseInt(params[0])), "http://www.carmarket.example/"+ConstantUtils.ALL_METHROD_NAME.get(Integer.parseInt(params[0])), params[1], allParams);
			// A reply equal to "exception" leaves all untouched, so the result is the previous
			// list, or null if nothing has loaded yet.
			if(!json.equals("exception")){
				// Written into the activity field all, which handler reads when it binds the list.
				all = utils.parseJson(json.toString(), "table", 2, false);
				//记录总条单
				dataCounts = utils.getDataCountsByJson(json.toString());					
			}
			return all;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			/*
			 * 显示进度条
			 */
			mBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
		}
		

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			/*
			 * 显示进度条结束
			 */
			mBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
			// A null result skips the refresh; handler was created on the main thread, so the list
			// is bound there.
			if(result != null){
				/*
				 * 刷新列表
				 */	
				handler.sendEmptyMessage(1);
			}
			
		}
		
	}
	
	/*
	 * 更新列表显示
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Skips view updates once the activity is closing.
			if (!isFinishing()) {
				if (all != null) {
					// Page one replaces: the first load creates and attaches the adapter, and
					// later loads call setInfos on it. Any other page number appends through
					// addInfos.
					if (PAGE_NUM==1){
						if(isFirst){
							adapter = new CostHomeAdapter(all, CostHomePageActivity.this);
							carTypeList.setAdapter(adapter);
							isFirst = false;
						}else{
							adapter.setInfos(all);
						}
					}else{
						adapter.addInfos(all);
					}
				} else {
					adapter = new CostHomeAdapter();
				}
			}
		};

	};
	
	/*
	 * 初始化UI界面 按钮监听
	 */
	CostHomeAdapter adapter;
	/**
	 * Each of the four included filter layouts has a button with the same id itemContent, so each
	 * button is looked up inside its own parent view.
	 */
	private void initViews() {
		LinearLayout test = (LinearLayout) findViewById(R.id.test);
		test.setVisibility(View.GONE);

		View view1 = findViewById(R.id.type);
		View view2 = findViewById(R.id.color);
		View view3 = findViewById(R.id.config);
		View view4 = findViewById(R.id.port);
		Button btn1 = (Button) view1.findViewById(R.id.itemContent);
		btn1.setOnClickListener(btn1Listener);
		btn1.setText("类型");

		Button btn2 = (Button) view2.findViewById(R.id.itemContent);
		btn2.setText("颜色");
		btn2.setOnClickListener(btn2Listener);

		Button btn3 = (Button) view3.findViewById(R.id.itemContent);
		btn3.setText("配置");
		btn3.setOnClickListener(btn3Listener);

		Button btn4 = (Button) view4.findViewById(R.id.itemContent);
		btn4.setText("价格");
		btn4.setOnClickListener(btn4Listener);
	}

	View.OnClickListener btn1Listener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(CostHomePageActivity.this, FindFilterCarTypeActivity.class);
			startActivity(intent);

		}

	};

	View.OnClickListener btn2Listener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(CostHomePageActivity.this, FindCarColorActivity.class);
			// The class id falls back to "8" when the application object has none; btn3Listener
			// does the same.
			String type = mApp.getClassId();
			if(type == null){
				type = "8" ;
			}
			intent.putExtra("cId", type);
			startActivity(intent);
		}

	};

	View.OnClickListener btn3Listener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(CostHomePageActivity.this, HotConfigurationActivity.class);
			String type = mApp.getClassId();
			if(type == null){
				type = "8" ;
			}
			intent.putExtra("cId", type);
			startActivity(intent);
		}

	};

	View.OnClickListener btn4Listener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(CostHomePageActivity.this, PriceSortActivity.class);
			// Request code 10 is the one onActivityResult checks before storing the chosen sort.
			startActivityForResult(intent, 10);
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 10 && resultCode == RESULT_OK){
			// Keeps the last sort value returned with RESULT_OK; a cancelled result leaves
			// priceSort as it was.
			priceSort = data.getStringExtra("priceSort");
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is resolved through the adapter the ListView actually holds, which may wrap
		// CostHomeAdapter when the list has headers.
		Adapter temp = parent.getAdapter();
		Object item = temp.getItem(position);
		if(item instanceof SearchDetailCar){
			SearchDetailCar s = (SearchDetailCar) item;
			String cId = s.getId();
			Intent intent = new Intent();
			intent.putExtra("cId", cId);
			intent.putExtra("carName", s.getPinpainame());
			intent.putExtra("carType", s.getXhorgh());
			intent.putExtra("carSeries", s.getXiliename());
			intent.setClass(this, CarDetailInfoFindCarActivity.class);
			// The detail pages through FindCarHomePageActivity's list, so it is given this one.
			FindCarHomePageActivity.adapter = new CarTypeAdapter(all, this);
			// indexOf returns the first entry in all that equals s (identity unless Car overrides
			// equals), or -1 if none does.
			FindCarHomePageActivity.curPosition = all.indexOf(s);
			FindCarHomePageActivity.totalCount = all.size();
			startActivity(intent);
			
		}
	}
	
	/**
	 * Gets the raw service reply from progressAttentionCarBtn on the main thread; only a reply
	 * whose text contains 操作成功 triggers getData, and null or any other reply is ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj != null){
				if(msg.obj.toString().indexOf("操作成功")>=0){
					// 刷新列表 
					getData();
				}
			}
		}
	};
	
	/**
	 * Blocking call, run from the cancel button's worker thread; it forwards whatever the service
	 * returns to mHandler, which decides whether to reload.
	 */
	private void progressAttentionCarBtn(String fromDealersId,String carId, int methodIndex, String methodURL){
		//参数集合
		HashMap<String, String> allParams = new HashMap<String, String>();
		allParams.put("fromDealersId", fromDealersId );
		allParams.put("carId", carId );
		/*
		 * 返回json数据
		 */
		Object json = utils.getWebservicesByData("http://www.carmarket.example/", ConstantUtils.ALL_METHROD_NAME.get(methodIndex), "http://www.carmarket.example/"+ConstantUtils.ALL_METHROD_NAME.get(methodIndex), methodURL, allParams);
		Message msg = mHandler.obtainMessage();
		msg.obj = json ;
		mHandler.sendMessage(msg);
	}
}
