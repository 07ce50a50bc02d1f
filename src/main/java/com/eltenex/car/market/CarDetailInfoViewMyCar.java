/*
 * Builds the detail page for one car listing inside CarDetailInfoMyCarActivity and wires every
 * action on that page. The constructor inflates the layout, init(int) copies the listing at a list
 * position into fields and sets up the title bar and three action buttons, and onResume(int)
 * starts the remote load, so they must run in that order. CarDetailInfoTask fetches the full
 * record, decodes and caches its pictures, publishes them to the application object and then fills
 * the ListView through DetailCarAdapter. Refresh, delete and follow requests run on plain threads
 * and report back through mHandler, which shows the outcome and may close the activity.
 */
package com.eltenex.car.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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

public class CarDetailInfoViewMyCar extends LinearLayout implements AdapterView.OnItemClickListener,View.OnClickListener{

	/**
	 * The hosting activity; the constructor casts the passed Context to this type, so the view can
	 * only be created by that activity.
	 */
	CarDetailInfoMyCarActivity context;
	private ProgressBar mBar;
	/**
	 * Picture URLs for the gallery, set in onPostExecute; null until the first load finishes.
	 */
	private String[] imgUrlArray;
	/**
	 * Set to true in init, which selects the owner button set there.
	 */
	private boolean isMySelf;
	boolean isCurrentDealer;
	String currentDealerId="";
	private String dealerid;
	private String id;//车源id
	private String carType,carName,carSeries,price;//车源信息
	private boolean isAttention;
	private MyApplication application;
	private NetworkProgressUtils utils;
	
