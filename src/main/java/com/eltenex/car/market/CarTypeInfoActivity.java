/*
 * Shows a pull-to-refresh list of cars matching the carId extra and opens the detail screen for a
 * tapped one. CarTypeTask fetches page 1 of 20 from the web service. The first load uses empty
 * color, type and port. Later loads use the values returned from FilterTypeActivity under request
 * code 1. Tapping a SearchDetailCar saves it to the recent_view table on a new thread. It then
 * starts CarDetailInfoFindCarActivity after handing FindCarHomePageActivity the list's adapter,
 * the tapped index and the item count through its static fields.
 */
package com.eltenex.car.market;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HeaderViewListAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.eltenex.car.adapter.CarTypeAdapter;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.view.refresh.PullToRefreshListView;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.FilterCarInfo;
import com.eltenex.car.domain.SearchDetailCar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 车型列表
 */
public class CarTypeInfoActivity extends BaseActivity implements OnItemClickListener{

	/**
	 * Sent as keyWords in every CarTypeTask request.
	 */
	private String id = null;
	private ListView carTypeList = null;
	private NetworkProgressUtils utils = null;
	/**
	 * Opens FilterTypeActivity with request code 1, the code onActivityResult checks.
	 */
	private OnClickListener filterOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
 
			Intent intent = new Intent();
			intent.setClass(CarTypeInfoActivity.this, FilterTypeActivity.class);
			startActivityForResult(intent, 1);
		}
	};
	private Button rightButton = null;
	private ProgressBar mBar;
	private Button modelButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, and the title layout is set
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.car_type);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,  
                        R.layout.custom_title_car);  
		Intent intent = getIntent();
		mBar = (ProgressBar) findViewById(R.id.progressBar);
		String name = intent.getStringExtra("name");
		id = intent.getStringExtra("carId");
		TextView	title = (TextView) findViewById(R.id.title);
		if(name!=null)
			title.setText(name);
		else {
			// Without a name the carId extra is ignored and id becomes "1", even if carId was
			// passed.
			title.setText("unkown");
			id = "1";
		}
		utils = NetworkProgressUtils.getInstance();
		super.onCreate(savedInstanceState);
		// The rows live in the inner ListView of the PullToRefreshListView, so the listener and
		// adapters are set on that.
		carTypeList = ((PullToRefreshListView) findViewById(R.id.list1)).getRefreshableView();
		
		showButton();
		
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("筛选");
		rightButton.setOnClickListener(filterOnClickListener);
		rightButton.setClickable(true);
		
		carTypeList.setOnItemClickListener(this);
		
		if(isNetworkConnected(this))
			new CarTypeTask().execute("","","");
		else 
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		
	}

	private void showButton() {
		Button button = (Button) findViewById(R.id.leftButton);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = ((Adapter)parent.getAdapter()).getItem(position);
		// Only SearchDetailCar items react; any other object at the position, or null, is ignored.
		if(obj instanceof SearchDetailCar) {
			final SearchDetailCar searchCar = (SearchDetailCar) obj;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Runs alongside the startActivity below, so the detail screen can open before
					// the row is written; insert returns -1 on failure, which the rowId check
					// reports.
					SQLiteDatabase db = mApp.getmDbHelper().getWritableDatabase();

					ContentValues values = new ContentValues();
					values.put("id", searchCar.getId());
					values.put("no", searchCar.getNo());
					values.put("name", searchCar.getName());
					values.put("classid", searchCar.getClassid());
					values.put("press", searchCar.getPress());
					values.put("qhtime", searchCar.getQhtime());
					values.put("adddate", searchCar.getAdddate());
					values.put("xppz", searchCar.getXppz());
					values.put("companyname", searchCar.getCompanyname());
					values.put("pinpainame", searchCar.getPinpainame());
					values.put("xiliename", searchCar.getXiliename());
					values.put("gangkouname", searchCar.getGangkouname());
					values.put("xhorqh", searchCar.getXhorgh());
					long rowId = db.insert("recent_view", null, values);
					if(rowId>0) {
					   System.out.println("insert------>插入成功。"); 
					} else {
					   System.out.println("insert------>插入失败。");
					}
				}
			}).start();	
			String cId = searchCar.getId();
			Intent intent = new Intent();
			intent.putExtra("cId", cId);
			intent.putExtra("carName",searchCar.getPinpainame());
			intent.putExtra("carType", searchCar.getXhorgh());
			intent.putExtra("carSeries", searchCar.getXiliename());
			intent.setClass(this, CarDetailInfoFindCarActivity.class);
			// The detail pages through FindCarHomePageActivity's list, so it is given this one.
			FindCarHomePageActivity.adapter = (CarTypeAdapter) ((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter();
			// The list has header views, so its adapter is a HeaderViewListAdapter wrapping the
			// CarTypeAdapter, and position counts those headers too: with one header, tapping
			// position 3 gives curPosition 2.
			FindCarHomePageActivity.curPosition = position - ((ListView) parent).getHeaderViewsCount();
			FindCarHomePageActivity.totalCount = FindCarHomePageActivity.adapter.getCount();
			startActivity(intent);
		}
	}
	
	private class CarTypeTask extends AsyncTask<String, String, ArrayList<Car>> {

		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			
			HashMap<String, String> params1 = new HashMap<String, String>();
			params1.put("keyWords", id);
			params1.put("color", params[0]);
			params1.put("type", params[1]);
			params1.put("port", params[2]);
			params1.put("flag", "1");
			params1.put("nowPage", "1");
			params1.put("pageSize", "20");
			Object data= utils.getWebservicesByData("http://www.market.example/", ConstantUtils.ALL_METHROD_NAME.get(6),
					"http://www.market.example/"+ConstantUtils.ALL_METHROD_NAME.get(6), "http://app.market.example/AppService.asmx?op=GetPageDataCars", params1);
			ArrayList<Car> all = utils.parseJson(data.toString(), "table", 2,true);
			return all;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			// A null result leaves any earlier adapter and its rows in place, with no message.
			if(result!=null) {
				CarTypeAdapter adapter = new CarTypeAdapter(result, CarTypeInfoActivity.this);
				carTypeList.setAdapter(adapter);
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the filter screen reloads; data must then carry a FilterCarInfo
		// under filter, whose color, type and port replace the empty strings of the first load.
		if(1==requestCode && RESULT_OK==resultCode) {
			FilterCarInfo filter = (FilterCarInfo) data.getSerializableExtra("filter");
			new CarTypeTask().execute(filter.color, filter.type, filter.port);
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
