/*
 * Home screen showing an auto-scrolling banner of four remote images and a pull-to-refresh list of
 * car brands. If a connection is found on create, GetCarTypeTask fetches brands through
 * NetworkProgressUtils in the background and parses them into the field all. It then shows the
 * first six through CarTypeAdapter, backed by a separate list l. Refresh and load-more both wait
 * two seconds on mHandler. getItems then appends up to three more brands from all to l, the
 * adapter is notified, and onLoad updates the list's time label from the "lastTime" preference.
 * Tapping a brand opens SeriesBrandActivity with its id.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.eltenex.car.adapter.ImageAdapter;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;
import com.eltenex.car.view.CircleFlowIndicator;
import com.eltenex.car.view.ViewFlow;
import com.eltenex.car.view.XListView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@Deprecated
public class HomeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private SharedPreferences.Editor mEditor;
	private SharedPreferences settings;

	private String urls[] = {
			"http://c.hiphotos.baidu.com/image/pic/item/5243fbf2b211931312c50bae67380cd791238d2e.jpg",
			"http://d.hiphotos.baidu.com/image/pic/item/58ee3d6d55fbb2fb9835341f4d4a20a44623dca5.jpg",
			"http://g.hiphotos.baidu.com/image/pic/item/c995d143ad4bd1138d126f3258afa40f4afb05d7.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/472309f790529822c2d580cbd5ca7bcb0b46d4d0.jpg", };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.home_page);
		allCarLists = (XListView) findViewById(R.id.typeCarLists);
		searchImageView = (ImageView) findViewById(R.id.searchImage);

		settings = getSharedPreferences("update_data", MODE_PRIVATE);
		// The editor is kept for the lastTime writes in onLoad.
		mEditor = settings.edit();

		initFlowImageViews();

		searchImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HomeActivity.this, CarKeyWordActivity.class);
				startActivity(intent);
			}
		});

		allCarLists.setOnItemClickListener(this);
		allCarLists.setXListViewListener(this);
		allCarLists.setPullLoadEnable(true);
		allCarLists.setPullRefreshEnable(true);
		utils = NetworkProgressUtils.getInstance();

		mBar = (ProgressBar) findViewById(R.id.progressBar);
		if (isNetworkConnected(this)) {
			new GetCarTypeTask().execute("");
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
		// Created on the main thread, so the runnables posted from onRefresh and onLoadMore run
		// there and can update the list.
		mHandler = new Handler();

	}

	private void initFlowImageViews() {
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		viewFlow.setAdapter(new ImageAdapter(this, urls));
		// The side buffer is set to the number of banner images, four here.
		viewFlow.setmSideBuffer(urls.length);

		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		viewFlow.setTimeSpan(2000L);
		viewFlow.setSelection(3000); // 设置初始位置
		viewFlow.startAutoFlowTimer(); // 启动自动播放
	}

	private ImageView searchImageView;

	private ViewFlow viewFlow;

	/**
	 * The adapter keeps the list it is given, not a copy, so rows that getItems appends to l
	 * appear after notifyDataSetChanged.
	 */
	private class CarTypeAdapter extends BaseAdapter {

		private CarTypeAdapter(List<Car> all) {
			super();
			this.all = all;
		}

		private List<Car> all = null;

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
			// A recycled convertView keeps its old text, so both the title colour and the text are
			// set on every call.
			if (convertView == null)
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.my_item_car, null);
			(((TextView) convertView.findViewById(R.id.itemTitle)))
					.setTextColor(getResources()
							.getColor(R.color.black_light));
			(((TextView) convertView.findViewById(R.id.itemTitle)))
					.setText(all.get(position).getName());
			return convertView;
		}
	}

	private ArrayList<Car> all;

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {

		// Rows whose item is null are ignored. Otherwise the brand id is passed to
		// SeriesBrandActivity as "cId", which lists the brand's series.
		if (((Adapter) adapterView.getAdapter()).getItem(position) != null) {

			Car c = (Car) ((Adapter) adapterView.getAdapter())
					.getItem(position);
			String cId = c.getId();
			Intent intent = new Intent();
			intent.putExtra("cId", cId);
			intent.setClass(this, SeriesBrandActivity.class);
			startActivity(intent);

		}
	}

	private NetworkProgressUtils utils = null;

	private class GetCarTypeTask extends
			AsyncTask<String, String, ArrayList<Car>> {

		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			ArrayList<Car> tt = null;
			this.publishProgress("");

			// When getAPNType returns -1, the task returns null, and onPostExecute shows the
			// network toast.
			if (utils.getAPNType(getApplicationContext()) != -1) {
				// The second argument is the first entry of ConstantUtils.ALL_METHROD_NAME, and
				// the third is the namespace followed by that same method name.
				Object res = utils.getWebservicesByData(
						"http://www.autotrade.example/", ConstantUtils.ALL_METHROD_NAME.get(0),
						"http://www.autotrade.example/"
								+ ConstantUtils.ALL_METHROD_NAME.get(0),
						"http://app.autotrade.example/AppService.asmx?op=GetBrand", null);

				// The full parsed list is kept in the field all, because getItems later draws
				// extra rows from it. This write happens on the background thread.
				all = utils.parseJson(res.toString(),
						"table", 1, false);

				tt = all;
			}
			return tt;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {

			// onPreExecute runs on the UI thread before doInBackground, so the progress bar is
			// visible for the whole fetch.
			mBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			} else if (result.size() > 0) {

				ArrayList<String> names = new ArrayList<String>(5);
				// With 10 brands the array holds 6; with 4 brands it holds 4.
				Car[] c = new Car[Math.min(6, result.size())];
				// Only the first six brands are shown. arraycopy copies exactly c.length entries,
				// which never exceeds the size of result.
				System.arraycopy(result.toArray(), 0, c, 0, c.length);

				// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList so
				// that getItems can add to it.
				l = new ArrayList<Car>(Arrays.asList(c));
				mAdapter = new CarTypeAdapter(l);

				allCarLists.setAdapter(mAdapter);
			} else {
				Toast.makeText(getApplicationContext(),
						"无法从服务器读取数据，建议您检查当前网络环境！!", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private ProgressBar mBar;

	private Handler mHandler = null;
	private XListView allCarLists = null;

	List<Car> l = null;
	CarTypeAdapter mAdapter = null;

	private void getItems() {
		// Does nothing until a successful load has filled both lists.
		if (all == null || l == null) {
			return;
		}
		int size2 = all.size();
		// Adds up to three rows per call. For example, with 10 in all and 6 in l, it adds indexes
		// 6, 7 and 8; the next call adds 9, then shows the toast and stops.
		for (int i = 0; i < 3; i++) {
			// The size is read again each time round the loop, because l grows by one per step.
			int size1 = l.size();
			if (size1 < size2) {
				l.add(all.get(size1));
			} else {
				Toast.makeText(this, "暂无更新数据", Toast.LENGTH_SHORT).show();
				break;
			}

		}
	}

	private int start = 0;

	private void onLoad() {
		allCarLists.stopRefresh();
		allCarLists.stopLoadMore();
		// Defaults to the current time, so the first call shows the short label. The previous time
		// is read before the new one is written, so the label shows when the last update happened.
		long lastTime = settings.getLong("lastTime",
				System.currentTimeMillis());
		long currentTime = System.currentTimeMillis();
		// Updates within the last 60 seconds show the short label; older ones show the formatted
		// date and time of the earlier update.
		if (Math.abs(currentTime - lastTime) < 60 * 1000) {
			allCarLists.setRefreshTime("刚刚");
		} else {
			allCarLists.setRefreshTime(DateFormat.getDateTimeInstance().format(
					new Date(lastTime)));
		}
		mEditor.putLong("lastTime", currentTime).commit();
	}

	/**
	 * Static, so the count carries over between instances for as long as the process lives.
	 */
	private static int refreshCnt = 0;

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Refresh does not fetch again from the server; it appends from all just as
				// load-more does.
				start = ++refreshCnt;
				getItems();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 2000);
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

	@Override
	public void onLoadMore() {
		// Uses the same two-second delay as onRefresh before appending rows and resetting the list
		// header.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getItems();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 2000);
	}
}
