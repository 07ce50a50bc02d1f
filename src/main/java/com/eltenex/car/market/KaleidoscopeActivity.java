/*
 * Lets the user pick a dealer company from a paged, searchable list and returns its name to the
 * caller. onResume, the search button and both pull gestures reset or advance PAGE_NUM and call
 * getData, which starts GetCompanyListTask with the current keyWords. The task fetches one page
 * and the total record count, and onPostExecute passes the page to handler. Handler creates the
 * adapter on the first load, replaces its rows for page 1 and appends them for later pages. A tap
 * stores the dealer in the application object, puts "compName" in the result Intent and finishes.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.DealerBaseInfo;
import com.eltenex.car.view.refresh.PullToRefreshBase;
import com.eltenex.car.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于用户选择公司
 *
 */
public class KaleidoscopeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Static, so it is shared by every instance of this activity; the page to request, starting at
	 * 1.
	 */
	static int PAGE_NUM;
	private ProgressBar mBar;
	/**
	 * Last page delivered to handler.
	 */
	ArrayList<DealerBaseInfo> getData;
	MyCompanyListAdapter adapter;
	ArrayList<DealerBaseInfo> all;
	private Button btnSearch;
	private NetworkProgressUtils utils;
	private PullToRefreshListView mListView;
	/**
	 * True until the first page creates the adapter; after that, page-1 loads replace the
	 * adapter's rows.
	 */
	boolean isFirst = true; // 是否第一次进入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.company_list_layout);
		getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("公司名称");

		PAGE_NUM = 1;
		mBar = (ProgressBar) findViewById(R.id.progressBar);
		utils = NetworkProgressUtils.getInstance();
		btnSearch = (Button) findViewById(R.id.company_btn_search);

		showButton();
		mListView = (PullToRefreshListView) findViewById(R.id.company_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(refresh_listener);
		// BOTH allows pulling down to reload page 1 and pulling up to load the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		btnSearch.setOnClickListener(searchClick);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			getData = (ArrayList<DealerBaseInfo>) msg.obj;
			if (!KaleidoscopeActivity.this.isFinishing()) {
				if (getData != null) {
					if (getData != null) {
						// Page 1 (first load, reload or new search) replaces the rows; any later
						// page is appended, which needs the adapter created by an earlier page-1
						// load.
						if (PAGE_NUM == 1) {
							if (isFirst) {
								adapter = new MyCompanyListAdapter(getData);
								mListView.setAdapter(adapter);
								isFirst = false;
							} else {
								adapter.setInfos(getData);
							}
						} else {
							adapter.addInfos(getData);
						}
					}
				}
			}
		};
	};

	// listen for the pull to refresh
	PullToRefreshBase.OnRefreshListener2<ListView> refresh_listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			PAGE_NUM = 1;
			getData();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			PAGE_NUM++;
			// Worked case: with dataCounts 1200 and pageSize 500, 1200 / 500 + 1 = 3, so pages 1
			// to 3 load and a pull toward page 4 only ends the refresh; PAGE_NUM stays at 4 then.
			if (PAGE_NUM <= dataCounts / pageSize + 1) {// not past the last page
				getData();
				// Called before the task finishes; the new rows arrive later through handler.
				adapter.notifyDataSetChanged();
			} else {
				mListView.onRefreshComplete();
			}
		}
	};

	/**
	 * listen for the search click
	 */
	View.OnClickListener searchClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			TextView txtSearch = (TextView) findViewById(R.id.company_edit);
			// The search text becomes the keyword for this load and for later ones from onResume
			// and pull gestures.
			keyWords = txtSearch.getText().toString();
			PAGE_NUM = 1;
			getData();
		}
	};
	String keyWords = "";
	int dataCounts = 0; // 总共的数据条数
	int pageSize = 500; // 每页的数据条数

	/**
	 * Without a connection only a toast appears and the list keeps its current rows.
	 */
	public void getData() {
		if (isNetworkConnected(this)) {
			// Passes the keyword and page number as strings; pageSize is read from the field
			// inside the task.
			new GetCompanyListTask().execute(keyWords,PAGE_NUM+"");
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
	}

	// 获取所有公司的名称
	public class GetCompanyListTask extends
			AsyncTask<String, String, ArrayList<DealerBaseInfo>> {

		@Override
		protected ArrayList<DealerBaseInfo> doInBackground(String... params) {

			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("keyWords", params[0]);
			allParams.put("pageIndex", params[1]);
			allParams.put("pageSize", pageSize+"");
			Object response = utils.getWebservicesByData(
					"http://www.autotrade.example/",
					ConstantUtils.ALL_METHROD_NAME.get(53),
					"http://www.autotrade.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(53),
					"http://app.autotrade.example/AppService.asmx?op=GetAllDealersByKeyWords", allParams);
			// When the service returns the "exception" marker, no list is returned and dataCounts
			// is left as it was.
			ArrayList<DealerBaseInfo> list = null;
			if (!response.equals("exception")) {
				list = utils
						.parseDealerAttention(response
								.toString());
				//获取数据总记录数
				dataCounts = utils.getDataCountsByJson(response.toString());
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mBar.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(ArrayList<DealerBaseInfo> result) {
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			// Ends the pull indicator whether or not the load produced rows.
			mListView.onRefreshComplete();
			if (result != null) {
				// The handler receives the result in the message and stores it in the getData
				// field.
				handler.sendMessage(handler.obtainMessage(1, result));
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * show back button
	 */
	private void showButton() {
		Button leftButton = (Button) KaleidoscopeActivity.this
				.findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KaleidoscopeActivity.this.finish();
			}
		});
	}

	/**
	 * 用于显示公司信息的适配器
	 *
	 */
	public class MyCompanyListAdapter extends BaseAdapter {
		private ArrayList<DealerBaseInfo> mDealerBaseInfos;

		public MyCompanyListAdapter(ArrayList<DealerBaseInfo> infos) {
			mDealerBaseInfos = infos;
		}

		@Override
		public int getCount() {
			return mDealerBaseInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mDealerBaseInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setInfos(ArrayList<DealerBaseInfo> infos) {
			// Replaces the backing list reference rather than copying it.
			mDealerBaseInfos = infos;
			this.notifyDataSetChanged();
		}

		public void addInfos(List<DealerBaseInfo> infos) {
			// Appends into the list currently held, which is the list from the latest page-1 load.
			mDealerBaseInfos.addAll(infos);
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when given one and inflates only otherwise.
			if (convertView == null) {
				convertView = LayoutInflater.from(KaleidoscopeActivity.this)
						.inflate(R.layout.company_list_item, null);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.company_itemCarImage);

			DealerBaseInfo d = mDealerBaseInfos.get(position);
			String userImage = d.getUserimg();
			AQuery aq = new AQuery(KaleidoscopeActivity.this);
			// userimg must be non-null; an empty value shows the built-in splash1 image. Paths
			// containing "aodi" are appended to the site root, others to the company image folder.
			if (!userImage.equals("")) {
				String downloadUrl = "";
				if (userImage.indexOf("aodi") >= 0) {
					downloadUrl = "http://www.autotrade.example";
				} else {
					downloadUrl = "http://www.autotrade.example/images/compImg";
				}
				String imgUploadPath = downloadUrl + d.getUserimg();
				// AQuery loads the image asynchronously with memory and file caching both enabled.
				aq.id(imageView).image(imgUploadPath, true, true, 0, 0, null, 0,
						1.0f);
			} else {
				imageView.setImageResource(R.drawable.splash1);
			}

			TextView itemText1 = (TextView) convertView
					.findViewById(R.id.company_item_car_companyname);
			itemText1.setText(d.getCompname());
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		Adapter adapter = (Adapter) adapterView.getAdapter();
		Object o = adapter.getItem(position);
		// Items of the company adapter are DealerBaseInfo objects, so the cast holds.
		DealerBaseInfo d = (DealerBaseInfo) o;
		
		mApp.setD(d);
		
		// Reuses the launching Intent as the result data.
		Intent intent = getIntent();
		intent.putExtra("compName", d.getCompname());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The data reloads every time the screen returns to the foreground, starting again from
		// page 1 with the current keyWords.
		PAGE_NUM = 1;
		getData();
	}
	/**
	 * umeng 应用统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
