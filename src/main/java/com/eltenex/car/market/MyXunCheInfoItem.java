/*
 * Shows one car-search posting, identified by the "xc_cid" intent extra, and lets its owner edit,
 * delete or share it. On create, when the network is up, XiangQingTask fetches the posting in the
 * background and parses its rows. On the UI thread it copies each value into the string fields and
 * then into the text views. Those fields are the shared state that later actions read: onMyAction
 * passes them to the edit or share screen, and the name click passes userId on. The back key, the
 * cancel button and a successful delete all lead back to MyXunChe.
 */
package com.eltenex.car.market;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.XiangqingInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class MyXunCheInfoItem extends BaseActivity {

	private ProgressBar progressBar;
	private TextView xunche_jxsinfo_pinpai; // 品牌
	private TextView xunche_jxsinfo_title; // 标题
	private TextView xunche_jxsinfo_time; // 发布时间
	private TextView xunche_jxsinfo_color; // 外观/内饰颜色
	private TextView xunche_jxsinfo_leixing; // 提供类型
	private TextView xunche_jxsinfo_where; // 车源
	private TextView xunche_jxsinfo_deadline; // 有效期限
	private TextView xunche_jxsinfo_detil; // 详细说明
	private TextView xunche_jxsinfo_name; // 联系人

	private LinearLayout lLayout; // 读条layout
	private String pinpai = ""; // 品牌
	private String incolor = "";// 内饰颜色
	private String outcolor = "";// 外观颜色
	private String leixing = ""; // 提供类型
	private String where = ""; // 地址
	private String deadline = ""; // 有效期限
	private String title = ""; // 标题
	private String name = ""; // 联系人
	private String time = ""; // 发布时间
	private String color = ""; // 颜色
	/**
	 * Posting id from the "xc_cid" extra; sent as "cId" to load the posting and as "carId" to
	 * delete and edit it.
	 */
	private String cid = "";
	/**
	 * Full share text built by XiangQingTask; stays empty until a load has finished.
	 */
	private String sharedetil = "";
	/**
	 * Series id of the loaded posting, passed only to the edit screen.
	 */
	private String xiHaoId = "";
	private String detil; // 说明
	/**
	 * Set from the loaded record; null until then, so a name tap before loading finishes passes a
	 * null "bId".
	 */
	private String userId;

	/**
	 * Rows from the last load, assigned on the background thread.
	 */
	private ArrayList<XiangqingInfo> all;
	/**
	 * Service helper, taken from its singleton by both background tasks.
	 */
	private NetworkProgressUtils utils = null;

	private RelativeLayout layout_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.xunche_myinfo);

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

		// The load, edit and delete requests all depend on this id, so it is read before the load
		// starts.
		cid = getIntent().getStringExtra("xc_cid").toString();

		// The cancel button goes to MyXunChe instead of only closing this screen.
		showCancelListener(cancelClickListener);

		// Without a connection only a toast is shown, the views keep their layout text and nothing
		// retries.
		if (isNetworkConnected(this)) {
			new XiangQingTask().execute();
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}

		xunche_jxsinfo_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyXunCheInfoItem.this, DealerMarketActivity.class);
				// userId is filled by XiangQingTask, so this carries a value only after loading
				// has finished.
				intent.putExtra("bId", userId);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MyXunChe explicitly and closes this screen; other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MyXunChe.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	};

	private OnClickListener cancelClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MyXunCheInfoItem.this, MyXunChe.class);
			startActivity(intent);
			finish();
		}
	};

	public void onMyAction(View v) {
		// Dispatches on the clicked view's id; unknown ids do nothing.
		int id = v.getId();
		switch (id) {
		case R.id.button_bianji:
			// Edit hands every loaded field to Xunche_xiugai, with "zhongxin_xiugai" set to "ok",
			// and closes this screen. If loading has not finished, the values are the empty
			// starting strings and a null detil.
			Intent intent = new Intent(this, Xunche_xiugai.class);
			intent.putExtra("carId", cid);
			intent.putExtra("xunche_jxsinfo_pinpai", pinpai);
			intent.putExtra("xunche_jxsinfo_incolor", incolor);
			intent.putExtra("xunche_jxsinfo_outcolor", outcolor);
			intent.putExtra("xunche_jxsinfo_leixing", leixing);
			intent.putExtra("xunche_jxsinfo_where", where);
			intent.putExtra("xunche_jxsinfo_deadline", deadline);
			intent.putExtra("xunche_jxsinfo_detil", detil);
			intent.putExtra("xiHaoId", xiHaoId);
			intent.putExtra("zhongxin_xiugai", "ok");
			startActivity(intent);
			finish();
			break;
		case R.id.imageButton_delete:
			// Delete asks for confirmation first; the dialog sends the request and, on success,
			// opens MyXunChe.
			showMyDialogFinish("是否删除", true, MyXunChe.class);
			break;
		case R.id.imageButton_share:
			Intent intent_share = new Intent(this, MoreShareWayActivity.class);
			// sharedetil is empty until the load has finished.
			intent_share.putExtra("sharedetil", sharedetil);
			startActivity(intent_share);
			break;

		default:
			break;
		}
	}

	/**
	 * When isFinish is true, confirming sends the delete request in the background and handles
	 * its reply when it arrives. Otherwise the dialog only closes.
	 */
	private void showMyDialogFinish(String message, final boolean isFinish, final Class clazz) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		// The dialog cannot be dismissed with back; only its two buttons close it.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (isFinish) {
					new AsyncTask<String, String, Object>() {
						@Override
						protected Object doInBackground(String... params) {
							HashMap<String, String> requestHashMap = new HashMap<String, String>();
							requestHashMap.put("carId", cid);
							utils = NetworkProgressUtils.getInstance();
							// Asks the service to delete the posting under the key "carId"; the
							// action argument is the base address followed by the same method
							// name.
							return utils.getWebservicesByData("http://www.autotrade.example/",
									ConstantUtils.ALL_METHROD_NAME.get(80), "http://www.autotrade.example/"
											+ ConstantUtils.ALL_METHROD_NAME.get(80), "http://app.autotrade.example/AppService.asmx?op=DeleteFindCar", requestHashMap);
						}

						@Override
						protected void onPostExecute(Object obj) {
							// Success is judged only by the reply text containing the success
							// message. The screen finishes either way, so a failed delete just
							// closes it without opening clazz.
							if (obj.toString().contains("操作成功")) {
								Intent intent = new Intent();
								Boolean isFlag = true;
								intent.setClass(MyXunCheInfoItem.this, clazz);
								startActivity(intent);
							}
							finish();
						}
					}.execute();
				}
			}
		});
		// A null listener means the cancel button only closes the dialog.
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * 寻车信息异步加载
	 * 
	 */
	private class XiangQingTask extends AsyncTask<String, String, ArrayList<XiangqingInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading ring before the request; onPostExecute hides it again.
			lLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<XiangqingInfo> doInBackground(String... params) {
			HashMap<String, String> requestHashMap = new HashMap<String, String>();
			requestHashMap.put("cId", cid);
			utils = NetworkProgressUtils.getInstance();
			// Requests the posting by "cId" and parses the "table" rows of the reply into
			// XiangqingInfo items.
			Object obj = utils.getWebservicesByData("http://www.autotrade.example/",
					ConstantUtils.ALL_METHROD_NAME.get(81), "http://www.autotrade.example/" + ConstantUtils.ALL_METHROD_NAME.get(81),
					"http://app.autotrade.example/AppService.asmx?op=GetFindCarByCarId", requestHashMap);
			all = utils.parseXiangqingInfo(obj.toString(), "table");
			return all;
		}

		@Override
		protected void onPostExecute(ArrayList<XiangqingInfo> result) {
			super.onPostExecute(result);

			// The indicators are hidden whether or not the load returned rows.
			lLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			layout_progress.setVisibility(View.GONE);

			// On a null result the views keep their layout text.
			if (result != null) {
				// Every row overwrites the same fields, so with several rows the last one is
				// shown. With an empty list the views get the starting values.
				for (XiangqingInfo xi : result) {
					// Example: type T, brand A, model B, address X, remark R and phone P give
					// 寻TAB,卖X(注:R),电话: P. The title is the same text without the note and phone.
					sharedetil = "寻" + xi.getTypename()
							+ xi.getPtitile().toString() + xi.getCltitle().toString() + ",卖" + xi.getAddress().toString() + "(注:"
							+ xi.getRemark().toString() + "),电话: " + xi.getPeoplePhone().toString();
					title = "寻" + xi.getTypename() + xi.getPtitile().toString()
							+ xi.getCltitle().toString() + ",卖" + xi.getAddress().toString();
					time = xi.getAddtime().toString();
					pinpai = xi.getPtitile().toString() + xi.getXtitle().toString()
							+ xi.getCltitle().toString();
					// Shown as exterior/interior, for example W/N, while the edit screen gets the
					// two parts separately.
					color = xi.getWsname().toString() + "/" + xi.getNsname().toString();
					incolor = xi.getNsname().toString();
					outcolor = xi.getWsname().toString();
					leixing = xi.getTypename().toString();
					where = xi.getAddress().toString();
					// Contact name with the province and city in parentheses.
					name = xi.getPeopleName().toString() + "(" + xi.getProvincecity().toString() + ")";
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
			} else {
				return;
			}

		}

	}
}
