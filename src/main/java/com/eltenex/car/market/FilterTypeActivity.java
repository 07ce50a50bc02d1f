/*
 * Shows three grids of filter choices, each filled from its own web service operation, and returns
 * the picks as a FilterCarInfo. onCreate starts one FilterTask per grid, and each task's methodId
 * both picks the service method name and serves as the key for that grid's pick. MyFilterAdapter
 * stores the tapped entry's text in the shared selectedText. The confirm button reads the three
 * keys and returns the result with RESULT_OK.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.FilterCarInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @function 显示筛选条件，包括颜色、类型以及口岸 这个类已经被弃用
 */
@Deprecated
public class FilterTypeActivity extends BaseActivity {
	private NetworkProgressUtils utils;
	private GridView list1, list2, list3;
	private Button confrimBtn;
	/**
	 * Holds the text of the last tapped entry for each grid, keyed by the numeric methodId.
	 */
	private SparseArray<String> selectedText = new SparseArray<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_list);

		utils = NetworkProgressUtils.getInstance();

		list1 = (GridView) findViewById(R.id.list1);
		list2 = (GridView) findViewById(R.id.list2);
		list3 = (GridView) findViewById(R.id.list3);
		confrimBtn = (Button) findViewById(R.id.confrim);
		
		confrimBtn.setOnClickListener(confrimBtnListener);
		
		if (isNetworkConnected(this)) {
			// Grids and methodIds pair as list1 to "1", list2 to "3" and list3 to "2"; these ids
			// must match the keys the confirm listener reads.
			new FilterTask("1", "http://app.carmarket.example/AppService.asmx?op=GetCarAllColor", list1)
					.execute("");

			new FilterTask("3", "http://app.carmarket.example/AppService.asmx?op=GetCarTypeOfGoods", list2)
					.execute("");

			new FilterTask("2", "http://app.carmarket.example/AppService.asmx?op=GetCarAllPorts", list3)
					.execute("");
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
	}

	private OnClickListener confrimBtnListener =new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 键为各筛选列表的 methodId：1 颜色，3 类型，2 口岸
			// A group with no tap yields an empty string, not null.
			String colorStr = selectedText.get(1, "");
			String typrOfCarStr = selectedText.get(3, "");
			String portOfCarStr = selectedText.get(2, "");
			
			// A new Intent is used, not the launching one, so "filter" is the only extra returned.
			Intent intent = new Intent();
			
			FilterCarInfo f = new FilterCarInfo();
			
			f.color = colorStr;
			f.type = typrOfCarStr;
			f.port = portOfCarStr;
			
			// putExtra with a custom object needs FilterCarInfo to be Serializable or Parcelable.
			intent.putExtra("filter", f);
			
			setResult(RESULT_OK,intent);
			
			finish();
		}
	};

	private class FilterTask extends AsyncTask<String, String, ArrayList<Car>> {

		private GridView list;

		/**
		 * methodId must be a numeric string, because it is parsed to an int both for the service
		 * call and as the selectedText key.
		 */
		public FilterTask(String methodId, String requestURL, GridView list) {
			this.methodId = methodId;
			this.requestURL = requestURL;
			this.list = list;
		}

		private String methodId;

		private String requestURL;

		@Override
		protected ArrayList<Car> doInBackground(String... params) {

			// No request parameters are sent; a non-numeric methodId would throw
			// NumberFormatException on the background thread.
			Object obj = utils.getWebservicesByData("http://www.carmarket.example/", ConstantUtils.ALL_METHROD_NAME
					.get(Integer.parseInt(methodId)), "http://www.carmarket.example/"
					+ ConstantUtils.ALL_METHROD_NAME.get(Integer.parseInt(methodId)), requestURL, null);

			ArrayList<Car> all = utils.parseJson(obj.toString(), "table", 1, false);

			return all;
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);

			// A null result leaves the grid with no adapter, so that group shows nothing to
			// choose.
			if (result != null) {
				// Only the names are kept, so the returned filter carries display text, not ids.
				ArrayList<String> all = new ArrayList<String>();

				for (Car b : result) {
					all.add(b.getName());
				}

				MyFilterAdapter adapter = new MyFilterAdapter(all, methodId);

				list.setAdapter(adapter);
			}
		}
	}

	private class MyFilterAdapter extends BaseAdapter {
		private List<String> listDatas;
		/**
		 * 存储每个位置的按钮
		 */
		private SparseArray<Button> all = new SparseArray<Button>();
		private String methodId;
		/**
		 * -1 means no entry in this grid has been tapped, so no row gets the selected background.
		 */
		private int selectedPosition = -1;

		public MyFilterAdapter(List<String> listDatas, String methodId) {
			this.listDatas = listDatas;
			this.methodId = methodId;
		}

		@Override
		public int getCount() {
			return listDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return listDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.filter_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.button = (Button) convertView.findViewById(R.id.filterBtn);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final Button btn = viewHolder.button;

			// Rows are recycled, so one Button can be stored under several positions.
			all.put(Integer.valueOf(position), btn);

			btn.setTextColor(getBaseContext().getResources().getColor(R.color.blue_config));
			btn.setText(listDatas.get(position));
			// The background is set from selectedPosition on every bind, because a recycled Button
			// still carries the previous row's background.
			btn.setBackgroundResource(position == selectedPosition ? R.drawable.selector_btn_01 : R.drawable.selector_btn);
			// A new listener is attached on each bind so that it captures this row's position and
			// Button.
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The tapped button gets the selected background and every other stored button
					// is reset. The selection lives in selectedPosition and selectedText.
					btn.setBackgroundResource(R.drawable.selector_btn_01);

					// The entry's text is stored for confirm to read.
					selectedPosition = position;
					// Tapping another entry in the same grid overwrites its key, so each group
					// keeps only the latest pick.
					selectedText.put(Integer.parseInt(methodId), listDatas.get(position));

					for (int i = 0; i < all.size(); i++) {

						Button b = all.get(i);
						if (b == btn)
							continue;
						b.setBackgroundResource(R.drawable.selector_btn);
					}
					// The rebind sets the background from selectedPosition, so the highlight
					// stays on the selected row.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * Holds the Button in the row's tag so recycled rows skip the findViewById lookup.
		 */
		private class ViewHolder {
			public Button button;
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
