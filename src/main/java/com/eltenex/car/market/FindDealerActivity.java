/*
 * Searches dealers by keyword: the search button hides the soft keyboard, checks the keyword and
 * the network, then runs an AsyncTask that sends the keyword with a fixed first page of 20 to a
 * web service and parses the reply into DealerBaseInfo objects. The results are bound to the list
 * through FindDealerAdapter, which loads each dealer's image and shows its name and intro. Tapping
 * a row opens DealerPageActivity with that dealer's id as "bId" and closes this screen.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.DealerBaseInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 根据名称搜索
 * 暂时没有用
 *
 */
@Deprecated
public class FindDealerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Receives a new adapter after each search that returns at least one dealer.
	 */
	private ListView list1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView for R.layout.title to
		// be applied afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.base_list_search);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("找经销商");
        
        showBackButton();
        
        list1 = (ListView)findViewById(R.id.list1);
        list1.setOnItemClickListener(this);
        
        final EditText searchKeyEdit=(EditText) this.findViewById(R.id.searchKey);
        Button button = (Button)findViewById(R.id.searchButton1);
        button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is only asked to hide when an input method is active.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							v.getApplicationWindowToken(), 0);
				}
				String searchKey = searchKeyEdit.getText().toString();
				// Text made only of spaces counts as empty: "   " trims to length 0 and only shows
				// a toast, while a non-empty keyword is sent untrimmed.
				if(searchKey.trim().length() == 0){
					Toast.makeText(FindDealerActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
				} else if (isNetworkConnected(FindDealerActivity.this)) {
					AsyncTask<String, String, ArrayList<DealerBaseInfo>> task = new AsyncTask<String, String, ArrayList<DealerBaseInfo>>() {

						@Override
						protected ArrayList<DealerBaseInfo> doInBackground(String... params) {
							
							NetworkProgressUtils utils = NetworkProgressUtils.getInstance();
							HashMap<String, String> allParams = new HashMap<String, String>();
							allParams.put("keyWords", params[0]);				
							allParams.put("pageIndex", "1");	
							allParams.put("pageSize", "20");	
							// Publishing progress before the blocking request makes
							// onProgressUpdate show the loading indicator on the main thread while
							// the call runs; onPostExecute hides it again.
							publishProgress("");
							Object response = utils.getWebservicesByData(
											"http://www.carmarket.example/",
											ConstantUtils.ALL_METHROD_NAME.get(28),
											"http://www.carmarket.example/"
													+ ConstantUtils.ALL_METHROD_NAME.get(28),
											"http://app.carmarket.example/AppService.asmx?op=GetDealersByKeyWords",
											allParams);
						
							ArrayList<DealerBaseInfo> all = utils.parseDealerBaseInfoBySearch(response.toString());
							return all;
						}
						
						@Override
						protected void onProgressUpdate(String... values) {
							showLoading("正在搜索");
							super.onProgressUpdate(values);
						}
						
						@Override
						protected void onPostExecute(
								ArrayList<DealerBaseInfo> result) {
							hideLoading();
							System.out.println("result=="+result);
							// A null or empty result gives the same no-results toast and leaves
							// any earlier list on screen.
							if (result == null || result.size() ==0) {
								Toast.makeText(FindDealerActivity.this, "暂无查询结果,请尝试更换关键字再次搜索！", Toast.LENGTH_SHORT).show();
							} else {
								FindDealerAdapter adapter = new FindDealerAdapter(result);
								list1.setAdapter(adapter);
							}
							super.onPostExecute(result);
						}
						
					};
					task.execute(searchKey);
					
				} else {
					Toast.makeText(FindDealerActivity.this, "网络未连接，请设置网络!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		// getItem returns all.get(position), so the tapped position maps straight to the dealer in
		// the current result list.
		DealerBaseInfo d = (DealerBaseInfo) ((Adapter) adapterView.getAdapter()).getItem(position);
		Intent intent = new Intent();
		intent.setClass(this, DealerPageActivity.class);
		intent.putExtra("bId", d.getId());
		startActivity(intent);
		// Because finish() follows startActivity, going back from the dealer page skips this
		// search screen.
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
	
	private class FindDealerAdapter extends BaseAdapter {

		/**
		 * Held as given by the constructor; getCount, getItem and getView all index into it.
		 */
		private ArrayList<DealerBaseInfo> all = null;
		
		public FindDealerAdapter(ArrayList<DealerBaseInfo> all){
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
			
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dealer_search_items, null);
			}
			DealerBaseInfo d = all.get(position);
			// The image base depends on the stored path: a path containing "aodi" is appended to
			// the site root, any other path to the company image folder, e.g. "/a.jpg" becomes the
			// folder address followed by "/a.jpg".
			String downloadUrl=d.getUserimg().indexOf("aodi")>=0?"http://www.carmarket.example":"http://www.carmarket.example/images/compImg";
			String imgUploadPath = downloadUrl + d.getUserimg();
			ImageView image = (ImageView) convertView.findViewById(R.id.itemAvatar);
			
			// A new BitmapUtils is created for every row shown, and display loads the built path
			// into the avatar view.
			BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
			bitmapUtils.display(image, imgUploadPath);
			
			TextView textName = (TextView) convertView.findViewById(R.id.itemName);
			textName.setText(d.getCompname());
			
			// The view named itemBrand shows the dealer's intro text, not a brand.
			TextView textIntro = (TextView) convertView.findViewById(R.id.itemBrand);
			textIntro.setText(d.getIntro());
			return convertView;
		}
		
	}
}
