/*
 * Lets the user choose an exterior colour for the car series passed as "cId", or open a
 * custom-colour screen. MyExteriorTask fetches the series' colours on a worker thread and appends
 * a "自定义" entry. It then wraps all rows in one SimpeCircleItem, so the outer
 * SimpleListCircleAdapter shows a single block whose inner list uses SimpleList2Adapter. Taps on
 * that inner list reach the outer adapter's onItemClick. The last row forwards the incoming intent
 * to Xiugai_customerColor; any other row becomes the chosen colour on mApp and, in edit mode, on
 * the EditCarInfo. The tapped position and series go into the "exterior_state" preferences, which
 * the inner adapter reads to grey out the earlier choice.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.platformtools.Log;
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.BaseColorInfo;
import com.eltenex.car.domain.EditCarInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Xiugai_outColor extends BaseActivity {
	private NetworkProgressUtils utils=null;
	private TextView noRequire_exterior;
	private ListView list;
	private ProgressBar mProgressBar;
	/**
	 * Series id from the intent; it is sent to the service, saved with the tapped position, and
	 * compared with the saved series when highlighting.
	 */
	private String cId;
	/**
	 * Edit mode comes from the "isEditor" extra; when true, a pick also updates the app's
	 * EditCarInfo and rows are highlighted by colorId.
	 */
	private boolean isEditor;
	Intent intent;
	/**
	 * Replaced in onCreate by the "colorId" extra; edit mode compares it with each row's id.
	 */
	String colorId="";
	
	/**
	 * Same list object that onPostExecute extends with the custom entry, so its last index is the
	 * custom row's position.
	 */
	ArrayList<BaseColorInfo> all=null;
	LinearLayout lLayout;
	/**
	 * Colour name handed in by the caller and later replaced by the tapped name; it is the
	 * fallback highlight when the app-level name is empty.
	 */
	private String xg_outcolor=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.xunche_exterior_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		settingTitle(R.id.title, "选择外观颜色");
		// Cleared on every open; only a tap on the custom row sets it true.
		mApp.setCustomColor(false);
		list = (ListView) findViewById(R.id.list1);
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		noRequire_exterior = (TextView) findViewById(R.id.noRequire_exterior);
		noRequire_exterior.setClickable(true);
		
		intent = getIntent();
		showCancelListener(cancelClickListener);
		cId = intent.getStringExtra("cId");
		// getIntExtra returns the default 1 when the extra is absent or holds a String, so the
		// string is read in those cases; only an int extra of zero or less skips it.
		if (intent.getIntExtra("xg_outcolor", 1) > 0) {
			xg_outcolor = intent.getStringExtra("xg_outcolor");
			
		}
		isEditor = intent.getBooleanExtra("isEditor", false);
		colorId = intent.getStringExtra("colorId");
		utils = NetworkProgressUtils.getInstance();
		if (isNetworkConnected(this)) {
			// cId arrives as params[0] in doInBackground.
			new MyExteriorTask().execute(cId);
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}

	}
	
	 /**
     * 退出 
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 取消
        	finish();
        }
    };
	
  //外观颜色设为不限
  public void onRequireClick(View v) { 
		// Uses the same keys as the rows built in onPostExecute, minus "show", with id "0" next to
		// the name.
		HashMap<String, String> tl = new HashMap<String, String>();
		tl.put("id","0");
		tl.put("name","不限");
		tl.put("shortname","不限");
		mApp.setmEnteriorColor(tl);
		Log.e("Xiugai_InColorAcivity + onRequireClick","修改外饰不限颜色成功");
		finish();
  }
  
	 /**
	  * Created on the main thread, so messages sent from a worker thread are shown as toasts
	  * there; msg.obj must carry the text.
	  */
	 Handler handler=new Handler(){
	    	public void handleMessage(android.os.Message msg) {
	    		super.handleMessage(msg);
	    		Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
	    	}
	    };
	  //连网获取外观颜色
	  private class MyExteriorTask extends AsyncTask<String, String, ArrayList<BaseColorInfo>> {
		@Override
		protected void onPreExecute() { 
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
			// The list is hidden while loading and shown again in onPostExecute, whether or not
			// the fetch succeeded.
			list.setVisibility(View.GONE);
			lLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<BaseColorInfo> doInBackground(String... params) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// The series id goes to the service under "seriesId"; entry 19 of the method-name
			// table names the call.
			hashMap.put("seriesId", params[0]);
			Object o = utils.getWebservicesByData("http://www.carapp.example/",ConstantUtils.ALL_METHROD_NAME.get(19),"http://www.carapp.example/"+ConstantUtils.ALL_METHROD_NAME.get(19), "http://app.carapp.example/AppService.asmx?op=GetOuterExteriorBySeriesId", hashMap);
			 // Stored in all as well, which onItemClick later uses to locate the custom row.
			 all = utils.parseJsonColor(o.toString(),"table",true);
			return  all;
		}

		@Override
		protected void onPostExecute(ArrayList<BaseColorInfo> result) {
			super.onPostExecute(result);
			mProgressBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			if (result != null) {
				List<SimpeCircleItem> allSimpeCircleItems = new ArrayList<SimpeCircleItem>();
				List<Map<String, String>> allItems = new ArrayList<Map<String, String>>();
				BaseColorInfo info = new BaseColorInfo();
				info.setDdname("自定义");
				// Appended after the fetched colours. With 5 colours from the service there are 6
				// rows, and the custom entry sits at index 5, which equals all.size() - 1 because
				// result and all are the same list.
				result.add(result.size(),info);
				for (BaseColorInfo baseColorInfo:result) {
				HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("id", baseColorInfo.getId());
					hm.put("name",baseColorInfo.getDdname());
					hm.put("shortname",baseColorInfo.getDdshortname());
					// Each row, the custom one included, gets show "0", which hides the arrow icon
					// and sends taps down the direct-pick path.
					hm.put("show", "0");
				allItems.add(hm);
				}
			
			// An empty title makes the outer row hide its header, so the screen shows one untitled
			// list.
			SimpeCircleItem simpeCircleItem = new SimpeCircleItem("",allItems);
			allSimpeCircleItems.add(simpeCircleItem);
			SimpleListCircleAdapter adapter = new SimpleListCircleAdapter(Xiugai_outColor.this, allSimpeCircleItems);
			list.setAdapter(adapter);
			}
		}
	}
	

	/**
	 * Outer adapter with one row per SimpeCircleItem, each holding its own inner ListView. It also
	 * listens to those inner lists, so the position in onItemClick is an inner-list position.
	 */
	private class SimpleListCircleAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		private LayoutInflater mInflater;
		private Context context;
		private List<SimpeCircleItem> listData;

		public SimpleListCircleAdapter(Context context,
				List<SimpeCircleItem> listData) {
			super();
			this.context = context;
			this.listData = listData;
			this.mInflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on each call without reusing convertView, so every inner list
			// gets a fresh SimpleList2Adapter.
			View localView = this.mInflater.inflate(
					R.layout.base_list_items_circle_list, null);

			SimpeCircleItem localSimpeCircleItem = (SimpeCircleItem) this.listData
					.get(position);

			TextView localTextView = (TextView) localView
					.findViewById(R.id.itemTitle);
			localTextView.setText(localSimpeCircleItem.getTitle());
			if(localSimpeCircleItem.getTitle().equals("")){
				localTextView.setVisibility(View.GONE);
			}
			SimpleList2Adapter localSimpleList2Adapter = new SimpleList2Adapter(
					this.context, localSimpeCircleItem.getListData());
			ListView localListView = (ListView) localView
					.findViewById(R.id.itemList);
			localListView.setAdapter(localSimpleList2Adapter);
			localListView.setOnItemClickListener(this);
			return localView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Compares with the last index of all, which is the custom entry appended in
			// onPostExecute.
			if(position==all.size() - 1){
				mApp.setCustomColor(true);
				// The activity's own intent is retargeted, so every incoming extra, including
				// "cId" and "bId", travels on with the new title and with the ids copied under
				// "brandId" and "modelId".
				intent.setClass(Xiugai_outColor.this, Xiugai_customerColor.class);
				intent.putExtra("title", "自定义外饰颜色");
				  String bId=intent.getStringExtra("bId");
					String cId=intent.getStringExtra("cId");
					intent.putExtra("brandId", bId);
					intent.putExtra("modelId", cId);
				startActivity(intent);
				EditCarInfo e= mApp.getmEditCarInfo();
				mApp.setmEditCarInfo(e);
				// Closes this screen right after the start, so going back from the custom screen
				// skips it.
				finish();
			}else{
				mApp.setCustomColor(false);
			// Inner rows are the maps built in onPostExecute, so the cast matches what
			// SimpleList2Adapter holds.
			HashMap<String, String> hm = (HashMap<String, String>) parent.getAdapter().getItem(position);
			String show=hm.get("show");
			String name=hm.get("name");
			SharedPreferences shared = getSharedPreferences("exterior_state", 0);
			// Position and series are saved together; SimpleList2Adapter highlights the position
			// only when the same series is shown again.
			shared.edit().putInt("exterior",position).putString("exterior_cId", cId).commit(); 
			// Kept so a later redraw can fall back to matching this name.
			xg_outcolor = ((HashMap<String, String>)parent.getAdapter().getItem(position)).get("name").toString();
			if ("0".equals(show)) {
				if(isEditor){
					// In edit mode the pick's id and name are written into the app's EditCarInfo,
					// which is then stored back.
					EditCarInfo e= mApp.getmEditCarInfo();
					e.setWsid(hm.get("id"));
					e.setWsname(name);
					mApp.setmEditCarInfo(e);
				}
				// The whole row map, "show" included, becomes the chosen colour.
				mApp.setmEnteriorColor(hm);
				finish();
			} else if ("1".equals(show)) {
				String prompt = "请添加外观颜色";
				final View v = LayoutInflater.from(getBaseContext()).inflate(R.layout.custom_color, null);
				final EditText nameText = (EditText) v.findViewById(R.id.name);
				final EditText shortNameText = (EditText) v.findViewById(R.id.shortName);
				addCustomColor(v, prompt,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						final String customColorName = nameText.getText().toString();
						final String cusotmColorShortName = shortNameText.getText().toString();
						new Thread(new Runnable() {
							@Override
							public void run() {
								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("seriesId", cId);
								hashMap.put("name", customColorName);
								hashMap.put("oper", "ws");
								Object o = utils.getWebservicesByData("http://www.carapp.example/",ConstantUtils.ALL_METHROD_NAME.get(13),"http://www.carapp.example/"+ConstantUtils.ALL_METHROD_NAME.get(13), "http://app.carapp.example/AppService.asmx?op=ExistThingsBySeriesId",hashMap);
								Message msg = handler.obtainMessage();
								String result;
								if(o.toString().indexOf("0")>=0){
									//可以添加
									HashMap<String, String> hashMap1 = new HashMap<String, String>();
									hashMap1.put("seriesId", cId);
									hashMap1.put("name", customColorName);
									hashMap1.put("shortName", cusotmColorShortName);
									hashMap1.put("oper", "ws");
									o = utils.getWebservicesByData("http://www.carapp.example/",ConstantUtils.ALL_METHROD_NAME.get(11),"http://www.carapp.example/"+ConstantUtils.ALL_METHROD_NAME.get(11), "http://app.carapp.example/AppService.asmx?op=AddOuterExteriorBySeriesId", hashMap1);
								    if(o.toString().indexOf("1")>=0){
								    	result="添加成功";
								    	finish();
								    }else{
								    	result="添加失败,请稍候重试";
								    }
								}else{
									result="添加的名称已存在，请确认";
								}
								msg.obj = result;
								handler.sendMessage(msg);
							}
						}).start();
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("id","custom");
						hm.put("name",customColorName);
						hm.put("show", "1");
						mApp.setmEnteriorColor(hm);
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			}
			}
		}
	}

	public class SimpleList2Adapter extends BaseAdapter {
		private List<Map<String, String>> listData;
		private LayoutInflater mInflater;

		public SimpleList2Adapter(Context context,
				List<Map<String, String>> items) {
			super();
			this.mInflater = LayoutInflater.from(context);
			this.listData = items;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View localView = this.mInflater.inflate(
					R.layout.base_list_items_simple, null);
			 // Read once per row; the stored values come from onItemClick.
			 SharedPreferences shared = getSharedPreferences("exterior_state", 0);
			 // -1 when nothing is saved for this series, which matches no row.
			 int p = cId != null && cId.equals(shared.getString("exterior_cId", null)) ? shared.getInt("exterior", -1) : -1;
			Map<String, String> localMap = (Map<String, String>) this.listData.get(position);
			String getId=localMap.get("id");
			localView.setTag(localMap);
			TextView itemContent = (TextView) localView.findViewById(R.id.itemContent);
			itemContent.setPadding(15, 15, 15, 15);
			itemContent.setText((CharSequence) localMap.get("name"));
			// The saved position gives the first highlight, but the blocks below can overwrite the
			// background, so the last rule that applies decides the colour.
			if (p == position&&mProgressBar != null) {
		    	localView.setBackgroundColor(Color.LTGRAY);//增加灰色标识
			}else {
				localView.setBackgroundResource(android.R.drawable.list_selector_background);
			}
			// In edit mode the colorId match replaces the saved-position result for every row.
			if(isEditor){
				 if(colorId.equals(getId)){
					 localView.setBackgroundColor(Color.LTGRAY);//增加灰色标识
				 }else{
					 localView.setBackgroundResource(android.R.drawable.list_selector_background);
				 }
			}
			// An app-level name overrides both rules above. If it is non-empty, rows are greyed by
			// matching it; if it is empty, they are greyed by matching xg_outcolor. Rows that do
			// not match turn plain white rather than the selector. Example: with the app name
			// empty and xg_outcolor equal to one row's name, only that row is grey.
			if (mApp.getAppxg_outcolor() != null) {
				if(mApp.getAppxg_outcolor().length()>0){
					if (mApp.getAppxg_outcolor() != null) {
			            if (itemContent.getText().equals(
			            		mApp.getAppxg_outcolor())) {
			            	localView.setBackgroundColor(Color.LTGRAY);//增加灰色标识
			            }else{
			            	localView.setBackgroundColor(Color.WHITE);//背景白色
			            }
			        }
				}else{
					if (xg_outcolor != null && itemContent.getText().equals(
			            		xg_outcolor)) {
			            	localView.setBackgroundColor(Color.LTGRAY);//增加灰色标识
			        }else{
			            	localView.setBackgroundColor(Color.WHITE);//背景白色
			        }
				}
			}
       
			ImageView localImageView = (ImageView) localView.findViewById(R.id.nextStep);
			// The arrow icon shows only for rows whose show value is "1".
			if (((String) localMap.get("show")).equals("1"))
				localImageView.setVisibility(View.VISIBLE);
			else
				localImageView.setVisibility(View.GONE);
			return localView;
		}
	}

	/**
	 * Pairs a title with the row maps that one inner list displays.
	 */
	private class SimpeCircleItem {
		private List<Map<String, String>> listData;
		private String title;

		public SimpeCircleItem(String title, List<Map<String, String>> items) {
			setTitle(title);
			setListData(items);
		}

		public List<Map<String, String>> getListData() {
			return listData;
		}

		public String getTitle() {
			return title;
		}

		public void setListData(List<Map<String, String>> items) {
			this.listData = items;
		}

		public void setTitle(String name) {
			this.title = name;
		}
	}
	
	/**
	 * Paired with MobclickAgent.onPause so the Umeng analytics SDK can time this screen's session.
	 */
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
}
