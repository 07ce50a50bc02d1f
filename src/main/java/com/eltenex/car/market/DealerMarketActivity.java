/*
 * Shows one dealer's page. It has a header filled by DealerMarketInfoTask, a paged pull-to-refresh
 * list of the dealer's cars from DealerMarketDetailTask, and four filter buttons for model, color,
 * configuration and price order. Filter choices live in mApp fields and in SharedPreferences.
 * getData reads them, together with priceSort and PAGE_NUM, and starts a fetch. The fetch writes
 * its page into the shared field all, and handler then moves that page into DealerMarket2Adapter.
 * The color and configuration popups are rebuilt each time they open. OK saves the choice through
 * getConfiguration, cancel or reset clears it, and both reload from page 1. Follow and unfollow
 * requests run on plain threads and report back through mHandler, which flips isAttentionDealer.
 */
package com.eltenex.car.market;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.eltenex.car.adapter.MyConfigurationFourAdapter;
import cn.eltenex.car.adapter.MyConfigurationOneAdapter;
import cn.eltenex.car.adapter.MyConfigurationThreeAdapter;
import cn.eltenex.car.adapter.MyConfigurationTwoAdapter;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.BaseColorInfo;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.DealerBaseInfo;
import com.eltenex.car.domain.FilterCarInfo;
import com.eltenex.car.domain.MyPublishCarInfo;
import com.eltenex.car.domain.SimpeCircleItem;
import com.eltenex.car.domain.UserInfo;
import com.eltenex.car.view.refresh.PullToRefreshBase;
import com.eltenex.car.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 经销商车商页面
 * 
 */
public class DealerMarketActivity extends BaseActivity implements OnItemClickListener{

	/** 四类配置的方法编号 */
	public static final String KEY1 = "20";
	/**
	 * Each key does two jobs. ConfigurationTask parses it with Integer.parseInt to index
	 * ConstantUtils.ALL_METHROD_NAME, and it also names that list's slot in the
	 * mApp.getAllConfigurations() cache. Changing a value therefore changes both the request
	 * method and the cache slot.
	 */
	public static final String KEY2 = "16";
	public static final String KEY3 = "43";
	public static final String KEY4 = "44";

	/**
	 * The four configuration lists inside viewConfig. They stay null until showConfigPopupWindow
	 * first looks them up, and OnCheckedChangeListener keeps exactly one of them visible.
	 */
	private ListView list1;
	private ListView list2;
	private ListView list3;
	private ListView list4;
	/** 存放计结果的所有信息 */
	DealerBaseInfo dealerResult;
	/** 车行头部信息的布局文件id */
	View viewTop;
	/* 车行页面加载相关数据 note:遍历循环用车*/
	private PullToRefreshListView listTwo;
	/** 车行发布二手车当前的页数 */
	static int PAGE_NUM;
	/** 车行发布二手车的总容量 */
	public static int totalCount;
	/** 车行用户根据现场传递过来的地址bid(userId)查找车行信息 */
	private String bId;
	/** 经销商车行主页 */
	static DealerMarket2Adapter adapter;
	/**
	 * Set in onItemClick, together with totalCount, just before CarDetailInfoDealerMarketActivity
	 * starts. Being public static, it can be read there without an instance of this activity.
	 */
	public static int curPosition;
	/** 经销商车行主页头部标题 */
	private String title;
	/**
	 * Singleton taken in onCreate. Every network task here uses it for the web-service call and
	 * for parsing.
	 */
	private NetworkProgressUtils utils;
	/**
	 * DealerMarketDetailTask shows this progress bar in onPreExecute and hides it in
	 * onPostExecute.
	 */
	private ProgressBar progressBar;
	/**
	 * Loading overlay, shown and hidden at the same points as progressBar.
	 */
	LinearLayout lLayout;
	/** 弹出的popwindow */
	PopupWindow popColor;
	
	/**
	 * Created once in onCreate around viewConfig. showConfigPopupWindow shows it, and every OK,
	 * cancel or reset path dismisses it, even when the color popup was the one open.
	 */
	PopupWindow popConfig;
	/** 每次进入应用程序中只初始化一次对象 */
	boolean isFirst = true;
	/** 颜色提示框 */
	View viewColor;
	/** 配置提示框 */
	View viewConfig;
	/** 颜色内外饰pw中的radiobutton; */
	RadioButton rbWs;

	
	/**
	 * Inner-color tab. It is looked up again on every showColorPopupWindow and recolored by
	 * OnCheckedChangeListener.
	 */
	RadioButton rbNs;
	/** 配置内外饰pw中的radiobutton; */
	RadioButton rbCombo;

	/**
	 * The config tab buttons are looked up again each time showConfigPopupWindow runs.
	 * OnCheckedChangeListener gives the checked one the highlight color.
	 */
	RadioButton rbCommon;

	RadioButton rbIndividuation;

	RadioButton rbWinner;
	 /**
	  * Latest page of cars. DealerMarketDetailTask.doInBackground writes it on a worker thread,
	  * and handler reads it on the main thread after onPostExecute.
	  */
	 ArrayList<Car> all;
	 /**
	  * Last color list parsed by MyColorTask. Every color fetch overwrites it.
	  */
	 ArrayList<BaseColorInfo>allBaseColorInfo;
	 /**
	  * Map from configuration key to its item list, taken from mApp.getAllConfigurations(). It is
	  * cleared in place whenever filters are reset.
	  */
	 HashMap<String,ArrayList<BaseColorInfo>>allItems;
    /**
     * SMS body used by shareToMessage. onCreate fills it from the "shareSms" extra and falls back
     * to a fixed text.
     */
    private String shareSms;
	
