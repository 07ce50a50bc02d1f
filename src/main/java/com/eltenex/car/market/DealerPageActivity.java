/*
 * Shows a dealer's profile as a fixed sequence of list rows. onCreate builds the row descriptors,
 * then, if the device reports a connection, starts a background task that sends the intent's "bId"
 * and the stored user's id to a web service and parses the reply into a DealerBaseInfo. On success
 * the task wraps that object in an adapter, which draws each row by matching the row's "title" key
 * to a layout and to one field of the object. On a null result it shows a network toast instead.
 * The progress bar and the recorder_ring layout stay visible until the task finishes.
 */
package com.eltenex.car.market;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.DealerBaseInfo;
import com.eltenex.car.domain.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 经销商个人主页
 * 
 *
 */
public class DealerPageActivity extends BaseActivity {
	/**
	 * Made visible at creation and again before the request, and hidden once the task posts its
	 * result.
	 */
	private ProgressBar progressBar;
		
	/**
	 * Shared helper obtained in onCreate; the task uses it for the connection check, the
	 * web-service call and parsing.
	 */
	private NetworkProgressUtils utils;
	LinearLayout lLayout;
	/**
	 * Row descriptors in display order. Each map holds a "title" key, which getView and isEnabled
	 * switch on, and a "name" label shown beside the value. The adapter reads this list directly,
	 * so initViews must fill it before the adapter is set.
	 */
	private ArrayList<HashMap<String, String>> allTypes = new ArrayList<HashMap<String, String>>();
	private ListView list1;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.base_list);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        TextView infoText = (TextView) findViewById(R.id.title);
        infoText.setText("经销商个人主页");
                
        utils= NetworkProgressUtils.getInstance();
        
        showBackButton();
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		lLayout=(LinearLayout)findViewById(R.id.recorder_ring);
		// Must run before the task finishes, since the adapter sizes itself from allTypes; calling
		// it a second time would append the ten rows again.
		initViews();
		
		list1=(ListView)findViewById(R.id.list1);
		// Null if the starting intent has no "bId"; it is sent as the "dealerId" parameter.
		String id=this.getIntent().getStringExtra("bId");
		// Without a connection no task starts, so the list stays empty and the progress bar stays
		// visible.
		if (isNetworkConnected(this)) {
			new DealerInfoTask().execute(id);
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Appends ten rows in this order: picture, introduction, a spacer, name, contact person,
	 * phone, a second spacer, province and city, port, and address. Reordering the calls here
	 * reorders the screen.
	 */
	private void initViews() {
		HashMap<String, String> img = new HashMap<String, String>();
		img.put("title", "compimg");
		img.put("name", "公司形象照");
		allTypes.add(img);
		
		HashMap<String, String> compIntro = new HashMap<String, String>();
		compIntro.put("title", "compIntro");
		compIntro.put("name", "公司简介");
		allTypes.add(compIntro);
		// blank spacer row
		HashMap<String, String> test = new HashMap<String, String>();
		test.put("title", "空白y");
		test.put("name", "公司简介");
		allTypes.add(test);
		HashMap<String, String> compName = new HashMap<String, String>();
		compName.put("title", "compName");
		compName.put("name", "公司名称");
		allTypes.add(compName);
		HashMap<String, String> compPeople = new HashMap<String, String>();
		compPeople.put("title", "compPeople");
		compPeople.put("name", "负责人");
		allTypes.add(compPeople);
		HashMap<String, String> telephone = new HashMap<String, String>();
		telephone.put("title", "telephone");
		telephone.put("name", "联系电话");
		allTypes.add(telephone);
		// blank spacer row
		HashMap<String, String> test1 = new HashMap<String, String>();
		test1.put("title", "空白2");
		test1.put("name", "");
		allTypes.add(test1);
		HashMap<String, String> compProvinceCity = new HashMap<String, String>();
		compProvinceCity.put("title", "compProvinceCity");
		compProvinceCity.put("name", "公司所在省市");
		allTypes.add(compProvinceCity);
		HashMap<String, String> compPort = new HashMap<String, String>();
		compPort.put("title", "compPort");
		compPort.put("name", "公司所在港口");
		allTypes.add(compPort);
		HashMap<String, String> compAddress = new HashMap<String, String>();
		compAddress.put("title", "compAddress");
		compAddress.put("name", "公司地址");
		allTypes.add(compAddress);
	}
	/**
	 * 经销商信息ListView的Adapter
	 * 
	 *
	 */
	private class DealerInfoAdapter extends BaseAdapter {
		/**
		 * The parsed reply; every non-spacer row reads one getter from it, so it must not be null.
		 */
		private DealerBaseInfo info;
		public DealerInfoAdapter(DealerBaseInfo info){
			this.info=info;
		}
		@Override
		public boolean isEnabled(int position) {
			HashMap<String, String> hashMap = allTypes.get(position);
			String s = hashMap.get("title");
			if ("compimg".equals(s)) {
				return super.isEnabled(position);
			} else {
				return false;
			}
		}
		@Override
		public int getCount() {
			return allTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return allTypes.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> hashMap = allTypes.get(position);
			String s = (String) hashMap.get("title");
			// Default layout, used as-is by the name, contact, phone, province and port rows. The
			// picture, spacer, address and introduction rows replace it with their own layout
			// before filling it.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.dealerpage_layout, null);
			if ("compimg".equals(s)) {
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.dealer_base_info_pic, null);
				TextView textView = (TextView) view
						.findViewById(R.id.itemTitle);
				textView.setText(hashMap.get("name"));
				ImageView image = (ImageView) view.findViewById(R.id.itemPic1);
				// The user image field holds segments joined by ¤. Only the first segment is
				// loaded, and an empty first segment leaves the ImageView as inflated.
				String str=info.getUserimg();
				
				String[] imgArr = str.split("¤");
				String imgUploadPath = "";
				AQuery aq = new AQuery(DealerPageActivity.this);
				// Example: a first segment "/images/a.jpg" contains "images", so only the site
				// root is prefixed. A segment "/a.jpg" does not, so it gets the root plus the
				// images/compImg folder, giving root + "/images/compImg/a.jpg".
				if (!imgArr[0].equals("")) {
					
					String downloadUrl="";
					if(imgArr[0].indexOf("images")>=0){//判断是否有images字符，有则路径已含images目录，只需加站点地址
						downloadUrl="http://www.carapp.example";
					}else{
						downloadUrl="http://www.carapp.example/images/compImg";
					}
					imgUploadPath=downloadUrl+imgArr[0];
					
					// The two true flags turn on AQuery's memory and file caches, and the zero
					// width asks for no downsampling.
					aq.id(image).image(imgUploadPath, true, true, 0, 0, null, 0,
							1.0F);
				}
			}
			// Both spacer titles inflate the same color_layout and set no text, so their "name"
			// values are never shown.
			if ("空白y".equals(s)) {
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.color_layout, null);
			}
			if("空白2".equals(s)){
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.color_layout, null);
			}
			if ("compName".equals(s)) {
				TextView textView = (TextView) view
						.findViewById(R.id.info_item_title);
				textView.setText(hashMap.get("name"));
				TextView content = (TextView) view
						.findViewById(R.id.info_item_content);
				content.setText(info.getCompname());
			}
			if ("compPeople".equals(s)) {
				TextView textView = (TextView) view
						.findViewById(R.id.info_item_title);
				textView.setText(hashMap.get("name"));
				TextView content = (TextView) view
						.findViewById(R.id.info_item_content);
				content.setText(info.getComppeople());
			}
			if ("telephone".equals(s)) {
				TextView textView = (TextView) view
						.findViewById(R.id.info_item_title);
				textView.setText(hashMap.get("name"));
				TextView content = (TextView) view
						.findViewById(R.id.info_item_content);
				content.setText(info.getTelephone());
			}
			if ("compProvinceCity".equals(s)) {
				TextView textView = (TextView) view
						.findViewById(R.id.info_item_title);
				textView.setText(hashMap.get("name"));
				TextView content = (TextView) view
						.findViewById(R.id.info_item_content);
				content.setText(info.getProvincecity());
			}
			if ("compPort".equals(s)) {
				TextView textView = (TextView) view
						.findViewById(R.id.info_item_title);
				textView.setText(hashMap.get("name"));
				TextView content = (TextView) view
						.findViewById(R.id.info_item_content);
				content.setText(info.getPort());
			}
			if ("compAddress".equals(s)) {
				// The address and introduction rows use compaddress_item, whose view ids end in 1,
				// instead of the default row layout. The two leading tabs indent their longer
				// text.
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.compaddress_item, null);
				TextView textView = (TextView) view
						.findViewById(R.id.info_item_title1);
				textView.setText(hashMap.get("name"));
				TextView content = (TextView) view
						.findViewById(R.id.info_item_content1);
				content.setText("\t\t"+info.getAddress());
			}
			if("compIntro".equals(s)){
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.compaddress_item, null);
				TextView textView = (TextView) view
						.findViewById(R.id.info_item_title1);
				textView.setText(hashMap.get("name"));
				TextView content = (TextView) view
						.findViewById(R.id.info_item_content1);
				content.setText("\t\t"+info.getIntro());
			}
			return view;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to the MobclickAgent analytics; it is paired with the onPause call
		// below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private class DealerInfoTask extends AsyncTask<String, String, DealerBaseInfo> {
		@Override
		protected DealerBaseInfo doInBackground(String... params) {
			// A getAPNType result of -1 is treated as no connection. Null is returned, so
			// onPostExecute shows the network toast instead of building the list.
			if (utils.getAPNType(getApplicationContext()) == -1) {
				return null;
			}
			HashMap<String, String> allParams = new HashMap<String, String>();
			// Reads the stored "userInfo" object; with no signed-in user, the request still goes
			// out with an empty nowUserId.
			UserInfo u=(UserInfo) (UserInfo)readObject("userInfo");
			allParams.put("dealerId", params[0]);
			if(u==null){
				allParams.put("nowUserId", "");
			}else{
				allParams.put("nowUserId", u.getUserId());
			}
			// Calls the web-service method named at index 5 of ConstantUtils.ALL_METHROD_NAME,
			// with the namespace, action and endpoint built from the site addresses.
			Object o=(Object) utils.getWebservicesByData("http://www.carapp.example/", 
					ConstantUtils.ALL_METHROD_NAME.get(5),
					"http://www.carapp.example/"+ ConstantUtils.ALL_METHROD_NAME.get(5),
					"http://app.carapp.example/AppService.asmx?op=GetDealerByDealerId",
					allParams);
			// The parsed object is handed to onPostExecute on the UI thread.
			DealerBaseInfo d= (DealerBaseInfo)utils.parseBaseDealerInfo(o.toString(),false);
			return d;
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(DealerBaseInfo result) {
			super.onPostExecute(result);
			// Both loading views are hidden before either branch runs, so a failed request also
			// clears the spinner.
			progressBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
			if (result == null) {
				// A duration of 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!", 0).show();
			}else{
				// Setting a new adapter makes the ListView call getCount and getView over
				// allTypes.
				DealerInfoAdapter adapter=new DealerInfoAdapter(result);
				list1.setAdapter(adapter);
			}
		}
	}
}
