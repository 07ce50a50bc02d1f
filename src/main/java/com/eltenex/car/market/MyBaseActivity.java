/*
 * Loads a dealer's base profile from a web service, shows it as a ten-row list whose row kinds
 * come from allTypes, lets the user edit it, and sends the edits back. MyBaesInfoTask fetches the
 * record and the company picture, then installs a new BaseInfoAdapter. That adapter fills each row
 * from the activity's string fields, and its text watchers write edits back into the same fields;
 * UpdateDealerInfoTask reads those fields when the submit button is pressed. Province, city and
 * port are picked in other activities and come back through mApp, which onResume reads before it
 * refetches. A new picture goes from the photo dialog through onActivityResult to CacheImageTask,
 * which compresses it, records its path in mApp under DEALER_KEY and renames companyImg so the
 * submit can upload it.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.eltenex.car.view.CornerListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 厂商基本资料
 */
public class MyBaseActivity extends BaseActivity {

	/**
	 * Key for the compressed picture's path in mApp's image-path map; CacheImageTask writes it and
	 * the submit listener reads it for the upload.
	 */
	public static final String DEALER_KEY = "dealer_key";

	/**
	 * Directory on external storage where the camera writes its shot; photoDo creates it if absent
	 * and onActivityResult rebuilds the same file path from it.
	 */
	public static String IMG_CACHE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/ichehang/cache/pic/";

	Button button;// 提交按钮

	private CornerListView list1;

	private ProgressBar progressBar;
	/**
	 * Company picture downloaded by MyBaesInfoTask on its worker thread; getView shows it unless a
	 * newly picked picture is present.
	 */
	private Bitmap mBitmap;

	private NetworkProgressUtils utils;

	/**
	 * Parts of the dealer's userimg value split on the ¤ separator; the first part is the image
	 * path used to build the download URL.
	 */
	String[] strArray;

	private String telNumber = "";// 座机

	private String companyName = "";// 公司名称

	private String companyPrincipal = "";// 法人

	private String contactWay = "";// 联系方式

	private String companyAddress = "";// 公司地址

	private String companyOwnAddress = "";// 所在地址

	private String companyPort = "";// 所在港口

	private String companyIntro = "";// 公司简介

	/**
	 * Starts as the server's userimg value and is replaced by the generated file name once a
	 * picture is cached; the submit sends it as userImg and as the upload's name.
	 */
	private String companyImg = "";// 公司图片

	private String companyCity = "";// 所在省市

	/**
	 * Role string from the server; the province/city and port rows open their pickers only when it
	 * equals "0".
	 */
	private String registerTypeRole = "";// 判断角色

	private String newCompanyName = "";// 新公司名称

	private String newCompanyPrincipal = "";// 新法人

	private String newContactWay = "";// 新联系方式

	private String newCompanyAddress = "";// 新公司地址

	private String newCompanyOwnAddress = "";// 新所在地址

	/**
	 * Port picked elsewhere and read from mApp in onResume; an empty value means no new pick.
	 */
	private String newCompanyPort = "";// 新所在港口

	private String newCompanyIntro = "";// 新公司简介

	private String newCompanyImg = "";// 新公司图片

	/**
	 * Province and city as "province-city", set in onResume; getView adopts it into companyCity
	 * when it is non-empty and differs.
	 */
	private String newCompanyCity = "";// 新所在省市

	private boolean isEditor;
	/**
	 * Area-code and number halves of contactWay, split on "-" in onCreate, kept in step with the
	 * two phone EditTexts and rejoined with "-" on submit.
	 */
	String contactWayQH, contactWayHM;

