/*
 * Shows the user's own car listings in a pull-to-refresh list, optionally filtered by a brand and
 * series chosen in picker screens. getData starts MyPublishCarInfoTask with the brand, series and
 * PAGE_NUM. The task calls a web service off the main thread and stores the parsed cars in the
 * shared field all and the server total in dataCounts. Its onPostExecute then posts to handler,
 * which creates the adapter, replaces its rows for page 1, or appends them for later pages. A
 * separate batch-refresh action runs on a plain thread, checks a stored ReflushStateInfo, calls
 * another service and reports through mHandler.
 */
package com.eltenex.car.market;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.MyCarMarketInfo;
import com.eltenex.car.domain.MyPublishCarInfo;
import com.eltenex.car.domain.ReflushStateInfo;
import com.eltenex.car.domain.UserInfo;
import com.eltenex.car.service.TimerService;
import com.eltenex.car.view.refresh.PullToRefreshBase;
import com.eltenex.car.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的车源列表页
 */
public class MyCarMarketActivity extends BaseActivity 
		implements AdapterView.OnItemClickListener{
	/**
	 * Static, so it is shared by every instance of this screen; created by handler on the first
	 * page-1 result, read by onItemClick and set back to null in onDestroy.
	 */
	static MyPublishCarInfoAdapter adapter;   // 车源信息适配器
	/**
	 * Sent as nowPage. Reset to 1 on resume, brand change and pull-down; pull-up increments it.
	 */
	static int PAGE_NUM;                      // 用来作为分页请求的页数条件字段
	private PullToRefreshListView list1;      // 下拉列表组件
	String userId = "";                       // 当前用户id
	String workUnit = "";                     // "0" 代表资料未完善/未审核，此时不能发布车源
	/**
	 * Stays true until handler attaches the adapter; after that, page-1 results go through
	 * setInfos instead of a new adapter.
	 */
	boolean isFirst = true;                   // 是否是第一次加载
	/**
	 * Becomes true only when a non-empty brand name comes back from the brand picker.
	 */
	boolean flage = false;                    // 是否已选择品牌
	/**
	 * Brand id from the brand picker; while empty, the series button shows a dialog instead of
	 * opening the series picker.
	 */
	String cId = "";                          // 品牌id
	private ProgressBar mBar;                 // 进度条
	LinearLayout lLayout;                     // 联网指示窗口
	/**
	 * Written by the task on its background thread and read by handler on the main thread; holds
	 * only the most recently fetched page.
	 */
	ArrayList<Car> all;                       // 当前用户车源列表
	/**
	 * While null, both requests take the user id from the stored "userInfo" object, and the list
	 * request uses a page size of 10.
	 */
	private MyCarMarketInfo marketInfo = null;
	private String mPinPaiName = "";
	private String mXiLieName = "";
	private NetworkProgressUtils utils;
	/**
	 * Total row count parsed from the list response; 0 makes onPostExecute show tv_nocount.
	 */
	int dataCounts = 0;         // 服务器端传回的总数量
	/**
	 * Page size parsed in doInBackground, used as the divisor when pull-up decides whether another
	 * page exists.
	 */
	int pageNo = 0;
	/**
	 * Set in onItemClick just before the detail screen opens.
	 */
	public static int curPosition = 0;         // 当前车源位置
	public static int totalCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示系统标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publish);
		Log.e("进入我的车源 MyCarMarketActivity",
				"++++++++++++MyCarMarketActivity+++++++++++++++");
		TextView titleText = (TextView) findViewById(R.id.title);
		tv_nocount = (TextView) findViewById(R.id.tv_nocount);
		utils = NetworkProgressUtils.getInstance();
		titleText.setText("我的车源");
		// 启动计时器服务
		startService(new Intent(this, TimerService.class));
		list1 = (PullToRefreshListView) findViewById(R.id.list1);
		// 绑定子条目监听
		list1.setOnItemClickListener(this);
		// 绑定下拉刷新和上拉加载监听
		list1.setOnRefreshListener(refresh_listener);
		// 设置为允许下拉刷新和上拉加载
		list1.setMode(PullToRefreshBase.Mode.BOTH);
		// A new screen always starts from the first page.
		PAGE_NUM = 1;
		mBar = (ProgressBar) findViewById(R.id.progressBar);
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		// 父类显示左上角返回按钮
		this.showBackButton();
		// userId and workUnit come from the launching intent; userId goes only to the share
		// screen, while list requests identify the user through stored data.
		userId = getIntent().getStringExtra("userId");
		workUnit = getIntent().getStringExtra("workUnit");
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("分享");
		rightButton.setOnClickListener(rightClick);
		// The series button shares rightClick, which tells the buttons apart by view id.
		Button button = (Button) findViewById(R.id.xilieButton);
		button.setOnClickListener(rightClick);

	}

	/**
	 * 显示右上角的两个快捷按钮
	 */
	public void initView() {
		Button button1 = (Button) findViewById(R.id.rightButton1);
		button1.setVisibility(View.VISIBLE);
		Button button2 = (Button) findViewById(R.id.rightButton2);
		button2.setVisibility(View.VISIBLE);
	}

	private Button rightButton;
	private TextView tv_nocount;// 没有读到信息的描述控件

	View.OnClickListener rightClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rightButton:
				Intent intent = new Intent();
				intent.setClass(MyCarMarketActivity.this,
						MyCarShareActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
				break;
			case R.id.xilieButton:
				// The series picker needs the brand id, so a brand must be chosen first.
				if ("".equals(cId)) {
					showDialogFinish("请先选择品牌，谢谢", false);
					break;
				}
				Intent xileiIntent = new Intent(MyCarMarketActivity.this,
						FilterCarSeriesActivity.class);
				xileiIntent.putExtra("cId", cId);
				// Request code 2 is handled in onActivityResult as the series result.
				startActivityForResult(xileiIntent, 2);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		adapter = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计
		// Every resume, including the first one after onCreate, reloads page 1, so the list is
		// refreshed on return from other screens.
		PAGE_NUM = 1;
		getData();
	}

	/** 获取当前用户车源列表 */
	public void getData() {
		// When offline, onRefreshComplete is called so a pull gesture's spinner does not stay
		// visible.
		if (isNetworkConnected(this)) {
			new MyPublishCarInfoTask(flage)
					.execute(mPinPaiName, mXiLieName, PAGE_NUM + "");
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
			list1.onRefreshComplete();
		}
	}

	/**
	 * Handles the publish, brand and batch-refresh buttons by view id.
	 */
	public void onAction(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.publishButton:
			// workUnit "0" blocks publishing and shows a dialog instead of opening the publish
			// screen.
			if ("0".equals(workUnit)) {
				showDialogFinish1("请完善个人资料，如果您是销售经理并且已经完成了个人资料，请静待老板的短信审核^_^", true);
				return;
			}
			Intent intent = new Intent();
			intent.setClass(MyCarMarketActivity.this,
					MyNavCarPublishActivity.class);
			intent.putExtra("title", "我的车源添加");
			startActivity(intent);
			break;
		case R.id.pinpaiButton:
			Intent pinPai = new Intent();
			pinPai.setClass(MyCarMarketActivity.this, FilterBrandActivity.class);
			// Request code 1 is handled in onActivityResult as the brand result.
			startActivityForResult(pinPai, 1);
			break;
		case R.id.reflushButton:
			// reflush makes a blocking network call, so it runs on its own thread; its result
			// reaches the UI through mHandler.
			new Thread(new Runnable() {

				@Override
				public void run() {
					reflush();
				}
			}).start();
			break;
		}
	}

	private static final int REFLUSH = 0x0001;         // 刷新成功 1
	private static final int REFLUSH_REFUSE = 2;       // 刷新拒绝

	/**
	 * Created on the main thread, so messages from reflush's worker thread are handled there.
	 * Messages whose obj is null are ignored. Success is detected by the text "刷新成功" anywhere in
	 * the response's string form.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Object o = msg.obj;
			if (null != o) {
				if (REFLUSH == what) {
					if (isNetworkConnected(MyCarMarketActivity.this)) {
						if (o.toString().indexOf("刷新成功") >= 0) {
							Toast.makeText(MyCarMarketActivity.this, "刷新成功",
									Toast.LENGTH_SHORT).show();
							ReflushStateInfo rsi = new ReflushStateInfo();
							rsi.setReflush(false);
							// Storing false makes the next reflush call take the refuse branch.
							writeObject(rsi, "reflush");
							getData();
						} else {
							Toast.makeText(MyCarMarketActivity.this, "刷新失败",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(MyCarMarketActivity.this, "网络未连接，请设置网络!",
								Toast.LENGTH_SHORT).show();
					}
				} else if (REFLUSH_REFUSE == what) {
					showDialogFinish("亲，刷新功能每小时只能使用一次哦......", false);
				}
			}
		}
	};

	/** 页面返回执行的方法 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A brand result clears the series, resets to page 1 and reloads.
		if (1 == requestCode && Activity.RESULT_OK == resultCode) {
			String brandName = data.getStringExtra("brandName");
			//车源品牌名称
			mPinPaiName = brandName;
			// 换了品牌，原来选的系列不再适用
			mXiLieName = "";
			Log.i("info", "mPinPaiName====>" + mPinPaiName);
			cId = data.getStringExtra("cId");
			if (mPinPaiName.equals("")) {
				flage = false;
			} else {
				flage = true;
			}
			PAGE_NUM = 1;
			getData();
		} else if (2 == requestCode && resultCode == Activity.RESULT_OK) {
			mXiLieName = data.getStringExtra("xileiName");
			Log.e("MyCarMarketActivity+onActivityResult()",
					"打印mXiLieName：" + mXiLieName);
			getData();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新
	 */
	private void reflush() {
		// Refresh is allowed when no state was stored yet or the stored state says refresh is
		// allowed; otherwise a REFLUSH_REFUSE message is sent and no request is made.
		ReflushStateInfo rsi = (ReflushStateInfo) readObject("reflush");
		if (null == rsi || rsi.isReflush()) {
			HashMap<String, String> allParams = new HashMap<String, String>();
			UserInfo userInfo = null;
			String userId = "";
			if (null == marketInfo) {
				userInfo = (UserInfo) readObject("userInfo");
				userId = userInfo.getUserId();
			} else {
				userId = marketInfo.getUserId();
			}
			allParams.put("userId", userId);
			utils = NetworkProgressUtils.getInstance();
			Object response = utils.getWebservicesByData(
					"http://www.carapp.example/",
					ConstantUtils.ALL_METHROD_NAME.get(14),
					"http://www.carapp.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(14),
					"http://app.carapp.example/AppService.asmx?op=GetBatchRefresh", allParams);

			// The raw response is posted even when it is the "exception" marker; mHandler then
			// shows "刷新失败" because that text lacks the success phrase.
			Message msg = mHandler.obtainMessage();
			msg.what = REFLUSH;
			msg.obj = response;
			mHandler.sendMessage(msg);
		} else {
			Message msg = mHandler.obtainMessage();
			msg.what = REFLUSH_REFUSE;
			msg.obj = "";
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Passes the whole adapter list to the detail screen, with the tapped index kept in
	 * curPosition.
	 */
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// 获取当前位置子条目上的车源信息
		MyPublishCarInfo mpci = (MyPublishCarInfo) l.getAdapter().getItem(position);
		// 因为默认加了一条头部条目，所以position需要-1
		curPosition = position - 1;
		totalCount = adapter.all.size();
		// 进入当前车源的详情页面
		Intent intent = new Intent(MyCarMarketActivity.this,
				CarDetailInfoMyCarActivity.class);
		//发送全部车源信息
		intent.putExtra("all", adapter.all);
		startActivity(intent);
	}

	/**
	 * 继承自BaseAdapter  适配器类
	 *
	 */
	class MyPublishCarInfoAdapter extends BaseAdapter {
		private ArrayList<Car> all;

		public MyPublishCarInfoAdapter(ArrayList<Car> all) {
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

		public void setInfos(ArrayList<Car> info) {
			this.all = info;
			notifyDataSetChanged();
		}

		public void addInfos(ArrayList<Car> info) {
			this.all.addAll(info);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; every field is overwritten below only for MyPublishCarInfo
			// items.
			if (null == convertView) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.car_items, null);
			}
			Car c = all.get(position);
			MyPublishCarInfo myPublishCarInfo = null;
			if (c instanceof MyPublishCarInfo) {
				myPublishCarInfo = (MyPublishCarInfo) c;
				String qh = myPublishCarInfo.getQhtime();
				TextView itemxhorqh = (TextView) convertView
						.findViewById(R.id.itemxhorqh);
				// An empty qhtime means the car is in stock (现货, default color); any other value
				// is shown as futures (期货) in red.
				if ("".equals(qh)) {
					itemxhorqh.setText("现货");
					ColorStateList csl = getApplicationContext()
							.getResources()
							.getColorStateList(R.color.qhorxh_color);
					itemxhorqh.setTextColor(csl);
				} else {
					itemxhorqh.setText("期货");
					itemxhorqh.setTextColor(Color.RED);
				}
				TextView type = (TextView) convertView
						.findViewById(R.id.itemType);
				type.setVisibility(View.VISIBLE);
				type.setText(myPublishCarInfo.getPinpainame() + "-"
						+ myPublishCarInfo.getXiliename());
				TextView abbreviation = (TextView) convertView
						.findViewById(R.id.itemAbbreviation);
				abbreviation.setText(myPublishCarInfo.getName());
				TextView itemPrice = (TextView) convertView
						.findViewById(R.id.itemPrice);
				// A price of "0" is shown as 电议; any other value is followed by the 万 unit.
				if (myPublishCarInfo.getPress().equals("0")) {
					itemPrice.setText("电议");
				} else {
					itemPrice.setText(myPublishCarInfo.getPress() + "万");
				}
				TextView selectedConfig = (TextView) convertView
						.findViewById(R.id.itemSelectConfig);
				selectedConfig.setText(myPublishCarInfo.getXppz());
				TextView publishDate = (TextView) convertView
						.findViewById(R.id.itemPublishDate);
				String date = myPublishCarInfo.getAdddate();
				if ("已过期".equals(date)) {
					publishDate.setText(date);
				} else {
					// Keeps the text up to and including the first space; with no space, indexOf
					// returns -1 and the result is an empty string.
					date = date.substring(0, date.indexOf(" ") + 1);
					publishDate.setText(date);
				}
				TextView dealerName = (TextView) convertView
						.findViewById(R.id.itemDealerName);
				dealerName.setText(myPublishCarInfo.getCompanyname());
			}
			convertView
					.setBackgroundResource(android.R.drawable.list_selector_background);
			return convertView;
		}

	}

	/**
	 * Runs after each successful fetch. It does nothing if the activity is finishing or all is
	 * null.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			if (null != all) {
				if (1 == PAGE_NUM) {
					if (isFirst) {
						adapter = new MyPublishCarInfoAdapter(all);
						list1.setAdapter(adapter);
						isFirst = false;
					} else {
						adapter.setInfos(all);
					}
				} else {
					adapter.addInfos(all);
				}
			}
		}
	};

	PullToRefreshBase.OnRefreshListener2<ListView> refresh_listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Pull-down always restarts from page 1; the new rows replace the old ones in handler.
			PAGE_NUM = 1;
			getData();
			if (null != adapter) {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			PAGE_NUM += 1;
			// Example: dataCounts 25 and pageNo 10 give 25/10+1 = 3, so pages 2 and 3 are fetched
			// and page 4 only ends the spinner.
			if (PAGE_NUM <= (dataCounts / pageNo + 1)) {
				getData();
				// This call happens before the async result arrives; the visible update comes from
				// addInfos in handler.
				adapter.notifyDataSetChanged();
			} else {
				list1.onRefreshComplete();
				return;
			}

		}
	};

	/**
	 * 异步线程获取当前用户车源列表
	 *
	 */
	private class MyPublishCarInfoTask extends
			AsyncTask<String, String, ArrayList<Car>> {

		private boolean flag;

		public MyPublishCarInfoTask(boolean flag) {
			this.flag = flag;
		}

		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			publishProgress("");
			HashMap<String, String> allParams = new HashMap<String, String>();
			UserInfo userInfo = null;
			String userId = "";
			String pageSize = "";
			if (null == marketInfo) {
				userInfo = (UserInfo) readObject("userInfo");
				userId = userInfo.getUserId();
				pageSize = "10";
			} else {
				userId = marketInfo.getUserId();
				String pageNo = marketInfo.getNowPage() + "";
				pageSize = marketInfo.getPageSize() + "";
			}
			allParams.put("userId", userId);
			allParams.put("nowPage", params[2]);
			// Example: pageSize "10" sets pageNo to 10 before the request, so later pull-up checks
			// divide by it.
			pageNo = Integer.parseInt(pageSize);
			allParams.put("pageSize", pageSize);
			allParams.put("pinPaiName", params[0]);
			allParams.put("xiLieName", params[1]);
			utils = NetworkProgressUtils.getInstance();
			Object response = utils.getWebservicesByData(
					"http://www.carapp.example/",
					ConstantUtils.ALL_METHROD_NAME.get(15),
					"http://www.carapp.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(15),
					"http://app.carapp.example/AppService.asmx?op=GetCarsByUserIdForThree", allParams);
			// On the service's "exception" marker the task returns null, so onPostExecute does not
			// post to handler and the list keeps its old rows.
			if ("exception".equals(response)) {
				return null;
			}

			// all and dataCounts are set here and then read on the main thread after onPostExecute
			// runs.
			all = utils.parseJson(response.toString(),
					"table", 4, false);
			dataCounts = utils.getDataCountsByJson(response.toString());
			return all;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			list1.setVisibility(View.GONE);
			mBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
			tv_nocount.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			list1.setVisibility(View.VISIBLE);
			mBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
			list1.onRefreshComplete();
			if (null != result) {
				// handler ignores the message's what value and reads the result from the field
				// all.
				handler.sendEmptyMessage(1);
			}
			// If the request failed, dataCounts keeps its previous value, so this check uses the
			// last successful count.
			if (dataCounts == 0) {
				tv_nocount.setVisibility(View.VISIBLE);
			}
		}

	}

}
