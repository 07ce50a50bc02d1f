/*
 * Shows the detail page for one car chosen by its list position: it fills fields from the home
 * page adapter, loads full details and pictures from the web service, and renders them as a list
 * of labelled rows. init must run first, because it sets the car fields, view references and
 * buttons that onResume and the background task use. init also picks one of two button sets,
 * depending on whether the logged-in user is the car's dealer. onResume then fires a
 * page-statistics call and starts CarDetailInfoTask, whose onPostExecute fills the fields and
 * installs DetailCarAdapter over the rows that getData built. Button actions call the web service
 * on worker threads and report back through mHandler, which turns each result code into a toast
 * and view change on the main thread.
 */
package com.eltenex.car.market;

import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

/**
 * Acts as the item-click listener for the detail list and the click listener for the right title
 * button when the viewer is not the car's dealer.
 */
public class CarDetailInfoViewFindCar extends LinearLayout implements
		OnItemClickListener, OnClickListener {

	/**
	 * Each WHAT_ constant is both the Message.what that mHandler switches on and the index into
	 * ConstantUtils.ALL_METHROD_NAME for the matching web method, so 0x27 reads entry 39.
	 */
	public static final int WHAT_INDEX_ONE = 0x27;

	/**
	 * Entry 40 of the method-name list; on reply mHandler clears isAttention and restores the
	 * follow icon.
	 */
	public static final int WHAT_INDEX_TWO = 0x28;

	/**
	 * Entry 41; sent by the owner's refresh button; mHandler only shows a toast for it.
	 */
	public static final int WHAT_REFRESH_INDEX = 0x29;

	/**
	 * Entry 42; sent by the owner's delete button; a successful reply finishes the hosting
	 * activity.
	 */
	public static final int WHAT_DELETE_INDEX = 0x2a;

	/**
	 * Created in onPostExecute from the first loaded car and installed on listView there.
	 */
	DetailCarAdapter adapter;

	/**
	 * Parsed result of the detail request; written on the background thread and read in
	 * onPostExecute, which only goes on when it holds at least one element.
	 */
	ArrayList<Car> all;

	/**
	 * Car id: taken from the home list item in init, replaced with the server value in
	 * onPostExecute, and sent as the car parameter by every request here.
	 */
	private String id;

	private String carName;

	private String carSeries;

	private String carType;

	private String dealerid;

	private String price;

	/**
	 * Decides whether btn3ClickListener sends the cancel request or the follow request; set from
	 * the server's attention flag in onPostExecute and updated by mHandler.
	 */
	private boolean isAttention;

	/**
	 * Set only in onPostExecute, either by splitting the image string on ';' or to four copies of
	 * a placeholder image; passed to the large-photo screen by ccl.
	 */
	private String[] imgUrlArray;

	private NetworkProgressUtils utils;

	ListView listView;

	private TextView txtToast;

	public ImageView imgToast;

	private ProgressBar mBar;

	LinearLayout lLayout;

	/**
	 * True when the logged-in user's id equals the car's dealerid; selects the owner button set in
	 * init and the share icon in onPostExecute.
	 */
	boolean isCurrentDealer;

	/**
	 * Empty when nobody is logged in, so the dealer match can then hold only if dealerid is empty
	 * as well.
	 */
	String currentDealerId = "";// 当前登录商家的id

	private MyApplication application;

	/**
	 * Reset to false in init just before the button set is chosen; it is combined with
	 * isCurrentDealer in both places.
	 */
	private boolean isMySelf;

	private Button btn1, btn2, btn3;

	/**
	 * First element of the detail result, set on the background thread; sharing and the publisher
	 * row do nothing useful while it is null.
	 */
	private DetailInfoCar mDetailInfoCar;

	/**
	 * The constructor casts its Context to this type, so the view can only be built by that
	 * activity.
	 */
	CarDetailInfoFindCarActivity context;

	// -------------------------------------------------长按复制使用
	public PopupWindow popCopy;
	/**
	 * The popup and its content are created in init, shown by showCopyPop, and onTouchEvent
	 * dismisses the popup and clears popCopy.
	 */
	public View viewCopy;

	/**
	 * Edit button for the car's own dealer: fetches the editable record with method entry 47 on a
	 * worker thread, because the call blocks, then hands it to the main thread.
	 */
	private OnClickListener editClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					HashMap<String, String> params1 = new HashMap<String, String>();
					params1.put("carId", id);
					Object object1 = utils.getWebservicesByData(
							"http://www.carmarket.example/",
							ConstantUtils.ALL_METHROD_NAME.get(47),
							"http://www.carmarket.example/"
									+ ConstantUtils.ALL_METHROD_NAME.get(47),
							"http://app.carmarket.example/AppService.asmx?op=GetCarByEditId",
							params1);
					// The editable record is parsed from the reply text before anything touches
					// the UI, and it is captured as final for the posted Runnable.
					final EditCarInfo edit = utils.parseEditCarInfo(object1.toString());

					// Handler.post runs this Runnable on the handler's thread without calling
					// handleMessage, so none of the result toasts appear for an edit.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The application state is written before startActivity, so the edit
							// screen can read the record and the cleared flags when it opens.
							context.mApp.setmEditCarInfo(edit);
							context.mApp.setUpdateConfigState(false);
							Intent intent = new Intent();
							intent.setClass(context, MyCarUpdatePublishActivity.class);
							context.mApp.setEditor(false);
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
	 * Gallery taps open the large-photo screen; positions 0 to 3 add the tapped position and the
	 * URL array when it is non-empty, and any other position starts the screen with no extras.
	 */
	OnItemClickListener ccl = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			Intent intent = new Intent(context, PhotoLarge2Activity.class);
			switch (position) {
			case 0:
			case 1:
			case 2:
			case 3:
				intent.putExtra("position", position);
				if (imgUrlArray.length > 0) {
					intent.putExtra("url", imgUrlArray);
				}
				break;
			default:
				break;
			}
			context.startActivity(intent);
		}

	};

	/**
	 * Row descriptors for the detail list: each map has "title" naming the row kind and a second
	 * key of the same name holding the label. getData appends them, and the adapter and
	 * onItemClick look them up by list position.
	 */
	private ArrayList<Map<String, String>> allTypes = new ArrayList<Map<String, String>>();

	/**
	 * Holds the most recently decoded picture in doInBackground; the same field is reused on every
	 * loop pass.
	 */
	Bitmap bitmap = null;
	/**
	 * Filled in step with allBitmaps, and only for pictures that decoded, so index i of both lists
	 * describes the same picture.
	 */
	private ArrayList<String> allImageUrls = new ArrayList<String>();
	private ArrayList<Bitmap> allBitmaps = new ArrayList<Bitmap>();

	/**
	 * Arrow position in the picture gallery, shared by every getView call: 0 hides the left arrow
	 * and 3 hides the right one.
	 */
	int carIndex = 0;
	/**
	 * Owner refresh: runs the blocking request on a new thread; mHandler receives the outcome.
	 */
	private final OnClickListener btn1MySelfClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					refreshOrDeleteCarInfo(
							CarDetailInfoViewFindCar.WHAT_REFRESH_INDEX,
							"http://app.carmarket.example/AppService.asmx?op=GetBatchRefreshByCarId");
				}
			}).start();
		}
	};

	/**
	 * Owner delete: same path as refresh, but a successful reply makes mHandler finish the
	 * activity.
	 */
	private final OnClickListener btn2MySelfClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					refreshOrDeleteCarInfo(
							CarDetailInfoViewFindCar.WHAT_DELETE_INDEX,
							"http://app.carmarket.example/AppService.asmx?op=DeleteCarByCarId");
				}
			}).start();
		}
	};

	/**
	 * Owner share: calls progressShareBtn directly, with no login check because this button set
	 * implies a logged-in dealer.
	 */
	private final OnClickListener btn3MySelfClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			progressShareBtn();
		}
	};

	/**
	 * Visitor call button: opens the phone screen with the loaded contact number.
	 */
	private final OnClickListener btn1ClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			telDo();
		}
	};

	/**
	 * Visitor SMS button: opens the SMS composer with a text built from the loaded details; it
	 * works without a login.
	 */
	private final OnClickListener btn2ClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			UserInfo u = (UserInfo) context.readObject("userInfo");
			shareToMessage();
		}
	};

	/**
	 * Visitor follow toggle: needs a login; sends cancel when isAttention is set, otherwise
	 * follow. The new state is applied only when mHandler receives the reply.
	 */
	private final OnClickListener btn3ClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			UserInfo u = (UserInfo) context.readObject("userInfo");
			if (u == null) {
				Toast.makeText(context, "对不起，你还没有登录", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Copied into a final local so the worker thread can capture it.
				final String fromDealersId = u.getUserId();
				if (isAttention) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							progressAttentionCarBtn(
									fromDealersId,
									id,
									CarDetailInfoViewFindCar.WHAT_INDEX_TWO,
									"http://app.carmarket.example/AppService.asmx?op=CancelAttentionToCar");
						}
					}).start();
				} else {
					new Thread(new Runnable() {

						@Override
						public void run() {
							progressAttentionCarBtn(
									fromDealersId,
									id,
									CarDetailInfoViewFindCar.WHAT_INDEX_ONE,
									"http://app.carmarket.example/AppService.asmx?op=AttentionToCar");
						}
					}).start();
				}
			}
		}
	};
	/**
	 * Contact number of the car's dealer, set in onPostExecute; empty until then, and the SMS and
	 * call paths replace null.
	 */
	private String telNumber = "";

	/**
	 * Created while the view is built on the main thread, so handleMessage runs there and may
	 * touch views and start or finish activities.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String targetMsg = msg.obj.toString();
			int what = msg.what;
			String alertMsg = "";
			// Only a delete result closes the activity after a successful reply.
			boolean isFinish = false;
			switch (what) {
			case WHAT_DELETE_INDEX:
				alertMsg = "删除成功";
				isFinish = true;
				break;
			case WHAT_REFRESH_INDEX:
				alertMsg = "刷新成功";
				break;
			// The icon and isAttention change as soon as the message arrives, before the reply
			// text is checked below.
			case WHAT_INDEX_ONE:
				alertMsg = "关注该车成功";
				isAttention = true;
				btn3.setBackgroundResource(R.drawable.selector_car_detail_action_cancel_attention_car);
				break;
			case WHAT_INDEX_TWO:
				alertMsg = "成功取消关注此车";
				btn3.setBackgroundResource(R.drawable.selector_car_detail_action_attention_car);
				isAttention = false;
				break;

			default:
				break;
			}
			// A reply counts as a success when its text contains either marker substring. For
			// example, a delete reply containing the first marker shows the delete toast and then
			// finishes the activity; any other reply shows the generic failure toast.
			if ((targetMsg != null)
					&& (targetMsg.indexOf("操作成功") >= 0 || targetMsg
							.indexOf("刷新成功") >= 0)) {
				Toast.makeText(context, alertMsg, Toast.LENGTH_SHORT).show();
				if (isFinish) {
					context.finish();
				}
			} else {
				Toast.makeText(context, "操作失败，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		};
	};

	/**
	 * Inflates the detail layout into this LinearLayout; the view lookups in init depend on this
	 * layout being present.
	 */
	public CarDetailInfoViewFindCar(Context context) {
		super(context);
		this.context = (CarDetailInfoFindCarActivity) context;
		LayoutInflater localLayoutInflater = LayoutInflater.from(this.context);
		addView(localLayoutInflater.inflate(R.layout.car_detail, null));
	}

	/**
	 * Shows the left title button and makes it close the hosting activity.
	 */
	protected void showBackButton() {
		Button localButton = (Button) findViewById(R.id.leftButton);
		localButton.setVisibility(View.VISIBLE);
		localButton.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				context.finish();
			}
		});
	}

	/**
	 * Must run before onResume: it reads the car at position from the home page's static adapter,
	 * binds views, and wires the buttons.
	 */
	public void init(int position) {

		// 初始化长按复制
		viewCopy = context.getLayoutInflater().inflate(
				R.layout.pop_copy_layout, null);
		// The copy popup is full width and wraps its height; showCopyPop anchors it under the
		// long-pressed text.
		popCopy = new PopupWindow(viewCopy, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// position must be a valid index in FindCarHomePageActivity.adapter, and that item must be
		// a SearchDetailCar.
		SearchDetailCar caraCar = ((SearchDetailCar) FindCarHomePageActivity.adapter
				.getItem(position));
		id = caraCar.getId();
		carName = caraCar.getPinpainame();
		carType = caraCar.getXhorgh();
		carSeries = caraCar.getXiliename();
		price = caraCar.getPress();
		dealerid = caraCar.getDealerid();
		application = ((CarDetailInfoFindCarActivity) context).mApp;
		utils = NetworkProgressUtils.getInstance();
		mBar = (ProgressBar) findViewById(R.id.progressBar);
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		imgToast = (ImageView) findViewById(R.id.img_toast);
		txtToast = (TextView) findViewById(R.id.txt_toast);

		isMySelf = false;
		showBackButton();
		Button localRightButton = (Button) findViewById(R.id.rightButton);
		btn1 = (Button) findViewById(R.id.itemBtn1);
		btn2 = (Button) findViewById(R.id.itemBtn2);
		btn3 = (Button) findViewById(R.id.itemBtn3);
		UserInfo u = (UserInfo) context.readObject("userInfo");
		if (u == null) {
			currentDealerId = "";
		} else {
			currentDealerId = u.getUserId();
		}
		// String.equals against the list item's dealer id; a null dealerid gives false here.
		isCurrentDealer = currentDealerId.equals(dealerid);

		System.out.println(isCurrentDealer + ",,,,");

		// Visitors get share, call, SMS and follow. The car's dealer gets edit, refresh, delete
		// and share with text labels.
		if (!isCurrentDealer && !isMySelf) {
			localRightButton.setText("分享");
			localRightButton.setOnClickListener(this);

			btn1.setOnClickListener(btn1ClickListener);
			btn1.setBackgroundResource(R.drawable.selector_car_detail_action_1);
			btn2.setOnClickListener(btn2ClickListener);
			btn2.setBackgroundResource(R.drawable.selector_car_detail_action_3);
			btn3.setOnClickListener(btn3ClickListener);
			btn3.setBackgroundResource(R.drawable.selector_car_detail_action_attention_car);
		} else {
			localRightButton.setText("编辑");
			localRightButton.setOnClickListener(editClickListener);

			btn1.setOnClickListener(btn1MySelfClickListener);
			btn1.setBackgroundResource(R.drawable.selector_btn_reflush);
			btn2.setOnClickListener(btn2MySelfClickListener);
			btn2.setBackgroundResource(R.drawable.selector_btn_del);
			btn3.setOnClickListener(btn3MySelfClickListener);
			btn3.setBackgroundResource(R.drawable.selector_btn_share);
			btn1.setText("刷新");
			btn2.setText("删除");
			btn3.setText("分享");
		}
		localRightButton.setVisibility(View.VISIBLE);
		TextView localTextView = (TextView) findViewById(R.id.title);
		localTextView.setText("车源详情");

		listView = (ListView) findViewById(R.id.list1);
		// This view handles row clicks itself through onItemClick.
		listView.setOnItemClickListener(this);

		// getData appends rows on each call, so the rows would accumulate if init ran again on the
		// same view.
		getData();
	}

	/**
	 * Called with the shown car's position; it is not the Activity lifecycle callback. With
	 * totalCount 10, position 0 shows the first-car toast and position 9 the last-car toast. With
	 * totalCount 1 only the first-car toast appears, because that branch is checked first.
	 */
	protected void onResume(int position) {
		int totalCount = FindCarHomePageActivity.totalCount;

		int count = totalCount - 1;

		Toast toast;
		// isFristShow 为 true 时提示已经是第一辆或最后一辆车
		if (CarDetailInfoFindCarActivity.isFristShow) {

			if (position == 0) {
				toast = Toast.makeText(context, "已经是第一辆车^_^",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (position == count) {
				toast = Toast.makeText(context, "已经是最后一辆车^_^",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
		// Without a connection neither the statistics call nor the detail load starts, and only a
		// toast appears.
		if (context.isNetworkConnected(context)) {
			UserInfo u = (UserInfo) context.readObject("userInfo");
			String uId = "";
			if (u == null) {
				// Anonymous viewers are reported as "0" here, whereas the detail request sends an
				// empty user id.
				uId = "0";
			} else {
				uId = u.getUserId();
			}
			final HashMap<String, String> params1 = new HashMap<String, String>();
			params1.put("pageType", "1");
			params1.put("fromId", uId);
			params1.put("toId", id);
			utils = NetworkProgressUtils.getInstance();
			// 记录页面浏览统计
			new Thread(new Runnable() {

				@Override
				public void run() {
					utils.getWebservicesByData("http://www.carmarket.example/",
							ConstantUtils.ALL_METHROD_NAME.get(75),
							"http://www.carmarket.example/"
									+ ConstantUtils.ALL_METHROD_NAME.get(75),
							"http://app.carmarket.example/AppService.asmx?op=StatisticsDataForPage",
							params1);
				}
			}).start();

			// The task's argument is not read by doInBackground.
			new CarDetailInfoTask().execute("");
		} else {
			// A duration of 0 equals Toast.LENGTH_SHORT.
			Toast.makeText(context, "网络未连接，请设置网络!", 0).show();
		}
	}

	/**
	 * Builds the eleven row descriptors in display order; the two divider rows share the "line"
	 * title, and getView uses only the title to choose a row layout.
	 */
	private void getData() {

		// 品牌
		HashMap<String, String> type = new HashMap<String, String>();
		type.put("title", "type");
		type.put("type", "品　　牌:");
		allTypes.add(type);

		// 价格
		HashMap<String, String> price = new HashMap<String, String>();
		price.put("title", "price");
		price.put("price", "价　　格:");
		allTypes.add(price);

		// 外内颜色
		HashMap<String, String> color = new HashMap<String, String>();
		color.put("title", "color");
		color.put("color", "外内颜色:");
		allTypes.add(color);

		// 车架编号
		HashMap<String, String> vin = new HashMap<String, String>();
		vin.put("title", "vin");
		vin.put("vin", "车架编号:");
		allTypes.add(vin);

		// 经销商
		HashMap<String, String> publisher = new HashMap<String, String>();
		publisher.put("title", "publisher");
		publisher.put("publisher", "经  销  商:");
		allTypes.add(publisher);

		// 港口
		HashMap<String, String> port = new HashMap<String, String>();
		port.put("title", "port");
		port.put("port", "港　　口:");
		allTypes.add(port);

		// 销售区域
		HashMap<String, String> sellArea = new HashMap<String, String>();
		sellArea.put("title", "sellArea");
		sellArea.put("sellArea", "销售区域:");
		allTypes.add(sellArea);

		// 分隔线
		HashMap<String, String> line = new HashMap<String, String>();
		line.put("title", "line");
		line.put("line", "");
		allTypes.add(line);

		// 配置
		HashMap<String, String> configurate = new HashMap<String, String>();
		configurate.put("title", "configurate");
		configurate.put("configurate", "配　　置:");
		allTypes.add(configurate);

		// 分隔线
		HashMap<String, String> line1 = new HashMap<String, String>();
		line1.put("title", "line");
		line1.put("line", "");
		allTypes.add(line1);

		// 图片
		HashMap<String, String> img = new HashMap<String, String>();
		img.put("title", "img");
		img.put("img", "图片");
		allTypes.add(img);
	}

	/**
	 * Only the publisher row reacts, and only after the details have loaded. It opens the dealer's
	 * market page with the dealer id and a ready-made share text, then finishes this activity.
	 */
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		String s = (allTypes.get(position)).get("title");
		if (("publisher".equals(s)) && (mDetailInfoCar != null)) {
			Intent intent = new Intent();
			intent.setClass(context, DealerMarketActivity.class);
			intent.putExtra("bId", mDetailInfoCar.getDealerid());

			StringBuffer sb = new StringBuffer();
			sb.append("来自优驾分享，您家的这款车源：" + carName + "/" + carSeries + "/"
					+ mDetailInfoCar.getPress() + "万" + "/"
					+ mDetailInfoCar.getName() + "/" + carType + "/"
					+ mDetailInfoCar.getXppz() + "\n联系电话：" + telNumber);
			intent.putExtra("shareSms", sb.toString());
			context.startActivity(intent);
			context.finish();
		}
	}

	/**
	 * Wired only in the visitor branch, for the right title button; sharing there requires a
	 * login.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rightButton:
			// 登录后才能分享
			UserInfo u = (UserInfo) context.readObject("userInfo");
			if (u == null) {
				Toast.makeText(context, "对不起，你还没有登录", Toast.LENGTH_SHORT).show();
			} else {
				progressShareBtn();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the share text and opens the share-way screen with it and the raw image string. It
	 * also writes carType back: anything other than the spot label becomes the other label plus
	 * the arrival time, and getView and shareToMessage read that new value later.
	 */
	private void progressShareBtn() {
		if (mDetailInfoCar != null) {
			StringBuffer sb = new StringBuffer();

			if (carType.equals("现货")) {
				carType = "现货";
			} else {
				carType = "期货" + "，"
						+ mDetailInfoCar.getQhtime() + "到港";
			}

			sb.append("来自优驾分享，车源数据：" + carName + "/" + carSeries + "/"
					+ mDetailInfoCar.getPress() + "万" + "/"
					+ mDetailInfoCar.getWsname() + "/"
					+ mDetailInfoCar.getNsname() + "/" + carType + "/"
					+ mDetailInfoCar.getXppz() + "\n联系电话：" + telNumber);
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
	 * Opens the system SMS composer addressed to the dealer's number with a text about this car; a
	 * null number becomes empty so the smsto URI can still be built.
	 */
	private void shareToMessage() {
		if (telNumber == null) {
			telNumber = "";
		}
		if (mDetailInfoCar != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("来自优驾分享，车源数据：" + carName + "/" + carSeries + "/"
					+ mDetailInfoCar.getPress() + "万" + "/"
					+ mDetailInfoCar.getName() + "/" + carType + "/"
					+ mDetailInfoCar.getXppz());

			Intent localIntent = new Intent(
					"android.intent.action.SENDTO", Uri.parse("smsto:"
							+ telNumber));
			localIntent.putExtra("sms_body", sb.toString());
			context.startActivity(localIntent);
		} else {
			Toast.makeText(context, "暂时无法完成短信分享", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A null number is replaced with a fixed default before the phone screen opens; the dealer id
	 * and page type go along for its statistics.
	 */
	private void telDo() {
		if (telNumber == null) {
			telNumber = "10000000000";
		}
		Intent intent = new Intent(context, TellPhoneActivity.class);
		intent.putExtra("telNumber", telNumber);
		intent.putExtra("toId", dealerid);
		intent.putExtra("pageType", "1");
		context.startActivity(intent);
	}

	/**
	 * Runs on a worker thread because the web call blocks. methodIndex picks the web method name
	 * and also becomes msg.what, so mHandler knows which attention change was made.
	 */
	private void progressAttentionCarBtn(String fromDealersId, String carId,
			int methodIndex, String methodURL) {
		HashMap<String, String> params1 = new HashMap<String, String>();
		params1.put("fromDealersId", fromDealersId);
		params1.put("carId", carId);
		utils = NetworkProgressUtils.getInstance();
		Object object2 = utils.getWebservicesByData("http://www.carmarket.example/",
				ConstantUtils.ALL_METHROD_NAME.get(methodIndex),
				"http://www.carmarket.example/"
						+ ConstantUtils.ALL_METHROD_NAME.get(methodIndex),
				methodURL, params1);
		// The reply object goes to the main thread through mHandler; handleMessage calls toString
		// on it.
		Message msg = mHandler.obtainMessage();
		msg.obj = object2;
		msg.what = methodIndex;
		mHandler.sendMessage(msg);
	}

	/**
	 * Uses the utils field set in init and the current car id; the result follows the same handler
	 * path as the attention calls.
	 */
	private void refreshOrDeleteCarInfo(int methodIndex, String methodURL) {
		HashMap<String, String> params1 = new HashMap<String, String>();
		params1.put("carId", id);
		Object object1 = utils.getWebservicesByData("http://www.carmarket.example/",
				ConstantUtils.ALL_METHROD_NAME.get(methodIndex),
				"http://www.carmarket.example/"
						+ ConstantUtils.ALL_METHROD_NAME.get(methodIndex),
				methodURL, params1);
		Message msg = mHandler.obtainMessage();
		msg.obj = object1;
		msg.what = methodIndex;
		mHandler.sendMessage(msg);
	}

	// ---------------------------------------------------------长按车源信息复制
	/**
	 * @param anchor
	 *            popWindow位置
	 * @param text
	 *            复制内容
	 */
	public void showCopyPop(View anchor, final String text) {
		// The click listener is replaced on each call, so the copy button always copies the text
		// of the most recent long press.
		Button btnCopy = (Button) viewCopy.findViewById(R.id.btn_copy);
		btnCopy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				copy(text, context);
				Toast.makeText(context, "文本已复制到粘贴板", 2000).show();
				popCopy.dismiss();
			}
		});
		// Focusable and outside-touchable together with a background drawable let a touch outside
		// the popup dismiss it.
		popCopy.setFocusable(true);
		popCopy.setOutsideTouchable(true);
		popCopy.setBackgroundDrawable(new BitmapDrawable());
		popCopy.showAsDropDown(anchor);
	}

	/**
	 * Uses the older text-only android.text.ClipboardManager and copies the content with
	 * surrounding whitespace trimmed.
	 */
	@SuppressWarnings("deprecation")
	public static void copy(final String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

	/**
	 * Any touch that reaches this view closes an open copy popup and clears the popCopy field
	 * before normal touch handling continues.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (popCopy != null && popCopy.isShowing()) {
			popCopy.dismiss();
			popCopy = null;
		}
		return super.onTouchEvent(event);
	}

	// --------------------------------------------------------
	private class CarDetailInfoTask extends
			AsyncTask<String, String, ArrayList<Car>> {

		/**
		 * Runs off the main thread: requests the car details with method entry 7, keeps the first
		 * result as mDetailInfoCar, downloads each picture, caches it to disk, and publishes the
		 * picture lists to the application.
		 */
		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			// Both lists are cleared before refilling, so running the task again does not append
			// duplicates.
			allBitmaps.clear();
			allImageUrls.clear();
			HashMap<String, String> params1 = new HashMap<String, String>();
			params1.put("cId", id);
			UserInfo u = (UserInfo) context.readObject("userInfo");
			if (u == null) {
				params1.put("userId", "");
			} else {
				params1.put("userId", u.getUserId());
			}
			utils = NetworkProgressUtils.getInstance();
			Object object1 = utils.getWebservicesByData(
					"http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(7),
					"http://www.carmarket.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(7),
					"http://app.carmarket.example/AppService.asmx?op=GetCarInfoByCarId",
					params1);
			String jsonArr = object1.toString();
			// The text "exception" marks a failed request; the task then returns null, and
			// onPostExecute checks the all field rather than this result.
			if ("exception".equals(jsonArr)) {
				return null;
			} else {
				// 获取到车源信息objects
				ArrayList<Car> objects = utils.parseJson(object1.toString(),
						"table", 3, false);
				all = objects;
				publishProgress("");
				if (all.size() > 0) {
					Car car = all.get(0);
					if (car instanceof DetailInfoCar) {
						DetailInfoCar d = (DetailInfoCar) car;
						mDetailInfoCar = d;
						String img = d.getImg();
						String[] imgUrls;
						// The image string is split only when it has the upload path and a ';'.
						// For example, "x/aodi/uploadfiles/1.jpg;x/aodi/uploadfiles/2.jpg;" gives
						// two URLs, because split drops the trailing empty string; a single URL
						// without ';' falls back to four placeholders.
						if (img.contains("aodi/uploadfiles")
								&& img.contains(";")) {
							imgUrls = d.getImg().split(";");
						} else {
							imgUrls = new String[] {
									"http://www.carmarket.example/aodi/uploadfiles/zwtp3.png",
									"http://www.carmarket.example/aodi/uploadfiles/zwtp3.png",
									"http://www.carmarket.example/aodi/uploadfiles/zwtp3.png",
									"http://www.carmarket.example/aodi/uploadfiles/zwtp3.png" };
						}
						for (int i = 0; i < imgUrls.length; i++) {
							final String name = imgUrls[i];
							// Pictures that come back null are skipped, so allBitmaps can hold
							// fewer entries than imgUrls.
							bitmap = utils.comp(name);
							if (bitmap != null) {
								allBitmaps.add(bitmap);
								allImageUrls.add(name);
								// The cache file name is the text after the last '/', so
								// ".../uploadfiles/2.jpg" is saved as "2.jpg" in the cache
								// directory.
								final String name1 = name.substring(
										name.lastIndexOf("/") + 1, name.length());
								// A final copy is needed because the bitmap field is overwritten
								// on the next loop pass while this thread may still be writing.
								final Bitmap cacheBitmap = bitmap;
								// 开启线程缓存bitmap到本地
								new Thread(new Runnable() {

									@Override
									public void run() {
										// 缓存目录
										File localFile = new File(
												PublishCarPickPhotoActivity.IMG_CACHE_PATH);
										// 目录不存在时创建
										if (!localFile.exists()) {
											// The cache directory is created on first use so the
											// FileOutputStream below can open its file.
											localFile.mkdirs();
										}
										FileOutputStream fos = null;
										try {
											fos = new FileOutputStream(
													new File(localFile, name1));
											fos.write(ImageUtils
													.bitmapToByte(cacheBitmap));
											fos.flush();
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										} finally {
											// The stream is closed in finally, so a failed write
											// still releases the file.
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
						// The same list objects that the gallery adapter reads are handed to the
						// application for other screens.
						application.setAllBitmaps(allBitmaps);
						application.setAllImageUrls(allImageUrls);
					}
				}
				return all;
			}
		}

		@Override
		protected void onPreExecute() {
			// Shows the progress bar and the loading layout and hides the list until the data
			// arrives.
			mBar.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			lLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			lLayout.setVisibility(View.GONE);
			mBar.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// The loading views are hidden before this check, so an empty or failed load leaves a
			// visible but empty list.
			if ((all == null) || (all.size() <= 0)) {
				return;
			}

			// The first element is expected to be a DetailInfoCar, as doInBackground assumed when
			// it set mDetailInfoCar.
			DetailInfoCar d = (DetailInfoCar) all.get(0);
			adapter = new DetailCarAdapter(d);

			String attentionState = d.getGuanzu();

			// Server values replace the list-item values that init stored, so sharing and editing
			// use the loaded details.
			id = d.getId();

			telNumber = d.getTelephone();

			carName = d.getPinpainame();
			carSeries = d.getXiliename();

			price = d.getPress();

			String str = d.getImg();
			if (str.contains("aodi/uploadfiles")
					&& str.contains(";")) {
				imgUrlArray = d.getImg().split(";");
			} else {
				imgUrlArray = new String[] {
						"http://www.carmarket.example/aodi/uploadfiles/zwtp3.png",
						"http://www.carmarket.example/aodi/uploadfiles/zwtp3.png",
						"http://www.carmarket.example/aodi/uploadfiles/zwtp3.png",
						"http://www.carmarket.example/aodi/uploadfiles/zwtp3.png" };
			}

			// An empty arrival time marks the car as the spot kind; any other value selects the
			// second label, which the price row and the share texts read.
			if ("".equals(d.getQhtime())) {
				carType = "现货";
			} else {
				carType = "期货";
			}

			// Without a login the follow icon is shown, because the follow button checks the login
			// anyway. For the car's dealer the button shows share, and any other user sees follow
			// or cancel from the server's attention flag, where "0" means not followed.
			UserInfo u = (UserInfo) context.readObject("userInfo");
			if (u == null) {
				btn3.setBackgroundResource(R.drawable.selector_car_detail_action_attention_car);
				isAttention = false;
			} else {
				if (isMySelf || isCurrentDealer) {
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
			// With the flag set, the hint image stays up for 1000 ms; the adapter is installed
			// only if the network is still connected then, otherwise a toast appears and the list
			// stays empty.
			if (CarDetailInfoFindCarActivity.showImgToastFlage) {
				imgToast.setVisibility(View.VISIBLE);
				// 延迟1秒后显示列表并隐藏提示图片
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (context.isNetworkConnected(context)) {
							listView.setAdapter(adapter);
							imgToast.setVisibility(View.GONE);
						} else {
							Toast.makeText(context, "网络未连接，请设置网络!", 0).show();
						}
					}
				}, 1000);
			} else {
				listView.setAdapter(adapter);
				imgToast.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Renders each row of allTypes from one loaded car: the row's title picks the layout and the
	 * fields to show, and the label comes from the row map.
	 */
	private class DetailCarAdapter extends BaseAdapter {
		private DetailInfoCar car;

		public DetailCarAdapter(DetailInfoCar detailCar) {
			car = detailCar;

		}

		@Override
		public int getCount() {
			// The row count comes from allTypes, not from the car, so all eleven rows show even
			// when some fields are empty.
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
			// Each title matches at most one of the blocks below; every block inflates a new
			// layout, so convertView is not reused.
			String s = hashMap.get("title");
			if ("type".equals(s)) {
				convertView = LayoutInflater
						.from(context.getApplicationContext()).inflate(
								R.layout.car_item_type, null);
				TextView tv = (TextView) convertView
						.findViewById(R.id.itemContent);
				tv.setText(carName + carSeries);
				tv.setPadding(0, 10, 0, 10);
			}

			if ("line".equals(s)) {
				convertView = LayoutInflater
						.from(context.getApplicationContext()).inflate(
								R.layout.view, null);
			}

			if ("port".equals(s)) {
				convertView = LayoutInflater
						.from(context.getApplicationContext()).inflate(
								R.layout.car_detail_items_other, null);
				TextView tvTitle = (TextView) convertView
						.findViewById(R.id.itemTitle);
				tvTitle.setText(hashMap.get("port"));

				TextView tv = (TextView) convertView
						.findViewById(R.id.itemContent);
				tv.setText(car.getGangkouname());
				tvTitle.setPadding(0, 10, 0, 10);
			}

			// 价格
			if ("price".equals(s)) {
				convertView = LayoutInflater
						.from(context.getApplicationContext()).inflate(
								R.layout.car_detail_item_price, null);
				TextView tv = (TextView) convertView
						.findViewById(R.id.car_item_price_title);
				tv.setText(hashMap.get("price"));
				tv.setPadding(0, 10, 0, 10);
				TextView textView = (TextView) convertView
						.findViewById(R.id.car_item_price);
				// A price of "0" shows the negotiable label; any other price is shown with a
				// currency sign and the ten-thousand unit.
				if (car.getPress().equals("0")) {
					textView.setText("电议");
				} else {
					textView.setText("￥" + car.getPress() + "万");
				}
				textView.setPadding(0, 10, 0, 10);
				TextView tv1 = (TextView) convertView
						.findViewById(R.id.car_item_price_content);
				// Compared with the carType field, which progressShareBtn may already have
				// rewritten.
				if ("现货".equals(carType)) {
					tv1.setText("现货");
				} else {
					tv1.setText(car.getQhtime() + "-" + "到港");
				}
			}

			if ("color".equals(s)) {
				convertView = LayoutInflater
						.from(context.getApplicationContext()).inflate(
								R.layout.car_detail_items_other, null);
				TextView tv = (TextView) convertView
						.findViewById(R.id.itemTitle);
				tv.setText(hashMap.get("color"));
				tv.setPadding(0, 10, 0, 10);
				TextView tv1 = (TextView) convertView
						.findViewById(R.id.itemContent);
				final String colorName = car.getWsname() + "/" + car.getNsname();
				tv1.setText(colorName);
			}

			if ("publisher".equals(s)) {
				convertView = LayoutInflater
						.from(context.getApplicationContext()).inflate(
								R.layout.car_detail_items_publisher, null);
				TextView tv = (TextView) convertView
						.findViewById(R.id.itemTitle);
				tv.setText(hashMap.get("publisher"));
				tv.setPadding(0, 10, 0, 10);
				TextView tv1 = (TextView) convertView
						.findViewById(R.id.itemContent);
				tv1.setText("" + car.getCompanyname());
			}

			// 配置
			if ("configurate".equals(s)) {
				convertView = LayoutInflater
						.from(context.getApplicationContext()).inflate(
								R.layout.car_detail_item_config, null);
				TextView tv = (TextView) convertView
						.findViewById(R.id.car_item_config_Title);
				tv.setPadding(0, 10, 0, 10);
				tv.setText(hashMap.get("configurate"));
				TextView tv1 = (TextView) convertView
						.findViewById(R.id.car_item_config_Content);
				// The configuration row repeats the colour pair on its first line, followed by the
				// configuration text.
				String colorName = car.getWsname() + "/" + car.getNsname();
				final String text = colorName + "\n" + car.getXppz();
				tv1.setText(text);
				// A long press opens the copy popup under this text; returning true stops a normal
				// click from following.
				tv1.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showCopyPop(v, text);
						return true;
					}
				});
			}

			if ("vin".equals(s)) {
				convertView = LayoutInflater
						.from(context.getApplicationContext()).inflate(
								R.layout.car_detail_items_other, null);
				TextView tv = (TextView) convertView
						.findViewById(R.id.itemTitle);
				tv.setText(hashMap.get("vin"));
				tv.setPadding(0, 10, 0, 10);
				TextView tv1 = (TextView) convertView
						.findViewById(R.id.itemContent);
				tv1.setText("" + car.getVin());
			}

			if ("sellArea".equals(s)) {
				convertView = LayoutInflater
						.from(context.getApplicationContext()).inflate(
								R.layout.car_detail_items_other, null);
				TextView tv = (TextView) convertView
						.findViewById(R.id.itemTitle);
				tv.setText(hashMap.get("sellArea"));
				tv.setPadding(0, 10, 0, 10);
				TextView tv1 = (TextView) convertView
						.findViewById(R.id.itemContent);
				// The sales area is always shown as the same fixed text, whatever the car data
				// holds.
				tv1.setText("全国");
			}

			if ("img".equals(s)) {
				convertView = LayoutInflater
						.from(context.getApplicationContext()).inflate(
								R.layout.car_detail_gallery, null);
				final PicGallery gallery = (PicGallery) convertView
						.findViewById(R.id.gallery_home);
				// Gallery taps go through ccl; the adapter shows the bitmaps that the task
				// downloaded.
				gallery.setOnItemClickListener(ccl);
				GalleryImage2Adapter imgAdapter = new GalleryImage2Adapter(
						context, allBitmaps);
				gallery.setAdapter(imgAdapter);
				final Button btnLeft = (Button) convertView
						.findViewById(R.id.left_button);
				final Button btnRight = (Button) convertView
						.findViewById(R.id.right_button);
				// Initial arrow visibility comes from the shared carIndex, so a row rebuilt after
				// scrolling keeps the last arrow state.
				if (carIndex == 0) {
					btnLeft.setVisibility(View.GONE);
				} else if (carIndex == 3) {
					btnRight.setVisibility(View.GONE);
				}
				btnLeft.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Moves one picture left, updates both arrows, and selects that gallery
						// item. For example, from index 1 the index becomes 0, the left arrow
						// hides, and item 0 is selected.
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
				btnRight.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Moves one picture right. For example, from index 2 the index becomes 3,
						// the right arrow hides, and item 3 is selected; from index 1 it becomes 2
						// and both arrows show.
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
			// Returns the view inflated for the row's title; a title matched by no block returns
			// the convertView that was passed in.
			return convertView;
		}
	}

}
