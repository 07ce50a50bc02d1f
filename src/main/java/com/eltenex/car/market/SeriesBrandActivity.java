/*
 * Second step of adding a car: shows the series for the brand id passed in as "cId", fetched from
 * the web service, and sends the pick on to the next screen. onCreate checks connectivity and
 * starts GetCarSeriesBrand with that id. The task's background step builds the request and parses
 * the reply, and onPostExecute installs CarTypeAdapter. Like the type screen, it keeps the picked
 * index under "style" in "style_state": it reads the index that screen stored and overwrites it
 * with its own pick.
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
import java.util.HashMap;

/**
 *	新增车辆|发布车辆 选择系列品牌 
 */
public class SeriesBrandActivity extends BaseActivity implements OnItemClickListener {

	private ListView allCarLists;
	/**
	 * Filled by the task's background step with the parsed series list.
	 */
	private ArrayList<Car> all;
	private NetworkProgressUtils utils;
	LinearLayout lLayout;
	private ProgressBar mBar;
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
	 	textView.setText("系列总称");
		showBackButton();
		// Carries the extras from the previous screen: "cId" is the id sent as "bId", and "info"
		// picks the next screen.
		Intent intent=getIntent();
		showCancelListener(cancelClickListener);
		boolean isTrue=  isNetworkConnected(SeriesBrandActivity.this);
		if(isTrue){
			GetCarSeriesBrand getCarSeriesBrand=new GetCarSeriesBrand();
			// A missing "cId" passes null, which goes into the request map as the "bId" value.
			getCarSeriesBrand.execute(intent.getStringExtra("cId"));
		}else{
			Toast.makeText(SeriesBrandActivity.this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
		
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Unlike the type screen, this screen does not store the picked Car in mApp; only its id
		// moves on in the intent.
		Car car=(Car)parent.getAdapter().getItem(pos);
	 	SharedPreferences shared=getSharedPreferences("style_state", MODE_PRIVATE);
	 	shared.edit().putInt("style", pos).commit();
	 	Intent intent=getIntent();
	 	String info=intent.getStringExtra("info");
	 	
	 	// "添加" is what PublishCarPickTypeAndStatusActivity puts in "info", so that route leads to
	 	// CarSeriesBrandActivity; any other or absent value leads to CarSeriesActivity.
	 	if("添加".equals(info)){
	 		intent.setClass(SeriesBrandActivity.this, CarSeriesBrandActivity.class);
	 	}else{
	 		intent.setClass(SeriesBrandActivity.this, CarSeriesActivity.class);
	 	}
		
	 	// Overwrites the incoming "cId", so the next screen gets the series id in place of the
	 	// brand id.
	 	intent.putExtra("cId", car.getId());
	 	intent.putExtra("flag", true);
		startActivity(intent);
		// Finishing drops this list from the back stack, as the type screen also does.
		finish();
	}

	private  View.OnClickListener cancelClickListener=new View.OnClickListener() {
		public void onClick(View v) {
			mApp.setCar(null);
			SharedPreferences shared=getSharedPreferences("style_state", MODE_PRIVATE);
			// -2 clears the highlight for both screens, which share this key, and the Car held in
			// mApp is cleared along with it.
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
	private class GetCarSeriesBrand extends AsyncTask<String, String, ArrayList<Car>>{
		 @Override
		protected ArrayList<Car> doInBackground(String... params) {
			HashMap<String, String> allParams=new HashMap<String, String>();
			// The service reads the brand id under the key "bId".
			allParams.put("bId", params[0]);
			// -1 from getAPNType counts as no network and yields null.
			if(utils.getAPNType(getApplicationContext())==-1){	
				return null;
			}else{
				   mBar.setVisibility(View.VISIBLE);
				   lLayout.setVisibility(View.VISIBLE);
				   Object object = utils.getWebservicesByData("http://www.carapp.example/", ConstantUtils.ALL_METHROD_NAME.get(59), "http://www.carapp.example/"+ConstantUtils.ALL_METHROD_NAME.get(59),"http://app.carapp.example/AppService.asmx?op=GetSeriesByBrandIdNew",allParams);
				   // A reply whose text is "exception" marks a failed call; only other replies are
				   // parsed.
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
	            // Both failure paths return null and show the same message, leaving the loading
	            // views up.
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
			return all.size();
		}

		@Override
		public Object getItem(int position) {
			return all.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 if(convertView==null){
				convertView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.my_item_car, null);
			 }
			 TextView t1=(TextView) convertView.findViewById(R.id.itemTitle);
			 t1.setTextSize(15F);
			 t1.setTextColor(getResources().getColor(R.color.black_light));
			 t1.setText(all.get(position).getName());
			 
			SharedPreferences shared=getSharedPreferences("style_state", MODE_PRIVATE);
			// Neither the default -1 nor the cancel value -2 matches a row. Example: picking row 2
			// on the type screen stores 2, so row 2 here is shaded light gray when this list first
			// appears.
			int p= shared.getInt("style", -1);
			
			if(p==position){
				if(mBar!=null){
					 convertView.setBackgroundColor(Color.LTGRAY);	
				}else{
					 convertView.setBackgroundResource(android.R.drawable.list_selector_background);
				}
			}else{
				 // Set on every non-matching row, so a recycled view that was shaded earlier loses
				 // its gray.
				 convertView.setBackgroundResource(android.R.drawable.list_selector_background);
			}
			
			return convertView;
		}}}
