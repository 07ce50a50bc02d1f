/*
 * Shows a paged, pull-to-refresh list of car-search posts fetched from a web service, filtered by
 * brand, car type and region. The filter values come from three picker screens. Their results
 * arrive in onActivityResult, which turns each "no limit" choice into an empty string and reloads.
 * getData hands the page number in requestPage to XunCheInfoTask. That task runs the request off
 * the main thread, and its onPostExecute either replaces or extends the adapter's list and records
 * currentPage. onLoadMore sets requestPage to currentPage + 1 before calling getData, which resets
 * it to 1, so every other reload fetches the first page.
 */
package com.eltenex.car.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.platformtools.Log;
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.UserInfo;
import com.eltenex.car.domain.XunCheItemInfo;
import com.eltenex.car.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class XunCheActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private LinearLayout lLayout;
	private ProgressBar progressBar;

	TextView fbxunche;

	private XunCheItemInfo xunCheItemInfo;

	/**
	 * Overwritten by each background request with that request's parsed page.
	 */
	ArrayList<XunCheItemInfo> xcitem;
	private XListView xunche;
	/**
	 * 上拉、下拉刷新
	 * */
	private Handler mHandler;
	// 请求服务器的工具类 
	private NetworkProgressUtils utils;
	//品牌列表名
	private String brankname = "";
	// 类型名
	private String leixing_name = "";
	//地址列表名
	private String address_name = "";
	// 下次请求的页码、已显示的页码和列表适配器
	private int requestPage = 1;
	/**
	 * Advances only when a request brings back page 1 or a non-empty later page, so an empty page
	 * never moves load-more past the last page that had rows.
	 */
	private int currentPage = 1;
	private XunCheItemInfoAdapter xcAdapter;
	
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {

			Intent intent = new Intent();
			XunCheItemInfo xc_info = (XunCheItemInfo) ((Adapter) adapterView.getAdapter())
					.getItem(position);
			String xc_cid = xc_info.getId();// 寻车id
			
			String uid = xc_info.getUid().toString();//寻车发布人id
			
			String u_id = null; //登陆验证时存储用户id 
			// A null result means no stored login, which always sends the tap to the detail
			// screen.
			Object obj = readObject("userInfo");
			UserInfo u = null;
			if (obj != null) {
				u = (UserInfo) obj;
				u_id = u.getUserId().toString();					
			}
			
			if (u_id != null) {
				   // Posts whose publisher id equals the logged-in user's id open the owner's
				   // screen; all other posts open XunChe_jxsifoActivity. Every branch passes the
				   // post id as "xc_cid" and finishes this activity.
				   if(uid.equals(u_id)){
					   intent.putExtra("xc_cid", xc_cid);
					   intent.setClass(XunCheActivity.this,Xunche_myinfo_Activity.class);
					   startActivity(intent);
					   XunCheActivity.this.finish();
				   }else{
				
				   intent.putExtra("xc_cid", xc_cid);
				   // 寻车已登科界面信息
				   intent.setClass(XunCheActivity.this,XunChe_jxsifoActivity.class);
				   startActivity(intent);
				   XunCheActivity.this.finish();
				   }
			} else {
				intent.putExtra("xc_cid", xc_cid);
				// 寻车信息界面
				intent.setClass(XunCheActivity.this,XunChe_jxsifoActivity.class);
				startActivity(intent);
				XunCheActivity.this.finish();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题 
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				
		setContentView(R.layout.xunche);
		
		fbxunche = (TextView) findViewById(R.id.tv_fabuxunche); //发布寻车

		xunche = (XListView) findViewById(R.id.list_xunche);
		// Load-more is enabled; onLoadMore requests the next page and appends it.
		xunche.setPullLoadEnable(true);
		xunche.setXListViewListener(this);
		// 初始化数据
		mHandler = new Handler();
		
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		xunche.setOnItemClickListener(onItemClick);

		// 点击跳转到发布寻车界面
		fbxunche.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(XunCheActivity.this, AddXunCheActivity.class);
				XunCheActivity.this.startActivity(intent);
				XunCheActivity.this.finish();
			}
		});

	}

	
	/**
	 * 获取寻车网络数据 
	 * */
	public void getData(){
		String page = String.valueOf(requestPage);
		// Reset right after being read, so only the call that follows onLoadMore asks for a later
		// page; refreshes, filter changes and onResume all fetch page 1.
		requestPage = 1;
		// 判断网络连接
				if (this.isNetworkConnected(this)) {
					// 联网获取数据	
					new XunCheInfoTask().execute(page);
				} else {
					Toast.makeText(XunCheActivity.this, "网络未连接，请设置网络!",
							Toast.LENGTH_SHORT).show();
				}
	}
	
	
	
	/**
	 * 获取寻车信息列表 
	 * */
	private class XunCheInfoTask extends
			AsyncTask<String, String, ArrayList<XunCheItemInfo>> {

		/**
		 * The page this task requested, kept so onPostExecute can decide between replacing the
		 * list and appending to it.
		 */
		private int page = 1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			lLayout.setVisibility(View.VISIBLE);                    
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<XunCheItemInfo> doInBackground(String... params) {
			// Asks for the given page with 20 rows. Empty filter values leave that criterion open.
			HashMap<String, String> allParams = new HashMap<String, String>();
			
			String mbrandName = brankname; //品牌
			String carTypeName = leixing_name;// 类型
			String toAddress = address_name;//地址
			// getData always passes String.valueOf of an int, so this parse does not see
			// non-numeric text from that path.
			page = Integer.parseInt(params[0]);
			String nowPage = params[0];// 当前页
			String pageSize = "20";// 条数
			
			allParams.put("brandName", mbrandName);
			allParams.put("carTypeName", carTypeName);
			allParams.put("toAddress", toAddress);
			allParams.put("nowPage", nowPage);
			allParams.put("pageSize", pageSize);
			
			utils = NetworkProgressUtils.getInstance();
			Object str = utils.getWebservicesByData("http://www.carmarket.example/",
			ConstantUtils.ALL_METHROD_NAME.get(76), "http://www.carmarket.example/"
							+ (String) ConstantUtils.ALL_METHROD_NAME.get(76),
							"http://app.carmarket.example/AppService.asmx?op=GetAllFindCars", allParams);
			 xcitem = utils.parseXunCheItemInfos(str.toString(), "table");

			return xcitem;
		}

		@Override
		protected void onPostExecute(ArrayList<XunCheItemInfo> result) {
			super.onPostExecute(result);
			lLayout.setVisibility(View.GONE);                    
			progressBar.setVisibility(View.GONE);
			// A null result keeps whatever adapter is already showing. A non-null first page
			// replaces the whole list; later pages are appended.
			if(result != null){
				// Appending needs an existing adapter; without one, even a later page is shown as
				// a fresh adapter.
				if (page > 1 && xcAdapter != null) {
					xcAdapter.xcinfo.addAll(result);
					xcAdapter.notifyDataSetChanged();
				} else {
					xcAdapter = new XunCheItemInfoAdapter(XunCheActivity.this, result);
					xunche.setAdapter(xcAdapter);
				}
				// Example: currentPage is 2, load-more requests page 3 and it comes back empty;
				// currentPage stays 2, so the next load-more asks for page 3 again.
				if (page == 1 || !result.isEmpty()) {
					currentPage = page;
				}
			}
		}
	    
	}

	
	
	/**
	 * 打开品牌、类型、地区的选择界面
	 */
	public void onAction(View v) {
		switch (v.getId()) {
		
		case R.id.button_pinpai:

			Intent intent = new Intent();
			intent.setClass(XunCheActivity.this, XCBrank.class);
			// Request codes 1, 2 and 3 tie each picker to the branch of onActivityResult that
			// reads its extra.
			startActivityForResult(intent, 1);

			break;
		case R.id.button_leixing:

				Intent intent_leixing = new Intent();
				intent_leixing.setClass(XunCheActivity.this, XCLeiXing.class);
				startActivityForResult(intent_leixing, 2);

			break;

		case R.id.button_address:
				Intent intent_address = new Intent();
				intent_address.setClass(XunCheActivity.this, XCProvinces.class);
				startActivityForResult(intent_address, 3);

			break;
		}
	}


	/**
	 * 三个地址的接收地址的处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 品牌ID
		if (1 == requestCode && RESULT_OK == resultCode) {
			brankname = data.getStringExtra("brandName");
			Log.i("info", "PinPaiName====>" + brankname);
			// The brand picker's "view all" label is turned into an empty string, so it is sent as
			// an open filter rather than as a brand name.
			if (brankname.equals("查看所有品牌") ||brankname.equals("")) {
				brankname = "";
			}
			getData();
		} else if (2 == requestCode && RESULT_OK == resultCode) {

			leixing_name = data.getStringExtra("leixing_name");
			Log.i("info", "leixing_name====>" + leixing_name);
			if (leixing_name.equals("") || leixing_name.equals("不限")) {
				leixing_name = "";
			}
			getData();
		} else if (3 == requestCode && RESULT_OK == resultCode) {

			address_name = data.getStringExtra("address_name");
			Log.i("info", "address_name====>" + address_name);
			// "不限区域" is the "no region limit" entry, so it is sent as an empty address.
			if (address_name.equals("") || address_name.equals("不限区域")) {
				address_name = "";
			}
			getData();
		}
	}

	/**
	 * JAVA 弹出框
	 * */
	private void showMyDialogFinish(String msg, final boolean isFinish, final Class targetClass, final String extra) {
		android.app.AlertDialog.Builder dialog = 
				  new android.app.AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				if(isFinish) {
					Intent intent=new Intent();
					intent.setClass(XunCheActivity.this,targetClass);
					if(!"".equals(extra)) {
						intent.putExtra("narCar",extra);
					}
					startActivity(intent);
					XunCheActivity.this.finish();
				}
			}
		});
		dialog.create().show();

}
	
	
	@Override
   public void onPause() {
       super.onPause();
       MobclickAgent.onPause(this);
   }

    @Override
   protected void onResume() {
       super.onResume();
       MobclickAgent.onResume(this);
       // Every return to the foreground, including after a picker closes, reloads page 1 because
       // requestPage has been reset; that page replaces the list.
       getData();
   }

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Clears both the pull-down and the pull-up indicators, because onRefresh and onLoadMore
		// both end here.
		xunche.stopRefresh();
		xunche.stopLoadMore();
		xunche.setRefreshTime("刚刚");
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {

		// After 2000 ms on the main thread, getData only starts the task, and onLoad runs at once,
		// so the indicator stops when the request begins, not when its data arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//请求网络数据
				getData();
				onLoad();
			}
		}, 2000);

	}

	/**
	 * 上拉刷新
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//请求网络数据
				requestPage = currentPage + 1;
				getData();
				onLoad();
			}
		}, 2000);

	}
    
	/**
	 * 监听back点击事件 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Confirming the dialog ends the whole process with System.exit(0), not only this activity.
	// The back key is consumed here; other keys are passed to super.onKeyDown.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	// 创建退出对话框
	AlertDialog.Builder builder = new AlertDialog.Builder(this)
	.setMessage("确定要退出吗").setNegativeButton("确定",
	new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog,
	int which) {
	System.exit(0);
	}
	}).setPositiveButton("取消", null);
	// 显示对话框
	builder.create().show();
	return true;
	}
	return super.onKeyDown(keyCode, event);
	}

	  /**
	   * Holds one row's four TextViews in the row view's tag, so a recycled row skips the
	   * findViewById lookups.
	   */
	  public class ViewHolder {
 	   TextView xc_item_leixing;//寻车 型号（左侧）
 	   TextView xc_item_time;//寻车发布时间
 	   TextView xc_item_color;//内外颜色
 	   TextView xc_item_name;//寻车发布人
 	}
	/**
	 * 寻车信息列表适配器
	 * */
     class XunCheItemInfoAdapter extends BaseAdapter{

    	 Context context;
    	  private LayoutInflater layoutInflater;
    	  /**
    	   * The same list object the task handed over; onPostExecute appends later pages directly
    	   * into it before notifying.
    	   */
    	  private ArrayList<XunCheItemInfo> xcinfo;
    	  
    	public XunCheItemInfoAdapter(Context context,ArrayList<XunCheItemInfo> xcinfo) {
    		this.layoutInflater = LayoutInflater.from(context);
    		this.xcinfo = xcinfo;
		}
    	  
		@Override
		public int getCount() {
			return xcinfo.size();
		}

		@Override
		public Object getItem(int position) {
			return xcinfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is only the position, not the post id; the click handler reads the post
			// id from the item itself.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
            // A newly inflated row gets a new holder stored as its tag; a recycled row reuses the
            // holder already attached to it.
            if (convertView == null) {
          	   convertView = layoutInflater.inflate(R.layout.xunche_item,null);
                 holder = new ViewHolder();
                 holder.xc_item_leixing = (TextView) convertView.findViewById(R.id.xc_item_leixing);
                 holder.xc_item_time = (TextView) convertView.findViewById(R.id.xc_item_time);
                 holder.xc_item_color = (TextView) convertView.findViewById(R.id.xc_item_color);
                 holder.xc_item_name = (TextView) convertView.findViewById(R.id.xc_item_name);
                convertView.setTag(holder);
            }else{          
                  holder = (ViewHolder)convertView.getTag();
             }
            
            String leix = "寻"+xcinfo.get(position).getTypename().toString() //品牌类型
            +xcinfo.get(position).getPtitile().toString()+ " "//品牌
            +xcinfo.get(position).getCltitle().toString()+","//车系
            +"卖"+xcinfo.get(position).getAddress(); //寻车地址
            // Characters 11 to 15 are kept; for a value laid out as yyyy-MM-dd HH:mm:ss this
            // yields HH:mm, and a string shorter than 16 characters throws
            // StringIndexOutOfBoundsException.
            String time_hours = xcinfo.get(position).getAddtime().toString().substring(11,16);
            String color = xcinfo.get(position).getWsname().toString()+"/"+xcinfo.get(position).getNsname().toString().toString(); //内外颜色
            // The publisher's name is shown with their province or city in parentheses after it.
            String name = xcinfo.get(position).getPeopleName().toString()
            +"("+xcinfo.get(position).getProvincecity()+")";//寻车发布人身份 姓名
            if(leix != null){
            holder.xc_item_leixing.setText(leix); // 型号
            }
            if(time_hours != null){
            holder.xc_item_time.setText(time_hours);//时间 
            }
            if(color != null){
            holder.xc_item_color.setText(color); //颜色
            }
            if(name != null){
            holder.xc_item_name.setText(name); //发布人名字
            }
			return convertView;
		}
     }
     
}
