/*
 * Shows a list of types loaded from a web service and returns the one the user taps. onCreate
 * starts LeiXingTask only when isNetworkConnected reports a connection. The task shows the loading
 * views, fetches and parses the list off the main thread, then installs AddXunLeiXingAdapter. A
 * tap stores the row position in the "leixing_state" preferences, passes the name back in the
 * result intent, and puts the name and id on mApp. The adapter reads that stored position to shade
 * the row chosen before.
 */
package com.eltenex.car.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.LeiXingInfo;

import java.util.ArrayList;

/*
 * 获取寻车类型列表
 */
public class AddXunCheLeixing extends BaseActivity { 
	private String xinleingName;
	ProgressBar mBar;
	private NetworkProgressUtils utils = null;

	/**
	 * Filled by the background task with the parsed list; onPostExecute hands the same list to the
	 * adapter.
	 */
	ArrayList<LeiXingInfo>  all = null;
	private int leixingPosition;
	private ProgressBar progressBar;
	private LinearLayout lLayout;
	
	/**
	 * Closes without calling setResult, so the caller gets Activity.RESULT_CANCELED and no name.
	 */
	private OnClickListener cancelClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private ListView addxc_leixing;
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addxunche_leixing);
		addxc_leixing = (ListView) findViewById(R.id.addxc_leixing);
		addxc_leixing.setOnItemClickListener(onItemClick);
		utils = NetworkProgressUtils.getInstance();
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		 getIntent();
		 // When offline only a toast appears, and the ListView never gets an adapter.
		 if (isNetworkConnected(this)) {
			 new LeiXingTask().execute();
		 }else {
			 Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();	
		 }
		 showCancelListener(cancelClickListener);
	}
	OnItemClickListener onItemClick=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long it) {
			if (arg0.getAdapter().getItem(arg2) != null) {
			 // This is a row index, not an id, so the shading in getView only matches while the
			 // next fetch returns the types in the same order; commit() writes it before finish()
			 // runs.
			 SharedPreferences  state = getSharedPreferences("leixing_state", Activity.MODE_PRIVATE);  
		     state.edit().putInt("leixing", arg2).commit();
		     Intent intent  = getIntent();
			 LeiXingInfo i = (LeiXingInfo) arg0.getAdapter().getItem(arg2);
			 // The returned name comes from the item's toString(), while the row text comes from
			 // getName().
			 String name  =  arg0.getAdapter().getItem(arg2).toString();
			 String id =  i.getId();
			 intent.putExtra("leixing_name", name);
			mApp.setLeixing_name(name);
			mApp.setLeixing_id(id);
			// -1 is Activity.RESULT_OK; the intent is the one that launched this screen, now
			// carrying leixing_name.
			setResult(-1, intent);
			AddXunCheLeixing.this.finish();
			}
		}
	};
	class AddXunLeiXingAdapter extends BaseAdapter {// 适配器

		private LayoutInflater layoutInflater;

		private ArrayList<LeiXingInfo> listData;
		Context context;
		public AddXunLeiXingAdapter(Context context,
				ArrayList<LeiXingInfo> list) {// 实例化布局对象
			this.layoutInflater = LayoutInflater.from(context);
			this.listData = list;
		}

		public int getCount() {// 获取类型数量
			return listData.size();
		}

		public Object getItem(int position) {// 获取该位置的类型
			return listData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View converView, ViewGroup parent) {
			int count = listData.size();
			LeiXingInfo ll=null;
			// A fresh row is inflated on every call, and converView is not reused.
			View view = layoutInflater.inflate(R.layout.leixing_addxc, null);
			TextView localTextView = (TextView) view
					.findViewById(R.id.leixing_list);
			ll=listData.get(position);
			String lleixing=ll.getName();
			if (lleixing != null) { 
				localTextView
						.setText(lleixing);
			}
			// The default selector is set first, so a row stays grey only when its position
			// matches.
			view.setBackgroundResource(android.R.drawable.list_selector_background);
			 SharedPreferences state = getSharedPreferences("leixing_state", 0);  
		     // -1 means nothing was chosen yet; after row 2 was picked earlier, only position 2 is
		     // painted LTGRAY.
		     int current = state.getInt("leixing", -1);
		     if(current!=-1){  
		    	 view.setBackgroundResource(android.R.drawable.list_selector_background);
					 if(current==position){  
							 if(progressBar!=null){  
							view.setBackgroundColor(Color.LTGRAY);
							}
					 }
		    }

			return view;
		}
	  }

	
	
	// 汽车类型的接口访问
		private class LeiXingTask extends AsyncTask<String, String, ArrayList<LeiXingInfo> > {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				lLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);	
			}
			@Override
			protected ArrayList<LeiXingInfo> doInBackground(String... params) {
				// Runs on a background thread; the response is turned to text and passed with
				// "table" to parseaddxcLeiXing.
				Object localy = NetworkProgressUtils.getXcLeiXingData("http://www.carservice.example/",
						ConstantUtils.ALL_METHROD_NAME.get(82), "http://www.carservice.example/"
								+ ConstantUtils.ALL_METHROD_NAME.get(82),
						"http://app.carservice.example/AppService.asmx?op=GetFindCarForCarType");
				all = utils.parseaddxcLeiXing(
						localy.toString(), "table");
				return all;
			}
			@Override
			protected void onPostExecute(ArrayList<LeiXingInfo> result) {
				super.onPostExecute(result);
				lLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				// A null result leaves the list with no adapter; the loading views are hidden
				// either way.
				if (result != null) {
					AddXunCheLeixing.AddXunLeiXingAdapter adapter = new AddXunCheLeixing.AddXunLeiXingAdapter(AddXunCheLeixing.this,result);
					addxc_leixing.setAdapter(adapter);
				}

			}
		}


	
}
