/*
 * Shows a paged, searchable list of dealers filtered by the city, port and keywords the user
 * picked, and lets a logged-in user follow a dealer. Each load runs DealerAttentionTask in the
 * background, which stores the parsed page in the shared field all and the total count in
 * dataCounts; its completion posts to handler, which either replaces the adapter's rows (page 1)
 * or appends them (later pages). Pull-down, Enter in the search box and every onResume restart at
 * page 1, and pull-up advances the static PAGE_NUM. A follow request runs on its own thread,
 * reports back through mHandler (which reloads page 1 on success) and then registers the followed
 * dealer's aliases as push tags.
 */
package com.eltenex.car.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.androidquery.AQuery;
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.DealerBaseInfo;
import com.eltenex.car.domain.FilterCarInfo;
import com.eltenex.car.domain.UserInfo;
import com.eltenex.car.view.refresh.PullToRefreshBase;
import com.eltenex.car.view.refresh.PullToRefreshBase.Mode;
import com.eltenex.car.view.refresh.PullToRefreshBase.OnRefreshListener2;
import com.eltenex.car.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DealerHomePageActivity extends BaseActivity implements OnItemClickListener{
	private final static String TAG =DealerHomePageActivity.class.getName();
	private String id;
	private PullToRefreshListView carTypeList;  
	DealerAttentionAdapter adapter ;
	/**
	 * Static, so the current page number is shared by every instance of this activity; each load
	 * sends it as nowPage, and handler compares it to 1 to choose between replacing and appending
	 * rows.
	 */
	static int PAGE_NUM;
	/**
	 * Latest page returned by the service; written on the background thread in doInBackground and
	 * read on the main thread in handler.
	 */
	ArrayList<DealerBaseInfo> all;
	private ProgressBar mBar;
	LinearLayout lLayout;
	private NetworkProgressUtils utils;
	/**
	 * True until the first page-1 result arrives; that first result creates the adapter and
	 * attaches it to the list.
	 */
	boolean isFirst = true ;
	 EditText edSeach;
	/**
	 * Total number of dealers reported by the last successful load; together with pageSize it
	 * bounds how far pull-up may page.
	 */
	int dataCounts=0;
	/**
	 * Sent to the service as pageSize and used as the divisor in the pull-up page limit.
	 */
	int pageSize=10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dealer_home_page);
		((TextView) findViewById(R.id.title)).setText("找经销商");
		Intent i = getIntent();
		mBar = (ProgressBar) findViewById(R.id.progressBar);
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		i.getStringExtra("name");
		id = i.getStringExtra("carId");
		id="1";
		PAGE_NUM = 1;
		// Placeholder with no backing list; it is not attached to the list view, and handler
		// replaces it on the first page-1 result.
		adapter = new  DealerAttentionAdapter();
		utils = NetworkProgressUtils.getInstance();
		
		super.onCreate(savedInstanceState);
		carTypeList = (PullToRefreshListView) findViewById(R.id.list1);
		carTypeList.setOnItemClickListener(this);

		carTypeList.setOnRefreshListener(refresh_listener);
		carTypeList.setMode(Mode.BOTH);
		carTypeList.setOnItemClickListener(this);
		// No data is requested here; the first load happens in onResume, which Android always
		// calls after onCreate.
		initViews();
	}
	
	 @Override
		public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		 	// The item comes from the view's own adapter rather than the field, so the row clicked
		 	// maps to the list actually shown.
		 	Adapter adp = adapterView.getAdapter();
			Object o = adp.getItem(position);
			final DealerBaseInfo d = (DealerBaseInfo) o;
			Intent intent = new Intent();
			intent.setClass(this, DealerMarketActivity.class);
			intent.putExtra("bId", d.getId());
			intent.putExtra("title", "找经销商");
			startActivity(intent);
			//获取统计数据
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("toId", d.getId());
			UserInfo u = (UserInfo) readObject("userInfo");
			if (u == null) {
				// Visits by users who are not logged in are recorded with fromId "0".
				allParams.put("fromId", "0");
			} else {
				allParams.put("fromId", u.getUserId());
			}
			allParams.put("pageType", "0");
			// Records a page visit for the dealer that was opened; the reply is not read.
			utils.getWebservicesByData(
					"http://www.car-market.example/",ConstantUtils. ALL_METHROD_NAME.get(75),"http://www.car-market.example/" +ConstantUtils.ALL_METHROD_NAME.get(75), "http://app.car-market.example/AppService.asmx?op=StatisticsDataForPage", allParams);
		 
	 }
	
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (1 == requestCode && -1 == resultCode) {
				FilterCarInfo serializableExtra = (FilterCarInfo) data
						.getSerializableExtra("filter");
				return;
			}
		}
	
	/**
	 * 上下拉刷新监听类
	 */
	OnRefreshListener2<ListView> refresh_listener = new OnRefreshListener2<ListView>() 
	{
		/**
		 * 下拉刷新
		 */
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
		{
			PAGE_NUM = 1;
			getData();
			adapter.notifyDataSetChanged();
			
		}

		/**
		 * 上拉刷新
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
		{
			PAGE_NUM += 1;
			// Integer division gives the last page number: with dataCounts 25 and pageSize 10 the
			// limit is 25/10+1 = 3, so pages 2 and 3 load and a pull asking for page 4 only ends
			// the refresh animation.
			if(PAGE_NUM <= dataCounts/pageSize+1)
			{
				getData(); // 再次获取数据
				adapter.notifyDataSetChanged();
			}
			else
			{
				carTypeList.onRefreshComplete();
			}
		}
	};
	
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Skips the update once the activity is finishing, and when no load has ever produced
			// a list.
			if (!isFinishing() && all != null) {
				if (PAGE_NUM == 1 )
				{
					if(isFirst)
					{
						adapter = new DealerAttentionAdapter(all);
						carTypeList.setAdapter(adapter);
						isFirst = false;
					}
					else
						adapter.setInfos(all);
				}
				else
					adapter.addInfos(all);
			}
		};
	};

	
	
	
	private class DealerAttentionAdapter extends BaseAdapter {
		private ArrayList<DealerBaseInfo> mDealerBaseInfos;

		public DealerAttentionAdapter(ArrayList<DealerBaseInfo> mDealerBaseInfos) {
			this.mDealerBaseInfos = mDealerBaseInfos;
		}
		
		public DealerAttentionAdapter() {
			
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

		/**
		 * Replaces the whole backing list, used when page 1 is reloaded.
		 */
		public void setInfos(ArrayList<DealerBaseInfo> infos) {
			mDealerBaseInfos = infos;
			notifyDataSetChanged();
		}
		
		
		/**
		 * Appends to the current backing list, so later pages extend what page 1 set.
		 */
		public void addInfos(List<DealerBaseInfo> addInfos) {
			mDealerBaseInfos.addAll(addInfos);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field below is set again on each call so that no value
			// from the previous dealer remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(DealerHomePageActivity.this).inflate(R.layout.dealer_attention_item, null);
			}
			
			ImageView imageView = (ImageView) convertView.findViewById(R.id.itemCarImage);
			final DealerBaseInfo d = mDealerBaseInfos.get(position);
			String s = d.getUserimg();
			// Only the text before the first "¤" is used as the picture path.
			String[] imgArr=s.split("¤");
			AQuery aq = new AQuery(DealerHomePageActivity.this);
			if(!imgArr[0].equals("")){
				String downloadUrl="";
				// For example, a path containing "images" is appended to the site root as it is,
				// while any other path is appended after the root plus "/images/compImg".
				if(imgArr[0].indexOf("images")>=0){//路径中已含images时只拼接域名
					downloadUrl="http://www.car-market.example";
				}else{
					downloadUrl="http://www.car-market.example/images/compImg";
				}
				String imgUploadPath= downloadUrl+imgArr[0];
					// Loads the picture asynchronously through AQuery with memory and file caching
					// enabled.
					aq.id(imageView).image(imgUploadPath, true, true, 0, 0, null, 0, 1.0f);
			} else {
				// Clears the image so a recycled row shows no picture when the dealer has none.
				imageView.setImageDrawable(null);
			}
			
			TextView itemText1 = (TextView) convertView.findViewById(R.id.dealerItem1);
			itemText1.setText(d.getCompname());
			
			TextView itemText2 = (TextView) convertView.findViewById(R.id.dealerItem2);
			itemText2.setText(d.getComppeople());
			
			
			TextView itemText3 = (TextView) convertView.findViewById(R.id.dealerItem3);
			itemText3.setText(d.getAddress());
			
			TextView itemText4 = (TextView) convertView.findViewById(R.id.dealerItem4);
			itemText4.setText(d.getAddress());
			
			Button button = (Button) convertView.findViewById(R.id.attentionBtn);
			//将经销商的tags设置到极光推送中
			
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfo u = (UserInfo) readObject("userInfo");
					if (u == null) {
						Toast.makeText(DealerHomePageActivity.this, "对不起，您没有登录", Toast.LENGTH_SHORT).show();
					} else {
						// Compares the dealer id with the logged-in user id to stop users
						// following themselves.
						boolean isMySelf = d.getId().equals(u.getUserId());
						if (!isMySelf) {
							// The network calls run off the main thread; the reply is handed to
							// mHandler so that toasts and the reload happen on the main thread.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
							// The user is read again inside the thread, so the id sent is whatever
							// is stored at the moment the thread runs.
							UserInfo u = (UserInfo) readObject("userInfo");
							String currentDealerId = u.getUserId();
							String toDealerId = d.getId();
							HashMap<String, String> allParams = new HashMap<String, String>();
							allParams.put("fromDealersId", currentDealerId);
							allParams.put("toDealersId", toDealerId);
							Object o = utils.getWebservicesByData("http://www.car-market.example/", ConstantUtils.ALL_METHROD_NAME.get(36), "http://www.car-market.example/"+ConstantUtils.ALL_METHROD_NAME.get(36),"http://app.car-market.example/AppService.asmx?op=AttentionToDealers", allParams);	
							Message msg = mHandler.obtainMessage();
							msg.obj = o;
							mHandler.sendMessage(msg);
							//设置经销商的tags
							settingAttentionDealerTags(toDealerId);
								}
							}).start();
							
							
						} else {
							Toast.makeText(DealerHomePageActivity.this, "不能关注自己！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			
			  convertView.setBackgroundResource(android.R.drawable.list_selector_background);
			return convertView;
		}
		
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Success is recognised only by the text "操作成功" appearing in the reply. On success
			// page 1 is reloaded with the stored city, port and search text.
			String m = msg.obj.toString();
			if (m != null) {
				if (m.indexOf("操作成功") >= 0) {
					Toast.makeText(getApplicationContext(), "已成功收录到您关注的经销商列表", Toast.LENGTH_SHORT).show();
					String port = mApp.getmPortInfo();
					String city = mApp.getmCityInfo();
					String keyWords = edSeach.getText().toString().trim();
					if(city == null)
						city = "";
					if(port == null)
						port = "";
				PAGE_NUM = 1;
				new DealerAttentionTask().execute(city,port,PAGE_NUM+"",keyWords);
				}
				
			}
			
		};
	};
	
	private class DealerAttentionTask extends AsyncTask<String, String, ArrayList<DealerBaseInfo>> {

		@Override
		protected ArrayList<DealerBaseInfo> doInBackground(String... params) {
			UserInfo u = (UserInfo) readObject("userInfo");
			HashMap<String, String> allParams = new HashMap<String, String>();
			if(u ==null){
				// Users who are not logged in are sent an empty userId.
				allParams.put("userId", "");
			}else{
				allParams.put("userId", u.getUserId());
			}
			allParams.put("city", params[0]);
			allParams.put("port", params[1]);
			allParams.put("nowPage", params[2]);
			allParams.put("keyWords", params[3]);
			allParams.put("pageSize", pageSize+"");
			
			
			//得到经销商指数详情列表解析之后的内容
			Object o5 = utils.getWebservicesByData("http://www.car-market.example/", ConstantUtils.ALL_METHROD_NAME.get(34), "http://www.car-market.example/"+ConstantUtils.ALL_METHROD_NAME.get(34),"http://app.car-market.example/AppService.asmx?op=GetDealersByKeyWordsForNew", allParams);
			// The service returns "exception" on failure. In that case dataCounts keeps its
			// previous value; on page 1 all keeps its previous value, and on later pages it
			// becomes empty so nothing is appended.
			if (!o5.equals("exception")) {
				all = utils.parseDealerAttention(o5.toString());
				dataCounts = utils.getDataCountsByJson(o5.toString());
			} else if (!"1".equals(params[2])) {
				all = new ArrayList<DealerBaseInfo>();
			}
			return all;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress views replace the list during the load, and onPostExecute swaps them
			// back.
			mBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
			carTypeList.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(ArrayList<DealerBaseInfo> result) {
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
			carTypeList.setVisibility(View.VISIBLE);
			// result is null only when no load has ever succeeded. In that case the list is not
			// updated.
			carTypeList.onRefreshComplete();
			if (result != null) {
				handler.sendEmptyMessage(1);
			}
		}

	}

	private OnClickListener filterOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(DealerHomePageActivity.this,FilterTypeActivity.class);
			// Request code 1 is the one onActivityResult checks for.
			startActivityForResult(intent, 1);
		}
	};
	
	EditText.OnKeyListener onKeyListener = new OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Handles only the key-up of Enter, so a single press triggers one search rather than
			// two.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				//查询：
				PAGE_NUM = 1;
				getData();
			}
			// Returning false lets the EditText still receive the key event.
			return false;
		}
	};
	
	OnClickListener btn1Listener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(DealerHomePageActivity.this, PersonProvinceActivity.class);
			intent.putExtra("flag", "找经销商");
			startActivity(intent);
		}
	};
	
	OnClickListener btn2Listener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(DealerHomePageActivity.this, SelectorPortActivity.class);
			// The stored class id is passed as "cId", with an empty string when none has been set.
			String type = mApp.getClassId();
			if(type == null)
				type = "";
			intent.putExtra("cId", type);
			startActivity(intent);
		}
	};
	
	private void initViews() {
		View v1 = findViewById(R.id.city);
		View v2 = findViewById(R.id.port);
		edSeach = (EditText) findViewById(R.id.ed_seach);
		Button btn1 = (Button) v1.findViewById(R.id.itemContent);
		btn1.setOnClickListener(btn1Listener);
		btn1.setText("城市");
		Button btn2 = (Button) v2.findViewById(R.id.itemContent);
		btn2.setText("港口");
		btn2.setOnClickListener(btn2Listener);
		edSeach.setOnKeyListener(onKeyListener);
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloading here means that returning from the city or port screens shows page 1 filtered
		// by whatever city and port mApp holds at that moment.
		PAGE_NUM = 1;
		getData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	/**
	 * Reads the selected port and city from mApp, treating null as an empty filter, and starts a
	 * load of PAGE_NUM with the trimmed search text.
	 */
	public void getData(){
		//得到我所选择的港口信息或者城市信息
		String p = mApp.getmPortInfo();
		String c = mApp.getmCityInfo();
		
		String port ="";
		String city="";
		//要判断P与C是否为null 
		if(p == null)
			port = "";
		else
			port = p;
		if(c == null)
			city = "";
		else 
			city = c;

		if (isNetworkConnected(this))
			{
			String keyWords =edSeach.getText().toString().trim();
			new DealerAttentionTask().execute(city,port,PAGE_NUM+"",keyWords);
			}
		else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
			// Without a network no task runs, so the refresh animation is stopped here instead of
			// in onPostExecute.
			carTypeList.onRefreshComplete();
		}
	}
	
	
	/**
	 * Resets the shared port and province selections as the activity closes; the city selection is
	 * left as it is.
	 */
	public void finish(){
    	//清空原有数据
    	super.finish();
    	mApp.setmPortInfo(null);
    	mApp.setmProvinceInfo(null);
    }
	
	/**
	 * Runs on the follow thread; it asks the service for the followed dealer's aliases and hands
	 * them to JPush as tags.
	 */
	private void settingAttentionDealerTags(String toDealerId){
		HashMap<String, String> allParams = new HashMap<String, String>();
		allParams.put("userId", toDealerId);
		NetworkProgressUtils utils = NetworkProgressUtils.getInstance();
		//获取被关注经销商的别名，成功之后设置tags
		Object o1 = utils.getWebservicesByData("http://www.car-market.example/", ConstantUtils.ALL_METHROD_NAME.get(50), "http://www.car-market.example/"+ConstantUtils.ALL_METHROD_NAME.get(50),"http://app.car-market.example/AppService.asmx?op=SendMessagesForAndroidToButton", allParams);
		// The reply is used only when it contains the marker text; otherwise no tags are set.
		int index = o1.toString().indexOf("获取别名成功，别名为:");
		if(index >= 0){
			 String cType = o1.toString();
			//得到别名数组的字符串部分
			String aliasStr=cType.substring(index+11,cType.toString().length()-2);
			
			//将字符串转成数组
			String[] alias = aliasStr.split(",");
			 // A HashSet removes duplicate aliases before they are passed to JPush.
			 Set<String> tags = new HashSet<String>(); 
			 for(  String string:alias){
				 System.out.println("string----"+string);
				 tags.add(string);
			 }
			 //调用JPush API设置Tag
			 JPushInterface.setTags(getApplicationContext(), tags, mAliasCallback);
		}
	}
	
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
				case 0:
					logs = "Set tag and alias success" + tags;
					Log.i(TAG, logs);
					break;
				// For code 6002 the callback logs a timeout and, when a network is available,
				// tries once more after 60 seconds.
				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i(TAG, logs);
					//有网络时重新设置
					if( NetworkProgressUtils.getInstance().getAPNType(getApplicationContext()) != -1 ){
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// The wait runs on its own thread so the callback returns at once;
								// an interrupt abandons the retry.
								try {
									Thread.sleep(60 * 1000);
								} catch (InterruptedException e) {
									return;
								}
								// The retry passes the same callback again, so another 6002
								// schedules a further retry.
								JPushInterface.setAliasAndTags(getApplicationContext(), alias, tags, mAliasCallback);
							}
						}).start();
					}else {
						Log.i(TAG, "No network");
					}
					break;
				default:
					// Any code other than 0 and 6002 is only logged as an error.
					logs = "Failed with errorCode = " + code;
					Log.e(TAG, logs);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The button labelled "确定" is registered as the negative button and kills the whole
			// process. "取消" only closes the dialog. The back key is consumed here and not passed
			// on to super.
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("确定要退出吗")
			.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							System.exit(0);
						}
					}).setPositiveButton("取消", null);
			builder.create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