	/**
	 * Edit action: fetches the editable record for this car on a worker thread, then parses it,
	 * stores it on the application object and opens the update screen back on the UI thread.
	 */
	private OnClickListener editClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			new Thread(new Runnable() {
				@Override
				public void run() {
			//1,获取服务器发布车源信息
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("carId", id);
			// Index 47 of ALL_METHROD_NAME names the remote method; the same name is used bare and
			// appended to the namespace for the action.
			final Object response = utils.getWebservicesByData("http://www.carmarket.example/", ConstantUtils.ALL_METHROD_NAME.get(47),
					"http://www.carmarket.example/"+ConstantUtils.ALL_METHROD_NAME.get(47),
					"http://app.carmarket.example/AppService.asmx?op=GetCarByEditId", allParams);
			// post() moves parsing and startActivity onto the UI thread, because this Runnable
			// runs on the worker thread started above.
			CarDetailInfoViewMyCar.this.post(new Runnable() {
				@Override
				public void run() {
			EditCarInfo e = utils.parseEditCarInfo(response.toString());
			((CarDetailInfoMyCarActivity)context).mApp.setmEditCarInfo(e);
			e.getImg();
			String isHead = e.isIshead();
			//2,开始 编辑 跳转
			Intent i=new Intent();
			i.setClass(context, MyCarUpdatePublishActivity.class);
			((CarDetailInfoMyCarActivity)context).mApp.setEditor(false);
		    i.putExtra("carType", carName);
			i.putExtra("carSeries", carSeries);
			i.putExtra("price", price);
			i.putExtra("id", id);
			i.putExtra("title", "我的车源");
			i.putExtra("isHead", isHead);
			context.startActivity(i);
				}
			});
				}
			}).start();
		}
	};
	
	/**
	 * Gallery tap handler: opens the large photo screen, passing the tapped index and the URL
	 * array only for the first four positions.
	 */
	AdapterView.OnItemClickListener ccl = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent i=new Intent(context,PhotoLarge2Activity.class);
            switch (position) {
			case 0:
			case 1:
			case 2:
			case 3:
				i.putExtra("position", position);
				// imgUrlArray is filled in onPostExecute, so a tap before the load finishes finds
				// it null here.
				if (imgUrlArray.length>0) {
					i.putExtra("url", imgUrlArray);
				}
				break;
			default:
				break;
			}
			// Positions past 3 still start the photo screen, just without extras.
			context.startActivity(i);
		}
	};
	DetailCarAdapter adapter;
	/**
	 * These codes serve both as Message.what values for mHandler and as indexes into
	 * ConstantUtils.ALL_METHROD_NAME when the remote method is named.
	 */
	public static final int WHAT_INDEX_ONE = 39, WHAT_INDEX_TWO = 40, WHAT_REFRESH_INDEX = 41,WHAT_DELETE_INDEX = 42;
	/**
	 * Owner refresh: the blocking network call runs off the UI thread and its reply reaches
	 * mHandler under WHAT_REFRESH_INDEX.
	 */
	private OnClickListener btn1MySelfClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			//刷新车源信息
			new Thread(new Runnable() {
				@Override
				public void run() {
					refreshOrDeleteCarInfo(WHAT_REFRESH_INDEX, "http://app.carmarket.example/AppService.asmx?op=GetBatchRefreshByCarId");
				}
			}).start();
		}
	};
	/**
	 * Owner delete: same path as refresh; a successful WHAT_DELETE_INDEX reply makes mHandler
	 * finish the activity.
	 */
	private OnClickListener btn2MySelfClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					refreshOrDeleteCarInfo(WHAT_DELETE_INDEX, "http://app.carmarket.example/AppService.asmx?op=DeleteCarByCarId");
				}
			}).start();
		}
	};
	private OnClickListener btn3MySelfClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			progressShareBtn();
		}
	};
	private OnClickListener btn1ClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			telDo();
		}
	};
	private OnClickListener btn2ClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			shareToMessage();
		}
	};
	/**
	 * Visitor follow toggle: requires a stored login; isAttention picks between the cancel call
	 * (WHAT_INDEX_TWO) and the follow call (WHAT_INDEX_ONE).
	 */
	private OnClickListener btn3ClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			UserInfo u = (UserInfo) context.readObject("userInfo");
			if (u == null) {
				Toast.makeText(context, "对不起，你还没有登录", Toast.LENGTH_SHORT).show();
			} else {
				// Captured as a final local so the worker Runnable can read it.
				final String fromDealersId = u.getUserId();
				if (isAttention) {
					new Thread(new Runnable() {
						public void run() {
							progressAttentionCarBtn(fromDealersId, id, WHAT_INDEX_TWO, "http://app.carmarket.example/AppService.asmx?op=CancelAttentionToCar");
						}
					}).start();
				} else {
					new Thread(new Runnable() {
						public void run() {
							progressAttentionCarBtn(fromDealersId, id, WHAT_INDEX_ONE, "http://app.carmarket.example/AppService.asmx?op=AttentionToCar");
						}
					}).start();
				}
			}
		}
	};
	
	/**
	 * Shows the title bar back button and makes it close the hosting activity.
	 */
	protected void showBackButton() {
		Button leftBtn = (Button) findViewById(R.id.leftButton);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
	}
	
	/**
	 * Only the layout is inflated here; fields used by the other methods stay unset until init
	 * runs.
	 */
	public CarDetailInfoViewMyCar(Context c) {
		super(c);
		this.context = (CarDetailInfoMyCarActivity) c;
		addView(LayoutInflater.from(context).inflate(R.layout.car_detail,null));
	}

	public void init(int position) {
		// Reads the listing from the static list adapter of MyCarMarketActivity, so that adapter
		// must still hold the same items and position must be in range.
		SearchDetailCar caraCar = (SearchDetailCar) MyCarMarketActivity.adapter.getItem(position);
		this.id = caraCar.getId(); 
		this.carName = caraCar.getPinpainame();
		String time = caraCar.getQhtime();
		this.carSeries = caraCar.getXiliename();
        this.price = caraCar.getPress();
        this.dealerid = caraCar.getDealerid();
		
		// An empty Qhtime gives the in-stock label, any other value the futures label;
		// onPostExecute recomputes this from the full record.
		if ("".equals(time)) {
			carType = "现货";
		} else {
			carType = "期货";
		}
		
		// application and utils must be set before onResume(int) or the task uses them.
		application = ((CarDetailInfoMyCarActivity) context).mApp ;
		utils = NetworkProgressUtils.getInstance();
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		mBar = (ProgressBar) findViewById(R.id.progressBar);
		txtToast = (TextView) findViewById(R.id.txt_toast);
		imgToast = (ImageView) findViewById(R.id.img_toast);
		// Fixed to true, so the condition below takes the owner branch and the buttons become
		// refresh, delete and share.
		isMySelf = true;
		viewCopy = context.getLayoutInflater().inflate(R.layout.pop_copy_layout,
				null);
		popCopy = new PopupWindow(viewCopy, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		showBackButton();
		Button rightBtn = (Button) findViewById(R.id.rightButton);
		btn1 = (Button) findViewById(R.id.itemBtn1);
		btn2 = (Button) findViewById(R.id.itemBtn2);
		btn3 = (Button) findViewById(R.id.itemBtn3);
		
		// Without a stored login the current id stays empty, which only equals a listing dealer id
		// that is also empty.
		UserInfo u = (UserInfo) context.readObject("userInfo");
		if (u == null) {
			currentDealerId = "";
		} else {
			currentDealerId = u.getUserId();
		}
		
		isCurrentDealer = currentDealerId.equals(dealerid);
		if (isMySelf || isCurrentDealer) {
			rightBtn.setText("编辑");
			rightBtn.setOnClickListener(editClickListener);
			btn1.setOnClickListener(btn1MySelfClickListener);
			btn1.setBackgroundResource(R.drawable.selector_btn_reflush);
			btn2.setOnClickListener(btn2MySelfClickListener);
			btn2.setBackgroundResource(R.drawable.selector_btn_del);
			btn3.setOnClickListener(btn3MySelfClickListener);
			btn3.setBackgroundResource(R.drawable.selector_btn_share);
			btn1.setText("刷新");
			btn2.setText("删除");
			btn3.setText("分享");
		} else {
            rightBtn.setText("分享");
			rightBtn.setOnClickListener(this);
			btn1.setOnClickListener(btn1ClickListener);
			btn1.setBackgroundResource(R.drawable.selector_car_detail_action_1);
			btn2.setOnClickListener(btn2ClickListener);
			btn2.setBackgroundResource(R.drawable.selector_car_detail_action_3);
			btn3.setOnClickListener(btn3ClickListener);
			btn3.setBackgroundResource(R.drawable.selector_car_detail_action_attention_car);
		}
		rightBtn.setVisibility(View.VISIBLE);
		
		TextView txt = (TextView) findViewById(R.id.title);
		txt.setText("车源详情");
		listView = (ListView) findViewById(R.id.list1);
		listView.setOnItemClickListener(this);
	
		// Builds the row descriptors that DetailCarAdapter renders once the task completes.
		getData();
	}

	/**
	 * Not the Activity lifecycle method; the host passes the listing position. It shows a
	 * first-or-last hint, clears the shared bitmaps, then fires a statistics call and the detail
	 * load when the network is up.
	 */
	protected void onResume(int position) {
		//启动查看车源详情
		int totalCount = MyCarMarketActivity.totalCount;
		// Example: with totalCount 10 the last position is 9, so position 9 shows the last-car
		// hint and position 0 the first-car hint.
		int totalCountPosition = totalCount - 1;
		boolean isFristShow = CarDetailInfoMyCarActivity.isFristShow;
		if (isFristShow) {
			if (position == 0) {
				Toast toast=Toast.makeText(context, "已经是第一辆车^_^",Toast.LENGTH_SHORT);  
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show(); 
			}else if (position == totalCountPosition){
				Toast toast=Toast.makeText(context, "已经是最后一辆车^_^",Toast.LENGTH_SHORT);  
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show(); 
			}
		}
		
		// Clears the previous car's pictures on the application object so other screens do not
		// show them while the new load runs.
		application.setAllBitmaps(null);
		boolean isNetworkConnected = context.isNetworkConnected(context);
		if (isNetworkConnected) {

			UserInfo u = (UserInfo) context.readObject("userInfo");
			final String uId;
			if(u==null){
				// A missing login is reported as user id "0" to the statistics call.
				uId="0";
			}else{
				uId = u.getUserId();
			}
			
			final HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("pageType", "1");
			allParams.put("fromId",uId);
			allParams.put("toId",id);
			// The statistics reply is ignored; the call only runs on its own thread so it does not
			// block the UI.
			new Thread(new Runnable() {
				@Override
				public void run() {
					utils.getWebservicesByData("http://www.carmarket.example/",
							ConstantUtils.ALL_METHROD_NAME.get(75),
							"http://www.carmarket.example/"+ConstantUtils.ALL_METHROD_NAME.get(75),
							"http://app.carmarket.example/AppService.asmx?op=StatisticsDataForPage",
							allParams);
				}
			}).start();
			new CarDetailInfoTask().execute("");
		} else {
			Toast.makeText(context, "网络未连接，请设置网络!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Appends one descriptor per list row in display order; each map's "title" value picks the row
	 * layout in DetailCarAdapter.getView and the same key holds the row label. Rows are added, not
	 * replaced, so a second call would list each row twice.
	 */
	private void getData() {
		HashMap<String, String> type = new HashMap<String, String>();
		type.put("title", "type");
		type.put("type", "品　　牌:");
		allTypes.add(type);

		HashMap<String, String> price = new HashMap<String, String>();
		price.put("title", "price");
		price.put("price", "价　　格:");
		allTypes.add(price);

		HashMap<String, String> color = new HashMap<String, String>();
		color.put("title", "color");
		color.put("color", "外内颜色:");
		allTypes.add(color);

		HashMap<String, String> vin = new HashMap<String, String>();
		vin.put("title", "vin");
		vin.put("vin", "车架编号:");
		allTypes.add(vin);

		HashMap<String, String> publisher = new HashMap<String, String>();
		publisher.put("title", "publisher");
		publisher.put("publisher", "经  销  商:");
		allTypes.add(publisher);

		HashMap<String, String> port = new HashMap<String, String>();
		port.put("title", "port");
		port.put("port", "港　　口:");
		allTypes.add(port);

		HashMap<String, String> sellArea = new HashMap<String, String>();
		sellArea.put("title", "sellArea");
		sellArea.put("sellArea", "销售区域:");
		allTypes.add(sellArea);

		// A "line" row draws only a separator, so its label is empty.
		HashMap<String, String> line = new HashMap<String, String>();
		line.put("title", "line");
		line.put("line", "");
		allTypes.add(line);

		HashMap<String, String> configurate = new HashMap<String, String>();
		configurate.put("title", "configurate");
		configurate.put("configurate", "配　　置:");
		allTypes.add(configurate);

		HashMap<String, String> line1 = new HashMap<String, String>();
		line1.put("title", "line");
		line1.put("line", "");
		allTypes.add(line1);

		HashMap<String, String> img = new HashMap<String, String>();
		img.put("title", "img");
		img.put("img", "图片");
		allTypes.add(img);
	}

	/**
	 * Dispatches on the row's "title": the picture row opens the large photo screen, and the
	 * dealer row opens that dealer's market screen with a prepared share text.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		String st = allTypes.get(position).get(("title"));
		if ("img".equals(st)) {
			Intent i = new Intent();
			i.setClass(context, PhotoLargeActivity.class);
			context.startActivity(i);
		}

		// Needs the loaded record for the dealer id; before the task finishes nothing happens.
		if ("publisher".equals(st)) {
			if (mDetailInfoCar != null) {
				Intent intent = new Intent();
				intent.setClass(context, DealerMarketActivity.class);
				intent.putExtra("bId", mDetailInfoCar.getDealerid());
				StringBuffer sb = new StringBuffer();
				sb.append("来自优驾网分享，您家的这款车源："
						+ this.carName + "/" + this.carSeries + "/"
						+ mDetailInfoCar.getPress() + "万/"
						+ mDetailInfoCar.getName() + "/"+this.carType+"/" + mDetailInfoCar.getXppz() 
						+ "\n联系电话：" + telNumber);
				intent.putExtra("shareSms", sb.toString());
				context.startActivity(intent);
				// Closes this detail screen after opening the dealer screen.
				context.finish();
			}
		}
	}

	/**
	 * Full record of the shown car, written on the background thread in doInBackground and read by
	 * the share actions; null until a load succeeds.
	 */
	private DetailInfoCar mDetailInfoCar;

	/**
	 * Visitor mode routes the title bar share button here; other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rightButton:
			progressShareBtn();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the share text from the loaded record and hands it, with the picture string, to the
	 * share-way screen; shows a toast if the record is not loaded yet.
	 */
	private void progressShareBtn() {
		if (mDetailInfoCar != null) {
			StringBuffer sb = new StringBuffer();
			// Overwrites the carType field: for futures it becomes the label plus Qhtime and an
			// arrival suffix, and DetailCarAdapter compares this field with the in-stock label.
			if (carType.equals("现货")) {
				carType = "现货";
			} else {
				carType = "期货，" + mDetailInfoCar.getQhtime() + "到港";
			}
			String price = mDetailInfoCar.getPress();
			// A price of "0" is shown as negotiable; otherwise the unit is appended, so "12.5"
			// becomes "12.5万".
			if (price != null && price.equals("0")) {
				price = "价格电议";
			} else {
				price = mDetailInfoCar.getPress() + "万";
			}
			sb.append("来自优驾网分享，车源数据：" + carName + "/" + this.carSeries
					+ "/" + price + mDetailInfoCar.getWsname() + "/"
					+ mDetailInfoCar.getNsname() + "/" + this.carType + "/"
					+ mDetailInfoCar.getXppz() 
					+ "\n联系电话：" + telNumber);
			Intent intent = new Intent();
			intent.setClass(context, CarInfoShareWayActivity.class);
			intent.putExtra("smsText", sb.toString());
			intent.putExtra("imageUrl", mDetailInfoCar.getImg());
			context.startActivity(intent);

		} else {
			Toast.makeText(context, "暂时无法使用分享功能", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the SMS app addressed to the listing phone with a prefilled body; a null number
	 * becomes empty so the smsto URI still builds.
	 */
	private void shareToMessage() {
		if (telNumber == null) {
			telNumber = "";
		}
		if (mDetailInfoCar != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("来自优驾网分享，您家的这款车源："
					+ this.carName + "/" + this.carSeries + "/"
					+ mDetailInfoCar.getPress() + "万/"
					+ mDetailInfoCar.getName() + "/"+this.carType+"/" + mDetailInfoCar.getXppz());
			// ACTION_SENDTO with an smsto: URI lets the messaging app pick the recipient from the
			// URI and the text from the sms_body extra.
			Intent localIntent = new Intent("android.intent.action.SENDTO",
					Uri.parse("smsto:" + this.telNumber));
			localIntent.putExtra("sms_body", sb.toString());
			context.startActivity(localIntent);
		} else {
			Toast.makeText(context, "暂时无法完成短信分享", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Set from the record's telephone in onPostExecute, which can make it null; the call and SMS
	 * actions check for that.
	 */
	private String telNumber = "";

	/**
	 * Asks for confirmation before dialing; the dialog cannot be dismissed by back, only by call
	 * or cancel.
	 */
	private void telDo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("拨打电话");
		// When the record has no phone a fixed fallback number is used.
		if (telNumber == null) {
			telNumber = "13000000000";
		}
		builder.setMessage("联系我时请说是在优驾网上看到的，谢谢！" + "\t" + telNumber);
		builder.setCancelable(false);
		builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL dials directly, without the dialer screen, and needs the call
				// permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + telNumber));
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Created on the thread that builds this view, so replies from the worker threads are handled
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String targetMsg = msg.obj.toString();
			int what = msg.what;
			String alertMsg = "";
			boolean isFinish = false;
			switch (what) {
			// The follow flag and icon change as soon as the reply arrives, before the reply text
			// is checked below.
			case WHAT_INDEX_ONE: // 关注车源
				alertMsg = "关注该车成功";
				isAttention = true;
				btn3.setBackgroundResource(R.drawable.selector_car_detail_action_cancel_attention_car);
				break;
			case WHAT_INDEX_TWO: // 取消关注车源
				alertMsg = "成功取消关注此车";
				btn3.setBackgroundResource(R.drawable.selector_car_detail_action_attention_car);
				isAttention = false;
				break;
			case WHAT_REFRESH_INDEX:
				alertMsg = "刷新成功";
				break;
			case WHAT_DELETE_INDEX:
				alertMsg = "删除成功";
				isFinish = true;
				break;
			default:
				break;
			}
			// Success means the reply contains either the generic success text or the refresh
			// success text; anything else gives the failure toast.
			if (targetMsg != null
					&& (targetMsg.indexOf("操作成功") >= 0 || targetMsg
							.indexOf("刷新成功") >= 0)) {
                Toast.makeText(context, alertMsg, Toast.LENGTH_SHORT).show();
				// Only a successful delete closes the screen, since the listing no longer exists.
				if (isFinish) {
					context.finish();
				}
			} else {
				Toast.makeText(context, "操作失败，请稍候再试", Toast.LENGTH_SHORT)
						.show();
			}
		};
	};
	ListView listView = null;

	/**
	 * Row descriptors from getData; DetailCarAdapter uses its size as the row count and reads
	 * labels from it.
	 */
	private ArrayList<Map<String, String>> allTypes = new ArrayList<Map<String, String>>();
	private TextView txtToast;
	public ImageView imgToast;
	LinearLayout lLayout;
	/**
	 * Replaced in onPostExecute by the URLs whose bitmaps decoded, index-aligned with allBitmaps.
	 */
	private ArrayList<String> allImageUrls = new ArrayList<String>();
	ArrayList<Car> all;
	private ArrayList<Bitmap> allBitmaps = new ArrayList<Bitmap>();
	/**
	 * Gallery index driven by the arrow buttons; the arrows hide at 0 and at 3.
	 */
	int carIndex = 0;
	private Button btn1;
	private Button btn2;
	private Button btn3;

	// 专门用于远程网络获取车源信息
	private class CarDetailInfoTask extends AsyncTask<String, String, ArrayList<Car>> {

		/**
		 * Built fresh in each run so the gallery only receives this load's pictures.
		 */
		private ArrayList<Bitmap> loadedBitmaps;
		private ArrayList<String> loadedImageUrls;

		@SuppressWarnings("null")
		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			loadedBitmaps = new ArrayList<Bitmap>();
			loadedImageUrls = new ArrayList<String>();
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("cId", id);
			UserInfo u = (UserInfo) context.readObject("userInfo");
			if (u == null) {
				allParams.put("userId", "");
			} else {
				allParams.put("userId", u.getUserId());
			}
			Object response = utils.getWebservicesByData("http://www.carmarket.example/", ConstantUtils.ALL_METHROD_NAME.get(7),
					"http://www.carmarket.example/"+ConstantUtils.ALL_METHROD_NAME.get(7),
					"http://app.carmarket.example/AppService.asmx?op=GetCarInfoByCarId", allParams);
			// A reply of "exception" ends the task with null, and onPostExecute then keeps the
			// list empty.
			if ("exception".equals(response.toString())) {
				return null;
			}
			// The parsed rows go into the outer field all, which onPostExecute reads instead of
			// its result parameter.
			all = utils.parseJson(response.toString(), "table", 3, false);
			publishProgress("");
			if (all.size() > 0) {
				Car car = all.get(0);
				// Only a DetailInfoCar in the first row is used; the later cast in onPostExecute
				// assumes the same type.
				if (car instanceof DetailInfoCar) {
					DetailInfoCar d = (DetailInfoCar) car;
					mDetailInfoCar = d;
					String img = d.getImg();
					String[] imgUrls;
					// The picture field is split only when it holds an upload path and a
					// separator; "x/aodi/uploadfiles/1.jpg;x/aodi/uploadfiles/2.jpg;" yields two
					// URLs, since split drops trailing empty strings. Otherwise four copies of a
					// placeholder URL are used.
					if (img.contains("aodi/uploadfiles") && img.contains(";")) {
						imgUrls = img.split(";");
					} else {
						imgUrls = new String[4];
						for (int i = 0; i < 4; i++) {
							imgUrls[i] = "http://www.carmarket.example/aodi/uploadfiles/zwtp3.png";
						}
					}

					for (int i = 0; i < imgUrls.length; i++) {
						final String name = imgUrls[i];
						// Decodes on this background thread; a null bitmap drops that URL, so the
						// published lists can be shorter than imgUrls.
						final Bitmap bitmap = utils.comp(name);
						// A URL is kept only if its bitmap decoded. The two lists
						// are always appended together, so their indexes stay aligned.
						if (bitmap != null) {
							loadedBitmaps.add(bitmap);
							loadedImageUrls.add(name);

							// File name is the text after the last '/', so ".../uploadfiles/1.jpg"
							// is cached as "1.jpg".
							final String name1 = name.substring(
									name.lastIndexOf("/") + 1, name.length());

							// Each disk write runs on its own thread, so the task does not wait
							// for it and the cache can still be filling after the list appears.
							new Thread(new Runnable() {

								@Override
								public void run() {
									// 把Bitmap写入到本地;
									FileOutputStream fos = null;
									File cacheDir = new File(
											PublishCarPickPhotoActivity.IMG_CACHE_PATH);
									if (!cacheDir.exists()) {
										cacheDir.mkdirs();
									}

									try {
										fos = new FileOutputStream(new File(
												cacheDir, name1));
										fos.write(ImageUtils
												.bitmapToByte(bitmap));
										fos.flush();
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									} finally {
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
					// Publishes the pictures to the application object for other screens;
					// onResume(int) cleared them before the load.
					application.setAllBitmaps(loadedBitmaps);
					application.setAllImageUrls(loadedImageUrls);
				}
			}
			return all;
		}

		@Override
		protected void onPreExecute() {
			mBar.setVisibility(View.VISIBLE);
			txtToast.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			lLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			// Swaps in this run's pictures before the adapter is built, since the picture row
			// reads allBitmaps.
			allBitmaps = loadedBitmaps;
			allImageUrls = loadedImageUrls;
			mBar.setVisibility(View.GONE);
			txtToast.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.GONE);
			if (all != null) {
				if (all.size() > 0) {
					DetailInfoCar d = (DetailInfoCar) all.get(0);
					adapter = new DetailCarAdapter(d);
					String attentionState = d.getGuanzu();
					// The phone for the call and SMS actions comes only from this record.
					telNumber = d.getTelephone();
					String imgs = d.getImg();
					// Same split rule as in doInBackground, kept here for the gallery tap handler.
					if (imgs.contains("aodi/uploadfiles") && imgs.contains(";")) {
						imgUrlArray = d.getImg().split(";");
					} else {
						imgUrlArray = new String[4];
						for (int i = 0; i < 4; i++) {
							imgUrlArray[i] = "http://www.carmarket.example/aodi/uploadfiles/zwtp3.png";
						}
					}

					if ("".equals(d.getQhtime())) {
						carType = "现货";
					} else {
						carType = "期货";
					}
					
					// Without a login the follow icon shows the not-followed state; in owner mode
					// the third button keeps its share icon.
					UserInfo u = (UserInfo) context.readObject("userInfo");
					if (u == null) {
						btn3.setBackgroundResource(R.drawable.selector_car_detail_action_attention_car);
						isAttention = false;
					} else {
						if (!isMySelf && !isCurrentDealer) {
							// A Guanzu value of "0" means not followed; any other value shows the
							// cancel-follow icon.
							if ("0".equals(attentionState)) {
								btn3.setBackgroundResource(R.drawable.selector_car_detail_action_attention_car);
								isAttention = false;
							} else {
								btn3.setBackgroundResource(R.drawable.selector_car_detail_action_cancel_attention_car);
								isAttention = true;
							}
						} else {
							btn3.setBackgroundResource(R.drawable.selector_btn_share);
						}
					}
					
					// When the hint flag is set the hint image stays for one second and the
					// adapter is attached only if the network is still up then.
					if (CarDetailInfoFindCarActivity.showImgToastFlage) {
						imgToast.setVisibility(View.VISIBLE);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (context.isNetworkConnected(context)) {
									listView.setAdapter(adapter);
									imgToast.setVisibility(View.GONE);
								} else {
									Toast.makeText(context, "网络未连接，请设置网络!",
											Toast.LENGTH_SHORT).show();
								}
							}
						}, 1000);
					} else {
						listView.setAdapter(adapter);
						imgToast.setVisibility(View.GONE);
					}
					
				}
			}
		}
	}

	/**
	 * Renders each descriptor in allTypes for one loaded car, choosing a layout by the row's
	 * "title" and filling it from the record and the outer fields.
	 */
	private class DetailCarAdapter extends BaseAdapter {

		private DetailInfoCar car;

		public DetailCarAdapter(DetailInfoCar car) {
			this.car = car;
		}

		@Override
		public int getCount() {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> hashMap = allTypes.get(position);
			String s = hashMap.get("title");
			if ("type".equals(s)) {
				convertView = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.car_item_type, null);
				TextView tv = (TextView) convertView
						.findViewById(R.id.itemContent);
				tv.setText(carName + carSeries);
				tv.setPadding(0, 10, 0, 10);
			}
			if ("line".equals(s)) {
				convertView = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.view, null);
			}
			if ("port".equals(s)) {
				convertView = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.car_detail_items_other, null);
				TextView tvTitle = (TextView) convertView
						.findViewById(R.id.itemTitle);
				tvTitle.setText(hashMap.get("port"));
				TextView tv = (TextView) convertView.findViewById(R.id.itemContent);
				tv.setText(car.getGangkouname());
				tvTitle.setPadding(0, 10, 0, 10);
			}
			if ("price".equals(s)) {
				convertView = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.car_detail_item_price, null);
				TextView tv = (TextView) convertView
						.findViewById(R.id.car_item_price_title);
				tv.setText(hashMap.get("price"));
				tv.setPadding(0, 10, 0, 10);
				tv = (TextView) convertView.findViewById(R.id.car_item_price);
				// Example: Press "0" shows the negotiable label, while "12.5" shows "￥12.5万".
				if (car.getPress().equals("0")) {
					tv.setText("电议");
				} else {
					tv.setText("￥" + car.getPress() + "万");
				}
				tv.setPadding(0, 10, 0, 10);
				tv = (TextView) convertView
						.findViewById(R.id.car_item_price_content);
				
				// Compares the carType field, which progressShareBtn can overwrite, so the arrival
				// text shows whenever it no longer equals the in-stock label.
				if ("现货".equals(carType)) {
					tv.setText("现货");
				} else {
					tv.setText(car.getQhtime() + "-到港");
				}
			}
			if ("color".equals(s)) {
				convertView = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.car_detail_items_other, null);
				TextView tv = (TextView) convertView
						.findViewById(R.id.itemTitle);
				tv.setText(hashMap.get("color"));
				tv.setPadding(0, 10, 0, 10);
				tv = (TextView) convertView.findViewById(R.id.itemContent);
				String colorName = car.getWsname() + "/" + car.getNsname();
				tv.setText(colorName);
			}

			if ("publisher".equals(s)) {
				convertView = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.car_detail_items_publisher, null);
				TextView tv = (TextView) convertView
						.findViewById(R.id.itemTitle);
				tv.setText(hashMap.get("publisher"));
				tv.setPadding(0, 10, 0, 10);
				tv = (TextView) convertView.findViewById(R.id.itemContent);
				tv.setText("" + car.getCompanyname());
			}

			if ("configurate".equals(s)) {
				convertView = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.car_detail_item_config, null);
				TextView tv = (TextView) convertView
						.findViewById(R.id.car_item_config_Title);
				tv.setPadding(0, 10, 0, 10);
				tv.setText(hashMap.get("configurate"));
				tv = (TextView) convertView
						.findViewById(R.id.car_item_config_Content);
				// The config row repeats the exterior and interior colours above the config text;
				// a long press offers to copy the combined text.
				String colorName = car.getWsname() + "/" + car.getNsname();
				final String text = colorName + "\n" + car.getXppz();
				tv.setText(text);
				tv.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						showCopyPop(v, text);
						return true;
					}
				});
			}

			if ("vin".equals(s)) {
				convertView = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.car_detail_items_other, null);

				TextView tv = (TextView) convertView
						.findViewById(R.id.itemTitle);
				tv.setText(hashMap.get("vin"));
				tv.setPadding(0, 10, 0, 10);
				tv = (TextView) convertView.findViewById(R.id.itemContent);
				tv.setText("" + car.getVin());
			}

			if ("sellArea".equals(s)) {
				convertView = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.car_detail_items_other, null);
				TextView tv = (TextView) convertView
						.findViewById(R.id.itemTitle);
				tv.setText(hashMap.get("sellArea"));
				tv.setPadding(0, 10, 0, 10);
				tv = (TextView) convertView.findViewById(R.id.itemContent);
				tv.setText("全国");
			}

			// The picture row binds a gallery to allBitmaps and adds arrow buttons that move
			// carIndex and the gallery selection.
			if ("img".equals(s)) {
				convertView = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.car_detail_gallery, null);
				final PicGallery gallery = (PicGallery) convertView
						.findViewById(R.id.gallery_home);
				gallery.setOnItemClickListener(ccl);
				GalleryImage2Adapter imgAdapter = new GalleryImage2Adapter(
						context, allBitmaps);
				gallery.setAdapter(imgAdapter);
				final Button btnLeft = (Button) convertView.findViewById(R.id.left_button);
				final Button btnRight = (Button) convertView.findViewById(R.id.right_button);
				// carIndex lives on the outer view, so a row rebuilt by scrolling restores arrow
				// visibility from the last position.
				if (carIndex == 0) {
					btnLeft.setVisibility(View.GONE);
				} else if (carIndex == 3) {
					btnRight.setVisibility(View.GONE);
				}
				
				// Left arrow: steps back one picture and hides itself on reaching index 0.
				btnLeft.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (carIndex >= 0) {
							carIndex--;
							if (carIndex == 0) {
								btnLeft.setVisibility(View.GONE);
							} else if (carIndex == 3) {
								btnRight.setVisibility(View.GONE);
							} else if (carIndex != 0 && carIndex != 3) {
								btnLeft.setVisibility(View.VISIBLE);
								btnRight.setVisibility(View.VISIBLE);
							}
							gallery.setSelection(carIndex);
						}
					}
				});
				
				
				// Right arrow: steps forward one picture and hides itself on reaching index 3.
				btnRight.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (carIndex <= 3) {
							carIndex++;
							if (carIndex == 0) {
								btnLeft.setVisibility(View.GONE);
							} else if (carIndex == 3) {
								btnRight.setVisibility(View.GONE);
							} else if (carIndex != 0 && carIndex != 3) {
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

	// 复制功能
	public PopupWindow popCopy;
	/**
	 * Content of popCopy, inflated in init; its copy button is rebound on each show.
	 */
	public View viewCopy;

	/*
	 * 显示popUP
	 */
	public void showCopyPop(View v, final String content) {
		Button btnCopy = (Button) viewCopy.findViewById(R.id.btn_copy);
		btnCopy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				copy(content, context);
				Toast.makeText(context, "文本已复制到粘贴板", 2000).show();
				popCopy.dismiss();
			}
		});
		popCopy.setFocusable(true);
		popCopy.setOutsideTouchable(true);
		// A background drawable lets the outside-touch setting close the popup.
		popCopy.setBackgroundDrawable(new BitmapDrawable());
		popCopy.showAsDropDown(v);

	}

	/*
	 * name:复制方法 说明：复制文本到粘贴板
	 */
	public static void copy(String content, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService("clipboard");
		clipboard.setText(content.trim());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (popCopy != null && popCopy.isShowing()) {
			popCopy.dismiss();
			popCopy = null;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Runs on a worker thread; sends the follow or cancel reply to mHandler with whatIndex, which
	 * also picks the method name from ALL_METHROD_NAME.
	 */
	private void progressAttentionCarBtn(String fromDealersId, String carId,
			int whatIndex, String methodURL) {
		HashMap<String, String> allParams = new HashMap<String, String>();
		allParams.put("fromDealersId", fromDealersId);
		allParams.put("carId", carId);
		Object response = utils.getWebservicesByData("http://www.carmarket.example/",
				ConstantUtils.ALL_METHROD_NAME.get(whatIndex),
				"http://www.carmarket.example/"+ConstantUtils.ALL_METHROD_NAME.get(whatIndex),
				methodURL, allParams);
		// obtainMessage reuses a pooled Message, and sendMessage queues it to the UI thread.
		Message msg = mHandler.obtainMessage();
		msg.obj = response;
		msg.what = whatIndex;
		mHandler.sendMessage(msg);
	}

	/**
	 * Runs on a worker thread; sends refresh or delete for this car id and passes the raw reply to
	 * mHandler under whatIndex.
	 */
	private void refreshOrDeleteCarInfo(int whatIndex, String methodURL) {
		HashMap<String, String> allParams = new HashMap<String, String>();
		allParams.put("carId", id);
		Object response = utils.getWebservicesByData("http://www.carmarket.example/",
				ConstantUtils.ALL_METHROD_NAME.get(whatIndex),
				"http://www.carmarket.example/"+ConstantUtils.ALL_METHROD_NAME.get(whatIndex),
				methodURL, allParams);
		Message msg = mHandler.obtainMessage();
		msg.obj = response;
		msg.what = whatIndex;
		mHandler.sendMessage(msg);
	}

}
