/*
 * Builds the settings screen as two lists. The first holds a push-notification switch and a
 * cache-clearing row that shows the image cache size in whole megabytes; the second opens the
 * feedback, sharing and about screens. The switch saves its choice in the "notification_state"
 * preferences as state (0 on, 1 off) and reports it to a web service on a worker thread. Turning
 * it on also fetches and binds a push alias through bindAliasPushMsg. Worker threads report back
 * through handler, which shows toasts on the main thread, while getFolderSize and deleteAll
 * measure and empty the cache folder.
 */
package com.eltenex.car.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.UserInfo;
import com.eltenex.car.view.MySlipSwitch;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多
 */
public class MoreActivity extends BaseActivity {

	private static final String TAG = MoreActivity.class.getName();
	/**
	 * Holds whichever SimpleListAdapter was created last: onCreate assigns the list1 adapter and
	 * then the list2 adapter, and a successful cache clear replaces it with a new list1 adapter.
	 */
	SimpleListAdapter adapter;
	/**
	 * Cache size text for the clear-cache row, such as "3M"; it stays empty if measuring the
	 * folder throws in onCreate.
	 */
	String rubishStr = "";
	/**
	 * Push switch state: 0 means notifications on and 1 means off; the same value is persisted in
	 * preferences and sent to the server.
	 */
	int state;
	SharedPreferences sp;
	private NetworkProgressUtils utils;

