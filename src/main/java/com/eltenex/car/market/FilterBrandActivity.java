/*
 * Shows the brands the current user deals in, fetched from a web service, and returns the chosen
 * brand's id and name to the caller. onCreate builds the title and list, then starts
 * GetCarTypeTask only when a network is present. The task calls the service on a background thread
 * with the stored user's id and parses the reply into the field all. Back on the UI thread it puts
 * a "查看所有品牌" entry at the front and binds CarTypeAdapter. Tapping that first row or the cancel
 * button returns empty cId and brandName, while any other row returns that Car's id and name.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.UserInfo;
import com.eltenex.car.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @function: 
 *            	此类已经弃用
 * 
 */
@Deprecated
public class FilterBrandActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Created at the end of onCreate, so it is bound to the UI thread; onRefresh and onLoadMore
	 * post to it to run getItems two seconds later.
	 */
	private Handler mHandler = null; // 用于加载更多数据

	private ListView allCarLists = null; // 第一级车品牌清单
	/**
	 * 网络状态检测类
	 */
	private NetworkProgressUtils utils = null;

	private ProgressBar mBar;
	/**
	 * Read from the "style_state" preferences under the key "style", and -1 when that key has
	 * never been written.
	 */
	int stylePosition ;
	/**
	 * Sends back the same empty extras as tapping row 0, so the caller gets identical data for
	 * cancel and for "all brands".
	 */
	private OnClickListener cancelClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The launching intent is reused as the result data, so any extras it already carries
			// go back as well.
			Intent intent = getIntent();
			intent.putExtra("cId", "");
			intent.putExtra("brandName", "");
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires requestWindowFeature before setContentView, and setFeatureInt after it;
		// reordering these calls breaks the custom title.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 启动带标题view
		setContentView(R.layout.find_car_type);

	

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

		((TextView) findViewById(R.id.title)).setText("我经营的品牌");

		showCancelListener(cancelClickListener);

		allCarLists = (ListView) this.findViewById(R.id.typeCarLists);

		allCarLists.setOnItemClickListener(FilterBrandActivity.this);

		utils = NetworkProgressUtils.getInstance();

		mBar = (ProgressBar) findViewById(R.id.progressBar);
		
		stylePosition = this.getSharedPreferences("style_state", MODE_PRIVATE).getInt("style", -1);
		
		// Without a connection only a toast is shown, and the list stays empty because no adapter
		// is ever set.
		if (isNetworkConnected(this)) {
			new GetCarTypeTask().execute("");
		} else
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		mHandler = new Handler();
	}

	/**
	 * @function:车品牌类别
	 * 
	 */
	private class GetCarTypeTask extends AsyncTask<String, String, ArrayList<Car>> {
		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			// onProgressUpdate only calls super, so this publish has no visible effect.
			publishProgress("");
			// getAPNType returning -1 means no network; the null result makes onPostExecute show
			// the network toast.
			if (utils.getAPNType(getApplicationContext()) == -1)
				return null;

			HashMap<String, String> data = new HashMap<String, String>();
			// The user id from the object stored under "userInfo" is the only request parameter.
			UserInfo use = (UserInfo) readObject("userInfo");
			data.put("userId", use.getUserId());
			Object obj = utils.getWebservicesByData("http://www.carmarket.example/", ConstantUtils.ALL_METHROD_NAME.get(69),
					"http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(69),
					"http://app.carmarket.example/AppService.asmx?op=GetDealersBrand", data);

			// An "exception" reply becomes an empty list, which onPostExecute reports with the
			// server-error toast rather than the network toast.
			if ("exception".equals(obj.toString())) {
				return new ArrayList<Car>();
			} else
				all = utils.parseJson(obj.toString(), "table", 1, false);

			// The returned list is the field all itself, so the entry inserted at index 0 in
			// onPostExecute also shows up in all and in what getItems copies.
			return all;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			mBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			// null means no network, a non-empty list is shown, and an empty list means the server
			// gave nothing usable.
			if (result == null)
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
			else if (result.size() > 0) {
				// Only the name is set on this entry; onItemClick handles position 0 separately,
				// and getView matches this exact name string to pick the "all" icon.
				Car car = new Car();

				car.setName("查看所有品牌");

				result.add(0, car);
				mAdapter = new CarTypeAdapter(result);

				allCarLists.setAdapter(mAdapter);
			} else {
				Toast.makeText(getApplicationContext(), "无法从服务器读取数据，请稍后再试^_^!", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null row item leaves the screen open with no result set.
		if (parent.getAdapter().getItem(position) != null) {
			Intent intent = getIntent();

			// Position 0 is always the synthetic "查看所有品牌" entry, because onPostExecute inserts it
			// first.
			if(position == 0){
				intent.putExtra("cId", "");
				intent.putExtra("brandName", "");
			}else{
				Car c = (Car) parent.getAdapter().getItem(position);
				String cId = c.getId();
				intent.putExtra("cId", cId);
				intent.putExtra("brandName", c.getName());
			}
			
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * @function:获取更多数据
	 */
	CarTypeAdapter mAdapter = null;
	private int start = 0;
	private static int refreshCnt = 0;
	private ArrayList<Car> all ;//全部品牌信息
	List<Car> l = null;
	/**
	 * Appends up to three entries from all to l, using l's current size as the next index.
	 * Example: all holds 10 and l holds 8, so indices 8 and 9 are added; on the third pass the
	 * size is 10, which is at least 10, so the "no new data" toast shows and the method returns.
	 * It does nothing while either list is null.
	 */
	private void getItems() {
		if(all == null || l == null) return;
		int size2 = all.size();
		for (int i = 0; i < 3; i++) {
			int size1 = l.size();
			if (size1 >= size2) {
				Toast.makeText(this, "暂无更新数据", Toast.LENGTH_SHORT).show();
				return;
			}

			l.add(all.get(size1));
		}
	}

	@Override
	public void onRefresh() {

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// refreshCnt is static, so its count keeps rising across instances of this
				// activity in the same process.
				start = ++refreshCnt;

				getItems();

				// mAdapter stays null until GetCarTypeTask has shown a non-empty result.
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getItems();
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
			}
		}, 2000);
	}

	/**
	 * Holds the caller's list by reference, so changes made to that list appear after
	 * notifyDataSetChanged.
	 */
	private class CarTypeAdapter extends BaseAdapter {
		private List<Car> all = null;

		private CarTypeAdapter(List<Car> all) {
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
			Car car = all.get(position);
			String name = car.getName();
			// Recycled rows keep the visibility left over from an earlier row, so both branches
			// below set both logo views explicitly.
			if (convertView == null)
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.my_item_car, null);
			TextView t1 = (TextView) convertView.findViewById(R.id.itemTitle);
			t1.setTextColor(getResources().getColor(R.color.black_light));
			t1.setText(name);
			ImageView i1 = (ImageView) convertView.findViewById(R.id.imageView1);
			i1.setVisibility(View.GONE);

			ImageView imgLogo = (ImageView) convertView.findViewById(R.id.myItemCarImg);
			ImageView imgLogo1 = (ImageView) convertView.findViewById(R.id.myItemCarImg_1);

			// The synthetic first entry is recognised by its name alone, so a real brand with this
			// exact name would also get the local icon.
			if ("查看所有品牌".equals(name)) {
				imgLogo1.setVisibility(View.VISIBLE);
				imgLogo.setVisibility(View.GONE);
				imgLogo1.setImageResource(R.drawable.all);
			} else {
				imgLogo.setVisibility(View.VISIBLE);
				imgLogo1.setVisibility(View.GONE);
				String url = car.getImgUrl();
				// The logo address is built from the Car's image key under a fixed path with a
				// ".png" suffix.
				String downloadUrl = "http://www.carmarket.example/images/appImg/" + url + ".png";
				AQuery aq = new AQuery(getApplicationContext());
				// AQuery loads the image asynchronously into imgLogo, with its memory and file
				// caching flags turned on.
				aq.id(imgLogo).image(downloadUrl, true, true, 0, 0, null, 0, 1);
			}

			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session for this screen, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
