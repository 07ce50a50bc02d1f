/*
 * Shows and edits a dealer's basic profile: company name, principal, intro, phone, city, port,
 * address and image. On create and on every resume it fetches the dealer record by user id through
 * a web service. It keeps that record and the downloaded first image on the application object.
 * The create-time fetch also copies the record into the string fields and views. Choosing a photo
 * compresses it into a timestamped file, whose path goes into the application's image-path map
 * under DEALER_KEY and whose name becomes companyImg. Submitting copies view text back into the
 * fields, then starts the profile update task and the image upload, which both read that shared
 * state.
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
import android.text.Editable;
import android.text.TextWatcher;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The private string fields mirror the form. initViews and the create-time load write them into
 * views. UpdateDealerInfoTask reads them on a background thread, so the submit handler must
 * refresh them from the views before starting it.
 */
public class MyBaseXsjlActivity extends BaseActivity {

	/** 本地图片的缓存路径 */
	public static String IMG_CACHE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/carmarket/cache/pic/";

	/**
	 * Written on the background thread of MyBaesInfoTask and read on the UI thread in its
	 * create-time onPostExecute and in initViews; null until an image has been downloaded.
	 */
	private Bitmap mBitmap;
	LinearLayout lLayout;

	/**
	 * Start as "" so the first initViews shows empty text; values copied from a loaded record may
	 * be null.
	 */
	private String companyName = "";
	private String companyPrincipal = "";
	private String contactWay = "";
	private String companyAddress = "";
	private String companyPort = "";
	private String companyIntro = "";
	/**
	 * Holds either the server image path from the loaded record or, after a photo is picked, a new
	 * "timestamp.png" name; UpdateDealerInfoTask adds the "/images/compImg/" prefix when it is
	 * missing.
	 */
	private String companyImg = "";
	private String companyCity = "";
	Button button, btnCompanyIntro, btnCompanyIntroTitle, autoCompName,
			btnTitleCompName, btnHead;

	/**
	 * Stays "" until the create-time load; listItemClickListener compares it with "0" to allow
	 * province and port editing.
	 */
	private String registerTypeRole = "";
	private NetworkProgressUtils utils;
	private ProgressBar progressBar;
	EditText edName;
	TextView txtTell, txtCompanyCity, txtPort, txtCompanyAddress;
	ImageButton imgHead;
	String[] strArray;
	/**
	 * Area-code and number parts of contactWay, e.g. "0411-8888" gives "0411" and "8888"; a value
	 * without "-" gives the whole string and "".
	 */
	String contactWayQH;
	String contactWayHM;
	ArrayList<DealerBaseInfo> getData;
	/**
	 * Key into mApp.getAllImgPaths() for the compressed dealer image; CacheImageTask writes it and
	 * the submit handler reads it for the upload.
	 */
	public static final String DEALER_KEY = "dealer_key";

	/**
	 * One listener shared by the head button and image, the intro button and title, the
	 * company-name button and title, and the submit button.
	 */
	View.OnClickListener completeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_head:
			case R.id.xsjl_img:

				selectPhotoWay();

				break;

			case R.id.xsjl_zyfw:
			case R.id.xsjl_zyfw_title:

				Intent updateZyfwIntent = new Intent(MyBaseXsjlActivity.this,
						UpdateInfoActivty.class);
				updateZyfwIntent.putExtra("title", "公司简介");
				updateZyfwIntent.putExtra("value", companyIntro);
				// Request code 456 is matched in onActivityResult, which reads the edited text
				// back from the "intentVaule" extra.
				startActivityForResult(updateZyfwIntent, 456);

				break;

			case R.id.xsjl_compNameTitle:
			case R.id.xsjl_compName:
				// workUnit 为 "0" 时才能编辑公司名称
				if ("0".equals(((UserInfo) readObject("userInfo"))
						.getWorkUnit())) {

					// Result comes back under request code 50 with a "compName" extra, whose
					// setText in turn fires textWatcher.
					Intent it = new Intent(MyBaseXsjlActivity.this,
							KaleidoscopeActivity.class);
					startActivityForResult(it, 50);
				}

				break;

