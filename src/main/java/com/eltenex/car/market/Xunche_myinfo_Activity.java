/*
 * Shows the details of one car-search record, whose id comes in the "xc_cid" intent extra, and
 * lets the user share, edit or delete it. onCreate binds the views and, when a network is
 * available, starts XiangQingTask, which calls the web service off the UI thread, parses the reply
 * into XiangqingInfo items and copies their values into the fields and text views. onMyAction
 * later reads those same fields to build the share text or the extras for the edit screen, so they
 * stay empty strings until the load finishes. Deleting first asks for confirmation and then calls
 * a second service. The back key and the cancel button both return to TabActivityGroup with
 * "addxc_state" set to true.
 */
package com.eltenex.car.market;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltenex.car.application.MyApplication;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.XiangqingInfo;
import com.eltenex.car.market.tab.TabActivityGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class Xunche_myinfo_Activity extends BaseActivity {
	private String pinpai = "";
	private String incolor = "";
	private String outcolor = "";
	private String leixing = "";
	private String where = "";
	private String deadline = "";
	private String title = "";
	private String name = "";
	private String time = "";
	private String color = "";
	private String cid = ""; // 寻车id
	private String sharedetil = "";
	private String xiHaoId = ""; // 款型Id

	// 详细信息显示相关控件
	private TextView xunche_jxsinfo_pinpai, xunche_jxsinfo_title,
	xunche_jxsinfo_time, xunche_jxsinfo_color, xunche_jxsinfo_leixing,
	xunche_jxsinfo_where, xunche_jxsinfo_name, xunche_jxsinfo_deadline,
	xunche_jxsinfo_detil;
	private LinearLayout lLayout = null;
	private ProgressBar progressBar = null;
	private RelativeLayout layout_progress;

	private NetworkProgressUtils utils = null;
	private String detil;
	private ArrayList<XiangqingInfo> all;

	/**
	 * Filled only by XiangQingTask, so a tap on the name before the load finishes sends a null
	 * "bId".
	 */
	private String userId;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xunche_myinfo);
		MyApplication tappmyapp = (MyApplication) getApplication();
		// Resets these values on the shared application object each time this screen is created.
		tappmyapp.setValue("nos");
		tappmyapp.setShiF(false);
		tappmyapp.setShiFchexing(false);
		tappmyapp.setXiugai_incolor(false);
		xunche_jxsinfo_title = (TextView) findViewById(R.id.xunche_jxsinfo_title);
		xunche_jxsinfo_time = (TextView) findViewById(R.id.xunche_jxsinfo_time);
		xunche_jxsinfo_pinpai = (TextView) findViewById(R.id.xunche_jxsinfo_pinpai);
		xunche_jxsinfo_color = (TextView) findViewById(R.id.xunche_jxsinfo_color);
		xunche_jxsinfo_leixing = (TextView) findViewById(R.id.xunche_jxsinfo_leixing);
		xunche_jxsinfo_where = (TextView) findViewById(R.id.xunche_jxsinfo_where);
		xunche_jxsinfo_deadline = (TextView) findViewById(R.id.xunche_jxsinfo_deadline);
		xunche_jxsinfo_detil = (TextView) findViewById(R.id.xunche_jxsinfo_detil);
		xunche_jxsinfo_name = (TextView) findViewById(R.id.xunche_jxsinfo_name);
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		layout_progress = (RelativeLayout) findViewById(R.id.layout_progress);
		// getStringExtra returns null when the extra is absent, and toString() would then throw,
		// so callers must always supply "xc_cid".
		cid = getIntent().getStringExtra("xc_cid").toString();
		showCancelListener(cancelClickListener);

		// 初始化数据

		if (isNetworkConnected(this)) {
			new XiangQingTask().execute();
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}

		xunche_jxsinfo_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Xunche_myinfo_Activity.this,DealerMarketActivity.class);
				intent.putExtra("bId", userId);
				startActivity(intent);
			}
		});

	}

	// 获取寻车详情
	private class XiangQingTask extends AsyncTask<String, String, ArrayList<XiangqingInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread before doInBackground, so the progress views are
			// visible while the request runs.
			lLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		// 根据寻车id查询详情
		@Override
		protected ArrayList<XiangqingInfo> doInBackground(String... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The query sends the record id under the key "cId", while the delete request below
			// sends it as "carId".
			map.put("cId", cid);
			utils = NetworkProgressUtils.getInstance();
			// The SOAP action is the namespace followed by the method name stored at index 81 of
			// ConstantUtils.ALL_METHROD_NAME.
			Object result = utils
					.getWebservicesByData(
							"http://www.carmarket.example/",
							ConstantUtils.ALL_METHROD_NAME.get(81),
							"http://www.carmarket.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(81),
							"http://app.carmarket.example/AppService.asmx?op=GetFindCarByCarId",
							map);
			// The reply is parsed as text, so a null reply would throw here on the background
			// thread.
			all = utils.parseXiangqingInfo(result.toString(), "table");

			return all;
		}

		@Override
		protected void onPostExecute(ArrayList<XiangqingInfo> result) {
			super.onPostExecute(result);
			// The progress views are hidden even when result is null, and in that case the text
			// views keep their previous content.
			lLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			layout_progress.setVisibility(View.GONE);
			if (result != null) {
				// Each item overwrites the same fields, so if several rows come back the last one
				// wins; an empty list leaves the fields at their defaults, and those are written
				// to the views.
				for (XiangqingInfo xi : result) {
					// The share text is assembled from the same parts as the title plus the remark
					// and phone, giving the form "寻<type><brand><model>,卖<address>(注:<remark>),电话:
					// <phone>".
					sharedetil = "寻" + xi.getTypename()
							+ xi.getPtitile().toString()
							+ xi.getCltitle().toString() + ",卖"
							+ xi.getAddress() + "(注:" + xi.getRemark().toString()
							+ "),电话: " + xi.getPeoplePhone().toString();
					title = "寻" + xi.getTypename()
							+ xi.getPtitile().toString()
							+ xi.getCltitle().toString() + ",卖"
							+ xi.getAddress().toString();
					time = xi.getAddtime().toString();
					pinpai = xi.getPtitile().toString()
							+ xi.getXtitle().toString()
							+ xi.getCltitle().toString();
					// Outer colour comes first: with wsname "白" and nsname "黑" the view shows
					// "白/黑". The two parts are also kept separately for the edit screen.
					color = xi.getWsname().toString() + "/"
							+ xi.getNsname().toString();
					incolor = xi.getNsname().toString();
					outcolor = xi.getWsname().toString();
					leixing = xi.getTypename().toString();
					where = xi.getAddress().toString();
					name = xi.getPeopleName().toString() + "("
							+ xi.getProvincecity().toString() + ")";
					deadline = xi.getEffectiveTime().toString();
					detil = xi.getRemark().toString();
					userId = xi.getUserId();
					xiHaoId = xi.getSeriesId().toString();
				}

				xunche_jxsinfo_pinpai.setText(pinpai);
				xunche_jxsinfo_title.setText(title);
				xunche_jxsinfo_time.setText(time);
				xunche_jxsinfo_color.setText(color);
				xunche_jxsinfo_leixing.setText(leixing);
				xunche_jxsinfo_where.setText(where);
				xunche_jxsinfo_name.setText(name);
				xunche_jxsinfo_deadline.setText(deadline);
				xunche_jxsinfo_detil.setText(detil);
			}
		}
	}

	// 返回监听
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same navigation as the back key in onKeyDown, so both exits tell the tab group that
			// the search list should reflect changes.
			Intent intent_my = new Intent(Xunche_myinfo_Activity.this,TabActivityGroup.class);
			intent_my.putExtra("addxc_state", true);
			startActivity(intent_my);
			Xunche_myinfo_Activity.this.finish();
		}
	};

	public void onMyAction(View v) {
		switch (v.getId()) {

		case R.id.imageButton_share:
			Intent intent_share = new Intent(this, MoreShareWayActivity.class);
			intent_share.putExtra("sharedetil", sharedetil);
			startActivity(intent_share);
			break;

		case R.id.button_bianji:
			// Sends the cached field values rather than the text views' contents, then finishes so
			// the edit screen replaces this one.
			Intent intentbian = new Intent(this, Xunche_xiugai.class);
			intentbian.putExtra("carId", cid);
			intentbian.putExtra("xunche_jxsinfo_pinpai", pinpai);
			intentbian.putExtra("xunche_jxsinfo_incolor", incolor);
			intentbian.putExtra("xunche_jxsinfo_outcolor", outcolor);
			intentbian.putExtra("xunche_jxsinfo_leixing", leixing);
			intentbian.putExtra("xunche_jxsinfo_where", where);
			intentbian.putExtra("xunche_jxsinfo_deadline", deadline);
			intentbian.putExtra("xunche_jxsinfo_detil", detil);
			intentbian.putExtra("xiHaoId", xiHaoId);
			intentbian.putExtra("XCinfofrom", "XCinfofrom");
			intentbian.putExtra("zhongxin_xiugai", "no");
			startActivity(intentbian);
			finish();
			break;

		case R.id.imageButton_delete:
			// Passing true means that confirming runs the delete request, not just closing the
			// dialog.
			showMyDialogFinish("是否删除", true, TabActivityGroup.class);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Xunche_myinfo_Activity.this,TabActivityGroup.class);
			intent.putExtra("addxc_state", true);
			startActivity(intent);
			Xunche_myinfo_Activity.this.finish();
		}
		return false;
	}

	private void showMyDialogFinish(String promat, final boolean isFinish,final Class target) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(promat);
		// Since the dialog is not cancelable, only the two buttons can dismiss it.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// With isFinish false, OK only closes the dialog and nothing else happens.
				if (isFinish) {
					new AsyncTask<String, String, Object>() {
						@Override
						protected Object doInBackground(String... params) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("carId", cid);
							utils = NetworkProgressUtils.getInstance();
							return utils
									.getWebservicesByData(
											"http://www.carmarket.example/",
											ConstantUtils.ALL_METHROD_NAME.get(80),
											"http://www.carmarket.example/"
											+ ConstantUtils.ALL_METHROD_NAME
											.get(80),
											"http://app.carmarket.example/AppService.asmx?op=DeleteFindCar",
											map);
						}

						@Override
						protected void onPostExecute(Object result) {
							// Success is detected only by the substring "操作成功" in the reply text;
							// the target screen is opened only then, but this activity finishes in
							// both cases.
							if (result.toString().contains("操作成功")) {
								Intent intent = new Intent();
								intent.putExtra("addxc_state", true);
								intent.setClass(Xunche_myinfo_Activity.this, target);
								startActivity(intent);
							}
							finish();
						}
					}.execute();
				}

			}
		});
		// A null listener means Cancel only dismisses the dialog.
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

}
