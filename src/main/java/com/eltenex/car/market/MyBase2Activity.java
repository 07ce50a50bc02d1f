/*
 * Lets a dealer view and edit their company profile and avatar, fetching the current values from a
 * web service and sending edited ones back. onCreate starts MyBaesInfoTask and blocks on its
 * result, copies the returned fields into the shared company* strings, and then initViews binds
 * those strings to the widgets. Typing a company name triggers MyInfoTask, which fills phone,
 * city, address and port from the server. Picking an avatar runs camera (request 1) or gallery
 * (request 2), then CacheImageTask compresses the image and records its path under DEALER_KEY.
 * Submitting reads the widgets back into the shared strings and starts UpdateDealerInfoTask and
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
 * MyBase2Activity
 * 基本资料
 * 
 */
public class MyBase2Activity extends BaseActivity {
	/**
	 * Key in the application's image-path map for the compressed avatar file: CacheImageTask
	 * writes the entry, and the submit handler reads it to choose the file to upload.
	 */
	public static final String DEALER_KEY = "dealer_key";
	/**
	 * Camera output directory, computed once when the class loads. photoDo creates it and
	 * onActivityResult rebuilds the same path, so both must keep using this value with
	 * cameraFileName.
	 */
	public static String IMG_CACHE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/carmarket/cache/pic/";

	/**
	 * Avatar bitmap, assigned on a background thread by MyBaesInfoTask after download, and in
	 * initViews when a picked uri exists.
	 */
	private Bitmap mBitmap;

	Button btnHead;
	ImageButton imgHead;
	EditText edName;
	TextView txtCompanyIntro;
	AutoCompleteTextView autoCompName;
	TextView txtTell;
	TextView txtPort;
	TextView txtCompanyCity;
	TextView txtCompanyAddress;
	Button button;
	/**
	 * Area-code (QH) and number (HM) halves of contactWay, set only through splitContactWay or
	 * cleared in onCreate.
	 */
	String contactWayHM;
	String contactWayQH;
	/**
	 * These start as empty strings so setText and the submit checks still work when the dealer
	 * fetch fails or returns null.
	 */
	private String companyName = "";
	private String companyPrincipal = "";

	private String contactWay = "";
	private String companyAddress = "";
	private String companyPort = "";
	private String companyIntro = "";
	private String companyImg = "";
	private String companyCity = "";
	private String registerTypeRole = "";
	/**
	 * Each change to the company-name box, including the programmatic setText in initViews, stores
	 * the text in companyName and starts a new MyInfoTask lookup for it.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		public void afterTextChanged(Editable paramEditable) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			companyName = s.toString();
			new MyInfoTask().execute(companyName);
		}

	};
	private NetworkProgressUtils utils;
	/**
	 * Filled by GetCompanyListTask; a later fetch that returns "exception" leaves the previous
	 * list in place.
	 */
	ArrayList<DealerBaseInfo> getData;
	private ProgressBar progressBar;
	private ImageView cacheImage;

	/**
	 * Shared by the avatar button, the avatar image and the submit button, and dispatched on view
	 * id.
	 */
	View.OnClickListener completeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_head:
			case R.id.xsjl_img:
				selectPhotoWay();
				break;
			case R.id.xsjl_user_sure:

