/*
 * Lets the user pick a car by brand, series and model, using three ListViews on one screen; the
 * series and model lists start hidden. On every resume, after a connectivity check,
 * MyCarOperateTask loads brands off the UI thread and binds them to the brand list. Tapping a
 * brand opens MyCarBrandActivity and closes this screen. GetCarSeriesBrand and SeriesCarTask load
 * series and models, each inserting a blank Car at index 0 that MyCarTypeAdapter renders as a
 * header showing chooseName. The tasks write their parsed lists into the shared field all, which
 * the adapters and the model-row bounds check read; chosen ids and the model Car go to mApp.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择汽车品牌
 */
public class AddXCBrandActivity extends BaseActivity {
	// 品牌ListView
	private ListView brandCarLists = null;
	// 系列ListView
	private ListView xiLieCarList = null;
	// 厂商及(细分)车型ListView
	private ListView xingHaoCarList = null;
	/**
	 * Shared helper used by every task for the service call and JSON parsing, and by two tasks for
	 * the connectivity type check.
	 */
	private NetworkProgressUtils utils = null;
	private View vLine = null;
	/**
	 * Written by the loading tasks on their background thread and read on the UI thread by the
	 * adapters and onItemClick. After a series or model load, index 0 holds the blank header Car.
	 */
	ArrayList<Car> all = new ArrayList<Car>();

	/**
	 * Breadcrumb shown in the header row; each series pick appends "->" plus the series name, so
	 * picking "A" from an empty value gives "->A".
	 */
	private String chooseName = "";
	private String pinPaiName = "";
	private String xiLieName = "";
	private String pinPaiId = "";
	private String xiLieId = "";
	private String totalName = "";
	private String titleName = "";

