/*
 * Lets the user pick a vehicle type from a list fetched over the network and hands the choice back
 * to the caller. onCreate starts LeiXingTask, which shows the loading ring, downloads and parses
 * the type list on a worker thread, then binds it to AddXunLeiXingAdapter. The adapter greys out
 * the earlier choice. It finds that row by the position saved in the "leix_state" preferences, or
 * by matching the text passed in the "xg_leixing" extra. A tap saves the position, records the
 * name and id on the application object, returns RESULT_OK and closes the screen.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eltenex.car.application.MyApplication;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.LeiXingInfo;

import java.util.ArrayList;

public class Xiugai_leixing extends BaseActivity {
	
	/**
	 * Shared helper obtained in onCreate; LeiXingTask uses it to parse the service response.
	 */
	private NetworkProgressUtils utils = null;
	ArrayList<LeiXingInfo> all = null;
	private ProgressBar progressBar;
	private LinearLayout lLayout; 
	private String xinleingName;
	private int leixingPosition;
	private ListView addxc_leixing;
	private String xg_leixing=null;;
	/**
	 * Scratch holder for the saved row position; getView reloads it from preferences before each
	 * comparison, so the -2 written after a highlight never carries over to the next row.
	 */
	private int p=-2;
	ProgressBar mBar;
	MyApplication my=null;
	/**
     * 退出按钮 添加车型活动
     */
	 private View.OnClickListener cancelClickListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            // 取消 
	        	finish();
	        }
	    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addxunche_leixing);
		addxc_leixing=(ListView)findViewById(R.id.addxc_leixing);
		// Set before any adapter exists; taps can only arrive once onPostExecute installs the
		// adapter.
		addxc_leixing.setOnItemClickListener(onItemClick);
		utils = NetworkProgressUtils.getInstance();
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Name of the type chosen before, used to find the row to highlight until a pick is made
		// on this screen; null when the caller sends no such extra.
		xg_leixing = getIntent().getStringExtra("xg_leixing");
		Log.e("GetProvinces打印传来的卖到哪里的值:", String.valueOf(xg_leixing));
		my=(MyApplication)getApplication();
		// Without a connection nothing is fetched and the list stays empty, leaving only the toast
		// and the cancel button.
		if (isNetworkConnected(this)) {

			new LeiXingTask().execute();

		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
		showCancelListener(cancelClickListener);
	}
	
	/**
	 * 得到类型列表
	 */
	class AddXunLeiXingAdapter extends BaseAdapter{
		Context context;
		private LayoutInflater layoutInflater;
		 private ArrayList<LeiXingInfo> listData;
		public AddXunLeiXingAdapter(Context context,ArrayList<LeiXingInfo> listData){
			layoutInflater = LayoutInflater.from(context);
	        this.listData = listData;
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
		public View getView(int position, View converView, ViewGroup paren) {
			int size = listData.size();
			
			converView = layoutInflater.inflate(R.layout.leixing_addxc, null);
			TextView localTextView = (TextView) converView.findViewById(R.id.leixing_list);

			String ll = listData.get(position).getName();
			if (ll != null) {
				localTextView.setText(ll);
			}
			converView.setBackgroundResource(android.R.drawable.list_selector_background);
			// Read once per row; the position is written by onItemClick, and the default -1
			// matches no row.
			SharedPreferences shared = getSharedPreferences("leix_state", 0);
			p = shared.getInt("leix", -1);
			converView.setBackgroundResource(android.R.drawable.list_selector_background);
			// The flag is set true by onItemClick and is never cleared in this class, so after the
			// first pick the highlight follows the saved position; before that it follows the name
			// passed in. Example: with "leix" saved as 2, only the third row turns grey.
			if(my.isShiF()){
		    if (p == position&&progressBar != null) {
		    	Log.e("AddXunCheLeixing++getView()在这里添加一个点击过后添加一个标识", "------------------");
		    	converView.setBackgroundColor(Color.LTGRAY);//增加灰色标识
		    	xg_leixing=null;
		    	p=-2;
		    }
			}else{
				// Compares the row text with the trimmed extra, so a passed name with surrounding
				// spaces still matches; with no match every row keeps the selector background.
				if (xg_leixing != null) {
		            if (localTextView.getText().toString().equals(
		            		xg_leixing.trim())) {
		            	Log.i("GetProvinces我到这了", "开始设置标识");
		            	converView.setBackgroundColor(Color.LTGRAY);//增加灰色标识
		            	p=-2;
		            }
		        }
			}
			return converView;
		}
		
	}
	
	/**
	 * 返回类型文字
	 */
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Set before the null check, so even a tap on a null item switches later openings to
			// position-based highlighting.
			my.setShiF(true);
			if (parent.getAdapter().getItem(position)!=null)  {
				SharedPreferences shared = getSharedPreferences("leix_state", 0);
				shared.edit().putInt("leix",position).commit();  
				// The incoming intent is reused as the result, so the caller gets back its own
				// extras together with "leixing_name".
				Intent intent = getIntent();
				LeiXingInfo leixing = (LeiXingInfo) parent.getAdapter().getItem(position);
				// The name comes from the item's toString, not from getName, and the same string
				// goes into the extra and into mApp.
				String leixing_name = parent.getAdapter().getItem(position).toString();
				String leixing_id = leixing.getId();
				intent.putExtra("leixing_name", leixing_name);
				Log.e("AddXunCheLeixing反获得适配"+leixing_name, "leixing:"+leixing);
				mApp.setLeixing_name(leixing_name);
				mApp.setLeixing_id(leixing_id);
				setResult(RESULT_OK, intent);
				finish();
			}

		}
	};
	
	/**
	 * 类型数据解析
	 *
	 */
	private class LeiXingTask extends AsyncTask<String, String, ArrayList<LeiXingInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			lLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<LeiXingInfo> doInBackground(String... arg0) {
			// Runs on the worker thread; the method name is entry 82 of
			// ConstantUtils.ALL_METHROD_NAME, and the action is that name appended to the
			// namespace URL.
			Object o = NetworkProgressUtils.getXcLeiXingData("http://www.carapp.example/",ConstantUtils.ALL_METHROD_NAME.get(82),"http://www.carapp.example/"+ConstantUtils.ALL_METHROD_NAME.get(82), "http://app.carapp.example/AppService.asmx?op=GetFindCarForCarType");
			// Also kept in the field all, so the activity holds the last fetched list.
			all = utils.parseaddxcLeiXing(o.toString(),"table");
			return all;
		}

		@Override
		protected void onPostExecute(ArrayList<LeiXingInfo> result) {
			super.onPostExecute(result);
			lLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			// A null result hides the loader but sets no adapter, leaving the list blank.
			if (result != null) {
				AddXunLeiXingAdapter adapter = new AddXunLeiXingAdapter(Xiugai_leixing.this,result);
				addxc_leixing.setAdapter(adapter);
			}
		}

	}
}
