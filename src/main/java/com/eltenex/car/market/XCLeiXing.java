/*
 * Shows the vehicle types available for a car search and hands the picked type's name back in the
 * "leixing_name" result extra. The name and id also go onto mApp. onCreate starts LeiXingTask when
 * the device is online. The task fetches and parses the types in the background and then installs
 * AddXunLeiXingAdapter. The picked row index is saved in "leixin_state" under "leixin" for
 * highlighting on later visits, and the application's myclick flag, while set, suppresses that
 * highlight.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eltenex.car.application.MyApplication;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.LeiXingInfo;

import java.util.ArrayList;

/**
 * 寻车类型选择页面
 * 
 */
public class XCLeiXing extends BaseActivity {

	private ListView addxc_leixing;
	private String xinleingName;
	private NetworkProgressUtils utils = null;
	/**
	 * Holds the most recent parse result; it is written from the background thread in
	 * doInBackground.
	 */
	ArrayList<LeiXingInfo> all = null;
	private LinearLayout lLayout;
	private ProgressBar progressBar;
	MyApplication myLeixing;
	ProgressBar mBar;
	private int leixingPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addxunche_leixing);
		myLeixing = (MyApplication) getApplication();
		addxc_leixing = (ListView) findViewById(R.id.addxc_leixing);

		// The listener is attached before any adapter exists; clicks only arrive once the task has
		// installed one.
		addxc_leixing.setOnItemClickListener(onItemClick);

		utils = NetworkProgressUtils.getInstance();
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		if (isNetworkConnected(this)) {
			new LeiXingTask().execute();
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}

		showCancelListener(cancelClickListener);
	}

	/**
	 * Cancel returns an empty type name and resets the saved index to -1, so no row is highlighted
	 * next time.
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = getIntent();
			intent.putExtra("leixing_name", "");
			setResult(Activity.RESULT_OK, intent);
			SharedPreferences share = getSharedPreferences("leixin_state",
					Context.MODE_PRIVATE);
			share.edit().putInt("leixin", -1).commit();
			finish();
		}
	};

	/**
	 * Stores the clicked position, then passes the type's label both as a result extra and to mApp
	 * together with its id, before closing.
	 */
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			myLeixing.setMyclick(false);
			if (parent.getAdapter().getItem(position) != null) {
				SharedPreferences share = getSharedPreferences("leixin_state",
						Context.MODE_PRIVATE);
				share.edit().putInt("leixin", position).commit();
				Intent intent = getIntent();
				LeiXingInfo leixingimfo = (LeiXingInfo) parent.getAdapter()
						.getItem(position);
				// The label comes from the item's toString(), while the rows display getName().
				String leixing_name = parent.getAdapter().getItem(position)
						.toString();
				String leixing_id = leixingimfo.getId();
				intent.putExtra("leixing_name", leixing_name);
				mApp.setLeixing_name(leixing_name);
				mApp.setLeixing_id(leixing_id);
				setResult(Activity.RESULT_OK, intent);
				finish();

			}

		}
	};

	/*
	 * 类型列表的 adapter
	 */
	class AddXunLeiXingAdapter extends BaseAdapter {
		Context context;
		private ArrayList<LeiXingInfo> listData;
		private LayoutInflater layoutInflater;

		public AddXunLeiXingAdapter(Context context,
				ArrayList<LeiXingInfo> listData) {
			this.layoutInflater = LayoutInflater.from(context);
			this.listData = listData;
		}

		public int getCount() {
			return this.listData.size();
		}

		public Object getItem(int paramInt) {
			return this.listData.get(paramInt);
		}

		public long getItemId(int paramInt) {
			return paramInt;
		}

		/**
		 * Builds a new row on every call and reads the saved index each time. A row is gray only
		 * when its position equals that index and myclick is false; for example, with a saved
		 * index of 2, only row 2 turns gray.
		 */
		public View getView(int position, View converView, ViewGroup parent) {
			listData.size();

			View view = layoutInflater.inflate(R.layout.leixing_addxc, null);
			SharedPreferences share = getSharedPreferences("leixin_state",
					Context.MODE_PRIVATE);
			int p = share.getInt("leixin", -1);
			if (myLeixing.isMyclick()) {
				p = -1;
			}
			if (p == position && progressBar != null) {
				view.setBackgroundColor(Color.LTGRAY);
			} else {
				view.setBackgroundResource(android.R.drawable.list_selector_background);
			}
			TextView localTextView = (TextView) view
					.findViewById(R.id.leixing_list);
			String name = listData.get(position).getName();
			// A null name leaves the row text at whatever the layout defines.
			if (name != null) {
				localTextView.setText(name);
			}

			return view;
		}
	}

	private class LeiXingTask extends
			AsyncTask<String, String, ArrayList<LeiXingInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			lLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<LeiXingInfo> doInBackground(String... params) {
			// Uses the static fetch helper with the service method at index 82 of ALL_METHROD_NAME
			// and the GetFindCarForCarType endpoint.
			Object obj = NetworkProgressUtils.getXcLeiXingData(
					"http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(82),
					"http://www.carmarket.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(82),
					"http://app.carmarket.example/AppService.asmx?op=GetFindCarForCarType");
			// The reply text is parsed from its "table" entry into LeiXingInfo objects.
			all = utils.parseaddxcLeiXing(obj.toString(), "table");
			return all;
		}

		@Override
		protected void onPostExecute(ArrayList<LeiXingInfo> result) {
			super.onPostExecute(result);
			lLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			// A null result leaves the list without an adapter, so nothing is shown.
			if (result != null) {
				AddXunLeiXingAdapter adapter = new AddXunLeiXingAdapter(
						XCLeiXing.this, result);
				addxc_leixing.setAdapter(adapter);
			}

		}
	}
}
