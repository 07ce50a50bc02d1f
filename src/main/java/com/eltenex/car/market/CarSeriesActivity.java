/*
 * Lists the car series for the brand id passed as "cId" and records the user's choice. onCreate
 * starts SeriesCarTask when the network is up; the task queries the series web service and fills
 * the list through SeriesCarAdapter. Picking a row stores the series id in application state and
 * saves the row position under "seriesCar_state". When the "flag" extra is set it also prefetches
 * detail cars. It then either finishes, for the dealer caller, or forwards to TabActivityGroup.
 * The adapter reads the saved position back to shade the chosen row. The cancel listener clears
 * all of this, writing -2 as "no selection".
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.eltenex.car.market.tab.TabActivityGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**选择车子系列界面
 */
public class CarSeriesActivity 
extends BaseActivity
implements AdapterView.OnItemClickListener{
	private NetworkProgressUtils utils = null;
	private ListView listView = null;
	private ArrayList<Car> all = new ArrayList<Car>();
	/**
	 * From the "flag" extra, default false; when true, a row tap also prefetches that series'
	 * cars.
	 */
	private boolean flag = false;
	/**
	 * From the "styleFlag" extra, default true; when true, the adapter does no row shading.
	 */
	private boolean styleFlag = false;
	private ProgressBar mBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 以特征码为Window.FEATURE_CUSTOM_TITLE的方式去加载内容布局
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.series_base_list);
		// 为因特征码为Window.FEATURE_CUSTOM_TITLE的方式，所以需要重新设置使用的布局
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		((TextView)findViewById(R.id.title)).setText("选择车系");

		super.onCreate(savedInstanceState);

		showCancelListener(cancelClickListener);

		listView = (ListView) findViewById(R.id.list1);
		listView.setOnItemClickListener(this);
		mBar = (ProgressBar) findViewById(R.id.progressBar);

		// 实例化网络数据获取工具类
		utils = NetworkProgressUtils.getInstance();
		// 获取车子类型的Id，
		Intent intent = getIntent();
		String cId = intent.getStringExtra("cId");
		flag = intent.getBooleanExtra("flag", false);
		styleFlag = intent.getBooleanExtra("styleFlag", true);
		// The network is checked first; a missing cId only shows a data error toast.
		if (isNetworkConnected(this)) {
			if (cId != null) {
				// 根据是否有cId来决定如何去获取车子类型对应的车子系列
				new SeriesCarTask().execute(cId);
			} else {
				Toast.makeText(this, "获取数据异常！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Object item2 = ((Adapter) parent.getAdapter()).getItem(position);
		final Car car = (Car) item2;
		// The prefetch runs on a plain thread and stores its list in mApp whenever it finishes,
		// which can be after this screen has moved on.
		if(flag){
			mApp.setmSeriesCar(car);
			new Thread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, String> details = new HashMap<String, String>();
					details.put("classId", car.getId());
					details.put("color", "");
					details.put("deploy", "");
					details.put("port", "");
					details.put("nowPage", "1");
					// Requests the first page of 10 cars for the chosen series.
					details.put("pageSize", "10");
					Object result = utils.getWebservicesByData("http://www.carmarket.example/",
							ConstantUtils.ALL_METHROD_NAME.get(38),
							"http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(38),
							"http://app.carmarket.example/AppService.asmx?op=GetPageDataCarsNewByThree", details);
					ArrayList<Car> all = utils.parseJson(result.toString(), "table", 2, true);
					mApp.setAllDetails(all);
				}
			}).start();
		}

		// 取到当前选中的然后保存到mApp中，方便其它界面使用
		String carId = car.getId();
		mApp.setClassId(carId);

		SharedPreferences shared = getSharedPreferences("seriesCar_state", MODE_PRIVATE);
		// The adapter reads this value on every getView. For example, tapping row 3 stores 3, and
		// the next draw shades row 3.
		shared.edit().putInt("seriesCar", position).commit();
		// Reusing the incoming intent carries its extras (cId, flag, styleFlag, jxs) on to
		// TabActivityGroup, with "findCar" added.
		Intent intent = getIntent();
		String info = intent.getStringExtra("jxs");
		if("经销商".equals(info)){
			finish();
		}else{
			intent.setClass(this, TabActivityGroup.class);
			intent.putExtra("findCar", "找车");
			startActivity(intent);
		}

	}

	/**根据网络获取到的数据，生成最后要显示的界面数据*/
	private class SeriesCarTask extends AsyncTask<String, String, ArrayList<Car>> {

		@Override
		protected void onPreExecute() {
			mBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			if(result == null) {
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
			}else {
				SeriesCarAdapter adapter = new SeriesCarAdapter(result);
				listView.setAdapter(adapter);
			}
		}

		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			// An APN type of -1 or an empty reply returns null, and onPostExecute turns that into
			// the "network not connected" toast.
			if (utils.getAPNType(getApplicationContext()) == -1) {
				return null;
			}
			HashMap<String, String> details = new HashMap<String, String>();
			details.put("seriesId", params[0]);
			// 根据一级子类查询二级子类
			Object result = utils.getWebservicesByData("http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(60),
					"http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(60),
					"http://app.carmarket.example/AppService.asmx?op=GetSeriesByBrandId", details);
			if(result.equals("")) {
				return null;
			}
			// 解析已经获取到的数据
			all = utils.parseJson(result.toString(), "table", 1, true);
			return all;
		}

	}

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
			// Row ids are simply positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.my_item_car, null);
			}

			// -2 means no saved selection, the same value the cancel listener writes.
			int p = getSharedPreferences("seriesCar_state", MODE_PRIVATE).getInt("seriesCar", -2);
			if((p != -2) && (!styleFlag)){
				if(p == position){
					// Opaque light grey marks the previously chosen series.
					convertView.setBackgroundColor(0xffcccccc);
				}else{
					convertView.setBackgroundResource(android.R.drawable.list_selector_background);
				}
			}

			ImageView i1 = (ImageView) convertView.findViewById(R.id.imageView1);
			// The icon is always hidden, so each row shows only the series name.
			i1.setVisibility(View.GONE);
			TextView t1 = (TextView) convertView.findViewById(R.id.itemTitle);
			t1.setTextColor(getResources().getColor(R.color.black_light));
			t1.setText(all.get(position).getName());
			return convertView;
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
	//点击取消按钮时的操作。
	private View.OnClickListener cancelClickListener = new View.OnClickListener(){
		public void onClick(View v){
			mApp.setCar(null);
			mApp.setClassId(null);
			SharedPreferences shared = getSharedPreferences("style_state", MODE_PRIVATE);
			shared.edit().putInt("style", -2).commit();
			mApp.setmSeriesCar(null);
			shared = getSharedPreferences("seriesCar_state", MODE_PRIVATE);
			shared.edit().putInt("seriesCar", -2).commit();

			finish();
		}
	};

}
