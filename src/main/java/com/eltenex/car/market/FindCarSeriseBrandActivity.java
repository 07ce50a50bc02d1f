/*
 * Lists cars fetched from a web service for the id passed in the "cId" intent extra, and records
 * the user's pick before closing. onCreate reads the extras and starts SeriesCarTask, which calls
 * the service off the main thread, parses the reply into Car objects and binds them to the list
 * through SeriesCarAdapter. When "flag" is true, a tap stores the car in the shared application
 * object and starts a background page query whose parsed results also go there. Otherwise the tap
 * stores the car id in that object and the tapped position in the "seriesCar_state" preferences.
 * The adapter reads that stored position back to highlight the earlier choice, and cancel resets
 * it to -2.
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
import android.widget.Adapter;
import android.widget.AdapterView;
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

public class FindCarSeriseBrandActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Cancel clears the car, class id and series car from the application object and writes -2
	 * into both "style_state" and "seriesCar_state"; -2 is the value getView treats as no stored
	 * selection.
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mApp.setCar(null);
			mApp.setClassId(null);
			SharedPreferences styleShared = getSharedPreferences("style_state",
					0);
			styleShared.edit().putInt("style", -2).commit();
			mApp.setmSeriesCar(null);
			SharedPreferences seriesShared = getSharedPreferences(
					"seriesCar_state", 0);
			seriesShared.edit().putInt("seriesCar", -2).commit();
			finish();
		}
	};
	private ProgressBar mBar;
	private ListView listView = null;
	/**
	 * Replaced by doInBackground with the parsed reply; the same list is handed to onPostExecute
	 * and wrapped by the adapter.
	 */
	private ArrayList<Car> all = new ArrayList<Car>();
	private NetworkProgressUtils utils = null;
	private boolean flag = false;// 为true时选中后加载该系列的车辆列表
	private boolean styleFlag = false;// 为false时高亮已选中的系列

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, and the title TextView only
		// exists once setFeatureInt has applied R.layout.title.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.series_base_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("系列总称");
		super.onCreate(savedInstanceState);
		showCancelListener(cancelClickListener);
		listView = (ListView) findViewById(R.id.list1);
		listView.setOnItemClickListener(this);
		mBar = (ProgressBar) findViewById(R.id.progressBar);
		utils = NetworkProgressUtils.getInstance();
		Intent intent = getIntent();
		String cId = intent.getStringExtra("cId");
		flag = intent.getBooleanExtra("flag", false);
		// If the extras are missing, styleFlag defaults to true, which turns highlighting off in
		// getView, and flag defaults to false, which selects the store-position path in
		// onItemClick.
		styleFlag = intent.getBooleanExtra("styleFlag", true);
		// Without a network or without "cId" the task never starts, so the list stays empty and
		// only a toast appears.
		if (isNetworkConnected(this)) {
			if (cId != null) {
				new SeriesCarTask().execute(cId);
			} else {
				Toast.makeText(this, "获取数据异常！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		final Car car = (Car) ((Adapter) adapterView.getAdapter())
				.getItem(position);
		if (flag) {
			mApp.setmSeriesCar(car);
			// The page query runs on a plain thread and finish() does not wait for it, so
			// mApp.setAllDetails receives the results some time after this screen has closed.
			new Thread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, String> allParams = new HashMap<String, String>();
					allParams.put("classId", car.getId());//分类编号				
					allParams.put("color", "");//颜色	
					allParams.put("deploy", "");//配置	
					allParams.put("port", "");
					// Only the first page of 10 cars for the chosen class is requested.
					allParams.put("nowPage", "1");// 第几页数据
					allParams.put("pageSize", "10");// 页面大小	      
					Object response = utils.getWebservicesByData(
									"http://www.carmarket.example/",
									ConstantUtils.ALL_METHROD_NAME.get(38),
									"http://www.carmarket.example/"
											+ ConstantUtils.ALL_METHROD_NAME
													.get(38),
									"http://app.carmarket.example/AppService.asmx?op=GetPageDataCarsNewByThree",
									allParams);
					ArrayList<Car> all = utils.parseJson(
							response.toString(), "table", 2, true);
					mApp.setAllDetails(all);
				}
			}).start();

			finish();
		} else {
			// The stored position is what getView compares against later, so the highlight lands
			// on the same row only if the list comes back in the same order.
			String carId = car.getId();
			mApp.setClassId(carId);
			SharedPreferences shared = getSharedPreferences("seriesCar_state",
					0);
			shared.edit().putInt("seriesCar", position).commit();
			finish();
			finish();
		}
	}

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

	/**
	 * Serves a fixed list; the item id is simply the row position.
	 */
	private class SeriesCarAdapter extends BaseAdapter {
		private ArrayList<Car> all;

		public SeriesCarAdapter(ArrayList<Car> all) {
			this.all = all;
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
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.my_item_car, null);
			}
			// 高亮上次选中的系列
			SharedPreferences seriesCarShared = getSharedPreferences(
					"seriesCar_state", 0);
			// Example: stored 3 with styleFlag false gives row 3 a light gray background and every
			// other row the default selector; a stored -2 leaves backgrounds untouched.
			int p = seriesCarShared.getInt("seriesCar", -2);
			if (p != -2 && !styleFlag) {
				if (p == position) {
					convertView.setBackgroundColor(Color.LTGRAY);
				} else {
					// Recycled rows need their background set here too, or a reused view could
					// keep another row's gray.
					convertView
							.setBackgroundResource(android.R.drawable.list_selector_background);
				}
			}

			ImageView iv1 = (ImageView) convertView.findViewById(R.id.imageView1);
			// The icon is hidden, so each row shows only the car's name.
			iv1.setVisibility(View.GONE);
			TextView t1 = (TextView) convertView.findViewById(R.id.itemTitle);
			t1.setTextColor(getResources().getColor(R.color.black_light));
			t1.setText(all.get(position).getName());
			return convertView;
		}
	}

	private class SeriesCarTask extends
			AsyncTask<String, String, ArrayList<Car>> {

		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			HashMap<String, String> allParams = null;
			Object response = null;
			// An APN type of -1 is treated as no connection; returning null makes onPostExecute
			// show the network toast.
			if (utils.getAPNType(getApplicationContext()) == -1) {
				return null;
			}

			allParams = new HashMap<String, String>();
			allParams.put("seriesId", params[0]);// 系列Id
			response = utils.getWebservicesByData(
							"http://www.carmarket.example/",
							ConstantUtils.ALL_METHROD_NAME.get(60),
							"http://www.carmarket.example/"
									+ ConstantUtils.ALL_METHROD_NAME.get(60),
							"http://app.carmarket.example/AppService.asmx?op=GetModelBySeriesIdNew",
							allParams);
			// An empty reply also returns null and so shows the same network message.
			if (response.equals("")) {
				return null;
			}
			all = utils.parseJson(response.toString(), "table", 1, true);
			return all;
		}

		// doInBackground方法执行前
		@Override
		protected void onPreExecute() {
			mBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		// doInBackground方法执行后，在主线程中执行
		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			// The progress bar is hidden whatever the outcome.
			mBar.setVisibility(View.GONE);
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			} else {
				SeriesCarAdapter adapter = new SeriesCarAdapter(result);
				listView.setAdapter(adapter);
			}
		}
	}
}
