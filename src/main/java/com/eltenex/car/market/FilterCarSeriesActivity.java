/*
 * Lists the series of one brand and returns the chosen series name to the caller. onCreate reads
 * the brand id from the "cId" extra and starts SeriesCarTask only when a network is present and
 * that id exists. The task sends the id as "bId" to the service, parses the reply into the field
 * all, and onPostExecute binds SeriesCarAdapter. A row tap returns the Car's name under
 * "xileiName", and cancel returns an empty "xileiName"; no series id goes back.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @function:车品牌系列信息显示
 * 
 */
public class FilterCarSeriesActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * The window feature is requested before setContentView, as Android requires, and
	 * super.onCreate runs only after the layout and title are in place.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 启动带标题view
		setContentView(R.layout.series_base_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

		((TextView) findViewById(R.id.title)).setText("选择车系");
		super.onCreate(savedInstanceState);

		this.showCancelListener(cancelClickListener);
		listView = (ListView) findViewById(R.id.list1);
		listView.setOnItemClickListener(this);
		mBar = (ProgressBar) findViewById(R.id.progressBar);

		utils = NetworkProgressUtils.getInstance();

		// The brand id chosen on the previous screen; when it is null, an error toast is shown and
		// no request is made.
		String cId = this.getIntent().getStringExtra("cId");

		if (this.isNetworkConnected(this))
			if (cId != null)
				new SeriesCarTask().execute(cId);
			else
				Toast.makeText(FilterCarSeriesActivity.this, "获取数据异常！", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Cancel returns RESULT_OK with an empty name rather than RESULT_CANCELED, so the caller must
	 * check for the empty string.
	 */
	private OnClickListener cancelClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = getIntent();
			intent.putExtra("xileiName", "");
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	/**
	 * @function: 车系展示
	 * 
	 */
	private class SeriesCarTask extends AsyncTask<String, String, ArrayList<Car>> {

		@Override
		protected ArrayList<Car> doInBackground(String... params) {

			// -1 from getAPNType means no network, which leads to the network toast in
			// onPostExecute.
			int varPortId = utils.getAPNType(getApplicationContext());
			if (varPortId == -1)
				return null;

			HashMap<String, String> data = new HashMap<String, String>();
			// The brand id passed to execute is the only request parameter.
			data.put("bId", params[0]);

			Object obj = utils.getWebservicesByData("http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(9), "http://www.carmarket.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(9),
					"http://app.carmarket.example/AppService.asmx?op=GetSeriesByBrandId", data);

			// An empty reply also returns null, so the user sees the same "network not connected"
			// toast as when there is no connection.
			if (obj.equals(""))
				return null;
			else
				all = utils.parseJson(obj.toString(), "table", 1, true);
			// Replaces the empty list the field starts with; the adapter is given this same list
			// object.
			return all;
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
			// Any non-null result is bound, so an empty series list shows a blank screen with no
			// message.
			if (result == null)
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
			else {
				SeriesCarAdapter adapter = new SeriesCarAdapter(result);
				listView.setAdapter(adapter);
			}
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row is set the same way, so recycled views need no reset beyond these calls.
			if (convertView == null)
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.my_item_car, null);

			ImageView i1 = (ImageView) convertView.findViewById(R.id.imageView1);
			i1.setVisibility(View.GONE);

			TextView t1 = (TextView) convertView.findViewById(R.id.itemTitle);
			t1.setTextColor(getResources().getColor(R.color.black_light));

			t1.setText(all.get(position).getName());

			return convertView;
		}
	}

	private ProgressBar mBar;
	private ListView listView = null;
	private ArrayList<Car> all = new ArrayList<Car>();
	private NetworkProgressUtils utils = null;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the series name is returned, in the launching intent with RESULT_OK.
		Car car = (Car) parent.getAdapter().getItem(position);

		Intent intent = getIntent();
		intent.putExtra("xileiName", car.getName());

		setResult(RESULT_OK, intent);
		finish();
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
}
