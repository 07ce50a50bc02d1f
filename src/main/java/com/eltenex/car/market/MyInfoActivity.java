/*
 * Runs the user-centre screen. On create and on every resume it checks whether a stored "userInfo"
 * object can be read, then shows either a login/register panel or the logged-in profile panel. The
 * logged-in path builds a seven-row menu and starts a background task that fetches dealer info
 * from a web service. That task caches the telephone, id and work unit in fields, writes the work
 * unit back into the stored user, and fills the header with avatar, name and phone. Menu rows are
 * handled by position, so row order, the adapter's icon array and the branches in onItemClick must
 * stay in step.
 */
package com.eltenex.car.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.DealerBaseInfo;
import com.eltenex.car.domain.UserInfo;
import com.eltenex.car.view.CircularImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的
 */
public class MyInfoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Menu rows built in showMy; each map holds a "title" key, a "title_s" label and an empty
	 * "content", and only "title_s" is read by the adapter.
	 */
	private List<HashMap<String, String>> datas;
	private ListView list1;
	private NetworkProgressUtils utils;
	private String userId;
	/**
	 * Filled by MyInfoTask from the server response and stays null until that task succeeds;
	 * onItemClick compares it with "0" to block adding a car.
	 */
	private String workUnit;
	private RelativeLayout layoutHeader;
	LinearLayout lLayout;
	ProgressBar progressBar;
	/**
	 * Filled by MyInfoTask and passed to UpdatePasswordActivity; they stay empty strings if the
	 * fetch has not succeeded.
	 */
	String tell = "", tellId = "";
	private String registerType;
	private SharedPreferences.Editor mEditor;
	private SharedPreferences mSettings;
	TextView moreshezhi;

	/**
	 * Exactly one of these two panels is made visible, chosen by whether a stored user can be
	 * read.
	 */
	RelativeLayout rvLogin;
	LinearLayout rvNoLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my);
		rvNoLogin = (LinearLayout) this.findViewById(R.id.nologin_userinfo);
		rvLogin = (RelativeLayout) this.findViewById(R.id.login_userinfo);
		// readObject returns null when no user is stored, which selects the login/register panel.
		if (this.readObject("userInfo") == null) {
			rvNoLogin.setVisibility(View.VISIBLE);
			rvLogin.setVisibility(View.GONE);
			showNoLogin();
		} else {
			rvLogin.setVisibility(View.VISIBLE);
			rvNoLogin.setVisibility(View.GONE);
			showMy();
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Repeated here so that coming back from the login screen switches panels; on the
		// logged-in path each resume rebuilds the menu and starts a new fetch.
		if (this.readObject("userInfo") == null) {
			rvNoLogin.setVisibility(View.VISIBLE);
			rvLogin.setVisibility(View.GONE);
			showNoLogin();
		} else {
			rvLogin.setVisibility(View.VISIBLE);
			rvNoLogin.setVisibility(View.GONE);
			showMy();
		}
	}

	/**
	 * Both buttons open the same screen, and the boolean "flage" extra tells it which mode to use:
	 * true for login, false for register.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_user_login:
				Intent intent = new Intent(MyInfoActivity.this,
						LoginAndRegistActivity.class);
				intent.putExtra("flage", true);
				startActivity(intent);
				break;
			case R.id.btn_user_regist:
				Intent registIntent = new Intent(MyInfoActivity.this,
						LoginAndRegistActivity.class);
				registIntent.putExtra("flage", false);
				startActivity(registIntent);
				break;
			default:
				break;
			}
		}
	};

	public void showNoLogin() {
		Button btnLogin = (Button) this.findViewById(R.id.btn_user_login);
		Button btnRegist = (Button) this.findViewById(R.id.btn_user_regist);
		btnLogin.setOnClickListener(onClick);
		btnRegist.setOnClickListener(onClick);
	}

	public void showMy() {
		// Mode 0 is the private mode, so only this app can read the "person_state" preferences.
		mSettings = getSharedPreferences("person_state", 0);
		mEditor = mSettings.edit();
		TextView txt = (TextView) findViewById(R.id.title);
		txt.setText(R.string.main_ucenter);

		list1 = (ListView) findViewById(R.id.list1);
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		list1.setOnItemClickListener(this);
		layoutHeader = (RelativeLayout) this.findViewById(R.id.layout_header);
		layoutHeader.setOnClickListener(headerClickListener);

		utils = NetworkProgressUtils.getInstance();
		// execute runs onPreExecute on the UI thread before it returns, so the arrow is hidden and
		// the progress views are shown before the menu is built.
		new MyInfoTask().execute("");
		// The order of adds fixes each row's position, which must match the icon index in
		// MyInfoAdapter.ids and the position branches in onItemClick.
		datas = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> item1 = new HashMap<String, String>();
		item1.put("title", "car");
		item1.put("title_s", "我的车源");
		item1.put("content", "");
		datas.add(item1);
		HashMap<String, String> item2 = new HashMap<String, String>();
		item2.put("title", "addCar");
		item2.put("title_s", "添加新车辆");
		item2.put("content", "");
		datas.add(item2);
		HashMap<String, String> item3 = new HashMap<String, String>();
		item3.put("title", "mXunChe");
		item3.put("title_s", "我的寻车");
		item3.put("content", "");
		datas.add(item3);
		HashMap<String, String> item6 = new HashMap<String, String>();
		item6.put("title", "myselfAttentionDealer");
		item6.put("title_s", "我关注的经销商");
		item6.put("content", "");
		datas.add(item6);
		HashMap<String, String> item4 = new HashMap<String, String>();
		item4.put("title", "myselfAttentionCar");
		item4.put("title_s", "我关注的车辆");
		item4.put("content", "");
		datas.add(item4);
		HashMap<String, String> item5 = new HashMap<String, String>();
		item5.put("title", "updatePwd");
		item5.put("title_s", "修改密码");
		item5.put("content", "");
		datas.add(item5);
		HashMap<String, String> item7 = new HashMap<String, String>();
		item7.put("title", "more");
		item7.put("title_s", "更多设置");
		item7.put("content", "");
		datas.add(item7);

		MyInfoAdapter adapter = new MyInfoAdapter(this, datas);
		list1.setAdapter(adapter);
		Button logout = (Button) findViewById(R.id.logoutButton);
		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The intent is built before the dialog so the confirm listener can use it;
				// NEW_TASK is needed because it is created with the application context.
				final Intent intent = new Intent();
				intent.setClass(getApplicationContext(), GuidePageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				new AlertDialog.Builder(MyInfoActivity.this).setTitle("提示").setMessage("您确定退出吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The userInfo file is deleted only once the user confirms.
								File f = MyInfoActivity.this.getFileStreamPath("userInfo");
								// Prints whether deleting the stored user file succeeded; the
								// logout goes ahead either way.
								System.out.println(f.delete());
								startActivity(intent);
								// Finishing here keeps Back from returning to the logged-in screen
								// after logout.
								finish();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Positions 0 to 6 follow the order of rows added in showMy; any other position does
		// nothing.
		if (position == 0) {
			Intent intent = new Intent();
			intent.setClass(this, MyCarMarketActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("workUnit", workUnit);
			startActivity(intent);
		} else if (position == 1) {
			// Only the exact value "0" shows the profile prompt. If the fetch has not finished,
			// workUnit is null, "0".equals(null) is false, and the publish screen opens.
			if ("0".equals(workUnit)) {
				this.showDialogFinish1(
						"请完善个人资料，如果您是销售经理并且已经完成了个人资料，请静待老板的短信审核^_^",
						true);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, MyNavCarPublishActivity.class);
				intent.putExtra("title", "我的车源添加");
				startActivity(intent);
			}
		} else if (position == 2) {
			Intent intent = new Intent(this, MyXunChe.class);
			startActivity(intent);
		}
		else if (position == 3) {
			Intent intent = new Intent();
			intent.setClass(this, MySelfAttentionDealerPageActivity.class);
			startActivity(intent);
		} else if (position == 4) {
			Intent intent = new Intent();
			intent.setClass(this, CostHomePageActivity.class);
			intent.putExtra("isAttention", true);
			startActivity(intent);
		} else if (position == 5) {
			Intent intent = new Intent();
			intent.setClass(this, UpdatePasswordActivity.class);
			intent.putExtra("tell", tell);
			intent.putExtra("tellId", tellId);
			startActivity(intent);
		}else if (position == 6) {
			Intent intent = new Intent(this, MoreActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Reads the stored user again on every click and does nothing if none is stored; registerType
	 * "0" opens MyBaseJxsActivity and any other value opens MyBaseXsjlActivity.
	 */
	private View.OnClickListener headerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UserInfo u = (UserInfo) readObject("userInfo");
			if (u == null) {
				return;
			}
			registerType = u.getRegisterType();
			Intent intent = new Intent();
			if (registerType.equals("0")) {
				intent.setClass(MyInfoActivity.this, MyBaseJxsActivity.class);
			} else {
				intent.setClass(MyInfoActivity.this, MyBaseXsjlActivity.class);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	};

	private class MyInfoTask extends AsyncTask<String, String, DealerBaseInfo> {
		@Override
		protected DealerBaseInfo doInBackground(String... params) {
			// Runs on the background thread; the stored user's id is sent as "dealerId".
			UserInfo u = (UserInfo) readObject("userInfo");
			registerType = u.getRegisterType();
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("dealerId", u.getUserId());
			// The web-service call takes a namespace, a method name from index 25 of
			// ConstantUtils.ALL_METHROD_NAME, an action made of the namespace plus that name, an
			// endpoint, and the parameter map.
			Object result = utils
					.getWebservicesByData(
							"http://www.carapp.example/",
							ConstantUtils.ALL_METHROD_NAME.get(25),
							"http://www.carapp.example/"
									+ ConstantUtils.ALL_METHROD_NAME.get(25),
							"http://app.carapp.example/AppService.asmx?op=GetDealerInfo",
							allParams);
			DealerBaseInfo d = null;
			// The string "exception" marks a failed call; d then stays null, and onPostExecute
			// leaves the header fields hidden.
			if ("exception".equals(result)) {
			} else {
				d = utils.parseBaseDealerInfo(result.toString(), false);
				tell = d.getRegisterTelephone();
				tellId = d.getId();
				workUnit = d.getWorkUnti();
				u.setWorkUnit(workUnit);
				// Saving the updated user keeps the work unit available to later reads of
				// "userInfo".
				writeObject(u, "userInfo");
			}
			return d;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ImageView nextStep = (ImageView) findViewById(R.id.nextStep);
			nextStep.setVisibility(View.GONE);
			lLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(DealerBaseInfo result) {
			// The progress views are hidden whether or not the fetch succeeded.
			lLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			if (result != null && result instanceof DealerBaseInfo) {
				if (result.getUserimg() != null) {
					String downloadUrl = null;
					// userimg can hold several entries joined by "¤", and only the first is used.
					// If it contains "images" it is appended to the site root; otherwise it is
					// appended under the images/compImg folder. For example, "/a.jpg" becomes that
					// folder followed by "/a.jpg".
					String[] strArry = result.getUserimg().split("¤");
					if (strArry[0].indexOf("images") >= 0) {
						downloadUrl = "http://www.carapp.example"
								+ strArry[0];
					} else {
						downloadUrl = "http://www.carapp.example/images/compImg"
								+ strArry[0];
					}
					CircularImage imageView = (CircularImage) findViewById(R.id.detailAvatar);
					imageView.setVisibility(View.VISIBLE);
					AQuery aq = new AQuery(MyInfoActivity.this);
					// AQuery downloads the image and sets it on the avatar view asynchronously.
					aq.id(imageView).image(downloadUrl);
				}
				TextView name = (TextView) findViewById(R.id.detailName);
				name.setVisibility(View.VISIBLE);
				String companyName = result.getComppeople();
				Resources resource = getResources();
				// An empty company-person field shows a prompt to complete the profile in the
				// highlight colour; otherwise the name is shown in black.
				if ("".equals(companyName)) {
					name.setText("点击进入完善个人资料");
					ColorStateList csl = (ColorStateList) resource
							.getColorStateList(R.color.qhorxh_color);
					name.setTextColor(csl);
				} else {
					ColorStateList csl = (ColorStateList) resource
							.getColorStateList(R.color.black);
					name.setTextColor(csl);
					name.setText(companyName);
				}
				TextView post = (TextView) findViewById(R.id.detailPost);
				post.setVisibility(View.VISIBLE);
				post.setText(result.getRegisterTelephone());
				// The arrow hidden in onPreExecute is shown again only when a result arrived.
				ImageView imageView = (ImageView) findViewById(R.id.nextStep);
				imageView.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}

	private class MyInfoAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private Context mContext;
		private List<HashMap<String, String>> datas;
		/**
		 * Icons are indexed by row position, so there must be one entry per row, seven in all; an
		 * eighth row would index past the end.
		 */
		private int[] ids = { R.drawable.ucenter_my_car_market,
				R.drawable.ucenter_add_car, R.drawable.myfindxc,
				R.drawable.my_attention_dealer,
				R.drawable.ucenter_my_attention_car,
				R.drawable.ucenter_update_pwd, R.drawable.more_current_version };

		public MyInfoAdapter(Context context,
				List<HashMap<String, String>> datas) {
			mContext = context;
			this.datas = datas;
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused, and its icon and title are set on every call so it never
			// keeps an earlier row's content.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.my_items_car,
						null);
			}
			ImageView image = (ImageView) convertView
					.findViewById(R.id.imageView1);
			image.setImageResource(ids[position]);
			TextView title = (TextView) convertView
					.findViewById(R.id.itemTitle);
			title.setText(datas.get(position).get("title_s"));
			return convertView;
		}
	}

	// 题示是否退出应用
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 弹出退出确认对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("确定要退出吗")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The button labelled confirm ends the whole process at once, without
							// finishing activities one by one; the other button only dismisses the
							// dialog.
							System.exit(0);
						}
					}).setPositiveButton("取消", null);
			builder.create().show();
			return true;
		}
		// Back is consumed so the dialog decides; other keys get their default handling.
		return super.onKeyDown(keyCode, event);
	}
}
