/*
 * Shows the details of one car-wanted posting. onCreate binds the views, and XiangQingTask sends
 * the xc_cid Intent extra as cId off the UI thread, parses the "table" part of the reply into
 * XiangqingInfo rows and fills the text views on the UI thread. The poster's user id from that
 * reply is kept in userId, which the name view's click handler needs before it can open
 * DealerMarketActivity. The left button returns to TabActivityGroup with the addxc_state flag set,
 * and the back key just finishes.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.XiangqingInfo;
import com.eltenex.car.market.tab.TabActivityGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 二网行情-寻车信息详情页面
 *
 */
public class XunChe_jxsifoActivity extends BaseActivity {
/**
 * Text views filled by onPostExecute from the fetched rows.
 */
private TextView xunche_jxsinfo_title,xunche_jxsinfo_time,xunche_jxsinfo_pinpai,xunche_jxsinfo_color,
				 xunche_jxsinfo_leixing,xunche_jxsinfo_where,xunche_jxsinfo_deadline,xunche_jxsinfo_detil,xunche_jxsinfo_name;
private LinearLayout lLayout;
private RelativeLayout layout_progress;
private ProgressBar progressBar;
private NetworkProgressUtils utils = null;
/**
 * Assigned on the background thread; the same list is also passed to onPostExecute.
 */
private ArrayList<XiangqingInfo>all;
private Button leftButton ;
/**
 * Stays null until onPostExecute has run over at least one row; with several rows, the last row's
 * id is kept.
 */
private String userId;
private OnClickListener cancelClickListener = new OnClickListener() {
	@Override
	public void onClick(View v) {
		finish();
	}
};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xunche_jxsinfo);
		
		xunche_jxsinfo_title = (TextView)findViewById(R.id.xunche_jxsinfo_title);
		xunche_jxsinfo_time = (TextView)findViewById(R.id.xunche_jxsinfo_time);
		xunche_jxsinfo_pinpai = (TextView)findViewById(R.id.xunche_jxsinfo_pinpai);
		xunche_jxsinfo_color = (TextView)findViewById(R.id.xunche_jxsinfo_color);
		xunche_jxsinfo_leixing = (TextView)findViewById(R.id.xunche_jxsinfo_leixing);
		xunche_jxsinfo_where = (TextView)findViewById(R.id.xunche_jxsinfo_where);
		xunche_jxsinfo_deadline = (TextView)findViewById(R.id.xunche_jxsinfo_deadline);
		xunche_jxsinfo_detil = (TextView)findViewById(R.id.xunche_jxsinfo_detil);	
		xunche_jxsinfo_name = (TextView)findViewById(R.id.xunche_jxsinfo_name);
		leftButton = (Button)findViewById(R.id.leftButton);
		
		lLayout = (LinearLayout)findViewById(R.id.recorder_ring);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		layout_progress = (RelativeLayout)findViewById(R.id.layout_progress);
		// Without a network, the views keep their layout text and userId stays null, so tapping
		// the poster name does nothing.
		if(isNetworkConnected(this)){
			new XiangQingTask().execute();
		}else{
			Toast.makeText(XunChe_jxsifoActivity.this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
		
		//点击回到第一个tab界面
		leftButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(XunChe_jxsifoActivity.this,TabActivityGroup.class);
				// Sent as an extra so the tab screen receives true for its add-button visibility.
				Boolean addxcState = true;//改变寻车tab加号是否可见状态
				intent.putExtra("addxc_state",addxcState);
				startActivity(intent);
				finish();
				
			}
		});
		
		 
		xunche_jxsinfo_name.setOnClickListener(new OnClickListener() {//点击发布人，就进dealer详情页
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(XunChe_jxsifoActivity.this,DealerMarketActivity.class);
				// userId stays null until the detail task has finished, so an earlier tap does nothing.
				if (userId == null) {
					return;
				}
				intent.putExtra("bId", userId);
				startActivity(intent);
				
			}
		});
	}
		/**
		 * Returns false for every key, so the framework treats the event as unhandled even after
		 * back has called finish; the menu key is ignored.
		 */
		@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						finish();
						break;
					case KeyEvent.KEYCODE_MENU:
						break;			
				}
				
				return false;
				
			}	
	private class XiangQingTask extends AsyncTask<String, String, ArrayList<XiangqingInfo>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Loading views are shown before the request; onPostExecute hides them along with
			// layout_progress.
			lLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<XiangqingInfo> doInBackground(String... args) {
			HashMap<String, String> params = new HashMap<String, String>();
			// The xc_cid extra must be present, since toString is called on it here on the
			// background thread.
			String cid = getIntent().getStringExtra("xc_cid").toString();
			params.put("cId", cid);
			// The helper is only fetched here, so utils stays null until the task runs.
			utils = NetworkProgressUtils.getInstance();
			Object object = utils.getWebservicesByData(
					"http://www.carmarket.example/",//webservice链接                 
					ConstantUtils.ALL_METHROD_NAME.get(81), //二网  寻车信息详情页面
					"http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(81),
					"http://app.carmarket.example/AppService.asmx?op=GetFindCarByCarId",
					params);
			all = utils.parseXiangqingInfo(object.toString(), "table");
		
			return all;
		}

		@Override
		protected void onPostExecute(ArrayList<XiangqingInfo> result) {
			super.onPostExecute(result);
			
			lLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			// Loaders are hidden even when the result is null, leaving the layout's initial text
			// in place.
			layout_progress.setVisibility(View.GONE);
			if(result != null){
				// Each row overwrites the same views, so with several rows the last one is shown;
				// every getter must return non-null because toString is called on each.
				for (XiangqingInfo xi : result) {
					// The title is built as "寻" + brand title + model title + ",卖" + address.
					xunche_jxsinfo_title.setText("寻"+xi.getPtitile().toString()+xi.getCltitle().toString()+",卖"+xi.getAddress().toString());
					xunche_jxsinfo_time.setText(xi.getAddtime().toString());
					xunche_jxsinfo_pinpai.setText((xi.getPtitile().toString()+xi.getXtitle().toString())+xi.getCltitle().toString());
					xunche_jxsinfo_color.setText(xi.getWsname().toString()+"/"+xi.getNsname().toString());
					xunche_jxsinfo_leixing.setText(xi.getTypename().toString());
					xunche_jxsinfo_where.setText(xi.getAddress().toString());
					xunche_jxsinfo_name.setText(xi.getPeopleName().toString()+"("+xi.getProvincecity().toString()+")");
					xunche_jxsinfo_deadline.setText(xi.getEffectiveTime().toString());
					xunche_jxsinfo_detil.setText(xi.getRemark().toString());
					
					// Setting userId here is what makes the poster-name click able to open the
					// dealer page.
					userId = xi.getUserId().toString();
				}
			}
		}
		
	
	}
}
