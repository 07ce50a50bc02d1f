/*
 * Shows a list of car brands loaded from a web service and hands the picked brand name back to the
 * calling activity in the "brandName" result extra. onCreate sets up the views and, if the device
 * is online, starts GetAllBrankTask. That task shows the loading ring, fetches and parses the
 * brands off the UI thread, then installs GetAllBrankAdapter. The picked row index is saved in the
 * "brankk_state" preferences under "brankk" so the row is highlighted on the next visit. The
 * all-brands and cancel actions reset that index to -1, and the application-wide myclick flag,
 * while set, hides the highlight.
 */
package com.eltenex.car.market;

import android.app.Activity;
import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.eltenex.car.application.MyApplication;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;

import java.util.ArrayList;

/**
 * 寻车品牌选择页面
 * 
 */
public class XCBrank extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView list;
	/**
	 * Replaced by the parsed list when the fetch succeeds; the adapter keeps its own reference to
	 * whatever list the task returned.
	 */
	private ArrayList<Car> all_brank = new ArrayList<Car>();
	private NetworkProgressUtils utils;
	private LinearLayout lLayout;
	private ProgressBar progressBar;
	private View view;
	int brankPosition;
	/**
	 * Application object whose myclick flag is read by the adapter and cleared on a row click.
	 */
	MyApplication myXCBrank = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_getallbrank);
		myXCBrank = (MyApplication) getApplication();
		
		TextView title = (TextView) findViewById(R.id.title);
		TextView allbranks_tv = (TextView) findViewById(R.id.allbranks_tv);
		list = (ListView) findViewById(R.id.lv_getallbank);
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		utils = NetworkProgressUtils.getInstance();
		title.setText("选择品牌");
		// Returns the fixed label "查看所有品牌" rather than an empty string, so the caller can tell
		// "all brands" apart from a cancel.
		allbranks_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = getIntent();
				intent.putExtra("brandName", "查看所有品牌");
				setResult(Activity.RESULT_OK, intent);

				SharedPreferences share = getSharedPreferences("brankk_state",
						Context.MODE_PRIVATE);
				// -1 matches no row position and is also the read default in getView, so no row is
				// highlighted next time.
				share.edit().putInt("brankk", -1).commit();
				finish();
			}
		});
		// Offline, no task runs and the list never gets an adapter, so it stays empty.
		if (isNetworkConnected(XCBrank.this)) {
			new GetAllBrankTask().execute();
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
		list.setOnItemClickListener(this);
		showCancelListener(cancelClickListener);
	}

	/**
	 * Cancel returns an empty brandName and clears the saved index, the same way the all-brands
	 * action does.
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = getIntent();
			intent.putExtra("brandName", "");
			setResult(Activity.RESULT_OK, intent);

			SharedPreferences share = getSharedPreferences("brankk_state",
					Context.MODE_PRIVATE);
			share.edit().putInt("brankk", -1).commit();
			finish();
		}
	};

	class GetAllBrankAdapter extends BaseAdapter {
		Context context;
		private LayoutInflater mlayoutInflater;
		private ArrayList<Car> all_brank;

		public GetAllBrankAdapter(Context con, ArrayList<Car> mList) {
			mlayoutInflater = LayoutInflater.from(con);
			this.all_brank = mList;
		}

		@Override
		public int getCount() {
			return all_brank.size();
		}

		@Override
		public Object getItem(int position) {
			return all_brank.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call, ignoring convertView, and rereads the saved index each
		 * time. Example: saved index 3 with myclick false gives row 3 a light gray background;
		 * with myclick true, p becomes -1 and every row gets the selector background.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = mlayoutInflater.inflate(R.layout.list_allbrank, null);

			SharedPreferences share = getSharedPreferences("brankk_state",
					Context.MODE_PRIVATE);
			int p = share.getInt("brankk", -1);
			if (myXCBrank.isMyclick()) {
				p = -1;
			}
			if (p == position && progressBar != null) {
				view.setBackgroundColor(Color.LTGRAY);
			} else {
				view.setBackgroundResource(android.R.drawable.list_selector_background);
			}
			all_brank.get(position).getName();
			ImageView img = (ImageView) view.findViewById(R.id.my_ItemCarImg);
			img.setVisibility(View.VISIBLE);
			TextView t1 = (TextView) view.findViewById(R.id.itemTitle);
			t1.setTextColor(XCBrank.this.getResources().getColor(R.color.black_light));
			Car brank = all_brank.get(position);
			String url = brank.getImgUrl();
			// The image address is built from the brand's imgUrl plus a ".png" suffix.
			String downloadUrl = "http://www.carmarket.example/images/appImg/" + url
					+ ".png";
			// 加载品牌图片
			AQuery aq = new AQuery(XCBrank.this);
			// Loads the image asynchronously with memory and file caching on, no target width, no
			// fallback image and an aspect ratio of 1.0.
			aq.id(img).image(downloadUrl, true, true, 0, 0, null, 0, 1.0f);

			t1.setText(brank.getName());

			return view;
		}

	}

	private class GetAllBrankTask extends
			AsyncTask<String, String, ArrayList<Car>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			lLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			// Calls the service method at index 0 of ALL_METHROD_NAME; the SOAP action is the
			// namespace followed by that method name.
			Object obj = utils.getWebservicesByData(
					"http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(0),
					"http://www.carmarket.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(0),
					"http://app.carmarket.example/AppService.asmx?op=GetBrand", null);

			ArrayList<Car> result;
			// The "exception" string marks a failed call; an empty list then gives an adapter with
			// zero rows instead of parsing the error text.
			if ("exception".equals(obj)) {
				result = new ArrayList<Car>();

			} else {
				all_brank = utils.parseJson(obj.toString(), "table", 1, false);
				result = all_brank;

			}
			return result;

		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);

			lLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			// The adapter is built with the application context, which is used only to get the
			// layout inflater.
			GetAllBrankAdapter adapter = new GetAllBrankAdapter(
					getApplicationContext(), result);
			list.setAdapter(adapter);

		}

	}

	/**
	 * Clears myclick so the saved index is honoured again, stores the clicked position, returns
	 * the brand's name and closes the page.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		myXCBrank.setMyclick(false);
		if (parent.getAdapter().getItem(position) != null) {
			SharedPreferences share = getSharedPreferences("brankk_state",
					Context.MODE_PRIVATE);
			share.edit().putInt("brankk", position).commit();
			Intent intent = getIntent();
			Car carImfo = (Car) parent.getAdapter().getItem(position);
			String name = carImfo.getName();
			intent.putExtra("brandName", name);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

}
