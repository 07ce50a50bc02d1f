/*
 * Shows a dealer's basic profile and lets the user edit and save it. onCreate starts
 * MyBaesInfoTask, which fetches the dealer record and head image from a web service and then fills
 * the string fields and refreshes the views through initViews. City and port are picked in other
 * screens and read back from the shared application object in onResume. Address and intro come
 * back from UpdateInfoActivty through onActivityResult, and photos are compressed by
 * CacheImageTask. The save click checks the inputs, then starts UpdateDealerInfoTask and an
 * UploadImageTask together.
 */
package com.eltenex.car.market;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.CompressImageUtils;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.ImageUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.common.UploadImageTask;
import com.eltenex.car.domain.DealerBaseInfo;
import com.eltenex.car.domain.UserInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

/**
 * 个人中心二级页面 基本信息
 */
public class MyBaseJxsActivity extends BaseActivity {

	/**
	 * dealer_key
	 */
	public static final String DEALER_KEY = "dealer_key";
	/**
	 * Directory on external storage for the camera's output file. photoDo creates it when missing,
	 * and onActivityResult rebuilds the same file path from it.
	 */
	public static String IMG_CACHE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/autotrade/cache/pic/";

	Button btnHead, btnCompanyAddressTitile, btnPortTitle, btnCompanyAddress,
			btnCompanyCityTitle, btnPort, btnCompanyCity, btnCompanyIntroTitle,
			btnCompanyIntro;

	ImageButton imgHead;

	/**
	 * Parts of the server's user image value, split on "¤" by the load task. Index 0 is the image
	 * path. The array stays null when the record has no image, and UpdateDealerInfoTask reuses
	 * parts 1 and 2 only when there are more than two.
	 */
	String[] strArray;

	EditText autoCompName, edName, txtTellQh, txtTell;

	TextView txtTitleCompName;
	/**
	 * The current profile values start as empty strings, so the first initViews call shows blanks.
	 * They are loaded by onPostExecute, replaced by the edit screens and onResume, and re-read
	 * from the views by the save click.
	 */
	private String companyName = "", companyPrincipal = "", contactWay = "",
			companyAddress = "", companyPort = "", companyIntro = "",
			companyImg = "", companyCity = "", registerTypeRole = "",
			newCompanyCity = "", newCompanyPort = "";
	private Bitmap mBitmap;
	/**
	 * Area code and number, split from the telephone value in onPostExecute and joined again with
	 * "-" when saving.
	 */
	String contactWayQH, contactWayHM;
	/**
	 * The save button, which onResume shows when a newly picked city or port differs from the
	 * current one.
	 */
	private Button button;
	/**
	 * The view that CacheImageTask fills with the compressed photo. It is assigned just before the
	 * task starts.
	 */
	private ImageView cacheImage;
	ArrayList<DealerBaseInfo> getData;
	private ProgressBar progressBar;
	private LinearLayout lLayout;
	/**
	 * A shared instance used for the web service calls and image downloads.
	 */
	private NetworkProgressUtils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title feature has to be requested before setContentView, or Android throws. The
		// title layout itself can only be set after the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.my_jxs_layout);
		getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		((TextView) findViewById(R.id.title)).setText("基本资料");
		utils = NetworkProgressUtils.getInstance();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		showBackButton();
		button = (Button) findViewById(R.id.jxs_user_sure);
		button.setOnClickListener(completeOnClickListener);
		// The stored user's id is sent as the dealer id.
		UserInfo u = (UserInfo) readObject("userInfo");
		if (isNetworkConnected(this)) {
			// The fields are filled in onPostExecute, which then puts them on screen.
			new MyBaesInfoTask().execute(u.getUserId());
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
		// This runs at once, before the load finishes, so the views first show the initial values.
		// onPostExecute calls it again with the loaded data.
		initViews();
	}

