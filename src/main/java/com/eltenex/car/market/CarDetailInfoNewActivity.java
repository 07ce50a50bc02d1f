/*
 * Shows the cars passed in by the caller as swipeable detail pages, and loads each car's details
 * from a web service the first time its page is needed. onCreate makes one empty cache map and one
 * inflated page per car. getData is called at start for page 0 and later by the page-change
 * listener; it binds that page's widgets into shared fields, runs CarDetailInfoTask and waits for
 * its result, caches the DetailInfoCar under "content" and installs a DetailCarAdapter. For
 * another dealer's car the buttons call, text and follow or unfollow; for the viewer's own car
 * they refresh, delete and share, and the title button edits. Follow, refresh and delete run on
 * worker threads and report back through mHandler. The fields id, mBar, the buttons, listView,
 * allTypes, allBitmaps and mDetailInfoCar are shared by all pages and hold the most recently
 * loaded page's values, except that id is also reset when a cached page is selected.
 */
package com.eltenex.car.market;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.eltenex.car.adapter.GalleryImage2Adapter;
import cn.eltenex.car.adapter.MyPagerAdapter;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.ImageUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.DetailInfoCar;
import com.eltenex.car.domain.EditCarInfo;
import com.eltenex.car.domain.UserInfo;
import com.eltenex.car.view.CornerListView;
import com.eltenex.car.view.PicGallery;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class CarDetailInfoNewActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 获取TAG
	 */
	private static final String TAG = DealerHomePageActivity.class.getName();

	Intent i;

	// 下载并且存储网络图片的工具类
	private NetworkProgressUtils utils;
	/**
	 * Title-bar right button. getView looks it up on the activity rather than the page, so every
	 * page uses the same button, and each getData run sets its text and listener again.
	 */
	Button localButton;

	//网络获取数据的异步任务
	AsyncTask<String, String, ArrayList<Car>> car;

	//返回上个页面的传递的所有车源集合
	ArrayList<Car> all;
	//每个车源元素集合中要传递过来的标识
	int index;
	// ListView控件列表
	CornerListView listView;

	TextView txtType;
	TextView txtPrice;
	TextView txtColor;
	TextView txtLunGu;
	TextView txtConfig;
	TextView txtVin;
	TextView txtPort;
	TextView txtArea;

	TextView txtPeople;
	TextView txtPriceTime;

	//画廊
	PicGallery imgGallery;
	/**
	 * Image URLs that downloaded successfully, index-aligned with allBitmaps. The task replaces
	 * this list on every run and hands it to mApp.
	 */
	private ArrayList<String> allImageUrls = new ArrayList<String>();
	/**
	 * Bitmaps of the last loaded car. Each task run replaces the list, and DetailCarAdapter keeps
	 * whichever list exists when the adapter is built.
	 */
	private ArrayList<Bitmap> allBitmaps = new ArrayList<Bitmap>();
	/**
	 * Row descriptors for the detail list. Each map has "title" naming the row kind and a key with
	 * that same name holding the row label. getView clears and refills it for every loaded page.
	 */
	private ArrayList<Map<String,String>> allTypes = new ArrayList<Map<String,String>>();

	//界面加载网络获取的数据返回的车源
	ArrayList<Car> allCar;
	/**
	 * Gallery item click opens the large-photo screen. Only positions 0 to 3 add a "position"
	 * extra; any other position starts the screen without one.
	 */
	AdapterView.OnItemClickListener ccl = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(CarDetailInfoNewActivity.this, PhotoLargeActivity.class);
			switch (position) {
			case 0:
			case 1:
			case 2:
			case 3:
				intent.putExtra("position", position);
				break;
			}
			startActivity(intent);
		}
	};
	//Viewpager
	private ViewPager mPager;// 页卡内容
	/**
	 * One inflated car_detail2 view per car, in the same order as all.
	 */
	private ArrayList<View> pagerViews; // Tab页面列表

	/**
	 * One map per car, in the same order as all. A "content" key appears once that page has
	 * loaded, so the map works as a load-once cache.
	 */
	private List<HashMap<String,Car>> pagerData; // 每个页面对应的车源数据
	
	// 翻页时加载尚未获取的车源详情
	ViewPager.OnPageChangeListener pageChange = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Example: the first visit to page 2 finds no "content" key and calls getData(2). A
			// later visit only restores id, so owner actions such as refresh and delete target
			// that page's car.
			boolean three = pagerData.get(position).containsKey("content");
			if (!three) {
				getData(position);
			} else {
				id = ((DetailInfoCar) pagerData.get(position).get("content")).getId();
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	private String dealerid; // 当前车源所属的经销商的id
	/**
	 * The logged-in user's id, or "" when readObject returns no user. getData compares it with the
	 * car's dealer id to decide owner mode.
	 */
	String currentDealerId = "";
	boolean isCurrentDealer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.car_detail_viewpager);
		
		utils = NetworkProgressUtils.getInstance();
		
		// Installs the title layout; this step must come after setContentView.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		((TextView) findViewById(R.id.title)).setText("车源详情");
		showBackButton();
		
		i = getIntent();
		
		// The caller must supply "carArray"; without it, all.size() below throws.
		all = (ArrayList<Car>) i.getSerializableExtra("carArray");
		// Defaults to -1 when the caller sends no position.
		index = i.getIntExtra("position", -1);
		//viewpager的数据集
		pagerData = new ArrayList<HashMap<String, Car>>();
		
		// When true, the owner button set is used for every page, whatever dealer ids getData
		// compares.
		isMySelf = i.getBooleanExtra("isMyself", false);
		//初始化Car的集合
		for (int i = 0; i < all.size(); i++) {
			// Empty maps, so pagerData.get(position) is valid for every page before anything is
			// loaded.
			HashMap<String, Car> map = new HashMap<String, Car>();
			pagerData.add(map);
		}
		
		mPager = (ViewPager) findViewById(R.id.pager);
		// Must run before the adapter is built, because MyPagerAdapter receives pagerViews.
		initPagerViews();
		
        MyPagerAdapter adapter = new MyPagerAdapter(pagerViews);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(pageChange);
		// Page 0 is loaded here because setCurrentItem(0) on a pager already at 0 does not fire
		// onPageSelected. Any other index is loaded by the listener, which is registered above for
		// that reason.
		if (index == 0) {
			getData(index);
		}
		mPager.setCurrentItem(index);
	}

	//网络获取数据
	private void getData(int index) {
		// Requires initPagerViews to have run; index must be a valid position in all.
		View view = pagerViews.get(index);
		//初始化控件
		getView(view);
		//判断网络是否连接
		if (isNetworkConnected(CarDetailInfoNewActivity.this)) {
			// 执行异步任务网络获取数据
			car = new CarDetailInfoTask().execute(all.get(index).getId());
			mBar.setVisibility(View.GONE);
			try {
				// car.get() blocks until doInBackground returns. A null result (service failure)
				// or an empty list leaves the page unbound and uncached, so the next visit tries
				// again.
				if (car != null && car.get() != null && car.get().size() > 0) {
					// The first parsed element is treated as the car's detail record.
					DetailInfoCar d = (DetailInfoCar)car.get().get(0);
					id = d.getId();
					telNumber = d.getTelephone();
					carName = d.getPinpainame();
					carSeries = d.getXiliename();
					price = d.getPress();
					// An empty qhtime counts as in stock (现货) and anything else as futures (期货).
					// Both share texts use carType, and progressShareBtn rewrites it.
					if ("".equals(d.getQhtime())) {
						carType = "现货";
					} else {
						carType = "期货";
					}
					
					// readObject returning null is treated as "not logged in" throughout this
					// class.
					UserInfo u = (UserInfo) readObject("userInfo");
					if (u == null) {
						currentDealerId = "";
					} else {
						currentDealerId = u.getUserId();
					}
					// Example: if the logged-in id and the car's dealer id are both "D1", owner
					// mode is used even when isMySelf is false.
					isCurrentDealer = currentDealerId.equals(d.getDealerid());
					// Visitor mode: call, SMS and follow buttons, with the title button sharing.
					if (!isMySelf && !isCurrentDealer) {
						localButton.setText("分享");
						localButton.setOnClickListener(this);
						btn1.setOnClickListener(btn1ClickListener);
						btn1.setBackgroundResource(R.drawable.selector_car_detail_action_1);

						btn2.setOnClickListener(btn2ClickListener);
						btn2.setBackgroundResource(R.drawable.selector_car_detail_action_3);

						btn3.setOnClickListener(btn3ClickListener);
						btn3.setBackgroundResource(R.drawable.selector_car_detail_action_attention_car);
					} else {
						localButton.setText("编辑");
						localButton.setOnClickListener(editClickListener);

						btn1.setOnClickListener(btn1MySelfClickListener);
						btn1.setBackgroundResource(R.drawable.selector_btn_reflush);

						btn2.setOnClickListener(btn2MySelfClickListener);
						btn2.setBackgroundResource(R.drawable.selector_btn_del);

						btn3.setOnClickListener(btn3MySelfClickListener);
						btn3.setBackgroundResource(R.drawable.selector_btn_share);
						
						//获取要编辑的信息设置为程序级的变量
						new Thread(new Runnable() {
							
							public void run() {
								HashMap<String, String> allParams = new HashMap<String, String>();
								allParams.put("carId", id);
								Object response = utils.getWebservicesByData(
										"http://www.cardealer.example/",
										ConstantUtils.ALL_METHROD_NAME.get(47),
										"http://www.cardealer.example/" + ConstantUtils.ALL_METHROD_NAME.get(47),
										"http://app.cardealer.example/AppService.asmx?op=GetCarByEditId",
										allParams);
								// The helper's "exception" string marks a failed call, as in the
								// other service calls here.
								if (!"exception".equals(response.toString())) {
									EditCarInfo e = utils.parseEditCarInfo(response.toString());
									// app变量，存储从编辑获取到的数据
									mApp.setmEditCarInfo(e);
								}
							}
						}).start();
					}
					localButton.setVisibility(View.VISIBLE);
					// Caching under "content" marks the page as loaded, so onPageSelected will not
					// fetch it again.
					pagerData.get(index).put("content", d);
					
					String attentionState = d.getGuanzu();

					if (!isMySelf && !isCurrentDealer) {
						// A guanzu value of "0" or "" means not followed; any other value means
						// followed, and btn3 then offers cancelling.
						if ("0".equals(attentionState) || "".equals(attentionState)) {
							btn3.setBackgroundResource(R.drawable.selector_car_detail_action_attention_car);
							isAttention = false;
						} else {
							btn3.setBackgroundResource(R.drawable.selector_car_detail_action_cancel_attention_car);
							isAttention = true;
						}
					} else {
						btn3.setBackgroundResource(R.drawable.selector_btn_share);
					}
	
					//设置适配器
					DetailCarAdapter adapter = new DetailCarAdapter(d);
					listView.setAdapter(adapter);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(CarDetailInfoNewActivity.this, "网络未连接，请设置网络!",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 初始化Viewpager页面集合
	 * 
	 */
	private void initPagerViews() {
		pagerViews = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(this);
		for (int i = 0; i < all.size(); i++) {
			// Inflated without a parent; the pager adapter adds each view when it is shown.
			View view = mInflater.inflate(R.layout.car_detail2, null);
			pagerViews.add(view);
		}
	}

	/**
	 * 获取视图
	 */
	private void getView(View view) {
		// 每个页面都重新构建同一组条目
		allTypes.clear();
		// Rows in list order: brand, price, color, rim, VIN, publisher, port, sales area, divider,
		// configuration, divider, images, 12 in all. A list position is an index into allTypes,
		// both for the click listener and for DetailCarAdapter.
		HashMap<String,String> type = new HashMap<String,String>();
		type.put("title", "type");
		type.put("type","品　　牌:");
		allTypes.add(type);
		
		HashMap<String,String> price = new HashMap<String,String>();
		price.put("title", "price");
		price.put("price","价　　格:");
		allTypes.add(price);
		
		HashMap<String,String> color = new HashMap<String,String>();
		color.put("title", "color");
		color.put("color","外内颜色:");
		allTypes.add(color);
		
		HashMap<String,String> lunGu = new HashMap<String,String>();
		lunGu.put("title", "lunGu");
		lunGu.put("lunGu","轮　　毂:");
		allTypes.add(lunGu);
		
		HashMap<String,String> vin = new HashMap<String,String>();
		vin.put("title", "vin");
		vin.put("vin","车架编号:");
		allTypes.add(vin);
		
		HashMap<String,String> publisher = new HashMap<String,String>();
		publisher.put("title", "publisher");
		publisher.put("publisher","经  销  商:");
		allTypes.add(publisher);
		
		HashMap<String,String> port = new HashMap<String,String>();
		port.put("title", "port");
		port.put("port","港　　口:");
		allTypes.add(port);
		
		HashMap<String,String> sellArea = new HashMap<String,String>();
		sellArea.put("title", "sellArea");
		sellArea.put("sellArea","销售区域:");
		allTypes.add(sellArea);
		
		// Divider rows carry an empty label and only inflate a separator layout.
		HashMap<String,String> line = new HashMap<String,String>();
		line.put("title", "line");
		line.put("line","");
		allTypes.add(line);
		
		HashMap<String,String> configurate = new HashMap<String,String>();
		configurate.put("title", "configurate");
		configurate.put("configurate","配　　置:");
		allTypes.add(configurate);
		
		HashMap<String,String> line1 = new HashMap<String,String>();
		line1.put("title", "line");
		line1.put("line","");
		allTypes.add(line1);
		
		HashMap<String,String> img = new HashMap<String, String>();
		img.put("title", "img");
		img.put("img","图片");
		allTypes.add(img);

		// Rebinding these shared fields to this page's views means later toasts, buttons and
		// progress changes act on the page most recently loaded.
		mBar = (ProgressBar) view.findViewById(R.id.progressBar);
		
		localButton = (Button) findViewById(R.id.rightButton);
		
		btn1 = (Button) view.findViewById(R.id.itemBtn1);
		btn2 = (Button) view.findViewById(R.id.itemBtn2);
		btn3 = (Button) view.findViewById(R.id.itemBtn3);
		
		listView = (CornerListView) view.findViewById(R.id.car_detail_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int position, long id) {
				// Only the "img" and "publisher" rows react; DetailCarAdapter.isEnabled disables
				// the rest.
				String s = allTypes.get(position).get("title");
				if ("img".equals(s)) {
					Intent intent = new Intent();
					intent.setClass(CarDetailInfoNewActivity.this, PhotoLargeActivity.class);
					startActivity(intent);
				}
				
				if ("publisher".equals(s)) {
					// Stays null until a task has parsed a DetailInfoCar. It holds the last loaded
					// car, which is not always the page being viewed.
					if (mDetailInfoCar != null) {
						Intent intent = new Intent();
						intent.setClass(CarDetailInfoNewActivity.this, DealerMarketActivity.class);
						// Opens the dealer's page and passes a ready-made share text for this car.
						intent.putExtra("bId", mDetailInfoCar.getDealerid());
						StringBuffer sb = new StringBuffer();
						sb.append("来自i车行分享，您家的这款车源：" + carName + "/"+ carSeries + "/" 
								+ mDetailInfoCar.getPress() + "万/" + mDetailInfoCar.getName() + "/" 
								+ carType + "/" + mDetailInfoCar.getXppz()
								+ "\n联系电话：" + telNumber);
						intent.putExtra("shareSms", sb.toString());
						startActivity(intent);
					}
				}
			}
		}); 
	}
	
	/**
	 * 网络获取数据
	 * 
	 */
	private class CarDetailInfoTask extends
			AsyncTask<String, String, ArrayList<Car>> {

		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			// Fresh lists keep one car's images from mixing with another's. Adapters built earlier
			// keep their old list.
			allBitmaps = new ArrayList<Bitmap>();
			allImageUrls = new ArrayList<String>();
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("cId", params[0]);
			// Sends an empty userId when nobody is logged in. The follow state returned in guanzu
			// comes from this request.
			UserInfo u = (UserInfo) readObject("userInfo");
			if (u == null) {
				allParams.put("userId", "");
			} else {
				allParams.put("userId", u.getUserId());
			}
			Object response = utils.getWebservicesByData(
					"http://www.cardealer.example/",
					ConstantUtils.ALL_METHROD_NAME.get(7),
					"http://www.cardealer.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(7),
					"http://app.cardealer.example/AppService.asmx?op=GetCarInfoByCarId",
					allParams);
			// Returning null makes getData skip binding and caching for this page.
			if ("exception".equals(response.toString())) {
				return null;
			} else {
				// Stored in allCar; getData reads the same list back through get().
				allCar = utils.parseJson(response.toString(), "table", 3, false);
				
				publishProgress("");

				//然后这里已经下载了图片，通过变量传递到主界面，使图片可以显示出来
				if (allCar.size() > 0) {
					Car c = allCar.get(0);
					if (c instanceof DetailInfoCar) {
						DetailInfoCar d = (DetailInfoCar)c;
						mDetailInfoCar = d;
						// img holds image URLs separated by ";". Example: "a/x.jpg;b/y.jpg" gives
						// two downloads.
						String[] imgUrls = d.getImg().split(";");
						for (int i = 0; i < imgUrls.length; i++) {
							System.out.println("donwloadUrl==" + imgUrls[i]);
							String name = imgUrls[i];
							Bitmap b = utils.downloadImage(name);
							// A download that returns null is skipped in both lists, so bitmaps
							// and URLs stay aligned by index.
							if (b != null) {
								allBitmaps.add(b);
								allImageUrls.add(name);
								// File name is the text after the last "/". Example: "h/p/x.jpg"
								// gives "x.jpg"; with no "/", lastIndexOf returns -1 and the whole
								// string is kept.
								final String name2 = name.substring(name.lastIndexOf("/") + 1, name.length());
								final Bitmap bitmap = b;
								// Each image is written to the cache folder on its own thread. An
								// existing file with the same name is overwritten.
								new Thread(new Runnable() {
									
									public void run() {
										File file = new File(PublishCarPickPhotoActivity.IMG_CACHE_PATH);
										if (!file.exists()) {
											file.mkdirs();
										}
										FileOutputStream fos = null;
										try {
											fos = new FileOutputStream(new File(file,name2));
											fos.write(ImageUtils.bitmapToByte(bitmap));
											fos.flush();
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										} finally {
											// Closes the stream even if the write failed; a close
											// error is only printed.
											if (fos != null) {
												try {
													fos.close();
												} catch (IOException e) {
													e.printStackTrace();
												}
											}
										}
									}
								}).start();
							}
						}
						
						// Publishes this car's bitmaps and URLs at app level once the loop is
						// done.
						mApp.setAllBitmaps(allBitmaps);
						mApp.setAllImageUrls(allImageUrls);
					}
				}
				return allCar;
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread inside execute(), before the background work starts.
			mBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
		}

	}
	
	// 编辑
	private View.OnClickListener editClickListener = new View.OnClickListener() {

		@SuppressWarnings("rawtypes")
		@Override
		public void onClick(View v) {
			// carName, carSeries and price are set only by getData, while id can also be reset by
			// onPageSelected. The edit screen gets the values held at tap time.
			mApp.setUpdateConfigState(false);
			
			Intent intent = new Intent();
			intent.setClass(CarDetailInfoNewActivity.this,
					MyCarUpdatePublishActivity.class);
			mApp.setEditor(false);
			intent.putExtra("carType", carName);
			intent.putExtra("carSeries", carSeries);
			intent.putExtra("price", price);
			intent.putExtra("id", id);
			startActivity(intent);
		}
	};

	private boolean isMySelf;
	
	private ProgressBar mBar;
	private Button btn1;
	private Button btn2;
	private Button btn3;

	// 关注车源状态
	private boolean isAttention;
	
	/**
	 * Follow or unfollow for a visitor. It needs a login, calls the service on a worker thread and
	 * lets mHandler update the button.
	 */
	private View.OnClickListener btn3ClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final UserInfo u = (UserInfo) readObject("userInfo");
			if (u == null) {
				Toast.makeText(CarDetailInfoNewActivity.this, "对不起，你还没有登录",
						Toast.LENGTH_SHORT).show();
			} else {
				final String fromDealersId = u.getUserId();
				// isAttention chooses the operation: cancel when already followed, follow
				// otherwise.
				if (isAttention) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							progressAttentionCarBtn(fromDealersId, id, WHAT_INDEX_TWO,
									"http://app.cardealer.example/AppService.asmx?op=CancelAttentionToCar");
						}
					}).start();
				} else {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							progressAttentionCarBtn(fromDealersId, id, WHAT_INDEX_ONE,
									"http://app.cardealer.example/AppService.asmx?op=AttentionToCar");
						}
					}).start();
				}
			}
		}
	};

	/**
	 * Each constant is both the handler's message code and the index used in
	 * ConstantUtils.ALL_METHROD_NAME for the matching service call.
	 */
	public static final int WHAT_INDEX_ONE = 39;
	public static final int WHAT_INDEX_TWO = 40;
	public static final int WHAT_REFRESH_INDEX = 41;
	public static final int WHAT_DELETE_INDEX = 42;
	private String carName;
	private String carSeries;
	private String carType;
	private String price;
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views posted from worker threads.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
				String targetMsg = msg.obj.toString();
				int what = msg.what;
				boolean isFinish = false;
				String alertMsg = "";
				// u is needed by the follow cases; those messages are sent only after the click
				// listener has confirmed a login.
				UserInfo u = (UserInfo) readObject("userInfo");
				switch (what) {
				case WHAT_INDEX_ONE:
					alertMsg = "关注该车成功";
					isAttention = true;
					btn3.setBackgroundResource(R.drawable.selector_car_detail_action_cancel_attention_car);
					// After a follow change, the user's push tags are fetched again off the UI
					// thread.
					settingAttentionDealerTagsAsync(u.getUserId());
					break;
				case WHAT_INDEX_TWO:
					alertMsg = "成功取消关注此车";
					btn3.setBackgroundResource(R.drawable.selector_car_detail_action_attention_car);
					isAttention = false;
					settingAttentionDealerTagsAsync(u.getUserId());
					break;
				case WHAT_REFRESH_INDEX:
					alertMsg = "刷新成功";
					break;
				case WHAT_DELETE_INDEX:
					alertMsg = "删除成功";
					isFinish = true;
					break;
				}
				// Success is judged by the response text. Example: a delete reply containing
				// "操作成功" shows "删除成功" and closes the screen; any other reply shows the generic
				// failure toast.
				if (targetMsg != null && (targetMsg.indexOf("操作成功") >= 0 || targetMsg.indexOf("刷新成功") >= 0)) {
					Toast.makeText(CarDetailInfoNewActivity.this, alertMsg, Toast.LENGTH_SHORT).show();
					if (isFinish) {
						finish();
					}
				} else {
					Toast.makeText(CarDetailInfoNewActivity.this, "操作失败，请稍候再试", Toast.LENGTH_SHORT).show();
				};
		};
	};
	
	/**
	 * Receives JPush tag results. Code 0 is logged as success; 6002, which the log treats as a
	 * timeout, retries after 60 seconds while a network exists; other codes are logged as errors.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success" + tags;
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				// An APN type of -1 is treated as no network, so no retry is scheduled.
				if (NetworkProgressUtils.getInstance().getAPNType(
						getApplicationContext()) != -1) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// Sleeps on its own thread so the wait does not block the UI; an
								// interrupt cancels the retry.
								Thread.sleep(60 * 1000);
							} catch (InterruptedException e) {
								return;
							}
							// Retries with the same alias, tags and callback, so another timeout
							// schedules another retry.
							JPushInterface
									.setAliasAndTags(getApplicationContext(),
											alias, tags, mAliasCallback);
						}
					}).start();
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}

	};
	
	/**
	 * 关注按钮的点击之后
	 * 
	 * @param carId 上一级页面穿过来的卡源id
	 */
	private void progressAttentionCarBtn(String fromDealersId, String carId, int index, String methodURL) {
		// Called on a worker thread because the service call blocks. The result goes to mHandler
		// with what set to index, and the same index selects the method name.
		HashMap<String, String> allParams = new HashMap<String, String>();
		allParams.put("fromDealersId", fromDealersId);
		allParams.put("carId", carId);
		Object response = utils.getWebservicesByData(
				"http://www.cardealer.example/",
				ConstantUtils.ALL_METHROD_NAME.get(index),
				"http://www.cardealer.example/"
						+ ConstantUtils.ALL_METHROD_NAME.get(index),
				methodURL,
				allParams);
			Message msg = mHandler.obtainMessage();
			msg.obj = response;
			msg.what = index;
			mHandler.sendMessage(msg);
	}
	
	/**
	 * Car id that follow, refresh, delete and edit act on. getData sets it, and onPageSelected
	 * resets it for cached pages.
	 */
	private String id;
	
	private void settingAttentionDealerTagsAsync(final String toDealerId) {
		// The handler calls this on the UI thread, so the blocking request is moved to a new
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				settingAttentionDealerTags(toDealerId);
			}
		}).start();
	}
	
	/**
	 * 自定义tag内
	 * 对该车主的标签推送
	 * 
	 * @param toDealerId
	 */
	private void settingAttentionDealerTags(String toDealerId) {
		HashMap<String, String> allParams = new HashMap<String, String>();
		allParams.put("userId", toDealerId);
		NetworkProgressUtils utils = NetworkProgressUtils.getInstance();
		Object response = utils
				.getWebservicesByData(
						"http://www.cardealer.example/",
						ConstantUtils.ALL_METHROD_NAME.get(50),
						"http://www.cardealer.example/"
								+ ConstantUtils.ALL_METHROD_NAME.get(50),
						"http://app.cardealer.example/AppService.asmx?op=SendMessagesForAndroidToButton",
						allParams);
		// The tag list in the response follows this marker text.
		final String mainCarColumn2 = "获取别名成功，别名为:";
		int index = response.toString().indexOf(mainCarColumn2);
		if (index >= 0) {
			// Takes the text after the marker, drops the last two characters and splits on ",".
			// Example: "…别名为:t1,t2xy" gives tags t1 and t2.
			String[] alias = response.toString()
					.substring(index + mainCarColumn2.length(),
							response.toString().length() - 2).split(",");
			Set<String> tags = new HashSet<String>();
			for (String string : alias) {
				System.out.println("string----" + string);
				tags.add(string);
			}
			// The outcome is reported to mAliasCallback, which may retry.
			JPushInterface.setTags(getApplicationContext(), tags, mAliasCallback);
		}
	}
	
	/**
	 * Refresh and delete act on id, which is the car on the page currently shown.
	 */
	private void refreshOrDeleteCarInfo(int index, String url) {
		// Runs on a worker thread and acts on id, then posts the response to mHandler under index.
		HashMap<String, String> allParams = new HashMap<String, String>();
		allParams.put("carId", id);
		Object response = utils.getWebservicesByData(
				"http://www.cardealer.example/",
				ConstantUtils.ALL_METHROD_NAME.get(index),
				"http://www.cardealer.example/"
						+ ConstantUtils.ALL_METHROD_NAME.get(index),
				url,
				allParams);
			Message msg = mHandler.obtainMessage();
			msg.obj = response;
			msg.what = index;
			mHandler.sendMessage(msg);
	}
	
	//刷新按钮的点击事件
	private View.OnClickListener btn1MySelfClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The network call blocks, so it runs on a new thread and mHandler reports the result.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					refreshOrDeleteCarInfo(WHAT_REFRESH_INDEX,
							"http://app.cardealer.example/AppService.asmx?op=GetBatchRefreshByCarId");
				}
			}).start();
		}
	};

	// 删除
	private View.OnClickListener btn2MySelfClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					refreshOrDeleteCarInfo(WHAT_DELETE_INDEX,
							"http://app.cardealer.example/AppService.asmx?op=DeleteCarByCarId");
				}
			}).start();
		}
	};

	// 经销商本人分享
	private View.OnClickListener btn3MySelfClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			progressShareBtn();
		}
	};
	
	private void progressShareBtn() {
		// mDetailInfoCar is null until some page has loaded, so sharing is refused with a toast
		// until then.
		if (mDetailInfoCar != null) {
			StringBuffer sb = new StringBuffer();
			// Futures get their arrival time appended. Example: with qhtime "T", carType becomes
			// "期货，T到港".
			if (carType.equals("现货")) {
				carType = "现货";
			} else {
				carType = "期货，" + mDetailInfoCar.getQhtime() + "到港";
			}
			sb.append("来自i车行分享，" + mDetailInfoCar.getCompanyname() + "的这款车源："
					+ carName + "/"
					+ carSeries + "/" + mDetailInfoCar.getPress() + "万/"
					+ mDetailInfoCar.getWsname() + "/"
					+ mDetailInfoCar.getNsname() + "/" + carType + "/"
					+ mDetailInfoCar.getXppz() + "\n联系电话：" + telNumber);
			Intent intent = new Intent();
			intent.setClass(CarDetailInfoNewActivity.this,
					CarInfoShareWayActivity.class);
			intent.putExtra("smsText", sb.toString());
			// Passes the raw image string, which can hold several URLs separated by ";".
			intent.putExtra("imageUrl", mDetailInfoCar.getImg());
			startActivity(intent);
		} else {
			Toast.makeText(CarDetailInfoNewActivity.this, "暂时无法使用分享功能",
					Toast.LENGTH_SHORT).show();
		}
	};

	// 联系电话
	private View.OnClickListener btn1ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Calling requires a login; otherwise only a toast appears.
			UserInfo u = (UserInfo) readObject("userInfo");
			if (u == null) {
				Toast.makeText(CarDetailInfoNewActivity.this, "对不起，您还没有登录",
						Toast.LENGTH_SHORT).show();
			} else {
				telDo();
			}
		}
	};
	
	// 短信分享
	private View.OnClickListener btn2ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UserInfo u = (UserInfo) readObject("userInfo");
			if (u == null) {
				Toast.makeText(CarDetailInfoNewActivity.this, "对不起，您还没有登录",
						Toast.LENGTH_SHORT).show();
			} else {
				shareToMessage();
			}
		}
	};
	
	/**
	 * Default number, used until getData copies the car's telephone. The two methods below restore
	 * it when that value is null.
	 */
	private String telNumber = "13000000000";
	private void shareToMessage() {
		if (telNumber == null) {
			telNumber = "13000000000";
		}
		if (mDetailInfoCar != null) {
		String smsToUri = "smsto:" + telNumber;
			StringBuffer sb = new StringBuffer();
			sb.append("来自i车行分享，您家的这款车源："
					+ carName + "/"
					+ carSeries + "/" 
					+ mDetailInfoCar.getPress() + "万/"
					+ mDetailInfoCar.getName() + "/" + carType + "/"
					+ mDetailInfoCar.getXppz());
			// ACTION_SENDTO with an "smsto:" URI opens a messaging app addressed to telNumber,
			// with the text prefilled through "sms_body".
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
					Uri.parse(smsToUri));
			intent.putExtra("sms_body", sb.toString());
			startActivity(intent);
			// The detail screen closes once the SMS screen has been launched.
			finish();
		} else {
			Toast.makeText(CarDetailInfoNewActivity.this, "暂时无法完成短信分享",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks for confirmation before dialing. ACTION_CALL places the call directly and needs the
	 * CALL_PHONE permission.
	 */
	private void telDo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("拨打电话");
		if (telNumber == null) {
			telNumber = "13000000000";
		}
		builder.setMessage(telNumber);
		// The dialog cannot be dismissed with Back; the user must choose 呼叫 or 取消.
		builder.setCancelable(false);
		builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				final String mainPurposeNum = telNumber;
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + mainPurposeNum));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	};

	// 标题栏右侧分享按钮
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the title-bar button is handled here; this listener is set on it only in visitor
		// mode.
		switch (id) {
		case R.id.rightButton:

			UserInfo u = (UserInfo) readObject("userInfo");
			if (u == null) {
				Toast.makeText(CarDetailInfoNewActivity.this, "对不起，您还没有登录",
						Toast.LENGTH_SHORT).show();
			} else {
				progressShareBtn();
			}
			break;
		}
	}
	
	/**
	 * Written by the background task and read on the UI thread by sharing and by the publisher
	 * row.
	 */
	private DetailInfoCar mDetailInfoCar;
	// 车源详情里面的适配
	private class DetailCarAdapter extends BaseAdapter {
		/**
		 * Gallery position tracked by the arrow buttons, starting at 0. The left arrow hides at 0
		 * and the right arrow hides at 3.
		 */
		int carIndex = 0;
		public DetailCarAdapter(DetailInfoCar car) {
			this.car = car;
		}

		private DetailInfoCar car;
		/**
		 * Captures the allBitmaps list that exists when the adapter is built.
		 */
		private ArrayList<Bitmap> bitmaps = allBitmaps;

		@Override
		public int getCount() {
			// One list row per descriptor, so 12 rows for every car.
			return allTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return allTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			String s = allTypes.get(position).get("title");
			// Only the image and publisher rows can be clicked.
			if ("img".equals(s) || "publisher".equals(s)) {
				return super.isEnabled(position);
			}
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> hashMap = allTypes.get(position);
			String s = hashMap.get("title");
			// Each row kind inflates its own layout and replaces convertView, because the rows use
			// different layouts and are not reused across kinds.
			if ("type".equals(s)) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.car_item_type, null);
				TextView tv = (TextView)convertView.findViewById(R.id.itemContent);
				tv.setText(car.getWsname() + "/" + car.getNsname());
				tv.setPadding(0, 10, 0, 10);
			}
			if ("line".equals(s)) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.view, null);
			}
			if ("port".equals(s)) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.car_detail_items_other, null);
				TextView tvTitle = (TextView)convertView.findViewById(R.id.itemTitle);
				tvTitle.setText(hashMap.get("port"));
				TextView tv = (TextView)convertView.findViewById(R.id.itemContent);
				tv.setText(car.getGangkouname());
				tvTitle.setPadding(0, 10, 0, 10);
			}
			if ("lunGu".equals(s)) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.car_detail_items_other, null);
				TextView tvTitle = (TextView)convertView.findViewById(R.id.itemTitle);
				tvTitle.setText(hashMap.get("lunGu"));
				TextView tv = (TextView)convertView.findViewById(R.id.itemContent);
				tv.setText(car.getLunGuName());
				tvTitle.setPadding(0, 10, 0, 10);
			}
			if ("price".equals(s)) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.car_detail_item_price, null);
				TextView tv = (TextView)convertView.findViewById(R.id.car_item_price_title);
				tv.setText(hashMap.get("price"));
				TextView textView = (TextView) convertView.findViewById(R.id.car_item_price);
				textView.setText("￥" + car.getPress() + "万");
				textView.setPadding(0, 10, 0, 10);
				TextView tv1 = (TextView)convertView.findViewById(R.id.car_item_price_content);
				// An empty qhtime shows 现货; otherwise the arrival time is shown with 到港.
				if (car.getQhtime().equals("")) {
					tv1.setText("现货");
				} else {
					tv1.setText(car.getQhtime() + "到港");
				}
			}
			if ("color".equals(s)) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.car_detail_items_other, null);
				TextView tv = (TextView)convertView.findViewById(R.id.itemTitle);
				tv.setText(hashMap.get("color"));
				tv.setPadding(0, 10, 0, 10);
				TextView tv1 = (TextView)convertView.findViewById(R.id.itemContent);
				String colorName = car.getWsname() + "/" + car.getNsname();
				tv1.setText(colorName);
			}
			if ("publisher".equals(s)) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.car_detail_items_publisher, null);
				TextView tv = (TextView)convertView.findViewById(R.id.itemTitle);
				tv.setText(hashMap.get("publisher"));
				tv.setPadding(0, 10, 0, 10);
				TextView tv1 = (TextView)convertView.findViewById(R.id.itemContent);
				// Concatenating with "" turns a null company name into the text "null" instead of
				// throwing.
				tv1.setText("" + car.getCompanyname());
			}
			if ("configurate".equals(s)) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.car_detail_item_config, null);
				TextView tv = (TextView)convertView.findViewById(R.id.car_item_config_Title);
				tv.setPadding(0, 10, 0, 10);
				tv.setText(hashMap.get("configurate"));
				TextView tv1 = (TextView)convertView.findViewById(R.id.car_item_config_Content);
				tv1.setText(car.getXppz());
			}
			if ("vin".equals(s)) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.car_detail_items_other, null);
				TextView tv = (TextView)convertView.findViewById(R.id.itemTitle);
				tv.setText(hashMap.get("vin"));
				tv.setPadding(0, 10, 0, 10);
				TextView tv1 = (TextView)convertView.findViewById(R.id.itemContent);
				tv1.setText(car.getVin() + "");
			}
			if ("sellArea".equals(s)) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.car_detail_items_other, null);
				TextView tv = (TextView)convertView.findViewById(R.id.itemTitle);
				tv.setText(hashMap.get("sellArea"));
				tv.setPadding(0, 10, 0, 10);
				TextView tv1 = (TextView)convertView.findViewById(R.id.itemContent);
				// The sales area is fixed text and does not come from the car record.
				tv1.setText("全国");
			}
			if ("img".equals(s)) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.car_detail_gallery, null);
				final PicGallery gallery = (PicGallery)convertView.findViewById(R.id.gallery_home);
				gallery.setOnItemClickListener(ccl);
				GalleryImage2Adapter imgAdapter = new GalleryImage2Adapter(
						CarDetailInfoNewActivity.this, bitmaps);
				gallery.setAdapter(imgAdapter);
				final Button btnLeft = (Button) convertView.findViewById(R.id.left_button);
				final Button btnRight = (Button) convertView.findViewById(R.id.right_button);
				if (carIndex == 0) {
					btnLeft.setVisibility(View.GONE);
				} else if(carIndex == 3){
					btnRight.setVisibility(View.GONE);
				}
				btnLeft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Example: from carIndex 1, a left click makes it 0, hides the left arrow
						// and selects item 0.
						if (carIndex >= 0) {
							carIndex--;
							if (carIndex == 0) {
								btnLeft.setVisibility(View.GONE);
							} else if(carIndex == 3){
								btnRight.setVisibility(View.GONE);
							} else if(carIndex != 0 && carIndex != 3){
								btnLeft.setVisibility(View.VISIBLE);
								btnRight.setVisibility(View.VISIBLE);
							}
							gallery.setSelection(carIndex);
						}
					}
				});
				btnRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Example: from carIndex 2, a right click makes it 3, hides the right
						// arrow and selects item 3.
						if (carIndex <= 3) {
							carIndex++;
							if (carIndex == 0) {
								btnLeft.setVisibility(View.GONE);
							} else if(carIndex == 3){
								btnRight.setVisibility(View.GONE);
							} else if(carIndex != 0 && carIndex != 3){
								btnLeft.setVisibility(View.VISIBLE);
								btnRight.setVisibility(View.VISIBLE);
							}
							gallery.setSelection(carIndex);
						}
					}
				});
			}
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts Umeng session timing; onPause ends it.
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		// Paired with the MobclickAgent.onResume call so each visit's time is recorded.
		MobclickAgent.onPause(this);
	}

}
