/*
 * Brand picker: onCreate fetches the brand list from the web service (method entry 0) in
 * GetAllBrankTask while a progress ring is shown, and onPostExecute hands the parsed Car list to
 * GetAllBrankAdapter, which shows each brand's name and an icon loaded with AQuery. A tap returns
 * the brand name to the caller as the "brandName" extra via setResult and stores the row position
 * under "brank" in the "brank_state" preferences; getView reads that value to highlight the row
 * chosen last time. The cancel button and the "all brands" text both store -1 and return an empty
 * name or "查看所有品牌" respectively.
 */
package com.eltenex.car.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class GetAllBrank extends BaseActivity implements android.widget.AdapterView.OnItemClickListener {
	private ListView list;
	/**
	 * Overwritten with the parsed list on the background thread; the adapter keeps its own
	 * reference to the list it was given.
	 */
	private ArrayList<Car> all_brank = new ArrayList<Car>();
	private NetworkProgressUtils utils;
	private LinearLayout lLayout;
	private ProgressBar progressBar;
	/**
	 * Cancel returns an empty brand name and clears the stored selection.
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = getIntent();
			intent.putExtra("brandName", "");
			setResult(Activity.RESULT_OK, intent);
			SharedPreferences shared = getSharedPreferences("brank_state",
					MODE_PRIVATE);
			// -1 matches no row position, so no row is highlighted on the next visit.
			shared.edit().putInt("brank", -1).commit();
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 读入主界面
		setContentView(R.layout.activity_getallbrank);
		TextView pagertitle = (TextView) findViewById(R.id.title);
		pagertitle.setText("选择品牌");
		TextView allbranks_tv = (TextView) findViewById(R.id.allbranks_tv);
		list = (ListView) findViewById(R.id.lv_getallbank);
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		utils = NetworkProgressUtils.getInstance();
		// 监听一个项目的点击
		list.setOnItemClickListener(this);
		allbranks_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				// Returns the fixed "view all brands" text as the brand name and clears the stored
				// selection, like cancel.
				intent.putExtra("brandName", "查看所有品牌");
				setResult(Activity.RESULT_OK, intent);
				SharedPreferences shared = getSharedPreferences("brank_state",
						MODE_PRIVATE);
				shared.edit().putInt("brank", -1).commit();
				finish();
			}
		});
		// 判断网络连接
		if (isNetworkConnected(GetAllBrank.this)) {
			GetAllBrankTask allBankTask = new GetAllBrankTask();
			allBankTask.execute();
		} else {
			Toast.makeText(GetAllBrank.this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT)
					.show();
		}
		showCancelListener(cancelClickListener);
	}
	/**
	 * AsyncTask() 网络访问工具
	 */
	private class GetAllBrankTask extends AsyncTask<String, String, ArrayList<Car>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the call starts and hidden again in onPostExecute.
			lLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			Object object = utils.getWebservicesByData(
					"http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(0),
					"http://www.carmarket.example/"
							+ (String) ConstantUtils.ALL_METHROD_NAME.get(0),
					"http://app.carmarket.example/AppService.asmx?op=GetBrand", null);
			System.out.print(object);
			// A reply equal to "exception" becomes an empty list, so the adapter shows no rows.
			if ("exception".equals(object)) {
				return new ArrayList<Car>();
			} else {
				all_brank = utils.parseJson(object.toString(), "table",
						1, false);
				return all_brank;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the fetch, so the progress ring is hidden and the
			// adapter built here in every case, including an empty result.
			lLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			GetAllBrankAdapter adapter = new GetAllBrankAdapter(
					getApplicationContext(), (ArrayList<Car>) result);
			list.setAdapter(adapter);
		}
	}
	/**
	 * Adapts the Car list to rows of name plus icon; positions double as item ids.
	 */
	class GetAllBrankAdapter extends BaseAdapter {
		private ArrayList<Car> all_brank;
		private LayoutInflater mlayoutInflater;
		Context context;
		public GetAllBrankAdapter(Context context, ArrayList<Car> all_brank) {
			mlayoutInflater = LayoutInflater.from(context);
			this.all_brank = all_brank;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call rather than reusing convertView, so each row's
			// background is set fresh below.
			View view = mlayoutInflater.inflate(R.layout.list_allbrank, null);
			// Read for each row; e.g. if 3 was stored by an earlier tap, only row 3 gets the grey
			// 0xffcccccc background and all others the default selector.
			int p = getSharedPreferences("brank_state", 0).getInt("brank", -1);
			if (p == position && progressBar != null) { //选中的对象背景颜色改变
				view.setBackgroundColor(0xffcccccc);
			} else {
				view.setBackgroundResource(android.R.drawable.list_selector_background);
			}
			//品牌名称
			String title = all_brank.get(position).getName();
			//品牌图片
			ImageView img = (ImageView) view.findViewById(R.id.my_ItemCarImg);
			img.setVisibility(View.VISIBLE);
			//品牌文本
			TextView t1=(TextView)view.findViewById(R.id.itemTitle);
			t1.setTextColor(getResources().getColor(R.color.black_light));
			//获取品牌实体对象
			Car brank = (Car) all_brank.get(position);
			//获取品牌图片路径
			String url = brank.getImgUrl();
		    //获取品牌图片下载路径
			String downloadUrl = "http://www.carmarket.example/images/appImg/" + url+ ".png";
			AQuery aq = new AQuery(GetAllBrank.this);
			//下载图片到img
			aq.id(img).image(downloadUrl, true, true, 0, 0, null, 0, 1.0f);
			//显示品牌文本
			t1.setText(brank.getName());
			return view;
		}
	}

	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// A null item is ignored and the screen stays open.
		if (((Adapter) adapterView.getAdapter()).getItem(position) == null) {
		} else {
			SharedPreferences shared = getSharedPreferences("brank_state",MODE_PRIVATE);
			// Stores the tapped position so getView highlights this row next time the picker
			// opens.
			shared.edit().putInt("brank", position).commit();
			Intent intent = getIntent();
			intent.putExtra("brandName",
			((Car)((Adapter) adapterView.getAdapter()).getItem(position)).getName());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