	/**
	 * Looks up every view, attaches the shared click listener and copies the string fields into
	 * the views. It can be called more than once, and each call binds again and overwrites what
	 * the views show.
	 */
	public void initViews() {
		btnHead = (Button) findViewById(R.id.btn_jxs_head);
		imgHead = (ImageButton) findViewById(R.id.jxs_img);
		if (uri != null) {
			// When onActivityResult has stored a photo Uri, the head bitmap is reloaded from it.
			// Otherwise mBitmap keeps what the load task downloaded.
			mBitmap = utils.downloadImage(uri.toString());
		}
		btnCompanyIntro = (Button) findViewById(R.id.jxs_zyfw);
		btnCompanyIntroTitle = (Button) findViewById(R.id.jxs_zyfw_title);
		btnCompanyIntro.setOnClickListener(completeOnClickListener);
		btnCompanyIntroTitle.setOnClickListener(completeOnClickListener);
		edName = (EditText) findViewById(R.id.jxs_name);
		autoCompName = (EditText) findViewById(R.id.jxs_compName);
		txtTitleCompName = (TextView) findViewById(R.id.jxs_compNameTitle);
		txtTellQh = (EditText) findViewById(R.id.jxs_tell_item_content1);
		txtTell = (EditText) findViewById(R.id.jxs_tell_item_content2);
		btnCompanyCity = (Button) findViewById(R.id.jxs_szss);
		btnCompanyCityTitle = (Button) findViewById(R.id.jxs_szss_title);
		btnPort = (Button) findViewById(R.id.jxs_port);
		btnPortTitle = (Button) findViewById(R.id.jxs_port_title);
		btnCompanyAddress = (Button) findViewById(R.id.jxs_xxdz);
		btnCompanyAddressTitile = (Button) findViewById(R.id.jxs_xxdz_title);
		btnCompanyAddress.setOnClickListener(completeOnClickListener);
		btnCompanyAddressTitile.setOnClickListener(completeOnClickListener);
		// On the call from onCreate, mBitmap may still be null because the background download has
		// not finished.
		imgHead.setImageBitmap(mBitmap);
		imgHead.setOnClickListener(completeOnClickListener);
		btnHead.setOnClickListener(completeOnClickListener);
		btnCompanyCity.setOnClickListener(completeOnClickListener);
		btnCompanyCityTitle.setOnClickListener(completeOnClickListener);
		btnPortTitle.setOnClickListener(completeOnClickListener);
		btnPort.setOnClickListener(completeOnClickListener);

		btnCompanyIntro.setText(companyIntro);
		edName.setText(companyPrincipal);
		autoCompName.setText(companyName);
		txtTellQh.setText(contactWayQH);
		txtTell.setText(contactWayHM);
		btnPort.setText(companyPort);
		btnCompanyCity.setText(companyCity);
		btnCompanyAddress.setText(companyAddress);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Province, city and port are held in the shared application object. finish clears
		// province and port.
		String provinceInfo = mApp.getmProvinceInfo();
		String cityInfo = mApp.getmCityInfo();

		// A city is formed only when province and city are both non-empty. For example,
		// "Guangdong" and "Shenzhen" become "Guangdong-Shenzhen". Otherwise newCompanyCity is
		// empty and the current city is kept.
		if (provinceInfo == null || cityInfo == null | "".equals(provinceInfo)
				|| "".equals(cityInfo)) {
			newCompanyCity = "";
		} else {
			newCompanyCity = provinceInfo + "-" + cityInfo;
		}
		// A picked city that differs from the current one replaces it and reveals the save button.
		// In every case the button shows the resulting city.
		if (!newCompanyCity.equals("") && !newCompanyCity.equals(companyCity)) {
			button.setVisibility(View.VISIBLE);
			companyCity = newCompanyCity;
			btnCompanyCity.setText(companyCity);
		} else {
			btnCompanyCity.setText(companyCity);
		}
		if (!newCompanyCity.equals("") && !newCompanyCity.equals(companyCity)) {
			button.setVisibility(View.VISIBLE);
		}

		// Port follows the same rule as city, and a null port counts as empty.
		newCompanyPort = mApp.getmPortInfo();
		if (newCompanyPort == null) {
			newCompanyPort = "";
		}
		if (!newCompanyPort.equals("") && !newCompanyPort.equals(companyPort)) {
			button.setVisibility(View.VISIBLE);
		}

		if (!newCompanyPort.equals("") && !newCompanyPort.equals(companyPort)) {
			btnPort.setText(newCompanyPort);
			companyPort = newCompanyPort;
		} else {
			btnPort.setText(companyPort);
		}
	}

