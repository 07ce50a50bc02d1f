/*
 * Builds the car-listing detail screen shown inside CarDetailInfoDealerMarketActivity, taking the
 * selected listing from the static DealerMarketActivity.adapter. The constructor only inflates the
 * layout. init(i) must run before onResume(i), because it binds views and sets id, utils and
 * application, which onResume and the loading task use. onResume starts CarDetailInfoTask, which
 * fetches the listing, downloads and caches its images, shares them through application and
 * attaches DetailCarAdapter. Action buttons run blocking web-service calls on worker threads and
 * report back through mHandler. mHandler updates the follow state or finishes the activity and
 * shows a toast.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.eltenex.car.adapter.GalleryImage2Adapter;

import com.eltenex.car.application.MyApplication;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.ImageUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.DetailInfoCar;
import com.eltenex.car.domain.EditCarInfo;
import com.eltenex.car.domain.SearchDetailCar;
import com.eltenex.car.domain.UserInfo;
import com.eltenex.car.view.PicGallery;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 车源详情视图
 */
public class CarDetailInfoViewDealerMarket extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

	// 消息状态值
	public static final int WHAT_DELETE_INDEX = 42;
	/**
	 * These values match the cases in mHandler and the method indexes the button listeners pass.
	 * The listeners pass literal numbers, so changing a constant here alone does not change what
	 * is sent.
	 */
	public static final int WHAT_INDEX_ONE = 39;
	public static final int WHAT_INDEX_TWO = 40;
	public static final int WHAT_REFRESH_INDEX = 41;

	/**
	 * Set by casting the constructor's Context, so this view can only be built by
	 * CarDetailInfoDealerMarketActivity; any other Context makes the constructor throw
	 * ClassCastException.
	 */
	CarDetailInfoDealerMarketActivity context;

	private MyApplication application; // app应用程序
	private ProgressBar mBar; // ListView显示进度条
	private TextView txtToast; // 进度条显示提示
	public ImageView imgToast;

	private NetworkProgressUtils utils;

	ListView listView = null;

	/**
	 * Row descriptors for the detail list, in display order. In each map, "title" holds the row
	 * kind, and a second key equal to that kind holds the label. DetailCarAdapter and onItemClick
	 * both index this list by row position.
	 */
	private ArrayList<Map<String, String>> allTypes = new ArrayList<Map<String, String>>();

	/**
	 * Kept parallel to allBitmaps: a URL is added only when its bitmap decoded, so index n in both
	 * lists refers to the same image.
	 */
	private ArrayList<String> allImageUrls = new ArrayList<String>(); // 存储所有车图片地址
	private ArrayList<Bitmap> allBitmaps = new ArrayList<Bitmap>(); // 存储所有图片资源

	ArrayList<Car> all;

	DetailCarAdapter adapter;

	/**
	 * Empty when nobody is logged in, so it only matches a listing whose dealer id is also empty.
	 */
	String currentDealerId = ""; // 当前登录商户

	int i = 0;

	private boolean isMySelf; // 是否为自己的车源，true是，false否

	private String carType; // 车的类型

	/**
	 * True when the logged-in user's id equals the listing's dealerid. This selects the owner
	 * button set in init and the share icon for btn3 in onPostExecute.
	 */
	boolean isCurrentDealer; // 是否为当前登录商户车源，true是，false否

	/**
	 * Chooses between the follow and unfollow calls in btn3ClickListener. Set from the server's
	 * follow state in onPostExecute and flipped by mHandler for what 39 and 40.
	 */
	private boolean isAttention; // 是否已经关注该车

	private DetailInfoCar mDetailInfoCar; // 车详细信息

	private Button btn1 ;	// 打电话，刷新
	private Button btn2;	// 短信分享，删除
	private Button btn3;	// 关注车，分享

	/**
	 * Listing id taken from the list item in init and overwritten with the server's value in
	 * onPostExecute. Every web call here uses it as the car id.
	 */
	private String id;
	private String carName, carSeries;
	private String price;
	LinearLayout lLayout;

	/**
	 * Only inflates car_detail; no child view is looked up until init runs.
	 */
	public CarDetailInfoViewDealerMarket(Context c) {
		super(c);
		this.context = (CarDetailInfoDealerMarketActivity) c;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.car_detail, null);
		addView(view);
	}
	
	/**
	 * 显示返回按钮
	 */
	protected void showBackButton() {
		// 显示返回按钮
		Button editCarInfoLeftBtn = (Button) findViewById(R.id.leftButton);
		// The back button finishes the hosting activity rather than just hiding this view.
		editCarInfoLeftBtn.setVisibility(View.VISIBLE);
		editCarInfoLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
	}

	/**
	 * i is a position in DealerMarketActivity.adapter, and its item must be a SearchDetailCar.
	 * This fills the listing fields, picks the button set, and appends the row descriptors, so it
	 * must run before onResume(i).
	 */
	public void init(int i) {

		SearchDetailCar caraCar = (SearchDetailCar) DealerMarketActivity.adapter.getItem(i);
		// 车的id
		id = caraCar.getId();
		carName = caraCar.getPinpainame();
		String time = caraCar.getQhtime();
		// An empty qhtime value means the car is 现货; anything else means 期货. For example, "" gives
		// 现货. The price row and the share texts read carType.
		if ("".equals(time)) {
			carType = "现货";
		} else {
			carType = "期货";
		}
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		carSeries = caraCar.getXiliename();
		price = caraCar.getPress();
		dealerid = caraCar.getDealerid();

		// The shared application object carries images and edit data between this view and the
		// photo and edit screens.
		application = ((CarDetailInfoDealerMarketActivity) context).mApp;

		utils = NetworkProgressUtils.getInstance();

		mBar = (ProgressBar) findViewById(R.id.progressBar);
		txtToast = (TextView) findViewById(R.id.txt_toast);
		imgToast = (ImageView) findViewById(R.id.img_toast);
		isMySelf = false;
		// 显示返回按钮
		showBackButton();
		// 右侧按钮
		Button btnRight = (Button) findViewById(R.id.rightButton);
		// 3个按钮
		btn1 = (Button) findViewById(R.id.itemBtn1);
		btn2 = (Button) findViewById(R.id.itemBtn2);
		btn3 = (Button) findViewById(R.id.itemBtn3);
		
		// 获取当前登录用户
		UserInfo u = (UserInfo) context.readObject("userInfo");
		// With nobody logged in, the id becomes "" and the owner check below compares "" with
		// dealerid. For example, user id "12" with dealerid "12" gives the owner buttons.
		if (u == null) {
			currentDealerId = "";
		} else {
			currentDealerId = u.getUserId();
		}
		isCurrentDealer = currentDealerId.equals(dealerid);
		System.out.println(isCurrentDealer + ",,,,");
		// Owner mode makes the right button Edit and the three buttons refresh, delete and share.
		// Visitor mode makes the right button share (handled by onClick) and the three buttons
		// call, SMS and follow.
		if (isCurrentDealer || isMySelf) {
			btnRight.setText("编辑");
			// 编辑
			btnRight.setOnClickListener(editClickListener);
			
			// 刷新
			btn1.setOnClickListener(btn1MySelfClickListener);
			btn1.setBackgroundResource(R.drawable.selector_btn_reflush);
			// 删除
			btn2.setOnClickListener(btn2MySelfClickListener);
			btn2.setBackgroundResource(R.drawable.selector_btn_del);
			// 分享
			btn3.setOnClickListener(btn3MySelfClickListener);
			btn3.setBackgroundResource(R.drawable.selector_btn_share);
			btn1.setText("刷新");
			btn2.setText("删除");
			btn3.setText("分享");
		} else {
			btnRight.setText("分享");
			// Routes to this class's onClick, which acts only on R.id.rightButton.
			btnRight.setOnClickListener(this);
			
			// 打电话
			btn1.setOnClickListener(btn1ClickListener);
			btn1.setBackgroundResource(R.drawable.selector_car_detail_action_1);
			// 短信分享
			btn2.setOnClickListener(btn2ClickListener);
			btn2.setBackgroundResource(R.drawable.selector_car_detail_action_3);
			// 关注车
			btn3.setOnClickListener(btn3ClickListener);
			btn3.setBackgroundResource(R.drawable.selector_car_detail_action_attention_car);
		} 
		
		btnRight.setVisibility(View.VISIBLE);
		
		// 显示标题
		TextView carInfoTitle = (TextView) findViewById(R.id.title);
		carInfoTitle.setText("车源详情");

		// 车源详情列表
		listView = (ListView) findViewById(R.id.list1);
		// Clicks reach onItemClick only for rows that DetailCarAdapter.isEnabled allows: the img
		// and publisher rows.
		listView.setOnItemClickListener(this);

		// getData appends to allTypes, so calling init twice on the same view would list every row
		// twice.
		getData();
	}

	// 我的车源编辑按钮
	private OnClickListener editClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The blocking edit-data request runs on a worker thread. mHandler.post then returns
			// to the Looper that created this view, where the result is stored in application and
			// the edit screen is started. Method name index 47 comes from
			// ConstantUtils.ALL_METHROD_NAME.
			new Thread(new Runnable() {
				public void run() {
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("carId", id);
			String URL = "http://www.carmarket.example/";
			String methodName = ConstantUtils.ALL_METHROD_NAME.get(47);
			// The SOAP action is the namespace URL followed by the method name. Every web call in
			// this class builds it the same way.
			String soapAction = URL+ ConstantUtils.ALL_METHROD_NAME.get(47);
			String urlStr = "http://app.carmarket.example/AppService.asmx?op=GetCarByEditId";
			Object obj = utils.getWebservicesByData(URL, methodName, soapAction,urlStr,allParams);
			// The raw response is parsed from its string form, so the parse runs off the UI thread
			// before the hand-off.
			final EditCarInfo e = utils.parseEditCarInfo(obj.toString());
			mHandler.post(new Runnable() {
				public void run() {

			((CarDetailInfoDealerMarketActivity) context).mApp
					.setmEditCarInfo(e);
			((CarDetailInfoDealerMarketActivity) context).mApp
					.setUpdateConfigState(false);

			Intent intent = new Intent();
			intent.setClass(context, MyCarUpdatePublishActivity.class);
			((CarDetailInfoDealerMarketActivity) context).mApp
					.setEditor(false);
			// 跳转
			intent.putExtra("carType", carName);
			intent.putExtra("carSeries", carSeries);
			intent.putExtra("price", price);
			intent.putExtra("id", id);
			context.startActivity(intent);
				}
			});
				}
			}).start();
		}
	};

	/**
	 * i is the listing's position. totalCount - 1 is the last valid index, so with totalCount 5, i
	 * == 4 shows the last-car toast and i == 0 shows the first-car toast. Both toasts only appear
	 * when the static isFristShow flag is set.
	 */
	protected void onResume(int i) {
		int totalCount = DealerMarketActivity.totalCount - 1;
		boolean isFristShow = CarDetailInfoDealerMarketActivity.isFristShow;
		
		 //显示上一个
		if (isFristShow) {
			if (i == 0) {
				// A duration of 0 equals Toast.LENGTH_SHORT.
				Toast toast = Toast.makeText(context, "已经是第一辆车^_^", 0);
				// 调整显示位置
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (i == totalCount) {
				Toast toast = Toast.makeText(context, "已经是最后一辆车^_^", 0);
				// 调整显示位置
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
		 // 清除上一次加载留下的bitmaps
		application.setAllBitmaps(null);

		// When offline, only a toast is shown; no statistics call or loading task starts, and the
		// list stays as it was.
		boolean isNetWorkConnected = context.isNetworkConnected(context);
		if (isNetWorkConnected) {
			// 获取当前登录用户
			UserInfo u = (UserInfo) context.readObject("userInfo");
			String uId;
			if (u == null) {
				// Here a logged-out user is sent as "0", while the loading task sends "" for the
				// same case.
				uId = "0";
			} else {
				uId = u.getUserId();
			}
			// The page-view statistics call (pageType "1", viewer id, listing id) is sent on its
			// own thread, and its result is ignored.
			final HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("pageType", "1");
			allParams.put("fromId", uId);
			allParams.put("toId", id);
			final String URL = "http://www.carmarket.example/";
			final String methodName = ConstantUtils.ALL_METHROD_NAME.get(75);
			final String soapAction = URL+ ConstantUtils.ALL_METHROD_NAME.get(75);
			final String urlStr = "http://app.carmarket.example/AppService.asmx?op=StatisticsDataForPage";
			new Thread(new Runnable() {
				public void run() {
					utils.getWebservicesByData(URL, methodName, soapAction,urlStr,allParams);
				}
			}).start();
			
			// The empty string argument is not read by doInBackground.
			new CarDetailInfoTask().execute("");
		} else {
			Toast.makeText(context, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
	}

	// 数据
	private void getData() {
		// 车型
		Map<String, String> map5 = new HashMap<String, String>();
		// Builds eleven rows in this order: type, price, color, vin, publisher, port, sellArea, a
		// line, configurate, a line, img. getView picks a layout from each row's title, so a new
		// title needs a matching branch there.
		map5.put("title", "type");
		map5.put("type", "品　　牌:");
		allTypes.add(map5);
		// 价格
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", "price");
		map.put("price", "价　　格:");
		allTypes.add(map);
		// 车颜色
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("title", "color");
		map1.put("color", "外内颜色:");
		allTypes.add(map1);
		// 车架编号
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("title", "vin");
		map2.put("vin", "车架编号:");
		allTypes.add(map2);
		//经销商
		Map<String, String> map8 = new HashMap<String, String>();
		map8.put("title", "publisher");
		map8.put("publisher", "经  销  商:");
		allTypes.add(map8);
		
		//港口
		Map<String, String> map10 = new HashMap<String, String>();
		map10.put("title", "port");
		map10.put("port", "港　　口:");
		allTypes.add(map10);
		//销售区域
		Map<String, String> map12 = new HashMap<String, String>();
		map12.put("title", "sellArea");
		map12.put("sellArea", "销售区域:");
		allTypes.add(map12);
		// 行
		Map<String, String> line2 = new HashMap<String, String>();
		line2.put("title", "line");
		// Separator rows carry an empty label; getView renders them with the plain view layout.
		line2.put("line", "");
		allTypes.add(line2);
		//配置
		Map<String, String> map9 = new HashMap<String, String>();
		map9.put("title", "configurate");
		map9.put("configurate", "配　　置:");
		allTypes.add(map9);
		
		// 行
		Map<String, String> line1 = new HashMap<String, String>();
		line1.put("title", "line");
		line1.put("line", "");
		allTypes.add(line1);
		// 车的图片
		Map<String, String> map6 = new HashMap<String, String>();
		map6.put("title", "img");
		map6.put("img", "图片");
		allTypes.add(map6);
	}

	/** 详情列表项点击 */
	public void onItemClick(AdapterView<?> adapter, View view, int arg2,long arg3) {
		// 判断如果点击的是“图片”选项时
		String s = allTypes.get(arg2).get("title");
		if ("img".equals(s)) {
			Intent intent = new Intent();
			intent.setClass(context, PhotoLargeActivity.class);
			context.startActivity(intent);
		}
		//经销商
		if ("publisher".equals(s)) {
			if (mDetailInfoCar != null) {
				//跳转到经销商信息界面
				Intent intent = new Intent();
				intent.setClass(context, DealerMarketActivity.class);
				// 车源所属经销商id
				intent.putExtra("bId", mDetailInfoCar.getDealerid());
				StringBuffer sBuffer=new StringBuffer();
				// For example, carName A, series B, price 20, name C, 现货 and extra D give
				// "…A/B/20万/C/现货/D" followed by a newline and the phone number, which is empty
				// until onPostExecute sets telNumber.
				sBuffer.append("来自车市通分享，您家的这款车源："+carName+"/"+carSeries+"/"+mDetailInfoCar.getPress()+"万/"+mDetailInfoCar.getName()+"/"+carType+"/"+mDetailInfoCar.getXppz()+"\n联系电话："+telNumber);
				intent.putExtra("shareSms", sBuffer.toString());
				context.startActivity(intent);
			}
		}
	}

	/**
	 * In the shown code this listener is attached only in visitor mode, to the right button. It
	 * requires a logged-in user before opening the share chooser.
	 */
	@Override
	public void onClick(View v) {
		// This local id hides the listing id field inside this method.
		int id = v.getId();
		switch (id) {
		case R.id.rightButton:
			UserInfo u = (UserInfo) context.readObject("userInfo");
			if (u == null) {
				Toast.makeText(context, "对不起，你还没有登录", Toast.LENGTH_SHORT).show();
				break;
			}
			progressShareBtn();
			break;
		default:
			break;
		}
	}

	/**
	 * Gallery taps at positions 0 to 3 pass the position and the full URL array to
	 * PhotoLarge2Activity; any other position starts it without extras. imgUrlArray is assigned in
	 * onPostExecute before the adapter that creates the gallery is attached.
	 */
	AdapterView.OnItemClickListener ccl = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int arg2,
				long arg3) {
			Intent intent = new Intent(context, PhotoLarge2Activity.class);
			switch (arg2) {
			case 0:
			case 1:
			case 2:
			case 3:
				intent.putExtra("position", arg2);
				if (imgUrlArray.length > 0) {
					intent.putExtra("url", imgUrlArray);
				}
				break;
			}
			context.startActivity(intent);
		}
	};

	/**
	 * Runs the detail request in doInBackground and builds the list adapter in onPostExecute.
	 * While it runs, onPreExecute hides the list behind the progress bar, toast text and
	 * recorder_ring layout.
	 */
	private class CarDetailInfoTask extends
			AsyncTask<String, String, ArrayList<Car>> {

		@Override
		protected void onPreExecute() {
			mBar.setVisibility(View.VISIBLE);
			txtToast.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			lLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		/**
		 * Clears the image lists that application may also hold, then fetches the listing with
		 * method index 7. The same user id is sent empty when logged out.
		 */
		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			allBitmaps.clear();
			allImageUrls.clear();

			HashMap<String, String> allParams = new HashMap<String, String>();
			// 车源id
			allParams.put("cId", id);
			
			// 当前登录用户id，未登录为空
			UserInfo u = (UserInfo) context.readObject("userInfo");
			if (u == null) {
				allParams.put("userId", "");
			} else {
				allParams.put("userId", u.getUserId());
			}
			String URL = "http://www.carmarket.example/";
			String methodName = ConstantUtils.ALL_METHROD_NAME.get(7);
			String soapAction = URL+ ConstantUtils.ALL_METHROD_NAME.get(7);
			String urlStr = "http://app.carmarket.example/AppService.asmx?op=GetCarInfoByCarId";
			Object obj = utils.getWebservicesByData(URL, methodName, soapAction,urlStr,allParams);
			// On the literal response "exception", this returns null before parsing. The field all
			// keeps its earlier value, and onPostExecute reads that field rather than its result
			// argument.
			if ("exception".equals(obj.toString())) {
				return null;
			}

			// 解析车源Json数据
			all = utils.parseJson(obj.toString(), "table", 3, false);

			publishProgress("");

			Car c;
			if (all.size() > 0) {
				c = all.get(0);
				// Only the first parsed item is used, and only when it is a DetailInfoCar.
				if (c instanceof DetailInfoCar) {
					final DetailInfoCar d = (DetailInfoCar) c;
					mDetailInfoCar = d;
					String img = d.getImg();
					String[] imgUrls;
					// The image string is split only when it contains both the upload path and a
					// ';'. For example, "…/aodi/uploadfiles/a.jpg;…/aodi/uploadfiles/b.jpg" gives
					// two URLs, while a single URL without ';' falls back to four identical
					// default URLs.
					if (img.contains("aodi/uploadfiles") && img.contains(";")) {
						// 图片进行下载显示
						imgUrls = img.split(";");
					} else {
						imgUrls = new String[] { "http://www.carmarket.example/aodi/uploadfiles/zwtp3.png",
								"http://www.carmarket.example/aodi/uploadfiles/zwtp3.png",
								"http://www.carmarket.example/aodi/uploadfiles/zwtp3.png",
								"http://www.carmarket.example/aodi/uploadfiles/zwtp3.png" };
					}
					for (int i = 0; i < imgUrls.length; i++) {
						String name = imgUrls[i];
						// Each URL is downloaded synchronously on this background thread; when the
						// result is null, the URL is dropped from both lists.
						final Bitmap bitmap = utils.comp(name);
						if (bitmap != null) {
							// 存储到集合中
							allBitmaps.add(bitmap);
							// 存储图片地址
							allImageUrls.add(name);

							// 图片文件名称
							final String name1 = name.substring(
									name.lastIndexOf("/") + 1, name.length());
							// 开启子线程来保存文件到本地
							new Thread(new Runnable() {
								// Each decoded image is written to the cache folder on its own
								// thread. Files with the same name overwrite one another, as the
								// four default URLs do.
								public void run() {
									// 缓存文件夹不存在时创建
									File localFile = new File(
											PublishCarPickPhotoActivity.IMG_CACHE_PATH);
									if (!localFile.exists()) {
										localFile.mkdirs();
									}
									FileOutputStream fos;
									try {
										fos = new FileOutputStream(new File(
												localFile, name1));
										fos.write(ImageUtils
												.bitmapToByte(bitmap));
										fos.flush();
										fos.close();
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					}
					// The lists are handed to application only after every download has been
					// tried, so the photo screens see the complete set.
					application.setAllBitmaps(allBitmaps);
					application.setAllImageUrls(allImageUrls);
				}
			}
			return all;
		}

		/**
		 * Always hides the progress views and shows the list, then fills it only when all holds at
		 * least one item, whose first entry is cast to DetailInfoCar. The server values replace
		 * the id, phone, names, price, image array and carType set by init.
		 */
		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);

			mBar.setVisibility(View.GONE);
			txtToast.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.GONE);

			if (all != null) {
				if (all.size() > 0) {
					DetailInfoCar d = (DetailInfoCar) all.get(0);
					// 设置适配器
					adapter = new DetailCarAdapter(d);
					// Read below to set isAttention: "0" selects the follow icon and false, and
					// any other value selects the unfollow icon and true.
					String attentionState = d.getGuanzu();
					// 车的id
					id = d.getId();
					// 商户电话号码
					telNumber = d.getTelephone();
					
					carName = d.getPinpainame();
					carSeries = d.getXiliename();
					price = d.getPress();
					String str = d.getImg();
					if (str.contains("aodi/uploadfiles") && str.contains(";")) {
						// 图片进行下载显示
						imgUrlArray = d.getImg().split(";");
					} else {
						imgUrlArray = new String[] {
								"http://www.carmarket.example/aodi/uploadfiles/zwtp3.png",
								"http://www.carmarket.example/aodi/uploadfiles/zwtp3.png",
								"http://www.carmarket.example/aodi/uploadfiles/zwtp3.png",
								"http://www.carmarket.example/aodi/uploadfiles/zwtp3.png" };
					}
					String time = d.getQhtime();
					if ("".equals(time)) {
						carType = "现货";
					} else {
						carType = "期货";
					}
					// 获取当前登录用户
					UserInfo u = (UserInfo) context.readObject("userInfo");
					// 判断当前是否登录
					if (u == null) {
						// A logged-out user always sees the follow icon.
						btn3.setBackgroundResource(R.drawable.selector_car_detail_action_attention_car);
						isAttention = false;
					} else {
						if (isMySelf || isCurrentDealer) {
							// For the owner, btn3 is a share button, and isAttention is left
							// unchanged.
							btn3.setBackgroundResource(R.drawable.selector_btn_share);
						} else {
							if ("0".equals(attentionState)) {
								btn3.setBackgroundResource(R.drawable.selector_car_detail_action_attention_car);
								isAttention = false;
							} else {
								btn3.setBackgroundResource(R.drawable.selector_car_detail_action_cancel_attention_car);
								isAttention = true;
							}
						}
					}
					// When the static flag from CarDetailInfoFindCarActivity is set, imgToast is
					// shown and the adapter is attached after 1000 ms, but only if the network is
					// still connected. Otherwise a toast appears and the list stays without an
					// adapter.
					if(CarDetailInfoFindCarActivity.showImgToastFlage){
						imgToast.setVisibility(View.VISIBLE);
						Handler handler = new Handler();
						Runnable r = new Runnable() {
							public void run() {
								if (context.isNetworkConnected(context)) {
									listView.setAdapter(adapter);
									imgToast.setVisibility(View.GONE);
								} else {
									Toast.makeText(context, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
								}
							}
						};

						handler.postDelayed(r, 1000);
					}else{
						listView.setAdapter(adapter); // listView装载适配器
						imgToast.setVisibility(View.GONE);
					}
					
				}
			}
		}

	}

	/** 车的详细循环适配器 */
	private class DetailCarAdapter extends BaseAdapter {
		// 车的详细信息
		private DetailInfoCar car;

		/**
		 * Shows one row per entry in allTypes. Values come from the DetailInfoCar given here, plus
		 * carName, carSeries and carType from the outer view.
		 */
		public DetailCarAdapter(DetailInfoCar car) {
			this.car = car;
		}

		@Override
		public int getCount() {
			return allTypes.size();
		}

		@Override
		public Object getItem(int i) {
			return allTypes.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Inflates a new layout for every call, ignoring the recycled view. If a title matched no
		 * branch, the passed-in view would be returned unchanged. Every title that getData creates
		 * has a branch.
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {

			Map<String, String> map = (Map<String, String>) getItem(i);
			String s = map.get("title");
			// type显示
			if ("type".equals(s)) {
				view = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.car_item_type, null);
				TextView tv = (TextView) view
						.findViewById(R.id.itemContent);
				// Brand and series are joined with no separator.
				tv.setText(carName+carSeries);
				tv.setPadding(0, 10, 0, 10);
				}
			// 行显示
			if ("line".equals(s)) {
				view = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.view, null);
			}
			//港口
			if ("port".equals(s)) {
				view = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.car_detail_items_other, null);
				TextView tvTitle = (TextView) view
						.findViewById(R.id.itemTitle);
				tvTitle.setText(map.get("port"));
				TextView tv = (TextView) view
						.findViewById(R.id.itemContent);
				tv.setText(car.getGangkouname());
				tvTitle.setPadding(0, 10, 0, 10);
				
			}
			// 期货标示显示
			if ("price".equals(s)) {
				view = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.car_detail_item_price, null);
				// 价格:
				TextView tv = (TextView) view
						.findViewById(R.id.car_item_price_title);
				tv.setText(map.get("price"));
				tv.setPadding(0, 10, 0, 10);
				// 用car里的数据来设置 700万
				tv = (TextView) view
						.findViewById(R.id.car_item_price);
				// For example, a price of "12.5" shows as "￥12.5万".
				tv.setText("￥" + car.getPress() + "万");
				tv.setPadding(0, 10, 0, 10);
				// 期货
				tv = (TextView) view
						.findViewById(R.id.car_item_price_content);
				// Only the exact value 现货 shows as stock. Any other carType, including the longer
				// text progressShareBtn writes, shows qhtime followed by "-到港".
				if ("现货".equals(carType)) {
					tv.setText("现货");
				} else {
					tv.setText(car.getQhtime() + "-到港");
				}
			}
			// 车颜色
			if ("color".equals(s)) {
				view = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.car_detail_items_other, null);
				TextView tv = (TextView) view
						.findViewById(R.id.itemTitle);
				tv.setText(map.get("color"));
				tv.setPadding(0, 10, 0, 10);
				tv = (TextView) view
						.findViewById(R.id.itemContent);
				// Shows the two colour values as "first/second".
				String colorStr = car.getWsname() + "/" + car.getNsname();
				tv.setText(colorStr);
			}
			//经销商
			if ("publisher".equals(s)) {
				view = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.car_detail_items_publisher, null);
				TextView tv = (TextView) view
						.findViewById(R.id.itemTitle);
				tv.setText(map.get("publisher"));
				tv.setPadding(0, 10, 0, 10);
				tv = (TextView) view
						.findViewById(R.id.itemContent);
				// Adding "" turns a null value into the text "null" instead of throwing.
				tv.setText(car.getCompanyname()+"");
			}
			//车架号
			if ("vin".equals(s)) {
				view = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.car_detail_items_other, null);
				TextView tv = (TextView) view
						.findViewById(R.id.itemTitle);
				tv.setText(map.get("vin"));
				tv.setPadding(0, 10, 0, 10);
				tv = (TextView) view
						.findViewById(R.id.itemContent);
				tv.setText(car.getVin()+"");
			}
			//销售区域
			if ("sellArea".equals(s)) {
				view = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.car_detail_items_other, null);
				TextView tv = (TextView) view
						.findViewById(R.id.itemTitle);
				tv.setText(map.get("sellArea"));
				tv.setPadding(0, 10, 0, 10);
				tv = (TextView) view
						.findViewById(R.id.itemContent);
				// The sales area is always shown as 全国, whatever the server returns.
				tv.setText("全国");
			}
			//配置
			if ("configurate".equals(s)) {
				view = LayoutInflater.from(
						context.getApplicationContext()).inflate(
								R.layout.car_detail_item_config, null);
				TextView tv = (TextView) view
						.findViewById(R.id.car_item_config_Title);
				tv.setPadding(0, 10, 0, 10);
				tv.setText(map.get("configurate"));
				tv = (TextView) view
						.findViewById(R.id.car_item_config_Content);
				String colorStr = car.getWsname() + "/" + car.getNsname();
				// The configuration row repeats the colour pair and then shows getXppz on the next
				// line.
				tv.setText(colorStr+"\n"+car.getXppz());
			}
			// 图片
			if ("img".equals(s)) {
				// The gallery shows allBitmaps, and the arrow buttons step the shared carIndex
				// field. From index 1, Left goes to 0 and hides Left; from index 2, Right goes to
				// 3 and hides Right. Indexes 1 and 2 show both buttons.
				view = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.car_detail_gallery, null);
				final PicGallery gallery = (PicGallery) view
						.findViewById(R.id.gallery_home);
				gallery.setOnItemClickListener(ccl);
				GalleryImage2Adapter imgAdapter = new GalleryImage2Adapter(
						context, allBitmaps);
				gallery.setAdapter(imgAdapter);

				final Button btnLeft = (Button) view
						.findViewById(R.id.left_button);
				final Button btnRight = (Button) view
						.findViewById(R.id.right_button);

				// The row is re-inflated on every getView, so the arrow visibility is restored
				// here from carIndex rather than kept in the view.
				if (carIndex == 0) {
					btnLeft.setVisibility(View.GONE);
				} else if (carIndex == 3) {
					btnRight.setVisibility(View.GONE);
				}
				// 上一张图片
				btnLeft.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (carIndex >= 0) {
							carIndex--;
							if (carIndex == 0) {
								btnLeft.setVisibility(View.GONE);
							} else if (carIndex == 3) {
								btnRight.setVisibility(View.GONE);
							} else {
								if (carIndex != 0 && carIndex != 3) {
									btnLeft.setVisibility(View.VISIBLE);
									btnRight.setVisibility(View.VISIBLE);
								}
							}
							gallery.setSelection(carIndex);
						}
					}
				});
				// 下一张图片
				btnRight.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (carIndex <= 3) {
							carIndex++;

							if (carIndex == 0) {
								btnLeft.setVisibility(View.GONE);
							} else if (carIndex == 3) {
								btnRight.setVisibility(View.GONE);
							} else {
								if (carIndex != 0 && carIndex != 3) {
									btnLeft.setVisibility(View.VISIBLE);
									btnRight.setVisibility(View.VISIBLE);
								}
							}
							gallery.setSelection(carIndex);
						}
					}
				});

			}
			return view;
		}

		/**
		 * Only the img and publisher rows can be clicked; every other row, including the
		 * separators, returns false.
		 */
		@Override
		public boolean isEnabled(int i) {
			String s = (String) ((Map<String, String>) getItem(i)).get("title");
			if ("img".equals(s) || "publisher".equals(s)) {
				return super.isEnabled(i);
			}
			return false;
		}

	}
	
	/**
	 * 刷新按钮
	 */
	private OnClickListener btn1MySelfClickListener = new OnClickListener() {
		// Refreshes this listing with method index 41 on a worker thread. mHandler shows 刷新成功 when
		// the response reports success.
		@Override
		public void onClick(View v) {
			new Thread(new Runnable() {
				public void run() {
					refreshOrDeleteCarInfo(41,"http://app.carmarket.example/AppService.asmx?op=GetBatchRefreshByCarId");
				}
			}).start();
		}
	};
	
	/**
	 * Deletes this listing with method index 42. On a success response, mHandler finishes the
	 * activity.
	 */
	private OnClickListener btn2MySelfClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			new Thread(new Runnable() {
				public void run() {
					refreshOrDeleteCarInfo(42,"http://app.carmarket.example/AppService.asmx?op=DeleteCarByCarId");
				}
			}).start();
		}
	};
	
	/**
	 * In owner mode, btn3 opens the same share chooser as the visitor's right button.
	 */
	private OnClickListener btn3MySelfClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			 // 显示分享选择窗口
			 progressShareBtn();
		}
	};

	
	/**
	 * 打电话按钮
	 */
	private OnClickListener btn1ClickListener = new OnClickListener() {
		// Opens the call screen through telDo with the dealer's number.
		@Override
		public void onClick(View v) {
			//提示界面
			telDo();
		}
	};
	
	/**
	 * 短信发送按钮
	 */
	private OnClickListener btn2ClickListener = new OnClickListener() {
		// Opens the SMS composer through shareToMessage with the prefilled text.
		@Override
		public void onClick(View v) {
			 //  短信界面（定制模板）
			 shareToMessage();
		}
	};
	
	/**
	 * 关注车
	 */
	private OnClickListener btn3ClickListener = new OnClickListener() {
		// Requires a login. isAttention picks unfollow (40) or follow (39), and mHandler flips the
		// state and icon when the reply arrives.
		@Override
		public void onClick(View v) {
			UserInfo u = (UserInfo) context.readObject("userInfo");
			if (u == null) {
				Toast.makeText(context, "对不起，你还没有登录", Toast.LENGTH_SHORT).show();
			} else {
				final String fromDealersId = u.getUserId();
				if (isAttention) { // 已经关注
					new Thread(new Runnable() {
						public void run() {
							progressAttentionCarBtn(fromDealersId, id,40,"http://app.carmarket.example/AppService.asmx?op=CancelAttentionToCar");
						}
					}).start();
				} else { // 未曾关注
					new Thread(new Runnable() {
						public void run() {
							progressAttentionCarBtn(fromDealersId, id,39,"http://app.carmarket.example/AppService.asmx?op=AttentionToCar");
						}
					}).start();
				}
			}
		}
	};
	
	/**
	 * Starts empty and is set from the server in onPostExecute. It may become null there, which
	 * shareToMessage and telDo each replace.
	 */
	private String telNumber = "";

	/**
	 * Built with the default constructor, so it runs on the Looper of the thread that constructed
	 * this view. Worker threads send it messages whose what is the method index and whose obj is
	 * the raw response.
	 */
	private Handler mHandler = new Handler() {

		/**
		 * 状态值：
		 *  39	关注车
		 *  40	取消关注车
		 *  41	刷新车信息
		 *  42	删除车信息
		 */
		public void handleMessage(android.os.Message msgs) {
			// Success is recognised only when the response text contains 操作成功 or 刷新成功; any other
			// response shows the generic failure toast.
			String targetMsg = msgs.obj.toString();				// 操作信息提示
			int what = msgs.what;								// 状态值
			boolean isFinish = false;
			String alertMsg = "";
			switch (what) {
			case 39:
				alertMsg = "关注该车成功";
				isAttention = true;
				btn3.setBackgroundResource(R.drawable.selector_car_detail_action_cancel_attention_car);
				break;
			case 40:
				alertMsg = "成功取消关注此车";
				btn3.setBackgroundResource(R.drawable.selector_car_detail_action_attention_car);
				isAttention = false;
				break;
			case 41:
				alertMsg = "刷新成功";
				break;
			case 42:
				alertMsg = "删除成功";
				isFinish = true;
				break;
			}
			if (targetMsg != null && (targetMsg.indexOf("操作成功") >= 0 || targetMsg.indexOf("刷新成功") >= 0)) {
				Toast.makeText(context, alertMsg, Toast.LENGTH_SHORT).show();
				// Only a successful delete (what 42) closes the screen.
				if (isFinish)
					context.finish();
			} else {
				Toast.makeText(context, "操作失败，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 刷新、删除等车信息方法
	 */
	private void refreshOrDeleteCarInfo(final int methodIndex, final String methodURL) {
		// Called from worker threads, because the web call blocks. methodIndex selects the method
		// name from ALL_METHROD_NAME and also becomes msg.what, so 42 looks up entry 42 and is
		// handled by case 42.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("carId", id);
		Object obj = utils.getWebservicesByData("http://www.carmarket.example/", 
				ConstantUtils.ALL_METHROD_NAME.get(methodIndex),
				"http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(methodIndex),							
                methodURL, params);
		Message msg = mHandler.obtainMessage();
		msg.obj = obj;
		msg.what = methodIndex;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * 关注或取消关注车
	 * @param fromDealersId
	 * @param carId
	 * @param methodIndex
	 * @param methodURL
	 */
	private void progressAttentionCarBtn(String fromDealersId, String carId, final int methodIndex, final String methodURL) {
		// Same pattern as refreshOrDeleteCarInfo, sending both the user id and the car id; index
		// 39 follows and 40 unfollows.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fromDealersId", fromDealersId);
		params.put("carId", carId);
		Object obj = utils.getWebservicesByData("http://www.carmarket.example/", 
				ConstantUtils.ALL_METHROD_NAME.get(methodIndex), 
				"http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(methodIndex),							
                methodURL, params);
		Message msg = mHandler.obtainMessage();
		msg.obj = obj;
		msg.what = methodIndex;
		mHandler.sendMessage(msg);
	}

	
	/**
	 * URLs for PhotoLarge2Activity, set in onPostExecute from the same image string as the
	 * downloaded bitmaps.
	 */
	private String[] imgUrlArray;
	/**
	 * Dealer id from the list item in init. It decides owner mode and is sent as toId by telDo.
	 */
	private String dealerid; // 车源所属商户id

	/**
	 * Gallery position driven by the arrow buttons; it starts at 0, so the left arrow is hidden on
	 * first display.
	 */
	int carIndex = 0;

	/**
	 * 显示短信发送窗口
	 */
	private void shareToMessage() {
		// Needs mDetailInfoCar from the task. The body uses getName where progressShareBtn uses
		// the two colour values, and the recipient is the dealer number (empty when unknown).
		if (telNumber == null)
			telNumber = "";
		if (mDetailInfoCar != null) {
			StringBuffer sBuffer=new StringBuffer();
			sBuffer.append("来自车市通分享，车源数据："+carName+"/"+carSeries+"/"+mDetailInfoCar.getPress()+"万/"+mDetailInfoCar.getName()+"/"+carType+"/"+mDetailInfoCar.getXppz());
			Intent localIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:"+telNumber));
			localIntent.putExtra("sms_body", sBuffer.toString());
			context.startActivity(localIntent);
		} else {
			Toast.makeText(context, "暂时无法完成短信分享", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 分享选取界面
	 */
	private void progressShareBtn() {
		// A carType other than 现货 is rewritten as "期货，" + qhtime + "到港". Repeated calls give the
		// same text, and the price row still shows it as 期货.
		if (mDetailInfoCar != null) {
			StringBuffer sBuffer=new StringBuffer();
			if (carType.equals("现货")) {
				carType = "现货";
			} else {
				carType = "期货，"+mDetailInfoCar.getQhtime() + "到港";
			}
			 sBuffer.append("来自车市通分享，车源数据："+carName+"/"+carSeries+"/"+mDetailInfoCar.getPress()+"万/"+mDetailInfoCar.getWsname()+"/"+mDetailInfoCar.getNsname()+"/"+carType+"/"+mDetailInfoCar.getXppz()+"\n联系电话："+telNumber);
			Intent intent = new Intent();
			intent.setClass(context, CarInfoShareWayActivity.class);
			intent.putExtra("smsText", sBuffer.toString());
			// Passes the raw image string, still ';'-joined, rather than the split array.
			intent.putExtra("imageUrl", mDetailInfoCar.getImg());
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "暂时无法使用分享功能", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 拨打电话
	 */

	private void telDo() {
		// A null number is replaced with a fixed fallback. The pageType "1" and toId match the
		// statistics call made in onResume.
		if (telNumber == null)
			telNumber = "13000000000";
		Intent intent = new Intent(context, TellPhoneActivity.class);
		intent.putExtra("telNumber", telNumber);
		// 车源所在商户id
		intent.putExtra("toId", dealerid);
		intent.putExtra("pageType", "1");
		context.startActivity(intent);
	}
}
