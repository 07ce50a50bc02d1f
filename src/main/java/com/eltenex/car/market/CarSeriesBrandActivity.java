/*
 * Lists the cars of one series, fetched by the series id passed as the cId extra, and records the
 * user's pick. SeriesCarTask queries the web service off the main thread, parses the reply into
 * Car objects and hands them to SeriesCarAdapter. When flag is true, a tap stores the car as the
 * series car and prefetches its first cars on a new thread. When flag is false, a tap stores the
 * car's id, plus its row position in seriesCar_state. Both branches then finish. Cancel clears
 * those choices and resets both preference keys to -2.
 */
package com.eltenex.car.market;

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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
 * 车系和车型列表
 */
public class CarSeriesBrandActivity extends BaseActivity implements OnItemClickListener{
	
	private ProgressBar mBar;
	/**
	 * Clears the app's car selections, then writes -2 into style_state and seriesCar_state, the
	 * value getView reads as no saved row.
	 */
	private OnClickListener cancelClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mApp.setCar(null);
			mApp.setClassId(null);
			SharedPreferences	shared = getSharedPreferences("style_state", Context.MODE_PRIVATE);
			shared.edit().putInt("style", -2).commit();
			
			mApp.setmSeriesCar(null);
			shared = getSharedPreferences("seriesCar_state", Context.MODE_PRIVATE);
			shared.edit().putInt("seriesCar", -2).commit();
			finish();
		}
	};
	private ListView listView = null;
	private ArrayList<Car> all = new ArrayList<Car>();
	private NetworkProgressUtils utils = null;
	/**
	 * Chooses the onItemClick branch; read once from the intent extra and false when absent.
	 */
	private boolean flag = false;
	/**
	 * Defaults to true when the extra is absent, which turns off the row highlight in getView.
	 */
	private boolean styleFlag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature must be requested before setContentView and its layout set
		// after it, so these calls keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.series_base_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);  
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选择车系");
		
		super.onCreate(savedInstanceState);
		showCancelListener(cancelClickListener);
		listView = (ListView) findViewById(R.id.list1);
		listView.setOnItemClickListener(this);
		mBar = (ProgressBar) findViewById(R.id.progressBar);
		utils = NetworkProgressUtils.getInstance();
		
		Intent intent = getIntent();
		String cId = intent.getStringExtra("cId");
		flag = intent.getBooleanExtra("flag", false);
		styleFlag = intent.getBooleanExtra("styleFlag", true);
		if(isNetworkConnected(this)) {
			if(cId!=null)
				new SeriesCarTask().execute(cId);//向服务器发送请求获得车型列表
			else
				Toast.makeText(this, "获取数据异常！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
		
	}

	private class SeriesCarTask extends AsyncTask<String, String, ArrayList<Car>>{

		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			// A -1 network type or an empty reply both return null, which onPostExecute reports
			// with the network toast.
			int type = utils.getAPNType(getApplicationContext());
			if(type==-1)
				return null;
			else {
				HashMap<String, String> params1 = new HashMap<String, String>();
				params1.put("seriesId", params[0]);
				
				Object data= utils.getWebservicesByData("http://www.market.example/", ConstantUtils.ALL_METHROD_NAME.get(60),
						"http://www.market.example/"+ConstantUtils.ALL_METHROD_NAME.get(60), "http://app.market.example/AppService.asmx?op=GetModelBySeriesIdNew", params1);
				if (data.equals("")) {
					return null;
				} else {
					// Also overwrites the activity's all field from this worker thread.
					all = utils.parseJson(data.toString(), "table", 1,true);  
					return all;
				}
			}
			

		}//end doInBackgroud
			
			@Override
			protected void onPreExecute() {
				mBar.setVisibility(View.VISIBLE);
				super.onPreExecute();
			}
			
			@Override
			protected void onPostExecute(ArrayList<Car> result) {
				super.onPostExecute(result);
				// Hidden on both paths so a failed load does not leave the bar spinning.
				mBar.setVisibility(View.GONE);
				if(result==null) {
					Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
				} else {
					SeriesCarAdapter adapter = new SeriesCarAdapter(result);
					listView.setAdapter(adapter);
				}
			}
	}//end AsyncTask
	
	
	//list的adapter
	private class SeriesCarAdapter extends BaseAdapter {

		private ArrayList<Car> all;//数据源
		public SeriesCarAdapter(ArrayList<Car> all) {
			this.all = all;
		}
		
		@Override
		public int getCount() {
			return all.size();
		}

		@Override
		public Object getItem(int index) {
			return all.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View contentView, ViewGroup parent) {
			View view = null;
			if (contentView == null) {
				view = LayoutInflater.from(getApplicationContext()).inflate( R.layout.my_item_car, null);
			} else {
				view =contentView;
			}
			// Reads the saved position for every row; -2, the default, means none. With 3 stored
			// and styleFlag false, row 3 turns light grey and every other row is reset to the
			// selector, which also clears grey left on a recycled view.
			SharedPreferences	shared = getSharedPreferences("seriesCar_state", Context.MODE_PRIVATE);
			int position = shared.getInt("seriesCar", -2);
			if(position!=-2 && !styleFlag) {
				if(position==index)
					view.setBackgroundColor(Color.LTGRAY);
				else
					view.setBackgroundResource(android.R.drawable.list_selector_background);
			}
			TextView textView = (TextView) view.findViewById(R.id.itemTitle);
			ImageView image = (ImageView) view.findViewById(R.id.imageView1);
			image.setVisibility(View.GONE);
			textView.setTextColor(getResources().getColor(R.color.black_light));
			textView.setText(all.get(index).getName());
			return view;
		}
		
	}//end adapter

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Car car = (Car) ((Adapter)parent.getAdapter()).getItem(position); 
		SharedPreferences shared;
		if(flag) {
			mApp.setmSeriesCar(car); //车系
				  
				// Fetches page 1 of 10 cars for the chosen series, with empty color, deploy and
				// port filters, into mApp.setAllDetails; this thread keeps running after the
				// finish call below.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						HashMap<String,String> params = new HashMap<String, String>();
						params.put("classId", car.getId());
						params.put("color", "");
						params.put("deploy", "");
						params.put("port", "");
						params.put("nowPage", "1");
						params.put("pageSize", "10");
						Object data= utils.getWebservicesByData("http://www.market.example/", ConstantUtils.ALL_METHROD_NAME.get(38),
								"http://www.market.example/"+ConstantUtils.ALL_METHROD_NAME.get(38), "http://app.market.example/AppService.asmx?op=GetPageDataCarsNewByThree", params);
						ArrayList<Car> all = utils.parseJson(data.toString(), "table", 2,true);
						mApp.setAllDetails(all);
					}
				}).start();
				
			finish();
		} else {
			String carId = car.getId();
			mApp.setClassId(carId);
			shared = getSharedPreferences("seriesCar_state", Context.MODE_PRIVATE);
			// The stored row index is what getView highlights the next time this list opens with
			// styleFlag false.
			shared.edit().putInt("seriesCar", position).commit();
			finish();
		}
		
	}
	
	/**
	 * Paired with MobclickAgent.onPause so the analytics session spans the time this screen is
	 * shown.
	 */
	public void onResume() {
		super.onResume();
		/**
		 * 友盟
		 */
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		/**
		 * 友盟
		 */
		MobclickAgent.onPause(this);
	}

	

}