	/**
	 * 基本信息
	 * 
	 * */
	private class MyBaesInfoTask extends
			AsyncTask<String, String, DealerBaseInfo> {
		/**
		 * Sends the user id as dealerId to the service method at index 25 of
		 * ConstantUtils.ALL_METHROD_NAME. The response text is parsed into a DealerBaseInfo, and a
		 * null response yields null.
		 */
		@Override
		protected DealerBaseInfo doInBackground(String... params) {
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("dealerId", params[0]);
			String host = "http://www.autotrade.example/";
			String method = ConstantUtils.ALL_METHROD_NAME.get(25);
			String action = host + method;
			// Runs onProgressUpdate on the UI thread to show the spinner while the call blocks.
			publishProgress("");
			Object object = utils.getWebservicesByData(host, method, action,
					"http://app.autotrade.example/AppService.asmx?op=GetDealerInfo",
					allParams);
			System.out.println(object);
			DealerBaseInfo d = object == null ? null : utils
					.parseBaseDealerInfo(object.toString(), false);
			if (d == null) {

			} else if (d.getUserimg() == null) {

			} else {
				strArray = d.getUserimg().split("¤");
				String downloadUrl = null;
				// The image path is prefixed with the host, adding "/images/compImg" only when the
				// path lacks it. For example, "/a.png" becomes host + "/images/compImg/a.png".
				if (strArray[0].indexOf("/images/compImg") >= 0) {
					downloadUrl = "http://www.autotrade.example" + strArray[0];
				} else {
					downloadUrl = "http://www.autotrade.example" + "/images/compImg"
							+ strArray[0];
				}
				mBitmap = utils.downloadImage(downloadUrl);
				mApp.setB(mBitmap);
			}
			// The record is stored in the application object even when it is null.
			mApp.setD(d);
			return d;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			progressBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(DealerBaseInfo result) {
			// The spinner and overlay are hidden for every result. On a null result, the fields
			// and views stay as they were and no message appears.
			progressBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
			System.out.println(result);
			if (result != null) {
				DealerBaseInfo d = result;
				companyAddress = d.getAddress();
				companyIntro = d.getIntro();
				companyName = d.getCompname();
				companyCity = d.getProvincecity();
				companyPort = d.getPort();
				companyPrincipal = d.getComppeople();
				contactWay = d.getTelephone();
				// The telephone is split on "-". For example, "0755-12345678" gives area code
				// "0755" and number "12345678". A value without a dash becomes the area code with
				// an empty number, and "-" or "" clear both parts.
				if (contactWay != null && !contactWay.equals("-")
						&& !contactWay.equals("")) {
					contactWayQH = contactWay.split("-")[0];
					contactWayHM = contactWay.split("-").length > 1 ? contactWay.split("-")[1] : "";
				} else {
					contactWayQH = "";
					contactWayHM = "";
				}
				companyImg = d.getUserimg();
				registerTypeRole = d.getRegisterTypeRole();
				initViews();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * One listener serves every clickable view, dispatched by view id. The title and value views
	 * of a row act the same way.
	 */
	View.OnClickListener completeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_jxs_head:
				selectPhotoWay();
				break;
			case R.id.jxs_img:
				selectPhotoWay();
				break;
			case R.id.jxs_zyfw:
				Intent intentm1 = new Intent(MyBaseJxsActivity.this,
						UpdateInfoActivty.class);
				intentm1.putExtra("title", "公司简介");
				intentm1.putExtra("value", companyIntro);
				// Request code 7897 marks an intro edit. onActivityResult reads the new text from
				// the "intentVaule" extra.
				startActivityForResult(intentm1, 7897);
				break;
			case R.id.jxs_zyfw_title:
				Intent intentm2 = new Intent(MyBaseJxsActivity.this,
						UpdateInfoActivty.class);
				intentm2.putExtra("title", "公司简介");
				intentm2.putExtra("value", companyIntro);
				startActivityForResult(intentm2, 7897);
				break;
			case R.id.jxs_szss:
				Intent intent3 = new Intent(MyBaseJxsActivity.this,
						PersonProvinceActivity.class);
				intent3.putExtra("flag", "个人中心");
				// City is picked without a result callback. The choice returns through the
				// application object and is applied in onResume.
				startActivity(intent3);
				break;
			case R.id.jxs_szss_title:
				Intent intent4 = new Intent(MyBaseJxsActivity.this,
						PersonProvinceActivity.class);
				intent4.putExtra("flag", "个人中心");
				startActivity(intent4);
				break;
			case R.id.jxs_xxdz:
				Intent intent5 = new Intent(MyBaseJxsActivity.this,
						UpdateInfoActivty.class);
				intent5.putExtra("title", "公司地址");
				intent5.putExtra("value", companyAddress);
				// Request code 789 marks an address edit.
				startActivityForResult(intent5, 789);
				break;
			case R.id.jxs_port:
				Intent intent6 = new Intent(MyBaseJxsActivity.this,
						SelectorPortActivity.class);
				startActivity(intent6);
				break;
			case R.id.jxs_port_title:
				Intent intent7 = new Intent(MyBaseJxsActivity.this,
						SelectorPortActivity.class);
				startActivity(intent7);
				break;
			case R.id.jxs_xxdz_title:
				Intent intent8 = new Intent(MyBaseJxsActivity.this,
						UpdateInfoActivty.class);
				intent8.putExtra("title", "公司地址");
				intent8.putExtra("value", companyAddress);
				startActivityForResult(intent8, 789);
				break;
			case R.id.jxs_user_sure:
				if (isNetworkConnected(MyBaseJxsActivity.this)) {
					// Intro and address are read from their buttons because they change only
					// through UpdateInfoActivty.
					companyIntro = btnCompanyIntro.getText().toString();
					companyPrincipal = edName.getText().toString();
					companyName = autoCompName.getText().toString();
					String qh = txtTellQh.getText().toString().trim();
					String tell = txtTell.getText().toString().trim();
					contactWay = qh + "-" + tell;
					// The pattern needs a 0 plus two or three digits, a dash, and exactly eight
					// digits. "010-12345678" passes, but "0755-1234567" fails because it has seven
					// digits.
					boolean res = contactWay.matches("^(0\\d{2,3})-\\d{8}$");
					if (!res) {
						Toast.makeText(MyBaseJxsActivity.this, "请输入正确的区号和电话号码",
								Toast.LENGTH_SHORT).show();
						return;
					}
					companyCity = btnCompanyCity.getText().toString();
					companyPort = btnPort.getText().toString();
					companyAddress = btnCompanyAddress.getText().toString();
					// Any empty value cancels the save.
					if ("".equals(companyIntro) || "".equals(companyPrincipal)
							|| "".equals(companyName)
							|| "".equals(contactWay)
							|| "".equals(companyCity) || "".equals(companyPort)
							|| "".equals(companyAddress)) {
						Toast.makeText(MyBaseJxsActivity.this,
								"主营范围、真实姓名、公司名称不能为空", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// The update and the image upload start at the same time. The upload takes the
					// compressed file path stored under DEALER_KEY and uses companyImg as the file
					// name.
					new UpdateDealerInfoTask().execute("");
					new UploadImageTask((String) mApp.getAllImgPaths().get(DEALER_KEY),
							companyImg, 23,
							"http://app.autotrade.example/AppService.asmx?op=UploadFile")
							.execute("");
				} else {
					Toast.makeText(MyBaseJxsActivity.this, "网络未连接，请设置网络!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Position 0 opens the photo chooser. Positions 7 and 8 open the city and port screens, but
	 * only when registerTypeRole is "0".
	 */
	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position == 0) {
				cacheImage = (ImageView) view.findViewById(R.id.jxs_img);
				selectPhotoWay();
			}
			if (registerTypeRole.equals("0")) {
				if (position == 7) {
					Intent intent3 = new Intent(MyBaseJxsActivity.this,
							PersonProvinceActivity.class);
					intent3.putExtra("flag", "个人中心");
					startActivity(intent3);
				} else if (position == 8) {
					Intent intent4 = new Intent(MyBaseJxsActivity.this,
							SelectorPortActivity.class);
					startActivity(intent4);
				}
			}
		}
	};

	/**
	 * Sends the edited profile to the service method at index 31. The fields are read in the
	 * background when the task runs, so the save click sets them all before calling execute.
	 */
	private class UpdateDealerInfoTask extends
			AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> allParams = new HashMap<String, String>();
			UserInfo u = (UserInfo) readObject("userInfo");
			allParams.put("dealerId", u.getUserId());
			allParams.put("ports", companyPort);
			allParams.put("city", companyCity);
			allParams.put("compName", companyName);
			allParams.put("compPeople", companyPrincipal);
			allParams.put("telPhone", contactWay);
			allParams.put("compAddress", companyAddress);
			allParams.put("intro", companyIntro);
			// A path that still contains the directory is the server's original value and is sent
			// unchanged. A bare file name comes from CacheImageTask. It is rebuilt with the
			// directory and the two trailing fields taken from the value loaded at start, when
			// that value has them.
			if (companyImg.contains("/images/compImg/")) {
				allParams.put("userImg", companyImg);
			} else {
				// For example, companyImg "x.png" with strArray ["/images/compImg/a.png", "p",
				// "q"] gives "/images/compImg/x.png¤p¤q".
				String imgPath = "/images/compImg/" + companyImg + ((strArray != null && strArray.length > 2)
						? "¤" + strArray[1] + "¤" + strArray[2] : "");
				allParams.put("userImg", imgPath);
			}
			// registerType is always "0", and adminName is the stored user's phone.
			allParams.put("registerType", "0");
			allParams.put("adminName", u.getUserphone());
			String host = "http://www.autotrade.example/";
			String method = ConstantUtils.ALL_METHROD_NAME.get(31);
			String action = host + method;

			NetworkProgressUtils utils = NetworkProgressUtils.getInstance();
			publishProgress("");
			Object object = utils
					.getWebservicesByData(
							host,
							method,
							action,
							"http://app.autotrade.example/AppService.asmx?op=UpdateDealerIntro",
							allParams);

			return object != null ? object.toString() : null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			showLoading("");
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			hideLoading();
			// Success is recognised only when the response contains "修改成功". The stored user then
			// gets work unit "1" and is written back, and a finishing dialog is shown. Any other
			// response only hides the loading view.
			if (result != null && result.indexOf("修改成功") >= 0) {
				UserInfo u = (UserInfo) readObject("userInfo");
				u.setWorkUnit("1");
				writeObject(u, "userInfo");
				showDialogFinish("修改成功", true);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * A fixed name, so each capture overwrites one file and onActivityResult can rebuild its path
	 * without extra state.
	 */
	private String cameraFileName = "car_add_tmp_pic";

	/**
	 * The index of the chosen item goes to photoDo, where 0 means camera and 1 means gallery.
	 * Cancel only closes the dialog.
	 */
	private void selectPhotoWay() {
		String choose_photo_type = "拍照,从相册中选择";
		// 显示选择图片弹出框
		String[] items = choose_photo_type.split(",");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				photoDo(which);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	/** 选择图片 */
	private void photoDo(int option) {
		// The camera option needs mounted external storage and writes its picture to the
		// EXTRA_OUTPUT file under request code 1. The gallery option uses request code 2.
		if (option == 0) {
			String cacheState = Environment.getExternalStorageState();
			if (cacheState.equals(Environment.MEDIA_MOUNTED)) {
				try {
					File tempPath = new File(IMG_CACHE_PATH);
					if (!tempPath.exists()) {
						tempPath.mkdirs();
					}
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(tempPath, cameraFileName)));
					startActivityForResult(intent, 1);
				} catch (ActivityNotFoundException e) {
					// Shown when no activity can handle the capture intent.
					Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "请插入SD Card", Toast.LENGTH_SHORT).show();
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 2);
		}
	}

	Uri uri = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Text edit results are handled first. The method then returns unless the request code is
		// 1 or 2 and the result is RESULT_OK.
		if (requestCode == 789 && resultCode == RESULT_OK) {
			companyAddress = data.getStringExtra("intentVaule");
			btnCompanyAddress.setText(companyAddress);
		}
		if (requestCode == 7897 && resultCode == RESULT_OK) {
			companyIntro = data.getStringExtra("intentVaule");
			btnCompanyIntro.setText(companyIntro);
		}
		if ((requestCode != 1 && requestCode != 2) || resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 1) {
			File tempPath = new File(IMG_CACHE_PATH);
			// A camera result carries no data Uri, so the Uri is rebuilt from the known output
			// file.
			uri = Uri.fromFile(new File(tempPath, cameraFileName));
		} else if (requestCode == 2) {
			if (data == null) {
				return;
			}
			uri = data.getData();
		}
		String pathName = null;
		if (uri != null) {
			// 根据Uri取得图片路径，压缩后显示在ImageView上
			if (uri.toString().indexOf("content://") >= 0) {
				ContentResolver cr = getContentResolver();
				Cursor c = cr.query(uri, null, null, null, null);
				if (c != null) {
					int index = c.getColumnIndex("_data");
					if (index >= 0 && c.moveToFirst()) {
						pathName = c.getString(index);
					}
					c.close();
				}
				if (pathName == null) {
					return;
				}
			} else {
				pathName = IMG_CACHE_PATH + cameraFileName;
			}
			cacheImage = (ImageView) findViewById(R.id.jxs_img);
			// Compression runs off the UI thread, and the task shows the result in the head view.
			new CacheImageTask(cacheImage).execute(pathName);
		}
	}

	/**
	 * 压缩所选图片并显示的task
	 * 
	 */
	class CacheImageTask extends AsyncTask<String, String, Boolean> {

		private ImageView img;

		public CacheImageTask(ImageView img) {
			this.img = img;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String pathName = params[0];
				// 保存压缩图片
				String destPath = PublishCarPickPhotoActivity.COMPRESS_IMG_ROOT;
				SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				String dateString = s.format(new Date());
				destPath += dateString;

				// 记录上传用的图片文件名
				companyImg = dateString + ".png";

				boolean write = CompressImageUtils.writeImageToFile(pathName,
						destPath);
				mApp.getAllImgPaths().put(DEALER_KEY, destPath);

				return write;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			showLoading("正在上传图片，请等待！");
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Only a successful compression replaces the head image, decoded from the stored path.
			hideLoading();
			if (result != null && result) {
				// 压缩成功后显示压缩的图片
				String path = (String) mApp.getAllImgPaths().get(DEALER_KEY);
				Bitmap bitmap = ImageUtils.convertBitmapByPathName(path);
				img.setImageBitmap(bitmap);

			}
			super.onPostExecute(result);
		}

	}

	@Override
	public void finish() {
		// Clearing province makes onResume compute an empty new city, so a later visit keeps the
		// loaded city until a new pick. The port is cleared for the same reason.
		super.finish();
		mApp.setmPortInfo("");
		mApp.setmProvinceInfo("");
	}

}