				// All widgets are copied into the shared fields before validation, so those fields
				// change even when the empty check then rejects the submit.
				if (isNetworkConnected(MyBase2Activity.this)) {
					companyIntro = txtCompanyIntro.getText().toString();
					companyPrincipal = edName.getText().toString();
					companyName = autoCompName.getText().toString();
					contactWay = txtTell.getText().toString();
					splitContactWay();
					companyCity = txtCompanyCity.getText().toString();
					companyPort = txtPort.getText().toString();
					companyAddress = txtCompanyAddress.getText().toString();
					// Only intro, principal name and company name are required; phone, city, port
					// and address may be empty.
					if ("".equals(companyIntro)
							|| "".equals(companyPrincipal)
							|| "".equals(companyName)) {
						Toast.makeText(MyBase2Activity.this,
								"主营范围、真实姓名、公司名称不能为空",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The two tasks start together with no ordering between them. The update sends
					// companyImg, the name CacheImageTask gave the new file, and the upload sends
					// the file at the DEALER_KEY path under that same name.
					new UpdateDealerInfoTask().execute("");
					new UploadImageTask(mApp.getAllImgPaths().get(DEALER_KEY),
							companyImg, 23,
							"http://app.carmarket.example/AppService.asmx?op=UploadFile").execute("");
				} else {
					Toast.makeText(MyBase2Activity.this, "网络未连接，请设置网络!",
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}

		}
	};

	String registTell = "";

	/**
	 * Splits at the first hyphen only: "0571-88886666" gives QH "0571" and HM "88886666", and
	 * "0571-8888-6666" gives "0571" and "8888-6666". With no hyphen, "88886666" gives QH "" and HM
	 * "88886666". contactWay must be non-null.
	 */
	private void splitContactWay() {
		String[] parts = contactWay.split("-", 2);
		contactWayQH = parts.length > 1 ? parts[0] : "";
		contactWayHM = parts.length > 1 ? parts[1] : parts[0];
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView or Android throws; setFeatureInt
		// afterwards installs the custom title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.my_xsjl_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		((TextView) findViewById(R.id.title)).setText("基本资料");

		utils = NetworkProgressUtils.getInstance();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		showBackButton();
		button = (Button) findViewById(R.id.xsjl_user_sure);
		button.setOnClickListener(completeOnClickListener);
		// The stored user must exist, because getUserId is called on it below without a null
		// check.
		UserInfo u = (UserInfo) readObject("userInfo");

		if (isNetworkConnected(this)) {
			DealerBaseInfo d = null;
			AsyncTask<String, String, DealerBaseInfo> dealerBaseInfo = new MyBaesInfoTask()
					.execute(u.getUserId());
			try {
				// get() blocks the UI thread until the fetch finishes, so the fields are populated
				// before initViews reads them.
				d = dealerBaseInfo.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			// A null result leaves every field at its previous value, so the form shows empty
			// strings.
			if (d != null) {
			companyAddress = d.getAddress();
			companyIntro = d.getIntro();
			companyName = d.getCompname();
			companyCity = d.getProvincecity();
			companyPort = d.getPort();
			companyPrincipal = d.getComppeople();
			contactWay = d.getTelephone();
			// Null, empty or a lone "-" clears both halves; the null check also keeps
			// splitContactWay from being called on null.
			if (contactWay == null || contactWay.equals("-") || contactWay.equals("")) {
				contactWayQH = "";
				contactWayHM = "";
			} else {
				splitContactWay();// 号段
			}
			companyImg = d.getUserimg();
			registerTypeRole = d.getRegisterTypeRole();
			}
		} else {
			Toast.makeText(MyBase2Activity.this, "网络未连接，请设置网络!",
					Toast.LENGTH_SHORT).show();
		}
		// Runs whether or not the fetch succeeded, so the widgets are always bound.
		initViews();
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		btnHead = (Button) findViewById(R.id.btn_head);
		imgHead = (ImageButton) findViewById(R.id.xsjl_img);
		// uri is set only by onActivityResult, so on first creation mBitmap keeps whatever
		// MyBaesInfoTask downloaded.
		if (uri != null)
			mBitmap = utils.downloadImage(uri.toString());

		txtCompanyIntro = (TextView) findViewById(R.id.xsjl_zyfw);
		edName = (EditText) findViewById(R.id.xsjl_name);
		autoCompName = (AutoCompleteTextView) findViewById(R.id.xsjl_autocompName);
		// The listener is added before setText below, so filling in the saved name already fires
		// one lookup.
		autoCompName.addTextChangedListener(textWatcher);
		txtTell = (TextView) findViewById(R.id.xsjl_tell);
		txtCompanyCity = (TextView) findViewById(R.id.xsjl_szss);
		txtPort = (TextView) findViewById(R.id.xsjl_port);
		txtCompanyAddress = (TextView) findViewById(R.id.xsjl_xxdz);

		imgHead.setImageBitmap(mBitmap);
		imgHead.setOnClickListener(completeOnClickListener);
		btnHead.setOnClickListener(completeOnClickListener);

		txtCompanyIntro.setText(companyIntro);
		edName.setText(companyPrincipal);
		autoCompName.setText(companyName);
		// Suggestions appear after the first typed character.
		autoCompName.setThreshold(1);
		// Shows the whole "area-number" string; submit splits it again.
		txtTell.setText(contactWay);
		txtCompanyCity.setText(companyCity);
		txtPort.setText(companyPort);
		txtCompanyAddress.setText(companyAddress);
		// Started only after autoCompName exists, because its onPostExecute installs the adapter
		// on that view.
		new GetCompanyListTask().execute("");

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		UserInfo u = (UserInfo) readObject("userInfo");
		// onResume also runs right after onCreate, so the dealer is fetched a second time. This
		// result only refreshes mBitmap and the application's stored dealer and bitmap, not the
		// form fields.
		if (isNetworkConnected(this)) {
			new MyBaesInfoTask().execute(u.getUserId());
		} else {
			Toast.makeText(MyBase2Activity.this, "网络未连接，请设置网络!",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void selectPhotoWay() {
		// The item order matters: index 0 (take photo) and index 1 (choose from album) map to the
		// option values checked in photoDo.
		String strForItem = "拍照,从相册中选择";
		final String[] items = strForItem.split(",");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				photoDo(which);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * Fixed file name, so each capture overwrites the previous temporary photo.
	 */
	private String cameraFileName = "car_add_tmp_pic";

	private void photoDo(int option) {
		// Option 0 starts the camera; any other value opens the gallery.
		if (option == 0) {
			// 拍照
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				try {
					File file = new File(IMG_CACHE_PATH);
					if (!file.exists()) {
						file.mkdirs();
					}

					Intent intent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(file, cameraFileName)));
					// Request code 1 marks a camera result and 2 a gallery result;
					// onActivityResult branches on these codes.
					startActivityForResult(intent, 1);

				} catch (ActivityNotFoundException anf) {
					Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG)
							.show();

				}
			} else {
				Toast.makeText(this, "请插入SD Card", Toast.LENGTH_SHORT).show();
			}
		} else {
			// 从相册中选择
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 2);
		}
	}

	Uri uri = null;

	/**
	 * The camera returns no data uri, so its file uri is rebuilt from the same directory and name
	 * used in photoDo. The gallery returns its uri in data. The uri field is kept so initViews can
	 * use it later.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == 1) {

			File file = new File(IMG_CACHE_PATH);
			uri = Uri.fromFile(new File(file, cameraFileName));
		} else if (requestCode == 2) {
			if (data == null) {

				return;
			}
			uri = data.getData();
		}
		if (uri != null) {

			String pathName;
			// 判断拍照取得的uri
			if (uri.toString().indexOf("content://") >= 0) {
				ContentResolver cr = this.getContentResolver();
				Cursor c = cr.query(uri, null, null, null, null);
				if (c == null) {
					return;
				}
				try {
					if (!c.moveToFirst()) {
						return;
					}
					pathName = c.getString(c
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				} finally {
					c.close();
				}
			} else {
				pathName = IMG_CACHE_PATH + cameraFileName;
			}
			cacheImage = (ImageView) findViewById(R.id.xsjl_img);
			new CacheImageTask(cacheImage).execute(pathName);
		}
	}

	/**
	 * Compresses the picked image into a new file under
	 * PublishCarPickPhotoActivity.COMPRESS_IMG_ROOT and shows it in the given view. It writes
	 * companyImg and the DEALER_KEY entry from the background thread.
	 */
	class CacheImageTask extends AsyncTask<String, String, Boolean> {
		private ImageView img;

		public CacheImageTask(ImageView img) {
			this.img = img;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result;
			try {
				String pathName = params[0];
				String destPath = PublishCarPickPhotoActivity.COMPRESS_IMG_ROOT;
				// A 17-digit millisecond timestamp, so picks made in different milliseconds get
				// different files. The uploaded name gets ".png" appended, while the file on disk
				// has no extension.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				String imgName = sdf.format(new Date());

				String destName = destPath + imgName;
				companyImg = imgName + ".png";
				boolean written = CompressImageUtils.writeImageToFile(pathName,
						destName);
				// The map entry is replaced even when writeImageToFile reports false.
				mApp.getAllImgPaths().put(DEALER_KEY, destName);
				result = written;
			} catch (Exception e) {
				e.printStackTrace();
				// Null marks an exception; onPostExecute treats null and false alike and keeps the
				// old image.
				result = null;
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(String... values) {

			showLoading("正在上传图片，请等待！");
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			hideLoading();

			if (result != null && result) {
				// 显示图片

				String str = mApp.getAllImgPaths().get(DEALER_KEY);
				Bitmap bitmap = ImageUtils.convertBitmapByPathName(str);
				img.setImageBitmap(bitmap);
			}
			super.onPostExecute(result);

		}
	}

	/**
	 * 
	 * 经销商电话，省市，地址等
	 * 
	 */
	private class MyInfoTask extends
			AsyncTask<String, String, DealerBaseInfo> {

		@Override
		protected DealerBaseInfo doInBackground(String... params) {
			HashMap<String, String> allParams = new HashMap<String, String>();
			// Looks up a single company by the exact text currently in the name box.
			allParams.put("CompName", params[0]);
			Object result = utils
					.getWebservicesByData(
							"http://www.carmarket.example/",
							ConstantUtils.ALL_METHROD_NAME.get(57),
							"http://www.carmarket.example/"
									+ ConstantUtils.ALL_METHROD_NAME.get(57),
							"http://app.carmarket.example/AppService.asmx?op=GetCompInfoByCompName",
							allParams);
			System.out.println(result);
			// "exception" is the service helper's failure marker, so it becomes null and nothing
			// is filled in.
			if ("exception".equals(result)) {
				return null;
			}
			return utils.getDearlerBaseInfoByJosn(result.toString());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(DealerBaseInfo result) {
			// Only contact fields are overwritten; registTell is kept for the adminName parameter
			// of the later update.
			if (result != null && result instanceof DealerBaseInfo) {
				super.onPostExecute(result);
				txtTell.setText(result.getTelephone());
				txtCompanyCity.setText(result.getProvincecity());
				txtCompanyAddress.setText(result.getAddress());
				txtPort.setText(result.getPort());
				registTell=result.getRegisterTelephone();
			}
		}
	}

	/**
	 * 
	 * 经品牌汽车经销商公司名称
	 * 
	 */
	public class GetCompanyListTask extends
			AsyncTask<String, String, ArrayList<DealerBaseInfo>> {

		@Override
		protected ArrayList<DealerBaseInfo> doInBackground(String... params) {

			HashMap<String, String> allParams = new HashMap<String, String>();
			// Empty keywords, first page, page size 500, so at most that many names are offered.
			allParams.put("keyWords", "");
			allParams.put("pageIndex", "1");
			allParams.put("pageSize", "500");
			Object object = utils
					.getWebservicesByData(
							"http://www.carmarket.example/",
							ConstantUtils.ALL_METHROD_NAME.get(53),
							"http://www.carmarket.example/"
									+ ConstantUtils.ALL_METHROD_NAME.get(53),
							"http://app.carmarket.example/AppService.asmx?op=GetAllDealersByKeyWords",
							allParams);
			// On the "exception" marker getData is left unchanged and returned as is.
			if (!object.equals("exception")) {
				getData = utils.parseDealerAttention(object.toString());
			}
			return getData;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<DealerBaseInfo> result) {
			super.onPostExecute(result);
			if (result != null) {
				// result is the same list object as getData here, so either one can be iterated.
				int size = getData.size();
				String[] arrStr = new String[size];
				for (int i = 0; i < getData.size(); i++) {
					arrStr[i] = getData.get(i).getCompname();
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						MyBase2Activity.this, R.layout.company_item, arrStr);

				autoCompName.setAdapter(adapter);
			}
		}

	}

	/**
	 * 
	 * 更新经销商自我介绍（公司名称，介绍，地址等）
	 * 
	 */
	private class UpdateDealerInfoTask extends
			AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> allParams = new HashMap<String, String>();
			// The fields are read on the background thread; the click handler assigned them just
			// before execute.
			allParams.put("dealerId",
					((UserInfo) readObject("userInfo")).getUserId());
			allParams.put("ports", companyPort);
			allParams.put("city", companyCity);
			allParams.put("compName", companyName);
			allParams.put("compPeople", companyPrincipal);
			// Rejoins the halves with a hyphen, so an empty phone is sent as "-".
			allParams.put("telPhone", contactWayQH + "-" + contactWayHM);
			allParams.put("compAddress", companyAddress);
			allParams.put("intro", companyIntro);
			allParams.put("userImg", companyImg);// 图片上传
			allParams.put("registerType", "1");
			allParams.put("adminName", registTell);
			NetworkProgressUtils utils = NetworkProgressUtils.getInstance();
			
			// Makes onProgressUpdate show the loading view on the UI thread; onPostExecute hides
			// it.
			publishProgress("");
			Object object = utils
					.getWebservicesByData(
							"http://www.carmarket.example/",
							ConstantUtils.ALL_METHROD_NAME.get(31),
							"http://www.carmarket.example/"
									+ ConstantUtils.ALL_METHROD_NAME.get(31),
							"http://app.carmarket.example/AppService.asmx?op=UpdateDealerIntro",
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
			if (result != null) {
				// Success is detected by the reply containing "修改成功" ("update succeeded"); any
				// other reply hides the loader and shows nothing.
				if (result.indexOf("修改成功") >= 0) {

					showDialogFinish("修改成功", true);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 
	 * 经销商基本信息
	 * 
	 */
	private class MyBaesInfoTask extends
			AsyncTask<String, String, DealerBaseInfo> {

		@Override
		protected DealerBaseInfo doInBackground(String... params) {

			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("dealerId", params[0]);
			publishProgress("");
			Object result = utils
					.getWebservicesByData(
							"http://www.carmarket.example/",
							ConstantUtils.ALL_METHROD_NAME.get(25),
							"http://www.carmarket.example/"
									+ ConstantUtils.ALL_METHROD_NAME.get(25),
							"http://app.carmarket.example/AppService.asmx?op=GetDealerInfo",
							allParams);
			// A null reply would fail at toString below, before any parsing.
			System.out.println(result);
			DealerBaseInfo d = utils.parseBaseDealerInfo(result.toString(),
					false);
			if (d != null && d.getUserimg() != null) {
				String downloadUrl = null;
				// Image paths containing "aodi" are appended to the site root; all others go under
				// the compImg directory.
				if (d.getUserimg().indexOf("aodi") >= 0) {
					downloadUrl = "http://www.carmarket.example"
							+ d.getUserimg();
				} else {

					downloadUrl = "http://www.carmarket.example/images/compImg" + d.getUserimg();
				}

				mBitmap = utils.downloadImage(downloadUrl);
				mApp.setB(mBitmap);
			}
			// The parsed dealer is stored in the application object even when null, replacing any
			// earlier value.
			mApp.setD(d);
			return d;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Shown at the start of the request and hidden in onPostExecute.
			progressBar.setVisibility(View.VISIBLE);

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(DealerBaseInfo result) {
			progressBar.setVisibility(View.GONE);
			System.out.println(result);
			super.onPostExecute(result);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Clears the application's stored port and province selections when this screen closes.
		mApp.setmPortInfo("");
		mApp.setmProvinceInfo("");
	}

	/**
	 * 所属城市和所属码头
	 */
	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 0 opens the photo chooser. The checks below are not exclusive, so they
			// still run for the same click.
			if (position == 0) {
				// 上传头像
				cacheImage = (ImageView) view.findViewById(R.id.xsjl_img);
				selectPhotoWay();
			}
			// The city (7) and port (8) pickers open only for role "0"; an empty role after a
			// failed fetch disables both.
			if (registerTypeRole.equals("0")) {
				if (position == 7) {
					Intent intent = new Intent(MyBase2Activity.this,
							PersonProvinceActivity.class);
					intent.putExtra("flag", "个人中心");
					startActivity(intent);
				} else if (position == 8) {
					Intent intent = new Intent(MyBase2Activity.this,
							SelectorPortActivity.class);
					startActivity(intent);
				}
			}

		}
	};
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