	/**
	 * Shown together with lLayout in each task's onPreExecute and hidden again in onPostExecute,
	 * whatever the result.
	 */
	ProgressBar mBar;
	LinearLayout lLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_find_car_type);

		// 实例化一次品牌ListView
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText("选择品牌");
		utils = NetworkProgressUtils.getInstance();
		// 设置左边按钮的监听
		showCancelListener(cancelClickListener);
		brandCarLists = (ListView) this.findViewById(R.id.typeCarLists);
		// One listener serves all three lists and tells them apart by parent.getId().
		brandCarLists.setOnItemClickListener(onItemClick);

		// 设置选择过品牌之后的系列ListView
		xiLieCarList = (ListView) this.findViewById(R.id.xiLieCarList);
		xiLieCarList.setVisibility(View.GONE);
		xiLieCarList.setOnItemClickListener(onItemClick);

		// 设置选择过系列之后的ListView，也就是车型ListView
		xingHaoCarList = (ListView) this.findViewById(R.id.cheXiCarList);
		xingHaoCarList.setVisibility(View.GONE);
		xingHaoCarList.setOnItemClickListener(onItemClick);

		lLayout = (LinearLayout) this.findViewById(R.id.recorder_ring);
		vLine = this.findViewById(R.id.line_1);
		vLine.setVisibility(View.GONE);
		mBar = (ProgressBar) this.findViewById(R.id.progressBar);
	}

	View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 监听品牌、系列及车型ListView的item的监听方法
	 */
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Every adapter set on these lists holds Car items; in a series or model list,
			// position 0 returns the blank header Car.
			Car c = (Car) parent.getAdapter().getItem(position);

			switch (parent.getId()) {
			// A brand tap hands off to MyCarBrandActivity and finishes this screen; nothing from
			// the tapped Car is put into the intent.
			case R.id.typeCarLists:
				c.getName();
				Intent intent = new Intent();
				intent.setClass(AddXCBrandActivity.this,
						MyCarBrandActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.xiLieCarList:
				xiLieId = c.getId();
				// Position 0 is the header row, so tapping it does nothing. Any other row saves
				// the series id, extends chooseName, swaps the series list for the model list and
				// loads that series' models.
				if (position == 0) {
				} else {
					// 保存到全局里面
					mApp.setXilieId(xiLieId);
					xiLieName = c.getName();
					chooseName += "->" + xiLieName;
					xingHaoCarList.setVisibility(View.VISIBLE);
					xiLieCarList.setVisibility(View.GONE);
					String serirsCarId = c.getId();
					boolean isNetOk = isNetworkConnected(AddXCBrandActivity.this);
					if (isNetOk) {
						if (!"".equals(serirsCarId)) {
							new SeriesCarTask().execute(serirsCarId);
						} else {
							Toast.makeText(AddXCBrandActivity.this, "获取数据异常！",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(AddXCBrandActivity.this,
								"网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
					}

				}
				break;
			case R.id.cheXiCarList:
				// Neither the header nor the last index of all is saved. For example, with a
				// header plus four models (size 5), only positions 1 to 3 store the Car and its
				// id. The screen closes after any tap on this list.
				if (position == 0 || position == all.size() - 1) {
				} else {
					totalName += c.getName();

					// 保存到全局里面
					mApp.setmSeriesCar(c);

					String classId = c.getId();
					mApp.setClassId(classId);
				}
				finish();
				break;

			}

		}
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 获取品牌数据，创建ListView对象
		boolean isNetOk = isNetworkConnected(this);
		if (isNetOk)
			new MyCarOperateTask().execute();
		else
			Toast.makeText(AddXCBrandActivity.this, "网络未连接，请设置网络!",
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * 请求获取品牌汽车list
	 */
	private class MyCarOperateTask extends
			AsyncTask<String, String, ArrayList<Car>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			// Passes a base address, method 0 from ConstantUtils.ALL_METHROD_NAME, that address
			// joined with the method name, the GetBrand endpoint and no parameters.
			Object result = utils
					.getWebservicesByData(
							"http://www.carmarket.example/",
							ConstantUtils.ALL_METHROD_NAME.get(0),
							"http://www.carmarket.example/"
									+ ConstantUtils.ALL_METHROD_NAME.get(0),
							"http://app.carmarket.example/AppService.asmx?op=GetBrand",
							null);

			System.out.print(result);
			// The helper reports failure as the string "exception". Returning an empty list sends
			// onPostExecute to the server-read toast rather than the network toast.
			if ("exception".equals(result)) {
				return new ArrayList<Car>();
			}
			// The parsed list is also stored in all, and onPostExecute binds all rather than its
			// result argument.
			all = utils.parseJson(result.toString(), "table", 1, false);

			return all;
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
			if (result == null) {
				// 提示网络连接不成功
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			} else {
				// An empty list keeps whatever adapter was set before and only shows a toast.
				if (result.size() > 0) {
					MyCarOperateBrandAdapter madapter = new MyCarOperateBrandAdapter(
							AddXCBrandActivity.this, all);
					brandCarLists.setAdapter(madapter);
				} else {
					Toast.makeText(getApplicationContext(), "无法从服务器读取数据，建议您检查当前网络环境！!",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * 品牌Adapter
	 */
	@SuppressWarnings("unused")
	class MyCarOperateBrandAdapter extends BaseAdapter {
		Context context;
		ArrayList<Car> carList;

		private MyCarOperateBrandAdapter(Context context,
				ArrayList<Car> carList) {

			this.context = context;
			this.carList = carList;
		}

		@Override
		public int getCount() {
			return carList == null ? 0 : carList.size();
		}

		@Override
		public Object getItem(int position) {
			return carList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so onItemClick works from position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on each call and does not reuse convertView.
			Car car = carList.get(position);
			String titleName = car.getName();
			View view = LayoutInflater.from(context).inflate(
					R.layout.my_car_operate_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.my_ItemCarImg);
			TextView txtView = (TextView) view.findViewById(R.id.itemTitle);

			// 加载品牌logo图标
			String url = car.getImgUrl();
			// The logo path is the fixed image directory plus the Car's imgUrl and ".png"; an
			// imgUrl of "abc" requests abc.png there.
			final String downloadUrl = "http://www.carmarket.example/images/appImg/" + url + ".png";
			AQuery aq = new AQuery(context);
			// AQuery loads the image asynchronously with memory and file caching on. The zero and
			// null arguments leave target width, fallback image, preset and animation unset, with
			// ratio 1.0.
			aq.id(img).image(downloadUrl, true, true, 0, 0, null, 0, 1.0f);
			txtView.setText(titleName);

			return view;
		}

	}

	/**
	 * 请求获取系列车型
	 */
	private class GetCarSeriesBrand extends
			AsyncTask<String, String, ArrayList<Car>> {

		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			// A type of -1 means no network; returning null makes onPostExecute show the network
			// toast.
			if (utils.getAPNType(getApplicationContext()) == -1) {
				return null;
			} else {
				String brandId = params[0];
				HashMap<String, String> map = new HashMap<String, String>();
				// The brand id is sent as parameter bId to method 59 at the GetSeriesByBrandIdNew
				// endpoint.
				map.put("bId", brandId);
				Object carList = utils
						.getWebservicesByData(
								"http://www.carmarket.example/",
								ConstantUtils.ALL_METHROD_NAME.get(59),
								"http://www.carmarket.example/"
										+ ConstantUtils.ALL_METHROD_NAME
												.get(59),
								"http://app.carmarket.example/AppService.asmx?op=GetSeriesByBrandIdNew",
								map);
				if ("exception".equals(carList.toString())) {
					return null;
				}
				all = utils.parseJson(carList.toString(), "table", 1, false);
				// 首项占位，用作已选名称的标题行
				all.add(0, new Car());
				return all;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			lLayout.setVisibility(View.VISIBLE);
			mBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			lLayout.setVisibility(View.GONE);
			mBar.setVisibility(View.GONE);
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			} else {
				// Binds all; on this path it is the same list as result.
				MyCarTypeAdapter adapter = new MyCarTypeAdapter(all);
				xiLieCarList.setAdapter(adapter);
			}
		}
	}

	/**
	 * 请求获取系列下的车型list
	 */
	private class SeriesCarTask extends
			AsyncTask<String, String, ArrayList<Car>> {

		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			if (utils.getAPNType(getApplicationContext()) == -1) {
				return null;
			} else {
				String seriesId = params[0];
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("seriesId", seriesId);
				Object carList = utils
						.getWebservicesByData(
								"http://www.carmarket.example/",
								ConstantUtils.ALL_METHROD_NAME.get(60),
								"http://www.carmarket.example/"
										+ ConstantUtils.ALL_METHROD_NAME
												.get(60),
								"http://app.carmarket.example/AppService.asmx?op=GetSeriesByBrandId",
								map);
				// An empty-string response returns null, which onPostExecute reports as a network
				// failure.
				if (carList.equals("")) {
					return null;
				}
				// Parsed with the final flag set to true, where the brand and series loads pass
				// false.
				all = utils.parseJson(carList.toString(), "table", 1, true);
				// 首项占位，用作已选名称的标题行
				all.add(0, new Car());
				return all;
			}
		}

		@Override
		protected void onPreExecute() {
			mBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
			if (result == null) {
				// 提示网络连接不成功
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			} else {
				MyCarTypeAdapter adapter = new MyCarTypeAdapter(all);
				xingHaoCarList.setAdapter(adapter);
			}
		}
	}

	/**
	 * 系列及车型Adapter，首行显示已选名称
	 */
	@SuppressWarnings("unused")
	private class MyCarTypeAdapter extends BaseAdapter {
		private ArrayList<Car> all = null;

		private MyCarTypeAdapter(ArrayList<Car> all) {
			this.all = all;
		}

		@Override
		public int getCount() {
			// A null list still reports one row, the header, since getView at position 0 reads
			// only chooseName.
			return all == null ? 1 : all.size();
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
			// Position 0 always inflates a new header row, so the header never depends on a
			// recycled view.
			if (position == 0) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.xilie_item, null);
				TextView t = (TextView) convertView.findViewById(R.id.tv_title);
				t.setText(chooseName);
			} else {
				// A recycled header row (xilie_item) has no itemTitle, so it is not reused here.
				if (convertView == null || convertView.findViewById(R.id.itemTitle) == null) {
					convertView = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.my_item_car, null);
				}
				TextView t = (TextView) convertView.findViewById(R.id.itemTitle);
				t.setTextSize(15f);
				t.setTextColor(getResources().getColor(R.color.black_light));
				String name = all.get(position).getName();
				t.setText(name);

				ImageView imageView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				// Series and model rows show text only, so the row layout's image is hidden.
				imageView.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

}