	/**
	 * The message carries no payload; the handler reads the fields all and PAGE_NUM instead. A
	 * page-1 result replaces the list, and a later page is appended.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The fetch can finish after the user has left, so adapter and view updates are
			// skipped once finish has been called.
			if (!isFinishing()) {
				if (all != null) {
					if (PAGE_NUM == 1) {
						// isFirst makes sure listTwo gets an adapter only once. Every later page-1
						// load reuses that same instance.
						if (isFirst) {
							adapter = new DealerMarket2Adapter(
									DealerMarketActivity.this, all);
							listTwo.setAdapter(adapter);
							isFirst = false;
							
						} else { // 推拉刷新的时候不需要重新添加adapter
							// Replaces the adapter's list reference with the fresh page 1. Later
							// pages are appended into this same list object.
							adapter.setInfos(all);
							
						}
						
					} else {
						// Pages 2 and above are appended to the shown list and also collected in
						// allArray, which never holds page 1.
						adapter.addInfos(all);
					    allArray.addAll(all);
					}
				} else {
					adapter = new DealerMarket2Adapter(DealerMarketActivity.this,new ArrayList<Car>());
				}
			}
		}
	};


	Button btn2;
	Button btn3;
	Button btn4;
	Button btn1;

	/**
	 * Opens the model picker and passes the dealer id bId under "userId". onResume calls getData
	 * on return, and getData reads mApp.getDealerMarkClassId().
	 */
	View.OnClickListener btn1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(DealerMarketActivity.this,FindDealerMarketBrandActivity.class);
			i.putExtra("jxs", "经销商");
			i.putExtra("userId", bId);
			startActivity(i);
		}
	};

	/**
	 * The color filter requires a model to be chosen first. Without one, only a prompt appears.
	 * Otherwise the config view is hidden and its popup dismissed before the color popup is built.
	 */
	View.OnClickListener btn2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String id = mApp.getDealerMarkClassId();
			if (id == null) {
				showDialogFinish1("请选择型号", true);
			} else {
				viewConfig.setVisibility(View.GONE);
				viewColor.setVisibility(View.VISIBLE);
				popConfig.dismiss();
				allBaseColorInfo = null;
				showColorPopupWindow(v);
				showColorPopupWindow(v);
			}
			
		}
	};

	/**
	 * Same model guard as the color button. Here the config view is made visible and the color
	 * view hidden before showConfigPopupWindow builds its lists.
	 */
	View.OnClickListener btn3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String id=mApp.getDealerMarkClassId();
			if(id==null){
				showDialogFinish1("请选择型号", true);
			}else{
				viewConfig.setVisibility(View.VISIBLE);
				viewColor.setVisibility(View.GONE);
				showConfigPopupWindow(v);
			}
			
			
		}
	};
	/** 控制点击次数 */
	int clickNum = 0;

	/**
	 * Each tap flips the price order and reloads from page 1. For example, the first tap gives
	 * clickNum 1, which is odd, so the order is "asc" with top_icon; the second tap gives 2, so
	 * "desc" with down_icon.
	 */
	View.OnClickListener btn4Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			viewConfig.setVisibility(View.GONE);
			viewColor.setVisibility(View.GONE);
			clickNum++;
			// The dialog is built after clickNum++, so its constructor reads the new parity and
			// its title matches the order just chosen.
			final MyDialog dialog = new MyDialog(DealerMarketActivity.this);
			dialog.show();
			Resources resource = getResources();
			ColorStateList csl = resource.getColorStateList(R.color.qhorxh_color);
			btn4.setTextColor(csl);
			// Even counts mean high-to-low and odd counts mean low-to-high. MyDialog's constructor
			// uses the same rule.
			if (clickNum % 2 == 0) {
				priceSort = "desc"; // 从高到低
				resource = getResources();
				Drawable nav_up = resource.getDrawable(R.drawable.down_icon);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				btn4.setCompoundDrawables(null, null, nav_up, null);
			} else {
				priceSort = "asc"; // 从低到高
				resource = getResources();
				Drawable nav_up = resource.getDrawable(R.drawable.top_icon);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				btn4.setCompoundDrawables(null, null, nav_up, null);
			}
			// A new sort order invalidates the loaded pages, so loading restarts from page 1.
			PAGE_NUM = 1;
			getData();
		}
	};

	
	/**
	 * The back button clears every filter through clearData before closing. finish then clears the
	 * model, color and config values in mApp again.
	 */
	View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			clearData();
			finish();
		}
	};

	private View.OnClickListener filterOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(DealerMarketActivity.this, FilterTypeActivity.class);
			startActivityForResult(intent, 1);
		}
	};

	/**
	 * Decides whether the next tap on the attention button follows or unfollows.
	 * showContactDetailView seeds it from getGuanzu.
	 */
	private boolean isAttentionDealer = true;
	/**
	 * Runs on the main thread with results from attentionDealer (what 1) and cancelAttentionDealer
	 * (what 2). msg.obj is the button to restyle, and "success" holds the raw response text. ok is
	 * true only when that text contains the success marker.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String dispMsg = "";
			final Button btn = (Button) msg.obj;
			final String m = msg.getData().getString("success");
			final boolean ok = m != null && m.indexOf("操作成功") >= 0;
			switch (msg.what) {
			case 1:
				// isAttentionDealer decides what the next tap does. true sends a follow request
				// and false sends a cancel. This flag and the button background change only when
				// the response text reports success.
				if (ok) {
					isAttentionDealer = false;
					btn.setBackgroundResource(R.drawable.cancel_attention);
				}
				dispMsg = "已成功收录到您关注的经销商列表";
				break;
			case 2:
				if (ok) {
					isAttentionDealer = true;
					btn.setBackgroundResource(R.drawable.add_attention);
				}
				dispMsg = "已取消关注此经销商！";
				break;
			default:
				break;
			}
			// The case's message is toasted only on ok. Any other response shows the generic
			// failure toast, and the button keeps its state.
			if (ok) {
				Toast.makeText(getApplicationContext(), dispMsg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "操作失败，请重试!",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Read from the stored "userInfo" object in showContactDetailView. It is null when nobody is
	 * logged in.
	 */
	UserInfo u; // 当前登录用户信息
	/**
	 * True when the dealer's id equals the logged-in user's id. The contact bar is then hidden.
	 */
	boolean isMySelf; // 判断是否是当前用户

	/**
	 * Opens the SMS composer through a SENDTO intent with an "smsto:" URI for target, with msg as
	 * the body. The composer opens only when dealer info has loaded; otherwise a toast appears
	 * instead.
	 */
	private void shareToMessage(String msg,String target,DealerBaseInfo result,Context con){
		if(result != null){
			Intent localIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:"+target));
			localIntent.putExtra("sms_body",msg);
			startActivity(localIntent);
		}else{
			Toast.makeText(con, "暂时无法完成短信分享", Toast.LENGTH_SHORT).show();
		}
		
	}
	/** 跳转到拨打电话中间页 */
	public void telDo(String telNumber,Context con){
		// A fixed fallback number is used when the dealer has no telephone. TellPhoneActivity, not
		// a direct dial, receives the number, pageType "0" and the dealer id as toId.
		String s=telNumber==null?"13000000000":telNumber;
		Intent i=new Intent(con,TellPhoneActivity.class);
		i.putExtra("telNumber", s);
		i.putExtra("pageType", "0");
		i.putExtra("toId", bId);
		con.startActivity(i);
	}
	/** 初始化相关组件 */
	private void initViews(){
		// All four filter cells share one inner layout. Each button is therefore found by the same
		// id, jxs_itemContent, searched inside its own container view.
		findViewById(R.id.layout).setVisibility(View.VISIBLE);
		View v1 = findViewById(R.id.jxs_type);
		View v2 = findViewById(R.id.jxs_color);
		View v3 = findViewById(R.id.jxs_config);
		View v4 = findViewById(R.id.jxs_port);
		btn1 = (Button) v1.findViewById(R.id.jxs_itemContent);
		btn1.setOnClickListener(btn1Listener);
		btn1.setText("型号");
		btn2 = (Button) v2.findViewById(R.id.jxs_itemContent);
		btn2.setText("颜色");
		btn2.setOnClickListener(btn2Listener);
		btn3 = (Button) v3.findViewById(R.id.jxs_itemContent);
		btn3.setText("配置");
		btn3.setOnClickListener(btn3Listener);
		btn4 = (Button) v4.findViewById(R.id.jxs_itemContent);
		btn4.setText("价格");
		btn4.setOnClickListener(btn4Listener);
	}

	/**
	 * Loaded in onCreate. csl is the highlight for the active filter button and csl2 is plain
	 * black for the others.
	 */
	ColorStateList csl;
	ColorStateList csl2;
	private Button btnCancel;
	private Button btnOk;
	/**
	 * Inner-color list. ColorAdapter compares its own list against this field and lvWsColor to
	 * know which one it serves.
	 */
	ListView lvNsColor;
	ListView lvWsColor;
	/** 显示颜色弹出框 */
	private void showColorPopupWindow(View v) {
		// Highlights the color button with an up arrow and resets the config button to its plain
		// arrow.
		btn2.setTextColor(csl);
		btn3.setTextColor(csl2);
		btn4.setTextColor(csl2);
		Resources resource = getResources();
		Drawable nav_up = resource.getDrawable(R.drawable.top_icon);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		btn2.setCompoundDrawables(null, null, nav_up, null);
		resource = getResources();
		Drawable nav_down = resource.getDrawable(R.drawable.btn_arrow);
		nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
		btn3.setCompoundDrawables(null, null, nav_down, null);

		// This radio group shares OnCheckedChangeListener with the config popup; the checked id
		// decides what changes.
		RadioGroup rg = (RadioGroup) viewColor.findViewById(R.id.rg_pop);
		rg.setOnCheckedChangeListener(OnCheckedChangeListener);
		rbWs = (RadioButton) viewColor.findViewById(R.id.rb_color1);
		// Each opening starts on the exterior tab, which matches hiding lvNsColor a few lines
		// below.
		rbWs.setChecked(true);
		rbNs = (RadioButton) viewColor.findViewById(R.id.rb_color2);

		btnCancel = (Button) viewColor.findViewById(R.id.btn_cancel);
		btnOk=(Button) viewColor.findViewById(R.id.btn_Ok);
		btnCancel.setOnClickListener(onClickListener);
		btnOk.setOnClickListener(onClickListener);

		Button btnColor=(Button) viewColor.findViewById(R.id.color_btn);
		btnColor.setOnClickListener(onClickListener);
		
		Resources resource1 = getResources();
		ColorStateList csl = resource1.getColorStateList(R.color.qhorxh_color);
		rbWs.setTextColor(csl);

		lvWsColor = (ListView) viewColor.findViewById(R.id.lv_colorpop);
		lvNsColor = (ListView) viewColor.findViewById(R.id.lv_colorpop1);
		lvNsColor.setVisibility(View.GONE);
		// Single choice mode, so each list holds at most one chosen color.
		lvWsColor.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvNsColor.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvWsColor.setItemsCanFocus(false);
		lvNsColor.setItemsCanFocus(false);
		if (isNetworkConnected(DealerMarketActivity.this)) {
			String id  = mApp.getDealerMarkClassId();
			// get() blocks the main thread until the exterior-color fetch finishes, which uses
			// method index 32. If it throws, wsAdapter keeps its previous value.
			AsyncTask<String, String, ArrayList<BaseColorInfo>> baseColor = new MyColorTask(
					lvWsColor,32,"http://app.carmarket.example/AppService.asmx?op=GetCarColorByClassId").execute(id);
			try {
				wsAdapter = new ColorAdapter(this,baseColor.get(),lvWsColor);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			
			lvWsColor.setAdapter(wsAdapter);
			
			// Saved positions come back from "dealer_color_state". The value is -1 when nothing
			// was ever saved and -2 after a reset; neither matches a row, so no row starts
			// checked.
			SharedPreferences shared = getSharedPreferences("dealer_color_state", Context.MODE_PRIVATE);
			int outPosition = shared.getInt("dealer_color", -1);
			wsAdapter.setSelectedIndex(outPosition);
			lvWsColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// The tapped row becomes the selection, but outColorPosition reaches
					// SharedPreferences only when OK runs getConfiguration.
					wsAdapter.setSelectedIndex(position);
					wsAdapter.notifyDataSetChanged();
					outColorPosition = position;
				}
			});
			// Same blocking fetch for inner colors, using method index 49. Its saved position uses
			// the "dealer_inner_color" key.
			AsyncTask<String, String, ArrayList<BaseColorInfo>> baseColor1 = new MyColorTask(
					lvNsColor,49,"http://app.carmarket.example/AppService.asmx?op=GetCarInnerColorByClassId").execute(id);
			try {
				nsAdapter = new ColorAdapter(this,baseColor1.get(),lvNsColor);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			lvNsColor.setAdapter(nsAdapter);
			
			int innerPosition = shared.getInt("dealer_inner_color", -1);
			nsAdapter.setSelectedIndex(innerPosition);
			lvNsColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,
						long id) {
					nsAdapter.setSelectedIndex(position);
					nsAdapter.notifyDataSetChanged();
					innerColorPosition = position;
				}
			});
			
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
		
		// Outside touch together with a non-null background drawable lets a tap outside the
		// PopupWindow dismiss it.
		popColor.setOutsideTouchable(true);
		popColor.setBackgroundDrawable(new BitmapDrawable());
		// Anchored below the tapped filter button.
		popColor.showAsDropDown(v);
	}

	/** 颜色pw中内外饰的适配器 */
	ColorAdapter wsAdapter=null;
	ColorAdapter nsAdapter=null;
	
	/**
	 * Adapter for one color list in single-choice mode. selectedIndex -1 means no row is chosen.
	 */
	public class ColorAdapter extends BaseAdapter{
		Context context;
		ArrayList<BaseColorInfo>colorList;
		private LayoutInflater mInflater;
		ListView list;
		int selectedIndex = -1;
		public ColorAdapter(Context con,ArrayList<BaseColorInfo>colorList,ListView list){
			this.context=con;
			this.colorList=colorList;
			this.mInflater = LayoutInflater.from(context);
			this.list=list;
		}
		/**
		 * Redraws straight away. The click listeners call notifyDataSetChanged again afterwards.
		 */
		public void setSelectedIndex(int i){
			selectedIndex = i;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// A null list from a failed fetch shows as an empty list instead of throwing here.
			return colorList==null ? 0 : colorList.size();
		}

		@Override
		public Object getItem(int position) {
			return colorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row is inflated on every call; the recycled view passed in is never reused.
			view = mInflater.inflate(R.layout.find_car_color_item, null);
			BaseColorInfo colorInfo = colorList.get(position);
			TextView txtCon = (TextView) view.findViewById(R.id.item_text);
			txtCon.setText(colorInfo.getName());
			RadioButton img = (RadioButton) view.findViewById(R.id.item_radio);
			img.setChecked(false);
			// SharedPreferences are read again for every row, so the saved positions shown always
			// match the latest commit.
			SharedPreferences shared = getSharedPreferences("dealer_color_state", Context.MODE_PRIVATE);
			int outPosition = shared.getInt("dealer_color", -1);
			int innerPostion = shared.getInt("dealer_inner_color", -1);
			if(this.list==lvNsColor&&innerPostion==position){
				img.setChecked(true);
			}else if(this.list==lvWsColor&&outPosition==position){
				img.setChecked(true);
			}else{
				img.setChecked(false);
			}
			
			// selectedIndex has the last word over the saved position. For example, with saved
			// exterior position 3, opening calls setSelectedIndex(3) and row 3 is checked. A tap
			// on row 5 then checks row 5 and unchecks row 3, even though the saved value is still
			// 3.
			if (selectedIndex == position) {
				img.setChecked(true);
				if (lvNsColor == list) {
					// The chosen name is captured while its row is drawn. getConfiguration later
					// saves exteriorName and innerName, so a name is set only once its row has
					// been rendered.
					innerName = colorInfo.getName();
				} else if (lvWsColor == list) {
					exteriorName = colorInfo.getName();
				}
			} else {
				img.setChecked(false);
			}
			return view;
		}
	}

	/** 当前点击的内外饰颜色 */
	private String exteriorName = "";

	/**
	 * An empty string means no choice. getConfiguration joins the two names as exterior + "¤" +
	 * inner, so exterior "A" with no inner color gives "A¤".
	 */
	private String innerName = "";
	// -2代表重新加载默认的pw，另外的值都是有效的
	int innerColorPosition = -1;

	/**
	 * -1 means never chosen and -2 means reset. Values of 0 and above are row positions saved by
	 * getConfiguration.
	 */
	int outColorPosition = -1;

	/** 视图选中状态监听 */
	android.widget.RadioGroup.OnCheckedChangeListener OnCheckedChangeListener = new android.widget.RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// One listener serves both popups. The color cases swap the two color lists, and the
			// config cases show one of list1 to list4; those lists are set only by
			// showConfigPopupWindow.
			Resources resource = getResources();
			ColorStateList csl = resource.getColorStateList(R.color.qhorxh_color);
			ColorStateList csl2 = resource.getColorStateList(R.color.xuanxiang_color);
			switch (checkedId) {
			case R.id.rb_color1:
				rbWs.setTextColor(csl);
				rbNs.setTextColor(csl2);
				lvNsColor.setVisibility(View.GONE);
				lvWsColor.setVisibility(View.VISIBLE);
				break;
			case R.id.rb_color2:
				rbNs.setTextColor(csl);
				rbWs.setTextColor(csl2);
				lvNsColor.setVisibility(View.VISIBLE);
				lvWsColor.setVisibility(View.GONE);
				break;
			case R.id.rb_config1:
				rbCombo.setTextColor(csl);
				rbCommon.setTextColor(csl2);
				rbIndividuation.setTextColor(csl2);
				rbWinner.setTextColor(csl2);
				list1.setVisibility(View.VISIBLE);
				list2.setVisibility(View.GONE);
				list3.setVisibility(View.GONE);
				list4.setVisibility(View.GONE);
				break;
			case R.id.rb_config2:
				rbCommon.setTextColor(csl);
				rbCombo.setTextColor(csl2);
				rbIndividuation.setTextColor(csl2);
				rbWinner.setTextColor(csl2);
				list2.setVisibility(View.VISIBLE);
				list1.setVisibility(View.GONE);
				list3.setVisibility(View.GONE);
				list4.setVisibility(View.GONE);
				break;
			case R.id.rb_config3:
				rbIndividuation.setTextColor(csl);
				rbCombo.setTextColor(csl2);
				rbCommon.setTextColor(csl2);
				rbWinner.setTextColor(csl2);
				list3.setVisibility(View.VISIBLE);
				list1.setVisibility(View.GONE);
				list2.setVisibility(View.GONE);
				list4.setVisibility(View.GONE);
				break;
			case R.id.rb_config4:
				rbWinner.setTextColor(csl);
				rbCombo.setTextColor(csl2);
				rbCommon.setTextColor(csl2);
				rbIndividuation.setTextColor(csl2);
				list4.setVisibility(View.VISIBLE);
				list1.setVisibility(View.GONE);
				list2.setVisibility(View.GONE);
				list3.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	/**点击事件*/
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel and the popups' home buttons run the same full reset of both color and
			// configuration filters, whichever popup was open. The two OK buttons both save
			// through getConfiguration.
			switch (v.getId()) {
			case R.id.btn_cancel:
			case R.id.btn_config_cancel:
				btn2.setTextColor(csl2);
				btn3.setTextColor(csl2);
				Resources resource7 = getResources();
				Drawable nav_up7 = resource7.getDrawable(R.drawable.btn_arrow);
				nav_up7.setBounds(0, 0, nav_up7.getMinimumWidth(), nav_up7.getMinimumHeight());
				btn3.setCompoundDrawables(null, null, nav_up7, null);
				btn2.setCompoundDrawables(null, null, nav_up7, null);

				// A null color filter makes getData send an empty color.
				mApp.setDealerMarkFilterColorValue(null);
				popColor.dismiss();
				// -2 marks a reset, so no row will match when the popup reopens.
				outColorPosition = -2;
				innerColorPosition = -2;
				exteriorName = "";
				innerName = "";
				SharedPreferences shared7 = getSharedPreferences("dealer_color_state", Context.MODE_PRIVATE);
				shared7.edit().putInt("dealer_color", -2).commit();
				shared7.edit().putInt("dealer_inner_color", -2).commit();
				SharedPreferences shared11 = getSharedPreferences("CarFilter_state", Context.MODE_PRIVATE);
				shared11.edit().putString("checkName", "").commit();
				mApp.setDealerMarkFilterConfigurationValue(null);
				mApp.setDealerMarkConfigurationOneIds(null);
				mApp.setDealerMarkConfigurationTwoIds(null);
				mApp.setDealerMarkConfigurationThreeIds(null);
				mApp.setDealerMarkConfigurationFourIds(null);
				if(allItems!= null){
					allItems.clear();
				}
				// The arrays become empty rather than null. A later OK then writes an empty
				// configuration string instead of a name list.
				mCheckOneIds = mCheckTwoIds = mCheckThreeIds = mCheckFourIds = new long[0];
				// Both popups are dismissed, and the list reloads from page 1 with no color or
				// config filter.
				popConfig.dismiss();
				PAGE_NUM = 1;
				getData();
				
				break;
			case R.id.btn_Ok:
			case R.id.btn_config_ok:
				getConfiguration();
				break;
			case R.id.color_btn:
			case R.id.config_btn:
				btn2.setTextColor(csl2);
				btn3.setTextColor(csl2);
				Resources resource3 = getResources();
				Drawable nav_up3 = resource3.getDrawable(R.drawable.btn_arrow);
				nav_up3.setBounds(0, 0, nav_up3.getMinimumWidth(), nav_up3.getMinimumHeight());
				btn3.setCompoundDrawables(null, null, nav_up3, null);
				btn2.setCompoundDrawables(null, null, nav_up3, null);

				mApp.setDealerMarkFilterColorValue(null);
				popColor.dismiss();
				outColorPosition = -2;
				innerColorPosition = -2;
				exteriorName = "";
				innerName = "";
				SharedPreferences shared3 = getSharedPreferences("dealer_color_state", Context.MODE_PRIVATE);
				shared3.edit().putInt("dealer_color", -2).commit();
				shared3.edit().putInt("dealer_inner_color", -2).commit();
				SharedPreferences shared30 = getSharedPreferences("CarFilter_state", Context.MODE_PRIVATE);
				shared30.edit().putString("checkName", "").commit();
				mApp.setDealerMarkFilterConfigurationValue(null);
				mApp.setDealerMarkConfigurationOneIds(null);
				mApp.setDealerMarkConfigurationTwoIds(null);
				mApp.setDealerMarkConfigurationThreeIds(null);
				mApp.setDealerMarkConfigurationFourIds(null);
				if(allItems!= null){
					allItems.clear();
				}
				mCheckOneIds = mCheckTwoIds = mCheckThreeIds = mCheckFourIds = new long[0];
				popConfig.dismiss();
				PAGE_NUM = 1;
				getData();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * The launch intent, read again in showConfigPopupWindow only to get the isEditor flag.
	 */
	Intent configIntent;
	
	/**
	 * 保存颜色和配置的筛选条件并重新加载数据
	 */
	private void getConfiguration(){
		// Both popup buttons go back to their plain color and arrow before the filters are saved.
		btn2.setTextColor(csl2);
		btn3.setTextColor(csl2);
		Resources resource2 = getResources();
		Drawable nav_up2 = resource2.getDrawable(R.drawable.btn_arrow);
		nav_up2.setBounds(0, 0, nav_up2.getMinimumWidth(), nav_up2.getMinimumHeight());
		btn3.setCompoundDrawables(null, null, nav_up2, null);
		btn2.setCompoundDrawables(null, null, nav_up2, null);
		// Stores the positions last tapped. If none was tapped, the -1 or -2 already held is
		// written back.
		SharedPreferences shared4 = getSharedPreferences("dealer_color_state", Context.MODE_PRIVATE);
		shared4.edit().putInt("dealer_color", outColorPosition).commit();
		shared4.edit().putInt("dealer_inner_color",	innerColorPosition).commit();
		// Saved even when both names are empty, which gives just the separator.
		mApp.setDealerMarkFilterColorValue(exteriorName + "¤"
				+ innerName);
		
		popColor.dismiss();
		if (mCheckOneIds == null && mCheckTwoIds == null&&mCheckThreeIds == null&&mCheckFourIds==null){
			Toast.makeText(DealerMarketActivity.this, "亲，没有设定配置哟^＆^", Toast.LENGTH_SHORT).show();
			mApp.setSelect(false);
		}else{
			StringBuffer stringBuffer=new StringBuffer();
			
			// The lists are filled when showConfigPopupWindow loads them from the cache or the
			// network. If they are still empty, they add no names.
			if (mCheckOneIds.length > 0 && arrListOne.size() > 0 && arrListOne!=null) {
				for (int i = 0; i < mCheckOneIds.length; i++) {
					// Each checked id is used as a row index into arrListOne. For example, ids
					// {0,2} over rows a,b,c append "a;c;".
					String name =arrListOne.get((int)mCheckOneIds[i]).getDdname();
					stringBuffer.append(name).append(";");
				}
			}
			if (mCheckTwoIds.length > 0 && arrListTwo.size() >0&&arrListTwo!=null) {
				for (int i = 0; i < mCheckTwoIds.length; i++) {
					String name =arrListTwo.get((int)mCheckTwoIds[i]).getDdname();
					stringBuffer.append(name).append(";");
				}
			}
			if(mCheckThreeIds.length > 0 && arrListThree.size() >0&&arrListThree!=null){
				for (int i = 0; i < mCheckThreeIds.length; i++) {
					String name =arrListThree.get((int)mCheckThreeIds[i]).getDdname();
					stringBuffer.append(name).append(";");
				}
			}
			if(mCheckFourIds.length > 0 && arrListFour.size() >0&&arrListFour!=null){
				for (int i = 0; i < mCheckFourIds.length; i++) {
					String name =arrListFour.get((int)mCheckFourIds[i]).getDdname();
					stringBuffer.append(name).append(";");
				}
			}
			// checkName and the configuration filter hold the same joined names. The id arrays go
			// to mApp so the cached branch of showConfigPopupWindow can restore the checks.
			SharedPreferences shared2 = getSharedPreferences("CarFilter_state", Context.MODE_PRIVATE);
			shared2.edit().putString("checkName", stringBuffer.toString()).commit();
			mApp.setDealerMarkFilterConfigurationValue(stringBuffer.toString());
			mApp.setDealerMarkConfigurationOneIds(mCheckOneIds);
			mApp.setDealerMarkConfigurationTwoIds(mCheckTwoIds);
			mApp.setDealerMarkConfigurationThreeIds(mCheckThreeIds);
			mApp.setDealerMarkConfigurationFourIds(mCheckFourIds);
		}
		// Dismissed here too, since a color OK also saves the configuration state. Loading then
		// restarts at page 1.
		popConfig.dismiss();
		PAGE_NUM = 1;
		getData();
	}
	
	
	/** 价格排序方式：asc 升序，desc 降序，空表示不排序 */
	String priceSort = "";

	/** 上下拉刷新监听 */
	PullToRefreshBase.OnRefreshListener2<ListView> refresh_listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		// Pull-down reloads page 1. The notify here only redraws the current rows; new data
		// arrives later through handler.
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
			// The page count is incremented before it is checked against dataCounts / pageSize +
			// 1, using integer division. For example, dataCounts 25 and pageSize 10 give 3, so
			// pages 2 and 3 load and a later pull only ends the refresh animation.
			PAGE_NUM++;
			if (PAGE_NUM <= ((dataCounts / pageSize) + 1)) {
				getData();
				adapter.notifyDataSetChanged();
			} else {
				listTwo.onRefreshComplete();
			}
		}
	};
	
	
	/**
	 * Adapter for the dealer's car list. Only MyPublishCarInfo entries get their fields filled in.
	 */
	class DealerMarket2Adapter extends BaseAdapter {
		private ArrayList<Car> car;
		private Context mContext;

		public DealerMarket2Adapter(Context mContext, ArrayList<Car> car) {
			this.mContext = mContext;
			this.car = car;
		}

		public int getCount() {
			return car == null ? 0 : car.size();
		}

		public Object getItem(int position) {
			return car.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Swaps in the given list as the backing list without copying it. addInfos later appends
		 * into that same object.
		 */
		public void setInfos(ArrayList<Car> car) {
			this.car = car;
			this.notifyDataSetChanged();
		}

		public void addInfos(List<Car> car) {
			this.car.addAll(car);
			this.notifyDataSetChanged();
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and its text views are overwritten below.
			if (convertView == null) {
				LayoutInflater layoutInflater = LayoutInflater.from(DealerMarketActivity.this.getApplicationContext());
				convertView = layoutInflater.inflate(R.layout.car_items, null);
				 
			}
			Car c=car.get(position);
			if(c instanceof MyPublishCarInfo){
				MyPublishCarInfo myPublishCarInfo=(MyPublishCarInfo)c;
			final String type = myPublishCarInfo.getQhtime();
			TextView typeXhOrQh = (TextView) convertView.findViewById(R.id.itemxhorqh);
			// An empty getQhtime marks the car as in stock, shown in the highlight color. Any
			// other value marks it as a future delivery, shown in red.
			if ("".equals(type)) {
				typeXhOrQh.setText("现货");
				ColorStateList csl = DealerMarketActivity.this.getApplicationContext().getResources()
						.getColorStateList(R.color.qhorxh_color);
				typeXhOrQh.setTextColor(csl);
			} else {
				typeXhOrQh.setText("期货");
				typeXhOrQh.setTextColor(Color.RED);
			}
			TextView typeText = (TextView) convertView.findViewById(R.id.itemType);
			typeText.setVisibility(View.VISIBLE);
			typeText.setText(myPublishCarInfo.getPinpainame() + "-"
					+ myPublishCarInfo.getXiliename());
			TextView abbreviationText = (TextView) convertView
					.findViewById(R.id.itemAbbreviation);
			abbreviationText.setText(myPublishCarInfo.getName());

			TextView priceText = (TextView) convertView.findViewById(R.id.itemPrice);
			String price = myPublishCarInfo.getPress().toString();
			// A price of "0" shows the negotiable label. Any other price shows with the 万 (ten
			// thousand) unit appended.
			if (price.equals("0")) {
				priceText.setText("电议");
			} else {
				priceText.setText(price + "万");
			}

			TextView configText = (TextView) convertView.findViewById(R.id.itemSelectConfig);
			configText.setText(myPublishCarInfo.getXppz());

			TextView publishText = (TextView) convertView.findViewById(R.id.itemPublishDate);
			String tmp = myPublishCarInfo.getAdddate();
			
			// The date is either the expired marker, shown as is, or a value cut just after its
			// first space. For example, "X Y" shows "X ". With no space, indexOf gives -1 and the
			// text becomes empty.
			if("已过期".equals(tmp)){
				publishText.setText(tmp);
			}else{
				String tmp2 = tmp.substring(0,tmp.indexOf(" ")+1);
				publishText.setText(tmp2);
			}
			
			TextView dealerText = (TextView) convertView.findViewById(R.id.itemDealerName);
			dealerText.setText(myPublishCarInfo.getCompanyname());
			}
			// The list selector background gives each row its pressed highlight.
			convertView.setBackgroundResource(android.R.drawable.list_selector_background);
			return convertView;
		}

	}

	
	/**
	 * Loads one page of the dealer's cars. The parameter order classId, color, deploy, pressType,
	 * dealerId, nowPage must match the execute calls in getData and onActivityResult.
	 */
	private class DealerMarketDetailTask extends
			AsyncTask<String, String, ArrayList<Car>> {
		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			// When there is no network type, null is returned, and onPostExecute shows the
			// no-network toast.
			if(utils.getAPNType(getApplicationContext())==-1)
				return null;
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("classId", params[0]);
			allParams.put("color", params[1]);
			allParams.put("deploy", params[2]);
			allParams.put("pressType", params[3]);
			allParams.put("dealerId", params[4]);
			allParams.put("nowPage", params[5]);
			// pageSize is also the divisor that onPullUpToRefresh uses to find the last page.
			allParams.put("pageSize", pageSize + "");
			Object response = utils.getWebservicesByData("http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(4), "http://www.carmarket.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(4),
					"http://app.carmarket.example/AppService.asmx?op=GetCarsInDealersByKeyWordsByThree",
					allParams);
			// On an "exception" response, all keeps its previous value and null is returned.
			if (!"exception".equals(response)) {
				// Writes the shared field all and the total record count used for paging.
				all = utils.parseJson(response.toString(), "table", 4, false);
				dataCounts = utils.getDataCountsByJson(response.toString());
			}
			return "exception".equals(response) ? null : all;
		}

		@Override
		protected void onPreExecute() {
			// The loading overlay stays up until onPostExecute.
			progressBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			lLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			// The pull animation ends on both success and failure.
			listTwo.onRefreshComplete();
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			} else if (result instanceof ArrayList) {
				// The message id itself is ignored. handler reads the field all that
				// doInBackground just set.
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Fetches the colors for one model. methodIndex selects the name in
	 * ConstantUtils.ALL_METHROD_NAME, and methodURL is the endpoint. Callers take the result
	 * through get().
	 */
	private class MyColorTask extends AsyncTask<String, String, ArrayList<BaseColorInfo>> {
		private int methodIndex;
		private String methodURL;
		private ListView list;
		private MyColorTask(ListView list,int methodIndex,String methodURL) {
			this.list=list;
			this.methodIndex=methodIndex;
			this.methodURL=methodURL;
		}

		@Override
		protected ArrayList<BaseColorInfo> doInBackground(String... params) {
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("classId", params[0]);
			Object response = utils.getWebservicesByData("http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(methodIndex),
					"http://www.carmarket.example/"
					+ ConstantUtils.ALL_METHROD_NAME.get(methodIndex), methodURL,allParams);
			// The parsed list is also stored in the shared allBaseColorInfo field.
			allBaseColorInfo = utils.parseFindByFilterColor(response.toString(), "table");
			return allBaseColorInfo;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(ArrayList<BaseColorInfo> result) {
			super.onPostExecute(result);
			if (result != null) {
				List<SimpeCircleItem> allSimpeCircleItems = new ArrayList<SimpeCircleItem>();
				List<Map<String, String>> allItems = new ArrayList<Map<String, String>>();
				for (BaseColorInfo baseColorInfo : result) {
					Map<String, String> hm = new HashMap<String,String>();
					hm.put("id", baseColorInfo.getId());
					hm.put("name", baseColorInfo.getName());
					hm.put("show", "0");
					allItems.add(hm);
				}
				SimpeCircleItem simpeCircleItem = new SimpeCircleItem("",allItems);
				allSimpeCircleItems.add(simpeCircleItem);
			}
		}
	}
	
	
	/**
	 * Title-only dialog showing the new sort order. It closes itself after about a second.
	 */
	public class MyDialog extends Dialog {
		private int FLAG_DISMISS = 1;
		private boolean flag = true;
		/**
		 * Wakes every second and posts a dismiss message. The loop ends once dismiss sets flag to
		 * false.
		 */
		private Thread mThread = new Thread() {
			public void run() {
				super.run();
				while (flag) {
					try {
						Thread.sleep(1000);
						Message msg = mHandler.obtainMessage();
						msg.what = FLAG_DISMISS;
						mHandler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};

		/**
		 * Starts the timer thread. A Thread can be started only once, so each MyDialog can be
		 * shown once; btn4Listener builds a new one per tap.
		 */
		public void show() {
			super.show();
			mThread.start();
		}

		public void dismiss() {
			super.dismiss();
			flag = false;
		}

		public MyDialog(Context context) {
			super(context);
			// Same parity rule as btn4Listener. clickNum has already been incremented when this
			// runs.
			if (clickNum % 2 == 0) {
				setTitle("从高到底");
			} else {
				setTitle("从低到高");
			}
		}

		/**
		 * Created on the thread that builds the dialog, so dismiss runs there and not on the timer
		 * thread.
		 */
		private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == FLAG_DISMISS) {
					MyDialog.this.dismiss();
				}
			}
		};
	}

	/** 保存第二次获取的所有的dealer */
	ArrayList<Car> allArray = new ArrayList<Car>();

	/**
	 * Reports the page pause to the analytics SDK. The matching resume call is in onResume.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Every return to the foreground reloads page 1, including the first one right after
		// onCreate. The first list load comes from here, not from onCreate.
		PAGE_NUM = 1;
		getData();
	}


	/** 获取网络数据 */
	public void getData(){
		// Null filters become empty strings, so the request always carries all six parameters.
		String classId = mApp.getDealerMarkClassId();
		String color = mApp.getDealerMarkFilterColorValue();
		String configuration = mApp.getDealerMarkFilterConfigurationValue(); 
		if (classId == null) {classId = "";}
		if (color == null) {color = "";	}
		if (configuration == null) {configuration = "";}
		if (isNetworkConnected(this)) {
			// Arguments follow DealerMarketDetailTask's parameter order. PAGE_NUM is sent as text.
			new DealerMarketDetailTask().execute(classId, color, configuration,priceSort, bId, PAGE_NUM+"");
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
			// The pull animation is ended even though no task was started.
			listTwo.onRefreshComplete();
		}
	}

	
	/**
	 * Total records reported by the last successful fetch. It bounds paging in onPullUpToRefresh.
	 */
	int dataCounts = 0; // 当前车行总计记录数

	/** 当前显示每页的数据 */
	int pageSize = 10;
	/**
	 * Clears the model, color and config strings in mApp on every close. The id arrays and
	 * SharedPreferences are cleared only by clearData and the reset buttons.
	 */
	@Override
	public void finish() {
		super.finish();
		mApp.setDealerMarkFilterColorValue(null);
		mApp.setDealerMarkClassId(null);
		mApp.setDealerMarkFilterConfigurationValue(null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and setFeatureInt must
		// come after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.dealer_market_base_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		Resources resource = getResources();
		// csl marks the active filter button and csl2 marks the others.
		csl = resource.getColorStateList(R.color.qhorxh_color);
		csl2 = resource.getColorStateList(R.color.black);
		TextView tView = (TextView) findViewById(R.id.title);
		tView.setText("经销商主页");
		utils = NetworkProgressUtils.getInstance();

		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		// 返回按钮：清空筛选条件并关闭页面
		showCancelListener(cancelClickListener);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		// 初始化颜色pw
		viewColor = getLayoutInflater().inflate(R.layout.color_popupwindow_layout, null);
		// Both popups are built once here and fill the screen. Their contents are rebuilt each
		// time they open.
		popColor = new PopupWindow(viewColor, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		// 初始化配置pw
		viewConfig = getLayoutInflater().inflate(R.layout.configuration_pop_layout, null);

		popConfig = new PopupWindow(viewConfig, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		PAGE_NUM = 1;
		listTwo = (PullToRefreshListView) findViewById(R.id.list2);
		listTwo.setOnItemClickListener(this);
		listTwo.setOnRefreshListener(refresh_listener);
		// BOTH mode enables pull-down reload and pull-up paging.
		listTwo.setMode(PullToRefreshBase.Mode.BOTH);
		Intent intent = getIntent();
		initViews();
		bId = intent.getStringExtra("bId");
		title = intent.getStringExtra("title");
		// The header data passed in the intent is used unless the network fetch below returns
		// something.
		dealerResult = (DealerBaseInfo) intent.getSerializableExtra("dealerResult");
		viewTop = findViewById(R.id.contact_detail_header);
		viewTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(DealerMarketActivity.this,DealerPageActivity.class);
				intent.putExtra("bId",bId);
				startActivity(intent);
			}
		});
		shareSms=intent.getStringExtra("shareSms");
		shareSms=shareSms==null?"[来自示例应用短信咨询]":shareSms;

		if (isNetworkConnected(this)) {
			try {
				// get() blocks onCreate until the header request finishes. The task's
				// onPostExecute also fills the avatar, name and contact views.
				DealerBaseInfo info = new DealerMarketInfoTask().execute(bId).get();
				if (info != null) {
					dealerResult = info;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
		// The contact bar and attention button are wired only when some dealer info is at hand.
		if (dealerResult != null) {
			showContactDetailView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 runs the detail task with the returned filter's fields, in the same argument
		// order as getData and using the current PAGE_NUM.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			FilterCarInfo f = (FilterCarInfo) data.getSerializableExtra("filter");
			if (isNetworkConnected(this)) {
				new DealerMarketDetailTask().execute(f.classId, f.color, f.type, f.port, bId, PAGE_NUM+"");
			} else {
				Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
			}
		}
		// Request 300 changes only the sort order and then reloads with the usual mApp filters.
		if (requestCode == 300 && resultCode == RESULT_OK) {
			priceSort = data.getStringExtra("priceSort");
			getData();
		}
	}
	
	/**
	 * 展示经销商信息，联系方式、经销商评价等 
	 */
	private void showContactDetailView() {
		// 初始化经销商车行头部
		// 判断经销商是否是当前登录用户，若是，隐藏底部触发拨号、短信等功能的按钮
		u = (UserInfo) readObject("userInfo");
		// Without a login, the dealer id is compared with an empty string.
		if (u==null) {
			isMySelf = dealerResult.getId().equals("");
		}
		else{
			isMySelf = dealerResult.getId().equals(
					u.getUserId());
		}
		// The contact bar with call, SMS and attention buttons is hidden on the user's own dealer
		// page.
		if (isMySelf) {
			findViewById(R.id.contact_detail_button).setVisibility(View.GONE);
		} else {
			findViewById(R.id.contact_detail_button).setVisibility(View.VISIBLE);
			Button telBtn = (Button) findViewById(R.id.telButton);
			Button smsBtn = (Button) findViewById(R.id.smsButton);
			final String telephone = dealerResult.getTelephone();
			telBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					telDo(telephone,DealerMarketActivity.this);
				}
			});
			smsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareToMessage(shareSms,telephone,dealerResult,DealerMarketActivity.this);
				}
			});
			final Button attentionBtn = (Button) findViewById(R.id.actionButton);
			// A getGuanzu of "0" or empty means the dealer is not followed yet, so the next tap
			// follows.
			if ("0".equals(dealerResult.getGuanzu()) || "".equals(dealerResult.getGuanzu())) {
				attentionBtn.setBackgroundResource(R.drawable.add_attention);
				isAttentionDealer = true;
			} else {
				attentionBtn.setBackgroundResource(R.drawable.cancel_attention);
				isAttentionDealer = false;
			}
			if (isMySelf) {
				attentionBtn.setBackgroundResource(R.drawable.add_attention);
			}
			attentionBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap needs a logged-in user and a dealer other than the user; only then is
					// a request sent.
					if (u == null) {
						Toast.makeText(DealerMarketActivity.this, "对不起，您还没有登录", Toast.LENGTH_SHORT).show();
					} else if (isMySelf) {
						Toast.makeText(DealerMarketActivity.this, "不能关注自己！", Toast.LENGTH_SHORT).show();
					} else {
						if (isAttentionDealer) {
							attentionDealer(attentionBtn, dealerResult);
						} else {
							cancelAttentionDealer(attentionBtn, dealerResult);
						}
					}
				}
			});
		}
	}
		
	/**
	 * Sends the follow request on a new thread. The response text and the button go to mHandler
	 * with what 1. u is read again from storage, and the click guard has already checked that it
	 * is non-null.
	 */
	private void attentionDealer(final Button btn, final DealerBaseInfo dealer) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserInfo u = (UserInfo) readObject("userInfo");
				String currentDealerId = u.getUserId();
				String toDealerId = dealer.getId();
				HashMap<String,String> allParams = new HashMap<String, String>();
				allParams.put("fromDealersId", currentDealerId);
				allParams.put("toDealersId", toDealerId);
				Object response = utils.getWebservicesByData("http://www.carmarket.example/",ConstantUtils.ALL_METHROD_NAME.get(36),"http://www.carmarket.example/"+ConstantUtils.ALL_METHROD_NAME.get(36),"http://app.carmarket.example/AppService.asmx?op=AttentionToDealers",allParams);
				Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("success", response.toString());
				msg.setData(b);
				msg.obj = btn;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Mirror of attentionDealer for unfollowing. It reports with what 2 so mHandler restores the
	 * follow state.
	 */
	private void cancelAttentionDealer(final Button btn,final DealerBaseInfo dealer) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserInfo u = (UserInfo) readObject("userInfo");
				String currentDealerId = u.getUserId();
				String toDealerId = dealer.getId();
				HashMap<String,String> allParams = new HashMap<String, String>();
				allParams.put("fromDealersId", currentDealerId);
				allParams.put("toDealersId", toDealerId);
				Object response = utils.getWebservicesByData("http://www.carmarket.example/",ConstantUtils.ALL_METHROD_NAME.get(37),"http://www.carmarket.example/"+ConstantUtils.ALL_METHROD_NAME.get(37),"http://app.carmarket.example/AppService.asmx?op=CancelAttentionToDealers",allParams);
				Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("success", response.toString());
				msg.setData(b);
				msg.obj = btn;
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * 经销商主页相关基本信息查询
	 */
	private class DealerMarketInfoTask extends AsyncTask<String, String, DealerBaseInfo> {
		@Override
		protected DealerBaseInfo doInBackground(String... params) {
			// Queries the dealer by id. nowUserId is empty when nobody is logged in.
			DealerBaseInfo all =null;
			HashMap<String, String> allParams = new HashMap<String,String>();
			allParams.put("dealerId", params[0]);
			UserInfo u=(UserInfo)readObject("userInfo");
			if (u==null) {allParams.put("nowUserId","");}
			else{allParams.put("nowUserId",u.getUserId());}
			Object response = utils.getWebservicesByData("http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(5),"http://www.carmarket.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(5),
					"http://app.carmarket.example/AppService.asmx?op=GetDealerByDealerId",allParams);
			// An "exception" response gives null, which onPostExecute reports as a network toast.
			all = "exception".equals(response.toString()) ? null : utils.parseBaseDealerInfo(response.toString(), true);
			return all;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(DealerBaseInfo result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
			} else if (result instanceof DealerBaseInfo) {
				ImageView imageView = (ImageView) findViewById(R.id.detailAvatar);
				String tmp = result.getUserimg();
				// userimg may hold several paths separated by "¤", and only the first is used. A
				// path that already contains "images" gets just the host prefix; any other gets
				// the compImg folder, so "/x.png" becomes ".../images/compImg/x.png".
				if (!tmp.equals("")) {
					String userImg[] = tmp.split("¤");
					String downloadUrl;
					if (userImg[0].indexOf("images") >= 0) {
						downloadUrl = "http://www.carmarket.example"+ userImg[0];
					} else {
						downloadUrl = "http://www.carmarket.example/images/compImg"
								+ userImg[0];
					}
					// Both placeholder image URLs map to the local zwtp3 drawable instead of a
					// download.
					if ("http://www.carmarket.example/images/compImg/zwtp3.png"
							.equals(downloadUrl)
							|| "http://www.carmarket.example/images/compImg/aodi/uploadfiles/zwtp3.png"
							.equals(downloadUrl)) {
						imageView.setImageResource(R.drawable.zwtp3);
					} else {
						BitmapUtils bitmapUtils = new BitmapUtils(
								getApplicationContext());
						bitmapUtils.display(imageView, downloadUrl);
					}
				} else {
					imageView.setImageResource(R.drawable.zwtp3);
				}
				TextView textView = (TextView) findViewById(R.id.detailName);
				textView.setText(result.getCompname());
				TextView textName = (TextView) findViewById(R.id.detailPost);
				textName.setText(result.getComppeople());
				TextView textView1 = (TextView) findViewById(R.id.detailAddress);
				textView1.setText(result.getTelephone());
			}
		}
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Converts the list position into an index into the adapter's list. Position 1 maps to
		// its first row.
		curPosition = position - 1;
		totalCount = adapter.getCount();
		// The adapter's current list is passed as a Serializable extra, and the detail screen is
		// also given curPosition and totalCount through the static fields.
		Intent intent = new Intent(this,CarDetailInfoDealerMarketActivity.class);
		intent.putExtra("all", adapter.car);
		startActivity(intent);
		// 清空当前所有的筛选条件
		if (!"找经销商".equals(title)) {
			// Opening a car clears every filter, except when the page title equals the find-dealer
			// text.
			clearData();
		}
	}
	/** 清空所有缓存数据 */
	private void clearData() {
		// Unlike the popup reset, this also clears the model, and it neither touches the mCheck
		// arrays nor reloads.
		innerColorPosition = -2;
		outColorPosition = -2;
		mApp.setDealerMarkClassId(null);
		mApp.setDealerMarkFilterColorValue(null);
		SharedPreferences shared = getSharedPreferences("dealer_color_state",Context.MODE_PRIVATE);
		shared.edit().putInt("dealer_color", -2).commit();
		shared.edit().putInt("dealer_inner_color", -2).commit();
		mApp.setDealerMarkFilterConfigurationValue(null);
		mApp.setDealerMarkConfigurationOneIds(null);
		mApp.setDealerMarkConfigurationTwoIds(null);
		mApp.setDealerMarkConfigurationThreeIds(null);
		mApp.setDealerMarkConfigurationFourIds(null);
		SharedPreferences shared2 = getSharedPreferences("CarFilter_state",	Context.MODE_PRIVATE);
		shared2.edit().putString("checkName", "").commit();
		if (allItems != null) {
			allItems.clear();
		}
	}
	
	/**
	 * Cancel and OK buttons of the config popup. Both are bound to onClickListener on every
	 * opening.
	 */
	Button btnConfigCancel;
	Button btnConfigOk;
	/** 显示配置popwindow，包含四个配置listview */
	private void showConfigPopupWindow( View v) {
		// Highlights the config button with an up arrow and resets the color button's arrow.
		btn3.setTextColor(csl);
		btn2.setTextColor(csl2);
		btn4.setTextColor(csl2);
		Resources resource = getResources();
		Drawable nav_up = resource.getDrawable(R.drawable.top_icon);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		btn3.setCompoundDrawables(null, null, nav_up, null);
		resource = getResources();
		Drawable nav_down = resource.getDrawable(R.drawable.btn_arrow);
		nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
		btn2.setCompoundDrawables(null, null, nav_down, null);
		
		configIntent=getIntent();
		// In edit mode, ConfigurationTask pre-checks the edited car's configuration items.
		isEditor=configIntent.getBooleanExtra("isEditor", false);
		
		
		RadioGroup rg = (RadioGroup) viewConfig.findViewById(R.id.rg_pop_config);
		// This radio group uses the shared listener; its rb_config ids switch between list1 and
		// list4.
		rg.setOnCheckedChangeListener(OnCheckedChangeListener);
		rbCombo = (RadioButton) viewConfig.findViewById(R.id.rb_config1);
		rbCommon = (RadioButton) viewConfig.findViewById(R.id.rb_config2);
		rbIndividuation = (RadioButton) viewConfig.findViewById(R.id.rb_config3);
		rbWinner = (RadioButton) viewConfig.findViewById(R.id.rb_config4);
		// Each opening starts on the first tab. The lines below hide list2 to list4 to match.
		rbCombo.setChecked(true);
		//主页按钮监听
		Button btnCofig=(Button) viewConfig.findViewById(R.id.config_btn);
		btnCofig.setOnClickListener(onClickListener);
		list1 = (ListView) viewConfig.findViewById(R.id.lv_configpop1);
		list2 = (ListView) viewConfig.findViewById(R.id.lv_configpop2);
		list3 = (ListView) viewConfig.findViewById(R.id.lv_configpop3);
		list4 = (ListView) viewConfig.findViewById(R.id.lv_configpop4);
		//List - 1
		list1.setItemsCanFocus(false);
		list1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Each tap replaces the whole stored selection with the list's current checked ids.
		list1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//记录List选中状态
				mCheckOneIds=list1.getCheckItemIds();
			}
		});
		//List - 2
		list2.setItemsCanFocus(false);
		list2.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//记录List选中状态
				mCheckTwoIds=list2.getCheckItemIds();
				
				
			}
		});
		//List - 3
		list3.setItemsCanFocus(false);
		list3.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mCheckThreeIds=list3.getCheckItemIds();
				
			}
		});
		//List- 4
		list4.setItemsCanFocus(false);
		list4.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list4.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mCheckFourIds=list4.getCheckItemIds();
			}
		});
		// Only list1 starts visible, matching the first tab being checked.
		list2.setVisibility(View.GONE);
		list3.setVisibility(View.GONE);
		list4.setVisibility(View.GONE);
		
		btnConfigCancel=(Button) viewConfig.findViewById(R.id.btn_config_cancel);
		btnConfigOk=(Button)viewConfig.findViewById(R.id.btn_config_ok);
		btnConfigCancel.setOnClickListener(onClickListener);
		btnConfigOk.setOnClickListener(onClickListener);
		Resources resource1 = getResources();
		ColorStateList csl = resource1.getColorStateList(R.color.qhorxh_color);
		rbCombo.setTextColor(csl);
		// The map from mApp decides between the cached path and the network path below.
		allItems=mApp.getAllConfigurations();
		String id = mApp.getDealerMarkClassId();
		// When no model is chosen, a fixed fallback series id is sent.
		if(id==null){id="8";	}
		if (isNetworkConnected(DealerMarketActivity.this)) {
			// A cache holding all four lists builds them from the stored configurations and
			// restores the previously checked positions. Otherwise all four lists are fetched
			// from the network.
			if(allItems.containsKey(KEY1) && allItems.containsKey(KEY2) && allItems.containsKey(KEY3) && allItems.containsKey(KEY4)){
			ArrayList<BaseColorInfo> bc1=	allItems.get(KEY1);
			ArrayList<BaseColorInfo> bc2=	allItems.get(KEY2);
			ArrayList<BaseColorInfo> bc3=	allItems.get(KEY3);
			ArrayList<BaseColorInfo> bc4=	allItems.get(KEY4);
			
			ArrayList<String> allItems1=new ArrayList<String>();
			allItems1.clear();
			ArrayList<String> allItems2=new ArrayList<String>();
			allItems2.clear();
			ArrayList<String> allItems3=new ArrayList<String>();
			allItems3.clear();
			ArrayList<String> allItems4=new ArrayList<String>();
			allItems4.clear();
			// getConfiguration looks up checked rows by index in these lists, so they must match
			// what the lists show.
			arrListOne = bc1;
			arrListTwo = bc2;
			arrListThree = bc3;
			arrListFour = bc4;
			for(int i=0;i<bc1.size();i++){
				allItems1.add(bc1.get(i).getDdname());
			}
			for(int i=0;i<bc2.size();i++){
				allItems2.add(bc2.get(i).getDdname());
			}
			for(int i=0;i<bc3.size();i++){
				allItems3.add(bc3.get(i).getDdname());
			}
			for(int i=0;i<bc4.size();i++){
				allItems4.add(bc4.get(i).getDdname());
			}
			// The cached path uses MyConfigurationOneAdapter for all four lists.
			// setListViewHeightBasedOnChildren casts to that class, so it is called only here.
			MyConfigurationOneAdapter adapter1=new MyConfigurationOneAdapter(this,allItems1,list1);
			list1.setAdapter(adapter1);
			list1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			setListViewHeightBasedOnChildren(list1);
			
			MyConfigurationOneAdapter adapter2=new MyConfigurationOneAdapter(this,allItems2,list2);
			list2.setAdapter(adapter2);
			list2.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			setListViewHeightBasedOnChildren(list2);
			
			MyConfigurationOneAdapter adapter3=new MyConfigurationOneAdapter(this,allItems3,list3);
			list3.setAdapter(adapter3);
			list3.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			setListViewHeightBasedOnChildren(list3);
			
			MyConfigurationOneAdapter adapter4=new MyConfigurationOneAdapter(this,allItems4,list4);
			list4.setAdapter(adapter4);
			list4.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			setListViewHeightBasedOnChildren(list4);
			//获取筛选条件中已被用户设置过的数据
			long[]c1Ids=  mApp.getDealerMarkConfigurationOneIds();
			long[]c2Ids=  mApp.getDealerMarkConfigurationTwoIds();
			long[]c3Ids=  mApp.getDealerMarkConfigurationThreeIds();
			long[]c4Ids=  mApp.getDealerMarkConfigurationFourIds();
			//进行判空处理
			if(c1Ids!=null){
				mCheckOneIds=c1Ids;
				for (int i = 0; i < c1Ids.length; i++) {
					list1.setItemChecked((int) c1Ids[i], true);
				}
				adapter1.notifyDataSetChanged();
			}
			if(c2Ids!=null){
				mCheckTwoIds=c2Ids;
				for (int i = 0; i < c2Ids.length; i++) {
					list2.setItemChecked((int) c2Ids[i], true);
				}
				adapter2.notifyDataSetChanged();
			}
			
			if(c3Ids!=null){
				mCheckThreeIds=c3Ids;
				for (int i = 0; i < c3Ids.length; i++) {
					list3.setItemChecked((int) c3Ids[i], true);
				}
				adapter3.notifyDataSetChanged();
			}
			if(c4Ids!=null){
				mCheckFourIds=c4Ids;
				for (int i = 0; i < c4Ids.length; i++) {
					list4.setItemChecked((int) c4Ids[i], true);
				}
				adapter4.notifyDataSetChanged();
			}
			}else{//第一次进入并且map没有数据的时候走下面
		    // 分别查询四类配置
			new ConfigurationTask(KEY1,"http://app.carmarket.example/AppService.asmx?op=GetSuitBySeriesId",list1).execute(id);
			new ConfigurationTask(KEY2,"http://app.carmarket.example/AppService.asmx?op=GetConfigurationBySeriesId",list2).execute(id);
			new ConfigurationTask(KEY3,"http://app.carmarket.example/AppService.asmx?op=GetConfigurationGXHBySeriesId",list3).execute(id);
			new ConfigurationTask(KEY4,"http://app.carmarket.example/AppService.asmx?op=GetConfigurationLMBySeriesId",list4).execute(id);
			
			}
		}else{
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
		// Same outside-tap dismissal setup as the color popup.
		popConfig.setOutsideTouchable(true);
		popConfig.setBackgroundDrawable(new BitmapDrawable());
		popConfig.showAsDropDown(v);
	}
	
	/** 保存listView中的数据结构 */
	private ArrayList<BaseColorInfo> arrListOne = new ArrayList<BaseColorInfo>();
	/**
	 * Row data for each configuration list, index-aligned with the rows shown.
	 */
	private ArrayList<BaseColorInfo> arrListTwo = new ArrayList<BaseColorInfo>();
	private ArrayList<BaseColorInfo> arrListThree = new ArrayList<BaseColorInfo>();
	private ArrayList<BaseColorInfo> arrListFour = new ArrayList<BaseColorInfo>();
	/** 保存listView中选中的数据结构 */
	private long[] mCheckOneIds=new long[0];
	/**
	 * Checked row ids per list. An empty array means nothing is checked.
	 */
	private long[] mCheckTwoIds=new long[0];
	private long[] mCheckThreeIds=new long[0];
	private long[] mCheckFourIds=new long[0];
	/** 是否是编辑状态 */
	boolean isEditor;
	
	/**
	 * 
	 * 按车系加载配置列表
	 */
	private class ConfigurationTask extends AsyncTask<String, String, ArrayList<BaseColorInfo>>{
		/**
		 * methodId is both the ALL_METHROD_NAME index and the cache key. requestURL is the
		 * endpoint, and list is the view to fill.
		 */
		private String methodId;
		private String requestURL;
		private ListView list;
		
		public ConfigurationTask(String methodId,String requestURL,ListView list){
			this.methodId=methodId;
			this.requestURL=requestURL;
			this.list=list;
		}
		@Override
		protected ArrayList<BaseColorInfo> doInBackground(String... params) {
			// The model id is sent under "seriesId".
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("seriesId", params[0]);
			Object response = utils.getWebservicesByData("http://www.carmarket.example/",
				ConstantUtils.ALL_METHROD_NAME.get(Integer.parseInt(methodId)),"http://www.carmarket.example/"
						+ ConstantUtils.ALL_METHROD_NAME.get(Integer.parseInt(methodId)),
				requestURL,allParams);
			ArrayList<BaseColorInfo> all = utils.parseJsonColor(response.toString(),"table",false);
			return all;
		}

		@Override
		protected void onPostExecute(ArrayList<BaseColorInfo> result) {
			super.onPostExecute(result);
			// A null result leaves the list untouched and adds nothing to the cache.
			if (result != null) {
				ArrayList<String>all=new ArrayList<String>();
				ArrayList<String> allIds = new ArrayList<String>();
				for(BaseColorInfo b:result){
					all.add(b.getDdname());
					allIds.add(b.getId());
				}
				// Caching the result under methodId lets a later popup take the cached branch
				// and skip the network once all four lists are stored.
				mApp.getAllConfigurations().put(methodId +"", result);
				// Matching by object identity decides which arrList field and adapter class
				// receive the result.
				if(list==list1){
				arrListOne = result;
				MyConfigurationOneAdapter adapter= new MyConfigurationOneAdapter(DealerMarketActivity.this, all,list1);
				list1.setAdapter(adapter);
				list1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				}else if(list==list2){
					arrListTwo = result;
					MyConfigurationTwoAdapter adapter= new MyConfigurationTwoAdapter(DealerMarketActivity.this, all,list2);
					list2.setAdapter(adapter);
					list2.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				}else if(list==list3){
					arrListThree = result;
					MyConfigurationThreeAdapter adapter= new MyConfigurationThreeAdapter(DealerMarketActivity.this, all,list3);
					list3.setAdapter(adapter);
					list3.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				}else if(list==list4){
					arrListFour = result;
					MyConfigurationFourAdapter adapter= new MyConfigurationFourAdapter(DealerMarketActivity.this, all,list4);
					list4.setAdapter(adapter);
					list4.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				}
				
				// In edit mode, the car's comma-separated getDdid values are looked up in this
				// list's ids. For example, ids "a,b" over allIds [b,c,a] check rows 2 and 0 and
				// save {2,0}.
				ArrayList<Long>tmps=new ArrayList<Long>();
				if(isEditor){
					mApp.setUpdateConfigState(true);
					String[] allConfIds=mApp.getmEditCarInfo().getDdid().split(",");
					for(String string:allConfIds){
						int index=allIds.indexOf(string);
						if(index!=-1){list.setItemChecked(index, true);
								tmps.add((long)index);
						}
					}
					// The found positions become this list's selection, both locally and in mApp,
					// so getConfiguration and later openings see them.
					if(methodId.equals(KEY1)){
						long[]saves=progressEles(tmps,tmps.size());
						mCheckOneIds=saves;
						mApp.setDealerMarkConfigurationOneIds(saves);
					}else if(methodId.equals(KEY2)){
						long[]saves=progressEles(tmps,tmps.size());
						mCheckTwoIds=saves;
						mApp.setDealerMarkConfigurationTwoIds(saves);
					}else if(methodId.equals(KEY3)){
						long[]saves=progressEles(tmps,tmps.size());
						mCheckThreeIds=saves;
						mApp.setDealerMarkConfigurationThreeIds(saves);
					}else if(methodId.equals(KEY4)){
						long[]saves=progressEles(tmps,tmps.size());
						mCheckFourIds=saves;
						mApp.setDealerMarkConfigurationFourIds(saves);
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	/**
	 * Copies the list into a long[] through each element's text form. size must equal the list
	 * size, or the array is too short or has trailing zeros; for example, [2,0] with size 2 gives
	 * {2,0}.
	 */
	private long[]progressEles(ArrayList arrays,int size){
		Iterator iterator=arrays.iterator();
		long[]saves=new long[size];
		int index=0;
		while(iterator.hasNext()){
			saves[index]=Long.parseLong(iterator.next().toString());
			index++;
		}
		return saves;
	}

	/**
	 * Sets the ListView's height to fit all rows, so a list placed inside another scrolling view
	 * shows every item. For example, 3 rows of 40px with a 1px divider give 120 + 2 = 122.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
	    // 获取listview的adapter   
	    MyConfigurationOneAdapter listAdapter = (MyConfigurationOneAdapter) listView.getAdapter();   
	    // A list with no adapter keeps its current height.
	    if (listAdapter == null) {  
	        return;  
	    }  

	    int totalHeight = 0;  
	    for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目    
	        View listItem = listAdapter.getView(i, null, listView);  
	        listItem.measure(0, 0); // 计算子项View 的宽高    
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度    
	    }  

	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	    // listView.getDividerHeight()获取子项间分隔符占用的高度    
	    // params.height最后得到整个ListView完整显示需要的高度    
	    listView.setLayoutParams(params);  
	}
}