			case R.id.xsjl_user_sure:
				if (isNetworkConnected(MyBaseXsjlActivity.this)) {
					// Views are read back first because the user may have edited the name and the
					// lookup task may have replaced phone, city, port and address; only intro,
					// principal and name are required.
					companyIntro = btnCompanyIntro.getText().toString();
					companyPrincipal = edName.getText().toString();
					companyName = autoCompName.getText().toString();
					contactWay = txtTell.getText().toString();
					companyCity = txtCompanyCity.getText().toString();
					companyPort = txtPort.getText().toString();
					companyAddress = txtCompanyAddress.getText().toString();

					if (!"".equals(companyIntro)
							&& !"".equals(companyPrincipal)
							&& !"".equals(companyName)) {

						new UpdateDealerInfoTask().execute("");

						// Uploads the compressed file stored under DEALER_KEY using companyImg as
						// its name, so it relies on CacheImageTask having set both.
						new UploadImageTask(
								mApp.getAllImgPaths().get(DEALER_KEY),
								companyImg,
								23,
								"http://app.carmarket.example/AppService.asmx?op=UploadFile")
								.execute("");

					} else {
						// Duration 0 is Toast.LENGTH_SHORT.
						Toast.makeText(MyBaseXsjlActivity.this,
								"主营范围、真实姓名、公司名称不能为空", 0).show();
					}

				} else {
					Toast.makeText(MyBaseXsjlActivity.this, "网络未连接，请设置网络!",
							0).show();
				}
				break;

			}

		}
	};

	/**
	 * Every change to the company-name text fires a lookup, including the setText calls from
	 * initViews, the record load and the KaleidoscopeActivity result.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Kept in step so a later submit or update sees the latest name even before the views
			// are read back.
			companyName = s + "";

			new MyInfoTask().execute(companyName);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	private ImageView cacheImage;

	/**
	 * Looks up a company by name through web method 57 and overwrites phone, city, address and
	 * port with what it finds; a reply equal to "exception" yields null and leaves the views
	 * unchanged.
	 */
	private class MyInfoTask extends AsyncTask<String, String, DealerBaseInfo> {

		@Override
		protected DealerBaseInfo doInBackground(String... prams) {
			DealerBaseInfo baseInfo = null;

			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("CompName", prams[0]);

			Object getObj = utils
					.getWebservicesByData(
							"http://www.carmarket.example/",
							ConstantUtils.ALL_METHROD_NAME.get(57),
							"http://www.carmarket.example/"
									+ ConstantUtils.ALL_METHROD_NAME.get(57),
							"http://app.carmarket.example/AppService.asmx?op=GetCompInfoByCompName",
							hashMap);

			System.out.println(getObj);

			if ("exception".equals(getObj)) {
				return null;
			} else {
				baseInfo = utils.getDearlerBaseInfoByJosn(getObj.toString());
			}

			return baseInfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(DealerBaseInfo result) {
			if (result != null) {

				if (result instanceof DealerBaseInfo) {
					super.onPostExecute(result);

					txtTell.setText(result.getTelephone());
					txtCompanyCity.setText(result.getProvincecity());
					// The two leading tabs are for display only, but submit reads this text back
					// into companyAddress with the tabs included.
					txtCompanyAddress.setText("\t\t" + result.getAddress());
					txtPort.setText(result.getPort());
				}
			}
		}

	}

	/**
	 * Loads the dealer record by id through web method 25, downloads its first image into mBitmap,
	 * and publishes both through mApp.setB and mApp.setD. setD also receives null when parsing
	 * fails.
	 */
	private class MyBaesInfoTask extends
			AsyncTask<String, String, DealerBaseInfo> {

		@Override
		protected DealerBaseInfo doInBackground(String... prams) {

			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("dealerId", prams[0]);

			// Triggers onProgressUpdate on the UI thread, so the progress bar and overlay show
			// while the request runs.
			publishProgress("");
			Object getDealerInfo = utils
					.getWebservicesByData(
							"http://www.carmarket.example/",
							ConstantUtils.ALL_METHROD_NAME.get(25),
							"http://www.carmarket.example/"
									+ ConstantUtils.ALL_METHROD_NAME.get(25),
							"http://app.carmarket.example/AppService.asmx?op=GetDealerInfo",
							hashMap);

			System.out.println(getDealerInfo);

			DealerBaseInfo baseInfo = utils.parseBaseDealerInfo(getDealerInfo
					.toString(), false);

			if (baseInfo != null && baseInfo.getUserimg() != null) {
				strArray = baseInfo.getUserimg().split("¤");// 用特殊符号隔开

				// 路径可能已带 /images/compImg 前缀，也可能只有文件名
				String downloadUrl = "";
				if(strArray[0].indexOf("/images/compImg")>=0){
					
					downloadUrl = "http://www.carmarket.example" + strArray[0];
					
				}else{
					downloadUrl = "http://www.carmarket.example/images/compImg"
							+ strArray[0];
				}
				
				mBitmap = utils.downloadImage(downloadUrl);

				mApp.setB(mBitmap);
			}
			mApp.setD(baseInfo);

			return baseInfo;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			progressBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(DealerBaseInfo result) {
			// Hides the loading views on success and on failure alike, since this runs for null
			// results too.
			progressBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);

			System.out.println(result);
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title needs requestWindowFeature before setContentView and setFeatureInt after
		// it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.my_xsjl_layout);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		((TextView) findViewById(R.id.title)).setText("基本资料");

		utils = NetworkProgressUtils.getInstance();
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);

		showBackButton();

		button = (Button) this.findViewById(R.id.xsjl_user_sure);
		button.setOnClickListener(completeOnClickListener);

		UserInfo userInfo = (UserInfo) readObject("userInfo");
		if (isNetworkConnected(this)) {
			// 用户登陆后直接获取
			MyBaesInfoTask myInfoTask = new MyBaesInfoTask() {
				@Override
				protected void onPostExecute(DealerBaseInfo dealerBaseInfo) {
					super.onPostExecute(dealerBaseInfo);
					if (dealerBaseInfo == null) {
						return;
					}

					companyAddress = dealerBaseInfo.getAddress();
					companyIntro = dealerBaseInfo.getIntro();
					companyName = dealerBaseInfo.getCompname();
					companyCity = dealerBaseInfo.getProvincecity();
					companyPort = dealerBaseInfo.getPort();
					companyPrincipal = dealerBaseInfo.getComppeople();
					contactWay = dealerBaseInfo.getTelephone();
					// "-" and "" both mean no phone and clear both parts.
					if (contactWay != null
							&& !contactWay.equals("-")
							&& !contactWay.equals("")) {
						String[] parts = contactWay.split("-", -1);
						contactWayQH = parts[0];
						contactWayHM = parts.length > 1 ? parts[1] : "";
					} else {
						contactWayQH = "";
						contactWayHM = "";
					}
					companyImg = dealerBaseInfo.getUserimg() != null ? dealerBaseInfo
							.getUserimg() : "";
					registerTypeRole = dealerBaseInfo.getRegisterTypeRole();

					// mBitmap was set in the background before this runs; it stays null when the
					// record has no image.
					imgHead.setImageBitmap(mBitmap);
					btnCompanyIntro.setText(companyIntro);
					edName.setText(companyPrincipal);
					autoCompName.setText(companyName);
					txtTell.setText(contactWay);
					txtCompanyCity.setText(companyCity);
					txtPort.setText(companyPort);
					txtCompanyAddress.setText(companyAddress);
				}
			};
			myInfoTask.execute(userInfo.getUserId());

		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", 0).show();
		}

		initViews();

	}

	/**
	 * Binds the views, attaches the listeners and writes the current field values, which are still
	 * empty at creation. Because textWatcher is attached before the company-name setText, that
	 * call already starts a lookup.
	 */
	public void initViews() {
		btnHead = (Button) this.findViewById(R.id.btn_head);
		imgHead = (ImageButton) this.findViewById(R.id.xsjl_img);
		// uri is set only by a photo result, so at creation this branch is normally skipped.
		if (uri != null) {
			mBitmap = utils.downloadImage(uri.toString());
		}
		btnCompanyIntro = (Button) this.findViewById(R.id.xsjl_zyfw);
		btnCompanyIntroTitle = (Button) this.findViewById(R.id.xsjl_zyfw_title);
		btnCompanyIntro.setOnClickListener(completeOnClickListener);
		btnCompanyIntroTitle.setOnClickListener(completeOnClickListener);

		edName = (EditText) this.findViewById(R.id.xsjl_name);
		autoCompName = (Button) this.findViewById(R.id.xsjl_compName);
		autoCompName.addTextChangedListener(textWatcher);
		btnTitleCompName = (Button) this.findViewById(R.id.xsjl_compNameTitle);

		txtTell = (TextView) this.findViewById(R.id.xsjl_tell);
		txtCompanyCity = (TextView) this.findViewById(R.id.xsjl_szss);
		txtPort = (TextView) this.findViewById(R.id.xsjl_port);
		txtCompanyAddress = (TextView) this.findViewById(R.id.xsjl_xxdz);

		imgHead.setImageBitmap(mBitmap);

		imgHead.setOnClickListener(completeOnClickListener);
		btnHead.setOnClickListener(completeOnClickListener);

		autoCompName.setOnClickListener(completeOnClickListener);
		btnTitleCompName.setOnClickListener(completeOnClickListener);

		btnCompanyIntro.setText(companyIntro);

		edName.setText(companyPrincipal);
		autoCompName.setText(companyName);
		txtTell.setText(contactWay);
		txtCompanyCity.setText(companyCity);
		txtPort.setText(companyPort);
		txtCompanyAddress.setText(companyAddress);
	}

	/**
	 * Position 0 opens the photo chooser for any role; positions 7 (province) and 8 (port) open
	 * their pickers only when registerTypeRole is "0".
	 */
	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// 头像
			if (position == 0) {
				cacheImage = (ImageView) view.findViewById(R.id.xsjl_img);
				selectPhotoWay();
			}

			if (registerTypeRole.equals("0")) {
				// 省份、地区
				if (position == 7) {

					Intent intent = new Intent(MyBaseXsjlActivity.this,
							PersonProvinceActivity.class);
					intent.putExtra("flag", "个人中心");
					MyBaseXsjlActivity.this.startActivity(intent);

					// 港口
				} else if (position == 8) {

					Intent intent = new Intent(MyBaseXsjlActivity.this,
							SelectorPortActivity.class);
					MyBaseXsjlActivity.this.startActivity(intent);
				}
			}

		}
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The record is fetched again on every resume, including right after onCreate and after
	 * returning from the photo or edit screens; this refreshes mApp and mBitmap but not the form
	 * views.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		UserInfo userInfo = (UserInfo) readObject("userInfo");
		if (isNetworkConnected(this)) {
			// 用户登陆后直接获取
			new MyBaesInfoTask().execute(userInfo.getUserId());
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", 0).show();
		}
	}

	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Item index 0 means camera and 1 means gallery; photoDo receives that index, and cancel does
	 * nothing.
	 */
	private void selectPhotoWay() {
		String[] items = "拍照,从相册中选择".split(",");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				photoDo(which);
			}
		});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * The camera path needs mounted external storage and writes to one fixed file under request
	 * code 1; any other option opens the gallery under request code 2.
	 */
	private void photoDo(int option) {
		if (option == 0) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				try {
					File f = new File(IMG_CACHE_PATH);

					// 如果不存在该目录，创建
					if (!f.exists()) {
						f.mkdirs();
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(f,
							cameraFileName)));
					this.startActivityForResult(intent, 1);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "请插入SD Card", Toast.LENGTH_SHORT).show();
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			this.startActivityForResult(intent, 2);
		}
	}

	/**
	 * Fixed name, so each capture overwrites the previous temporary photo.
	 */
	private String cameraFileName = "car_add_tmp_pic";

	/**
	 * Kept across results: a later request other than 1 or 2 still sees the last picked uri but
	 * skips the compression block.
	 */
	Uri uri = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// -1 is the value of RESULT_OK.
		if (requestCode == 456 && resultCode == -1) {
			companyIntro = data.getStringExtra("intentVaule");
			btnCompanyIntro.setText(companyIntro);
		}
		// 选中的公司名称；文本变化时按公司名称查询公司信息
		if (requestCode == 50 && resultCode == RESULT_OK) {
			autoCompName.setText(data.getStringExtra("compName"));
		}

		if (requestCode == 1) {
			if (resultCode != RESULT_OK) {
				return;
			}
			File f = new File(IMG_CACHE_PATH);
			// The camera result carries no useful data because the output went to the known file,
			// so the uri is rebuilt from it.
			uri = Uri.fromFile(new File(f, cameraFileName));
		} else if (requestCode == 2) {

			if (data == null) {
				return;
			}

			uri = data.getData();
		}

		// 压缩并显示选中的图片
		if ((requestCode == 1 || requestCode == 2) && uri != null) {
			String pathname;
			// Gallery content URIs are resolved to a file path through the "_data" column; any
			// other uri is taken to be the camera file.
			if (uri.toString().indexOf("content://") >= 0) {
				ContentResolver cr = getContentResolver();
				Cursor c = cr.query(uri, null, null, null, null);
				c.moveToFirst();
				pathname = c.getString(c.getColumnIndex("_data"));
				c.close();
			} else {
				pathname = IMG_CACHE_PATH + cameraFileName;
			}

			cacheImage = (ImageView) this.findViewById(R.id.xsjl_img);

			new CacheImageTask(cacheImage).execute(pathname);

		}

	}

	/**
	 * Compresses the chosen image into PublishCarPickPhotoActivity.COMPRESS_IMG_ROOT under a
	 * 17-digit yyyyMMddHHmmssSSS name and shows it. The stored file has no extension, while
	 * companyImg gets ".png" appended.
	 */
	class CacheImageTask extends AsyncTask<String, String, Boolean> {

		private ImageView img;

		public CacheImageTask(ImageView img) {
			super();
			this.img = img;
		}

		@Override
		protected Boolean doInBackground(String... pathNames) {

			try {
				String pathname = pathNames[0];

				String rootPath = PublishCarPickPhotoActivity.COMPRESS_IMG_ROOT;

				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				String fileName = sdf.format(new Date());
				String cacheName = rootPath + fileName;

				companyImg = fileName + ".png";

				boolean writeStatic = CompressImageUtils.writeImageToFile(
						pathname, cacheName);

				// Stored even when writing failed, so a later submit uploads whatever path is
				// here.
				mApp.getAllImgPaths().put(DEALER_KEY, cacheName);

				return writeStatic;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached only after an exception; onPostExecute treats null the same as false and
			// leaves the image unchanged.
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			showLoading("正在上传图片，请等待！");
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			hideLoading();

			// Reloads the image from the compressed file rather than the original, so the preview
			// matches what gets uploaded.
			if (result != null && result) {
				String path = mApp.getAllImgPaths().get(DEALER_KEY);
				Bitmap bitmap = ImageUtils.convertBitmapByPathName(path);
				img.setImageBitmap(bitmap);

			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Sends the current field values through web method 31, with registerType fixed to "1" and the
	 * user's phone as adminName.
	 */
	private class UpdateDealerInfoTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {

			String rsltStr = null;
			HashMap<String, String> hashMap = new HashMap<String, String>();

			UserInfo user = (UserInfo) readObject("userInfo");
			hashMap.put("dealerId", user.getUserId());
			hashMap.put("ports", companyPort);
			hashMap.put("city", companyCity);
			hashMap.put("compName", companyName);
			hashMap.put("compPeople", companyPrincipal);
			hashMap.put("telPhone", contactWay);
			hashMap.put("compAddress", companyAddress);
			hashMap.put("intro", companyIntro);
			// For example, "x.png" becomes "/images/compImg/x.png", while an already prefixed path
			// is sent as is; an empty companyImg sends just the prefix.
			if (companyImg.contains("/images/compImg/")) {
				hashMap.put("userImg", companyImg);
			} else {
				String img = "/images/compImg/" + companyImg;
				hashMap.put("userImg", img);
			}

			hashMap.put("registerType", "1");
			hashMap.put("adminName", user.getUserphone());

			NetworkProgressUtils nw = NetworkProgressUtils.getInstance();
			publishProgress("");
			Object getDealerInfo = nw
					.getWebservicesByData(
							"http://www.carmarket.example/",
							ConstantUtils.ALL_METHROD_NAME.get(31),
							"http://www.carmarket.example/"
									+ ConstantUtils.ALL_METHROD_NAME.get(31),
							"http://app.carmarket.example/AppService.asmx?op=UpdateDealerIntro",
							hashMap);

			if (getDealerInfo != null) {
				rsltStr = getDealerInfo.toString();
			}

			return rsltStr;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			showLoading("");
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String rsltStr) {
			hideLoading();

			// Success is detected by the "修改成功" substring in the raw reply. The reply is then
			// parsed as JSON for "returnval", which showDialogFinish displays; a reply that is not
			// JSON shows the failure toast.
			if (rsltStr != null && rsltStr.indexOf("修改成功") >= 0) {
				UserInfo info = (UserInfo) readObject("userInfo");

				try {
					JSONObject json = new JSONObject(rsltStr);
					String retStr = json.optString("returnval");
					showDialogFinish(retStr, true);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MyBaseXsjlActivity.this, "修改失败", 0).show();
				}
			} else {
				Toast.makeText(MyBaseXsjlActivity.this, "修改失败", 0).show();
			}

			super.onPostExecute(rsltStr);
		}

	}

	@Override
	public void finish() {
		// Clears the port and province selections held on mApp, so the next screen does not reuse
		// them.
		super.finish();
		mApp.setmPortInfo("");
		mApp.setmProvinceInfo("");
	}

}
