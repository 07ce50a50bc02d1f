/*
 * Shows the list of car types fetched from the web service as the first step of adding a car, and
 * hands the picked type on to SeriesBrandActivity. onCreate checks connectivity and starts
 * GetCarTypeTask, which fetches and parses the list off the main thread. Its onPostExecute then
 * hides the loading views and installs CarTypeAdapter. The picked index is kept under "style" in
 * the "style_state" preferences; the adapter reads it back to shade the matching row, and
 * SeriesBrandActivity reads and writes the same key. The picked Car also goes to mApp, and cancel
 * clears both.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;

import java.util.ArrayList;

/**
 *	新增车辆|发布车辆 选择车辆类型 
 */
@Deprecated
public class PublishCarPickTypeAndStatusActivity extends BaseActivity implements OnItemClickListener {

	private ListView allCarLists;
	/**
	 * Set by the task's background step to the parsed list; the adapter receives the same list
	 * through onPostExecute.
	 */
	private ArrayList<Car> all;
	private NetworkProgressUtils utils;
	private ProgressBar mBar;
	int  styleId;
	/**
	 * Loading overlay, shown together with mBar while the fetch runs.
	 */
	LinearLayout lLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.base_list);
	 	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title);
	 	TextView textView=(TextView) findViewById(R.id.title);
	 	allCarLists=(ListView) findViewById(R.id.list1);
	 	allCarLists.setOnItemClickListener(this);
	 	mBar=(ProgressBar) findViewById(R.id.progressBar);
	 	lLayout=(LinearLayout) findViewById(R.id.recorder_ring);
	 	utils=NetworkProgressUtils.getInstance();
		textView.setText("选择车辆类型");
		showBackButton();
		showCancelListener(cancelClickListener);
		// Without a connection no task starts, so the list stays empty and only the toast tells
		// the user why.
		boolean isTrue=  isNetworkConnected(PublishCarPickTypeAndStatusActivity.this);
		if(isTrue){
			GetCarTypeTask getCarTypeTask=new GetCarTypeTask();
			// doInBackground never reads its argument; the empty string only satisfies execute.
			getCarTypeTask.execute("");
		}else{
			Toast.makeText(PublishCarPickTypeAndStatusActivity.this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
		
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Car car=(Car)parent.getAdapter().getItem(pos);
		mApp.setCar(car);
		SharedPreferences shared=getSharedPreferences("style_state", MODE_PRIVATE);
		// Stores a list index, not an id. The next screen's adapter reads the same key, so the row
		// at this position there starts highlighted until a new pick overwrites it.
		shared.edit().putInt("style", pos).commit();
		// Reuses the incoming intent so every extra this screen was started with travels on to
		// SeriesBrandActivity, which branches on "info" being "添加".
		Intent intent=getIntent();
		intent.setClass(PublishCarPickTypeAndStatusActivity.this, SeriesBrandActivity.class);
		intent.putExtra("info", "添加");
		intent.putExtra("cId", car.getId());
		intent.putExtra("flag", true);
		
		startActivity(intent);		
		// Finishing here means back from the series screen does not return to this list.
		finish();
		
	}
	
	private  View.OnClickListener cancelClickListener=new View.OnClickListener() {
		public void onClick(View v) {
			mApp.setCar(null);
			SharedPreferences shared=getSharedPreferences("style_state", MODE_PRIVATE);
			// -2 differs from every row index and from the -1 default the adapter uses, so after
			// cancel no row is highlighted.
			shared.edit().putInt("style", -2).commit();
			finish();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private class GetCarTypeTask extends AsyncTask<String, String, ArrayList<Car>>{

		@Override
		protected void onPreExecute() {
			mBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		@Override
		protected ArrayList<Car> doInBackground(String... arg0) {
			// getAPNType returning -1 counts as no network; null here makes onPostExecute show the
			// toast and leave the spinner visible.
			if(utils.getAPNType(getApplicationContext())==-1){
				return null;
			}else{
				mBar.setVisibility(View.VISIBLE);
				 Object object = utils.getWebservicesByData("http://www.carapp.example/", ConstantUtils.ALL_METHROD_NAME.get(58), "http://www.carapp.example/"+ConstantUtils.ALL_METHROD_NAME.get(58), "http://app.carapp.example/AppService.asmx?op=GetBrandNew", null);
				 // The service reply is compared as text; the literal "exception" marks a failed
				 // call and also yields null.
				 if(!("exception".equals(object.toString()))){		
					 all = utils.parseJson(object.toString(),"table", 1, false);
						return all;
					 }else{ 
						 return null;	 
					 }
	        }
		  }
	 	 @Override
	        protected void onPostExecute(ArrayList<Car> result) {
	            super.onPostExecute(result);
	            // A null result covers both failure paths above, and both show the same network
	            // message.
	            if(result==null){
	            	Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();	
	            }else{
	            	mBar.setVisibility(View.GONE);
					lLayout.setVisibility(View.GONE);
	            	CarTypeAdapter cAdapter=new CarTypeAdapter(result);
	            	allCarLists.setAdapter(cAdapter);
	            }
	             
	        }
	 }

	
	
	
	
	private class CarTypeAdapter extends BaseAdapter{
		
		
        private ArrayList<Car> all =null;		
		
     	private CarTypeAdapter(ArrayList<Car> all2) {
     		this.all =all2;
		}

		@Override
		public int getCount() {
			// onPostExecute only builds the adapter from a non-null result, so size() is read on a
			// real list.
			return all.size();
		}

		@Override
		public Object getItem(int position) {
			return all.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, matching the index stored on click.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 // A recycled row is reused as it is, so every field below is reset on each call,
			 // including the background, so a reused view does not keep an old highlight.
			 if(convertView==null){
				convertView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.my_item_car, null);
			 }
			 TextView t1=(TextView) convertView.findViewById(R.id.itemTitle);
			 t1.setTextSize(15F);
			 t1.setTextColor(getResources().getColor(R.color.black_light));
			 t1.setText(all.get(position).getName());

			SharedPreferences shared=getSharedPreferences("style_state", MODE_PRIVATE);
			// Returns -1 when nothing was ever stored; neither -1 nor -2 matches a position.
			// Example: after picking row 3 the preference holds 3, and only getView(3, ...) shades
			// its row light gray.
			int p= shared.getInt("style", -1);
			
			if(p==position){
				if(mBar!=null){
					 convertView.setBackgroundColor(Color.LTGRAY);	
				}else{
					 convertView.setBackgroundResource(android.R.drawable.list_selector_background);
				}
			}else{
				 convertView.setBackgroundResource(android.R.drawable.list_selector_background);
			}
			return convertView;
		}}}