	private ListView list1, list2;
	private List<String> list1Data, list2Data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);
		utils = NetworkProgressUtils.getInstance();
		sp = getSharedPreferences("notification_state", MODE_PRIVATE);
		// A missing key yields 0, so push counts as on until the user turns it off.
		state = sp.getInt("state", 0);
		TextView txtView = (TextView) findViewById(R.id.title);
		txtView.setText(R.string.main_more);

		// The folder is measured before the lists are built so the cache row shows its size on the
		// first draw.
		File f = new File(PublishCarPickPhotoActivity.IMG_CACHE_PATH);
		try {
			rubishStr = getFolderSize(f) + "M";
		} catch (Exception e) {
			e.printStackTrace();
		}

		list1 = (ListView) findViewById(R.id.list1);
		list2 = (ListView) findViewById(R.id.list2);

		list1.setOnItemClickListener(listItemClickListenerOne);
		list2.setOnItemClickListener(listItemClickListenerTwo);

		// Row order matters: the click listeners and getView choose their behaviour by position,
		// so index 0 of list1 is the switch row and index 1 is the cache row.
		list1Data = new ArrayList<String>();
		list1Data.add("推送通知");
		list1Data.add("清除缓存");

		list2Data = new ArrayList<String>();
		list2Data.add("意见反馈");
		list2Data.add("推荐给好友");
		list2Data.add("关于我们");

		// Icon ids are indexed by the same position as the row text, so each array must be at
		// least as long as its data list.
		int[] idsOne = new int[] { R.drawable.more_receiver_notification,
				R.drawable.more_clear_cache };
		int[] idsTwo = new int[] { R.drawable.more_feed_back,
				R.drawable.more_shared_friends, R.drawable.more_about_i_car_market };
		/* 为list1适配器 */
		adapter = new SimpleListAdapter(list1Data, MoreActivity.this, idsOne,
				list1);
		list1.setAdapter(adapter);

		/* 为list2适配器 */
		adapter = new SimpleListAdapter(list2Data, MoreActivity.this, idsTwo,
				list2);
		list2.setAdapter(adapter);

	}

	/**
	 * Only position 1 reacts here; the switch row is driven by the switch's own listener set in
	 * getView.
	 */
	private OnItemClickListener listItemClickListenerOne = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (1 == position) { // 清除缓存
				String text = "";
				if (clearCache()) {
					text = "成功清除缓存信息";
					rubishStr = "0M";
					// A fresh adapter is set instead of the old one being updated, so getView runs
					// again and the cache row redraws with the new rubishStr.
					int[] idsOne = new int[] { R.drawable.more_receiver_notification,
							R.drawable.more_clear_cache };
					adapter = new SimpleListAdapter(list1Data,
							MoreActivity.this, idsOne, list1);
					list1.setAdapter(adapter);
				} else {
					text = "清除失败";
				}
				adapter.notifyDataSetChanged();
				Toast.makeText(MoreActivity.this, text, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Feedback needs a stored userInfo object, while sharing and about open without a login.
	 */
	private OnItemClickListener listItemClickListenerTwo = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (0 == position) {// 意见反馈
				UserInfo u = (UserInfo) readObject("userInfo");
				if (u == null) {
					Toast.makeText(MoreActivity.this, "对不起，您没有登录不能发表意见",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(MoreActivity.this, FeedBackActivity.class);
					startActivity(intent);
				}
			} else if (1 == position) {// 推荐给好友
				Intent intent = new Intent(MoreActivity.this, MoreShareWayActivity.class);
				intent.putExtra("sharedetil", "my");
				startActivity(intent);
			} else if (2 == position) {
				Intent intent = new Intent(MoreActivity.this, AboutUsActivity.class);
				startActivity(intent);
			}
		}
	};

	/**
	 * Builds each row from the ListView it belongs to and the row position; list is compared with
	 * list1 and list2 by reference to pick the layout.
	 */
	private class SimpleListAdapter extends BaseAdapter {

		private List listData;
		private LayoutInflater mLayoutInflater;
		private Context mContext;
		private int[] ids;
		ListView list;

		public SimpleListAdapter(List listData, Context context, int[] ids,
				ListView list) {
			this.listData = listData;
			this.mContext = context;
			mLayoutInflater = LayoutInflater.from(mContext);
			this.ids = ids;
			this.list = list;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Every call inflates a new layout and ignores convertView, so the switch row is
			// rebuilt with the current state on each redraw.
			if (list == list1 && position == 0) {

				convertView = mLayoutInflater.inflate(
						R.layout.more_base_list_item_swith, null);
				ImageView image = (ImageView) convertView
						.findViewById(R.id.image);
				image.setImageResource(ids[position]);
				TextView text = (TextView) convertView
						.findViewById(R.id.itemContent);
				text.setText((CharSequence) listData.get(position));

				final MySlipSwitch slipswitch_MSL = (MySlipSwitch) convertView
						.findViewById(R.id.main_myslipswitch);
				slipswitch_MSL.setImageResource(R.drawable.bkg_switch1,
						R.drawable.bkg_switch1, R.drawable.btn_slip1);
				if (state == 0) {// 默认是开
					slipswitch_MSL.setSwitchState(true);
				} else {// 关闭推送通知
					slipswitch_MSL.setSwitchState(false);
				}

				// The login is read once when the row is built, and the switch listener below uses
				// that snapshot until the row is drawn again.
				final UserInfo u = (UserInfo) readObject("userInfo");

				slipswitch_MSL
						.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

							@Override
							public void onSwitched(boolean isSwitchOn) {
								// Without a login, the switch is forced back to the saved state,
								// which undoes the user's slide.
								if (u == null) {
									Toast.makeText(MoreActivity.this, "对不起，你还没有登录",
											Toast.LENGTH_SHORT).show();
									if (state == 0) {// 默认是开
										slipswitch_MSL.setSwitchState(true);
									} else {// 关闭推送通知
										slipswitch_MSL.setSwitchState(false);
									}
								} else {
									// Turning the switch on starts alias binding. The new state is
									// saved with commit, which writes synchronously, before the
									// network thread starts.
									if (isSwitchOn) {
										state = 0;

										bindAliasPushMsg();
									} else {
										state = 1;
									}
									sp.edit().putInt("state", state).commit();
									// 请求网络
									new Thread(new Runnable() {
										@SuppressWarnings("static-access")
										@Override
										public void run() {
											// The request carries userId and state as text; for
											// example, turning notifications off sends state "1".
											HashMap<String, String> allParams = new HashMap<String, String>();
											allParams.put("userId",
													u.getUserId());
											allParams.put("state", state + "");
											Object object = utils
													.getWebservicesByData(
															"http://www.service-host.example/",
															ConstantUtils.ALL_METHROD_NAME
																	.get(61),
															"http://www.service-host.example/"
																	+ ConstantUtils.ALL_METHROD_NAME
																			.get(61),
															"http://app.service-host.example/AppService.asmx?op=GetLogin",
															allParams);

											JSONObject json;
											try {
												json = new JSONObject(object
														.toString());
												String result = json
														.optString("result");
												// Message 11 has no case in the handler, so success
												// is silent; 111 shows the failure toast, also for a
												// reply that isn't JSON.
												if ("1".equals(result)) {
													handler.sendEmptyMessage(11);
												} else {
													handler.sendEmptyMessage(111);
												}
											} catch (JSONException e) {
												e.printStackTrace();
												handler.sendEmptyMessage(111);
											}
										}
									}).start();
								}
							}

						});

			} else if (list == list1 && position == 1) {
				// Cache row: the arrow is hidden and the size text is shown in its place.
				convertView = mLayoutInflater.inflate(
						R.layout.more_base_list_items_simple, null);
				ImageView image = (ImageView) convertView
						.findViewById(R.id.image);
				image.setImageResource(ids[position]);
				TextView text = (TextView) convertView
						.findViewById(R.id.itemContent);
				text.setText((CharSequence) listData.get(position));
				ImageView nextStep = (ImageView) convertView
						.findViewById(R.id.nextStep);
				nextStep.setVisibility(View.GONE);
				TextView txt = (TextView) convertView
						.findViewById(R.id.text_rubbish);
				txt.setVisibility(View.VISIBLE);
				txt.setText(rubishStr);
			} else if (list == list2) {
				// Rows of list2 show the arrow and no size text.
				convertView = mLayoutInflater.inflate(
						R.layout.more_base_list_items_simple, null);
				ImageView image = (ImageView) convertView
						.findViewById(R.id.image);
				image.setImageResource(ids[position]);
				TextView text = (TextView) convertView
						.findViewById(R.id.itemContent);
				text.setText((CharSequence) listData.get(position));
				ImageView nextStep = (ImageView) convertView
						.findViewById(R.id.nextStep);
				nextStep.setVisibility(View.VISIBLE);
			}

			convertView
					.setBackgroundResource(android.R.drawable.list_selector_background);
			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}
	}

	/**
	 * Reads versionName of this app's own package from the package manager; lookup failures
	 * propagate to the caller.
	 */
	private String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * Returns true only when emptying and re-measuring both finish without an exception; any
	 * exception is printed and turns into false.
	 */
	private boolean clearCache() {
		File f = new File(PublishCarPickPhotoActivity.IMG_CACHE_PATH);
		try {
			deleteAll(f);
			rubishStr = getFolderSize(f) + "M";
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Files are deleted outright. For a directory only its
	 * contents are removed, and the directory itself stays, so the cache folder can still be
	 * measured afterwards.
	 */
	private static void deleteAll(File file) {
		// file.listFiles() is null for a path that does not exist, and that exception reaches
		// clearCache.
		if (file.isFile()) {
			file.delete();
		} else {
			File[] files = file.listFiles();
			// Children are emptied first so that child.delete() can remove a directory, since
			// File.delete removes only empty directories.
			for (File child : files) {
				deleteAll(child);
				child.delete();
			}
		}
	}

	/**
	 * Sums file lengths recursively and divides by 1048576 bytes per MiB using integer division.
	 * For example, 3,500,000 bytes returns 3, and anything under 1048576 bytes returns 0.
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		File[] fileList = file.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			// 如果是目录则递归计算
			if (fileList[i].isDirectory()) {
				size = size + getFolderSize(fileList[i]);
			} else {
				size = size + fileList[i].length();
			}
		}
		// 以M为单位返回
		return size / 1048576;
	}

	/**
	 * Builds an alias dialog. Submit needs a network connection and a non-blank alias, and reset
	 * only clears the text field.
	 */
	private AlertDialog settingMsgPush() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater;
		inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.setting_msg_push, null);
		builder.setView(v);
		builder.setTitle("别名设置");
		final EditText aliasText = (EditText) v.findViewById(R.id.aliasText);
		Button submitBtn = (Button) v.findViewById(R.id.submitBtn);
		Button resetBtn = (Button) v.findViewById(R.id.resetBtn);
		final AlertDialog dialog = builder.create();
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The alias is set on a worker thread and the dialog closes without waiting; the
				// result arrives later in mAliasCallback.
				if (isNetworkConnected(MoreActivity.this)) {
					final String alias = aliasText.getText().toString();
					if (alias != null && alias.trim().length() != 0) {
						// 在子线程中设置别名
						new Thread(new Runnable() {

							@Override
							public void run() {
								JPushInterface.setAliasAndTags(
										getApplicationContext(), alias, null,
										mAliasCallback);
							}
						}).start();
						dialog.dismiss();
					} else {
						Toast.makeText(getApplicationContext(), "别名不能为空",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MoreActivity.this, "网络未连接，请设置网络!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		resetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aliasText.setText("");
			}
		});

		return dialog;
	}

	/**
	 * Receives JPush results for alias registration: code 0 logs the tags, 6002 schedules a retry,
	 * and any other code is logged as an error.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, final String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success" + tags;
				Log.i(TAG, logs);
				break;

			// A timeout retries after 60 seconds on a new thread with the same callback, so every
			// further timeout triggers another attempt while getAPNType is not -1.
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (NetworkProgressUtils.getInstance().getAPNType(
						getApplicationContext()) != -1) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(60 * 1000);
							} catch (InterruptedException e) {
								return;
							}
							JPushInterface.setAliasAndTags(
									getApplicationContext(), alias, null,
									mAliasCallback);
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
	 * Created with the activity on the main thread, so worker threads post here to show toasts.
	 * 111 reports a failed switch update and 0 a missing login; other codes do nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 111:
				Toast.makeText(MoreActivity.this, "对不起，关闭推送通知失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(MoreActivity.this, "对不起，你还没有登录", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	
	/**
	 * 绑定别名推送消息
	 */
	private void bindAliasPushMsg() {
		
		// Runs two web service calls in sequence on a worker thread. The first asks for the user's
		// alias by userId, and the second sends that alias back together with userId; a missing
		// login posts message 0 instead.
		new Thread(new Runnable() {

			@SuppressWarnings("static-access")
			@Override
			public void run() {
				final UserInfo u = (UserInfo) readObject("userInfo");
				if (u == null) {
					handler.sendEmptyMessage(0);
					return;
				} else {
					String currentDealerId = u.getUserId();
					Object object;

					HashMap<String, String> allParams = new HashMap<String, String>();
					allParams.put("userId", currentDealerId);
					object = utils.getWebservicesByData(
							"http://www.service-host.example/",
							ConstantUtils.ALL_METHROD_NAME.get(50),
							"http://www.service-host.example/"
									+ ConstantUtils.ALL_METHROD_NAME.get(50),
							"http://app.service-host.example/AppService.asmx?op=SendMessagesForAndroidToButton", allParams);
					// The alias is the text after the 11-character marker, up to the reply's last
					// two characters. For example, a reply ending in the marker, "abc" and two
					// more characters yields "abc". Without the marker, nothing further is sent.
					int index = object.toString().indexOf("获取别名成功，别名为:");
					if(index>=0){
						String s = object.toString().substring(index+11, object.toString().length()-2);
						System.out.println("tag----" + s);
						
						
						HashMap<String, String> allParamsTwo = new HashMap<String, String>();
						allParamsTwo.put("alias", s);
						allParamsTwo.put("userId", u.getUserId());
						Object object2 = utils.getWebservicesByData(
								"http://www.service-host.example/", ConstantUtils.ALL_METHROD_NAME
										.get(51), "http://www.service-host.example/"
										+ ConstantUtils.ALL_METHROD_NAME.get(51),
								"http://app.service-host.example/AppService.asmx?op=SendMessagesForAndroid", allParamsTwo);
						System.out.println(object2);
					}
				}

			}

		}).start();
	}

	/**
	 * Reports page start and end to the analytics SDK; each onResume is paired with the onPause
	 * below.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

}