	/**
	 * Builds the row list, wires the list and the submit button, then fetches the dealer record
	 * and waits for it so the fields below hold the server's values; with no network the fields
	 * stay empty and a toast is shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.my_user_info_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		((TextView) findViewById(R.id.title)).setText("基本资料");
		utils = NetworkProgressUtils.getInstance();
		// Must run before any adapter is set, because getCount and getView read allTypes.
		initViews();

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);

		list1 = (CornerListView) findViewById(R.id.my_user_info_list1);

		list1.setOnItemClickListener(listItemClickListener);
		list1
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// 在选中EditText条目时候需要改变CornerListView和EditText状态
						list1
								.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
						EditText edText = (EditText) view
								.findViewById(R.id.my_info_item_content);
						edText.requestFocus();
						// Puts the caret after the existing text rather than at its start.
						edText.setSelection(edText.getText().length());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

						// 没有选中EditText是恢复原来按钮样式的条目状态
						list1
								.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
					}
				});
		showBackButton();
		button = (Button) findViewById(R.id.my_user_sure);
		button.setOnClickListener(completeOnClickListener);

		DealerBaseInfo dealer = null;
		UserInfo u = (UserInfo) readObject("userInfo");
		if (isNetworkConnected(MyBaseActivity.this)) {
			AsyncTask<String, String, DealerBaseInfo> dealerBaseInfo = new MyBaesInfoTask()
					.execute(u.getUserId());
			try {
				// get() waits for doInBackground to finish; the task's onPostExecute still runs
				// afterwards on the UI thread and installs the adapter.
				dealer = dealerBaseInfo.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			// On a failed fetch the string fields keep their empty defaults.
			if (dealer == null) {
				return;
			}

			companyAddress = dealer.getAddress();
			companyIntro = dealer.getIntro();
			companyName = dealer.getCompname();
			companyCity = dealer.getProvincecity();
			companyPort = dealer.getPort();
			companyPrincipal = dealer.getComppeople();
			contactWay = dealer.getTelephone();
			// Example: "0571-8888" gives area code "0571" and number "8888"; "0571" gives "0571"
			// and an empty number; null, "" or a bare "-" leave both empty, and the submit writes
			// that back as "-".
			if (contactWay == null || contactWay.equals("-")
					|| contactWay.equals("")) {
				contactWayQH = "";
				contactWayHM = "";
			} else {
				contactWayQH = contactWay.split("-")[0];
				contactWayHM = contactWay.split("-").length > 1 ? contactWay.split("-")[1] : "";
			}
			companyImg = dealer.getUserimg();
			Log.e("info", "companyImg=======>" + companyImg);

			registerTypeRole = dealer.getRegisterTypeRole();
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Starts the profile update and then the picture upload; the upload takes the compressed path
	 * stored under DEALER_KEY and the current companyImg name.
	 */
	View.OnClickListener completeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isNetworkConnected(MyBaseActivity.this)) {
				new UpdateDealerInfoTask().execute("");
				new UploadImageTask((String) mApp.getAllImgPaths().get(DEALER_KEY),
						companyImg, 23, "http://app.carmarket.example/AppService.asmx?op=UploadFile")
						.execute("");
			} else {
				Toast.makeText(MyBaseActivity.this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Row descriptors filled once by initViews; each map's "title" picks the row layout in getView
	 * and "name" is the label shown.
	 */
	private ArrayList<HashMap<String, String>> allTypes = new ArrayList();

	/**
	 * Positions follow the order in which initViews adds rows: 0 is the picture, 7 province/city
	 * and 8 port. The picture row's ImageView is kept in cacheImage so CacheImageTask can update
	 * it after the pick.
	 */
	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int position,
				long id) {
			if (position == 0) {
				cacheImage = (ImageView) v.findViewById(R.id.itemPic1);
				selectPhotoWay();
			}
			// registerTypeRole stays "" until a fetch succeeds, so before that the picker rows do
			// nothing.
			if (registerTypeRole.equals("0")) {
				if (position == 7) {
					Intent intent = new Intent(MyBaseActivity.this,
							PersonProvinceActivity.class);
					intent.putExtra("flag", "个人中心");
					startActivity(intent);
				} else if (position == 8) {
					Intent intent = new Intent(MyBaseActivity.this,
							SelectorPortActivity.class);
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * Picks up the province, city and port chosen in the picker activities through mApp and shows
	 * the submit button when either differs from the stored value. It then refetches the dealer
	 * record, whose result installs a fresh adapter that applies those picks.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking; onPause makes the matching call.
		MobclickAgent.onResume(MyBaseActivity.this);
		String provinceInfo = mApp.getmProvinceInfo();
		String cityInfo = mApp.getmCityInfo();
		// Only both values null counts as no pick; for example, province "P" and city "C" give
		// "P-C".
		if (provinceInfo == null && cityInfo == null) {
			newCompanyCity = "";
		} else {
			newCompanyCity = provinceInfo + "-" + cityInfo;
		}
		if (!(newCompanyCity.equals(""))) {

			if (!(newCompanyCity.equals(companyCity))) {
				button.setVisibility(View.VISIBLE);
			}
		}

		newCompanyPort = mApp.getmPortInfo();
		if (newCompanyPort == null) {
			newCompanyPort = "";
		}

		if (!(newCompanyPort.equals(""))) {
			if (!(newCompanyPort.equals(companyPort))) {
				button.setVisibility(View.VISIBLE);
			}
		}
		UserInfo u = (UserInfo) readObject("userInfo");
		if (isNetworkConnected(MyBaseActivity.this)) {
			new MyBaesInfoTask().execute(u.getUserId());
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(MyBaseActivity.this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Builds each row from allTypes and the activity's fields; info is the fetched record, used to
	 * reset province/city and port when no new pick is pending.
	 */
	private class BaseInfoAdapter extends BaseAdapter {

		private DealerBaseInfo info;

		public BaseInfoAdapter(DealerBaseInfo info) {
			this.info = info;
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

		/**
		 * Inflates a new view on every call and ignores convertView, so each row is rebuilt with
		 * fresh listeners and its text taken from the fields.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final Map<String, String> item = allTypes.get(position);

			String s = item.get("title");
			// Default layout, kept only by the province/city and port rows, which read
			// info_item_title and info_item_content from it.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.userinfo_list_item, null);

			if ("compimg".equals(s)) {
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.dealer_base_info_pic, null);
				TextView textView = (TextView) view
						.findViewById(R.id.itemTitle);
				textView.setText(item.get("name"));
				ImageView image = (ImageView) view.findViewById(R.id.itemPic1);
				// uri is set by any completed pick, and pickedBitmap only after CacheImageTask
				// succeeds; until both exist the downloaded mBitmap is shown.
				if (uri != null && pickedBitmap != null) {
					mBitmap = pickedBitmap;
				}
				image.setImageBitmap(mBitmap);

			}
			if ("空白y".equals(s)) {
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.color_layout, null);
			}
			if ("空白2".equals(s)) {
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.color_layout, null);
			}
			if ("compName".equals(s)) {

				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.my_user_info_item, null);
				TextView textView = (TextView) view
						.findViewById(R.id.info_item_title);
				textView.setText(item.get("name"));
				EditText content = (EditText) view
						.findViewById(R.id.my_info_item_content);
				// The watcher is attached before setText, so the initial fill also passes through
				// it and writes the same value back to companyName.
				content.addTextChangedListener(textWatcher3);

				content.setText(companyName);

			}
			if ("compPeople".equals(s)) {// 公司法人
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.my_user_info_item, null);
				TextView textView = (TextView) view
						.findViewById(R.id.info_item_title);
				textView.setText(item.get("name"));
				EditText content = (EditText) view
						.findViewById(R.id.my_info_item_content);
				content.addTextChangedListener(textWatcher2);
				content.setText(companyPrincipal);

			}
			if ("telephone".equals(s)) {// 联系方式

				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.my_user_info_tell, null);
				TextView textView = (TextView) view
						.findViewById(R.id.my_tell_item_title);
				textView.setText(item.get("name"));
				EditText content1 = (EditText) view
						.findViewById(R.id.my_tell_item_content1);
				EditText content2 = (EditText) view
						.findViewById(R.id.my_tell_item_content2);
				content1.addTextChangedListener(textWatcher4);
				content1.setText(contactWayQH);
				// Here the watcher is added after setText, so filling the number does not fire it.
				content2.setText(contactWayHM);
				content2.addTextChangedListener(textWatcher5);

			}
			if ("compProvinceCity".equals(s)) {// 所在省市

				TextView textView = (TextView) view
						.findViewById(R.id.info_item_title);
				textView.setText(item.get("name"));
				TextView content = (TextView) view
						.findViewById(R.id.info_item_content);
				// A pending pick that differs from companyCity is shown and adopted into
				// companyCity, which the submit sends; with no pick, companyCity is reset to the
				// fetched value. Example: fetched "A-B" and picked "A-C" shows and stores "A-C".
				if (!newCompanyCity.equals("")) {
					if (!newCompanyCity.equals(companyCity)) {
						content.setText(newCompanyCity);
						companyCity = newCompanyCity;
					} else {
						content.setText(companyCity);
					}
				} else {
					companyCity = info.getProvincecity();
					content.setText(companyCity);
				}

			}
			if ("compPort".equals(s)) {// 公司所在港口

				TextView textView = (TextView) view
						.findViewById(R.id.info_item_title);
				textView.setText(item.get("name"));
				TextView content = (TextView) view
						.findViewById(R.id.info_item_content);
				// Same rule as the city row, applied to the port.
				if (!newCompanyPort.equals("")) {
					if (!newCompanyPort.equals(companyPort)) {
						content.setText(newCompanyPort);
						companyPort = newCompanyPort;
					} else {
						content.setText(companyPort);
					}
				} else {
					companyPort = info.getPort();
					content.setText(companyPort);
				}
			}
			if ("compAddress".equals(s)) {// 详细地址

				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.my_user_info_item, null);
				TextView textView = (TextView) view
						.findViewById(R.id.info_item_title);
				textView.setText(item.get("name"));
				EditText content = (EditText) view
						.findViewById(R.id.my_info_item_content);
				content.addTextChangedListener(textWatcher6);

				// The text comes from companyAddress, so a rebuild keeps unsent edits.
				content.setText(companyAddress);
			}

			if ("compIntro".equals(s)) {// 公司简介

				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.my_user_info_item, null);
				TextView textView = (TextView) view
						.findViewById(R.id.info_item_title);
				textView.setText(item.get("name"));

				EditText content = (EditText) view
						.findViewById(R.id.my_info_item_content);

				content.addTextChangedListener(textWatcher1);
				// As with the address, the text comes from companyIntro.
				content.setText(companyIntro);
			}
			return view;
		}

		// 输入内容变化时同步到对应的字段
		private TextWatcher textWatcher1 = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The whole text replaces companyIntro on each change, so the value outlives the
				// row view that getView discards and rebuilds.
				companyIntro = s.toString();
			}
		};
		private TextWatcher textWatcher2 = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				companyPrincipal = s.toString();
			}
		};
		private TextWatcher textWatcher3 = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				companyName = s.toString();
			}
		};
		private TextWatcher textWatcher4 = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Area-code half; the submit joins it with contactWayHM using "-".
				contactWayQH = s.toString();
			}
		};
		private TextWatcher textWatcher5 = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				contactWayHM = s.toString();
			}
		};
		private TextWatcher textWatcher6 = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				companyAddress = s.toString();
			}
		};
	}

	/**
	 * The order of adds fixes the row positions: 0 picture, 1 main business, 2 spacer, 3 real
	 * name, 4 company name, 5 phone, 6 spacer, 7 province/city, 8 port, 9 address.
	 * listItemClickListener depends on positions 0, 7 and 8. onCreate calls this once; a second
	 * call would duplicate every row.
	 */
	private void initViews() {
		HashMap<String, String> img = new HashMap<String, String>();
		img.put("title", "compimg");
		img.put("name", "公司照片");
		allTypes.add(img);

		HashMap<String, String> compIntro = new HashMap<String, String>();
		compIntro.put("title", "compIntro");
		compIntro.put("name", "主营范围");
		allTypes.add(compIntro);

		HashMap<String, String> test = new HashMap<String, String>();
		// Spacer row: getView gives it color_layout and does not show its name.
		test.put("title", "空白y");
		test.put("name", "公司简介");
		allTypes.add(test);

		HashMap<String, String> compPeople = new HashMap<String, String>();
		compPeople.put("title", "compPeople");
		compPeople.put("name", "真实姓名");
		allTypes.add(compPeople);

		HashMap<String, String> compName = new HashMap<String, String>();
		compName.put("title", "compName");
		compName.put("name", "公司名称");
		allTypes.add(compName);

		HashMap<String, String> telephone = new HashMap<String, String>();
		telephone.put("title", "telephone");
		telephone.put("name", "公司电话");
		allTypes.add(telephone);

		HashMap<String, String> test1 = new HashMap<String, String>();
		test1.put("title", "空白2");
		test1.put("name", "");
		allTypes.add(test1);

		HashMap<String, String> compProvinceCity = new HashMap<String, String>();
		compProvinceCity.put("title", "compProvinceCity");
		compProvinceCity.put("name", "所在省市");
		allTypes.add(compProvinceCity);

		HashMap<String, String> compPort = new HashMap<String, String>();
		compPort.put("title", "compPort");
		compPort.put("name", "所在港口");
		allTypes.add(compPort);

		HashMap<String, String> compAddress = new HashMap<String, String>();
		compAddress.put("title", "compAddress");
		compAddress.put("name", "详细地址");
		allTypes.add(compAddress);
	}

	// 从webservics获取基本资料信息

	private class MyBaesInfoTask extends
			AsyncTask<String, String, DealerBaseInfo> {

		/**
		 * Sends dealerId to the service method at index 25 of ConstantUtils.ALL_METHROD_NAME,
		 * parses the reply and downloads the company picture. The dealer, or null when there is no
		 * reply or the parse gives none, is also stored in mApp through setD.
		 */
		@Override
		protected DealerBaseInfo doInBackground(String... params) {
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("dealerId", params[0]);
			// Triggers onProgressUpdate on the UI thread so the progress bar shows during the
			// call.
			publishProgress("");
			Object response = utils.getWebservicesByData(
					"http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(25),
					"http://www.carmarket.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(25),
					"http://app.carmarket.example/AppService.asmx?op=GetDealerInfo", allParams);

			System.out.println(response);
			DealerBaseInfo dealer = response == null ? null : utils.parseBaseDealerInfo(response
					.toString(), false);
			if (dealer != null) {
				if (dealer.getUserimg() != null) {
					strArray = dealer.getUserimg().split("¤");
					String url = "";
					// Example: "/images/compImg/a.png" becomes the host plus that path, while
					// "/a.png" gets the host and "/images/compImg" put in front.
					if (strArray[0].indexOf("/images/compImg") >= 0) {
						url = "http://www.carmarket.example" + strArray[0];
					} else {
						url = "http://www.carmarket.example/images/compImg"
								+ strArray[0];
					}
					mBitmap = utils.downloadImage(url);
					mApp.setB(mBitmap);
				}
			}
			mApp.setD(dealer);
			return dealer;
		}

		protected void onProgressUpdate(String... values) {
			progressBar.setVisibility(View.VISIBLE);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(DealerBaseInfo result) {
			progressBar.setVisibility(View.GONE);
			System.out.println(result);
			// A null result leaves any current adapter in place.
			if (result != null) {
				isEditor = true;
				// A new adapter each time, so getView reruns for every row and re-applies pending
				// picks.
				BaseInfoAdapter adapter = new BaseInfoAdapter(result);
				list1.setAdapter(adapter);
			}
			super.onPostExecute(result);
		}

	}

	private class UpdateDealerInfoTask extends
			AsyncTask<String, String, String> {

		/**
		 * Collects the activity fields as they stand when the task runs and calls the service
		 * method at index 31. The phone is rejoined as area code, "-" and number; for example,
		 * "0571" and "" give "0571-".
		 */
		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> allParams = new HashMap<String, String>();
			UserInfo u = (UserInfo) readObject("userInfo");
			allParams.put("dealerId", u.getUserId());
			allParams.put("ports", companyPort);
			allParams.put("city", companyCity);
			allParams.put("compName", companyName);
			allParams.put("compPeople", companyPrincipal);
			allParams.put("telPhone", contactWayQH + "-" + contactWayHM);
			allParams.put("compAddress", companyAddress);
			allParams.put("intro", companyIntro);
			String imgPath = (strArray != null && strArray.length > 2) ? companyImg + "¤" + strArray[1] + "¤"
					+ strArray[2] : companyImg;
			allParams.put("userImg", companyImg);
			allParams.put("registerType", "0");
			allParams.put("adminName", u.getUserphone());

			NetworkProgressUtils utils = NetworkProgressUtils.getInstance();
			publishProgress("");
			Object response = utils.getWebservicesByData(
					"http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(31),
					"http://www.carmarket.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(31),
					"http://app.carmarket.example/AppService.asmx?op=UpdateDealerIntro", allParams);
			return response != null ? response.toString() : null;
		}

		protected void onProgressUpdate(String... values) {
			showLoading("");
			super.onProgressUpdate(values);
		}

		/**
		 * Success is judged only by the reply containing "修改成功". In that case the cached user gets
		 * workUnit "1" and is written back before the finish dialog; any other reply, or null,
		 * only hides the loading view.
		 */
		@Override
		protected void onPostExecute(String result) {
			hideLoading();
			if (result != null) {
				if (result.indexOf("修改成功") >= 0) {
					UserInfo u = (UserInfo) readObject("userInfo");
					u.setWorkUnit("1");
					// 写入缓存
					writeObject(u, "userInfo");
					showDialogFinish("修改成功", true);
				}

			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Offers camera or gallery; the chosen index, 0 or 1, goes to photoDo, and cancel just
	 * dismisses the dialog.
	 */
	private void selectPhotoWay() {

		final String[] items = "拍照,从相册中选择".split(",");
		AlertDialog.Builder builder = new AlertDialog.Builder(MyBaseActivity.this);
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

	/**
	 * Choice 0 asks a camera app to write to the fixed file cameraFileName in IMG_CACHE_PATH
	 * (request 1), but only when external storage is mounted; any other choice opens the gallery
	 * picker (request 2).
	 */
	private void photoDo(int choice) {

		if (choice == 0) {
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				try {
					File cacheDir = new File(IMG_CACHE_PATH);
					if (!cacheDir.exists()) {
						cacheDir.mkdirs();
					}
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
							cacheDir, cameraFileName)));
					startActivityForResult(intent, 1);

				} catch (ActivityNotFoundException e) {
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

	private String cameraFileName = "car_add_tmp_pic";

	Uri uri = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		String pathName = null;
		if (requestCode == 1) {
			File cacheDir = new File(IMG_CACHE_PATH);
			uri = Uri.fromFile(new File(cacheDir, cameraFileName));

		} else if (requestCode == 2) {
			if (data == null) {
				return;
			}
			uri = data.getData();
		}
		if (uri != null) {
			if (uri.toString().indexOf("content://") >= 0) {
				ContentResolver cr = this.getContentResolver();
				Cursor c = cr.query(uri, null, null, null, null);
				if (c == null || !c.moveToFirst()) {
					if (c != null) {
						c.close();
					}
					return;
				}
				pathName = c.getString(c.getColumnIndex("_data"));
				c.close();
			} else {
				pathName = IMG_CACHE_PATH + cameraFileName;
			}
			new CacheImageTask(cacheImage).execute(pathName);
		}
	}

	private ImageView cacheImage;

	private Bitmap pickedBitmap;

	/**
	 * Compresses the picked image into a time-stamped file under
	 * PublishCarPickPhotoActivity.COMPRESS_IMG_ROOT, then shows it in the given ImageView.
	 */
	class CacheImageTask extends AsyncTask<String, String, Boolean> {

		private ImageView img;

		public CacheImageTask(ImageView img) {
			this.img = img;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean success = null;
			try {
				String pathName = params[0];
				String destPath = PublishCarPickPhotoActivity.COMPRESS_IMG_ROOT;
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyyMMddHHmmssSSS");
				// The name is 17 digits, from year through milliseconds, so picks in different
				// milliseconds get different files; companyImg becomes that name plus ".png".
				String imgName = sdf.format(new Date());
				String destName = destPath + imgName;
				companyImg = imgName + ".png";
				boolean written = CompressImageUtils.writeImageToFile(pathName,
						destName);
				// The path is stored even when the write failed; success decides only whether the
				// view is updated.
				mApp.getAllImgPaths().put(DEALER_KEY, destName);
				success = written;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stays null after an exception, which onPostExecute treats as failure.
			return success;
		}

		protected void onProgressUpdate(String... values) {
			showLoading("正在上传图片，请等待！");
			super.onProgressUpdate(values);
		};

		@Override
		protected void onPostExecute(Boolean result) {
			hideLoading();
			if (result != null && result.booleanValue()) {
				String imgPath = (String) mApp.getAllImgPaths().get(DEALER_KEY);
				Bitmap bitmap = ImageUtils.convertBitmapByPathName(imgPath);
				// Kept so that getView shows this picture, not the downloaded one, when the list
				// is rebuilt.
				pickedBitmap = bitmap;
				img.setImageBitmap(bitmap);
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Clears the picked port, province and city kept on mApp so the next opening starts without
		// this selection.
		mApp.setmPortInfo("");
		mApp.setmProvinceInfo(null);
		mApp.setmCityInfo(null);
	}
}
