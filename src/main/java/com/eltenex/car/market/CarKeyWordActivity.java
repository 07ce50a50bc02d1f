/*
 * Searches cars by a typed keyword and opens the chosen result. A search tap runs KeyWordTask only
 * when the network is up. The task posts the keywords to the web service, asking for page 1 with
 * 20 rows, and parses the reply into Car objects for a CarTypeAdapter. Tapping a SearchDetailCar
 * row opens the detail screen. First it stores the adapter, position and row count in
 * FindCarHomePageActivity's static fields.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.eltenex.car.adapter.CarTypeAdapter;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.SearchDetailCar;

import java.util.ArrayList;
import java.util.HashMap;

/**根据关键字找车
 */
public class CarKeyWordActivity
extends BaseActivity
implements AdapterView.OnItemClickListener{
	private EditText searchKeyEdit;
	private ListView listView = null;
	private NetworkProgressUtils utils;
	private ProgressBar mBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView; setFeatureInt then installs the
		// title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.car_key_word);		 
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_car_search);

		showButton();
		searchKeyEdit = (EditText) findViewById(R.id.searchKey);
		searchKeyEdit.setHint("可输入车型、颜色、配置...");
		utils = NetworkProgressUtils.getInstance();
		listView = (ListView) findViewById(R.id.list1);
		listView.setOnItemClickListener(this);
		mBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void showButton() {
		Button localButton = (Button) findViewById(R.id.leftButton);
		localButton.setVisibility(View.VISIBLE);
		localButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**搜索界面上的找车按键的处理时间，根据关键字来找车*/
	public void onAction(View v) {
		// 判断网络是否连接
		if (isNetworkConnected(this)) {
			// The "" argument is ignored; doInBackground reads the keywords from searchKeyEdit
			// itself.
			new KeyWordTask().execute("");
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = ((Adapter) parent.getAdapter()).getItem(position);
		// Rows that are not SearchDetailCar do nothing. The cast below relies on the list's
		// adapter being the CarTypeAdapter set in onPostExecute.
		if(item instanceof SearchDetailCar) {
			SearchDetailCar car = (SearchDetailCar) item;
			String cId = car.getId();
			Intent intent = new Intent();
			intent.putExtra("cId", cId);
			intent.setClass(this, CarDetailInfoFindCarActivity.class);
			// The detail pages through FindCarHomePageActivity's list, so it is given this one.
			FindCarHomePageActivity.adapter = (CarTypeAdapter) parent.getAdapter();
			FindCarHomePageActivity.curPosition = position;
			FindCarHomePageActivity.totalCount = parent.getAdapter().getCount();
			startActivity(intent);
		}
	}

	// 根据关键字找车
	private class KeyWordTask extends AsyncTask<String, String, ArrayList<Car>> {

		@Override
		protected ArrayList<Car> doInBackground(String... params) {

			HashMap<String, String> details = new HashMap<String, String>();

			details.put("keyWords", searchKeyEdit.getText().toString());
			details.put("color", "");
			details.put("type", "");
			details.put("port", "");
			details.put("flag", "2");
			// Only the first page of 20 results is ever requested here.
			details.put("nowPage", "1");
			details.put("pageSize", "20");
			Object result = utils.getWebservicesByData("http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(6),
					"http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(6),
					"http://app.carmarket.example/AppService.asmx?op=GetPageDataCars", details);
			System.out.println("carKeyWord====" + result);
			ArrayList<Car> all = utils.parseJson(result.toString(), "table", 2, true);
			return all;
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			// A null or empty result only hides the progress bar, so any earlier result list stays
			// on screen.
			if (result == null || result.size() <= 0) {
				return;
			}
			CarTypeAdapter adapter = new CarTypeAdapter(result, CarKeyWordActivity.this);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(adapter);
		}

		@Override
		protected void onPreExecute() {
			mBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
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

}
