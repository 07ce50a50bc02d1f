/*
 * Shows the current user's shared car listings in a multi-select list and turns the checked ones
 * into share text. onCreate reads the stored user and starts ShareCarListTask, which fetches and
 * parses the dealer's cars off the UI thread. Its onPostExecute then builds
 * MyPublishCarInfoAdapter over that list and wires row clicks. Selection lives in the adapter's
 * static isSelected map, keyed by list position, which the row click, the select-all button and
 * progressShareBtn all read or write. Sharing joins one text block per checked car plus the user's
 * phone and hands it to CarInfoShareWayActivity.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.DetailInfoCar;
import com.eltenex.car.domain.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyCarShareActivity extends BaseActivity {

	private ProgressBar mBar;
	private ListView list1;
	MyPublishCarInfoAdapter adapter;
	/**
	 * Set by the background task to the parsed list, and the same list is given to the adapter, so
	 * an index into it matches a row position and an isSelected key.
	 */
	ArrayList<Car> all;
	private Button rightButton;
	private Button btnSelectAll;
	private NetworkProgressUtils utils;
	LinearLayout lLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_car_share_layout);
		mBar = (ProgressBar) findViewById(R.id.progressBar);
		lLayout=(LinearLayout) findViewById(R.id.recorder_ring);
		utils = NetworkProgressUtils.getInstance();
		btnSelectAll = (Button) findViewById(R.id.selectAll);
		btnSelectAll.setVisibility(View.VISIBLE);
		btnSelectAll.setOnClickListener(rightClick);
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("分享");
		rightButton.setOnClickListener(rightClick);
		list1 = (ListView) findViewById(R.id.my_car_share_lv);
		showButton();
		userId = getIntent().getStringExtra("userId");
		u= (UserInfo) readObject("userInfo");
		// The request sends the stored user's id as dealerId.
		new ShareCarListTask().execute(new String[]{u.getUserId()});
		
	}
	
	
	/**
	 * 处理分享按钮点击后的事件
	 */
	private void progressShareBtn() {
		// 分享信息获取
		ArrayList<Car> chooseCarList=new ArrayList<Car>();
		// The guards on all and adapter mean nothing is collected before a successful load. Each
		// index is looked up in isSelected, whose keys the adapter constructor fills with one
		// entry per position.
		for (int i = 0; all != null && adapter != null && i < all.size(); i++) {
			if (MyPublishCarInfoAdapter.isSelected.get(i)) {
				chooseCarList.add(all.get(i));
			}
		}
		Log.e("MyCarShareActivity+progressShareBtn", "打印chooseCarList："+chooseCarList.size()+"   "+chooseCarList);
		if (chooseCarList == null || chooseCarList.size() < 1) {
			Toast.makeText(this, "请选择分享的车辆", Toast.LENGTH_SHORT).show();
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("来自i车行分享，车源数据：");
			for (int j = 0; j < chooseCarList.size(); j++) {
				// Each entry is cast to DetailInfoCar, so the parsed list must hold that subtype.
				DetailInfoCar carInfo=(DetailInfoCar) chooseCarList.get(j);
				String carType;
				// A car marked 现货 shows only that label; any other value is shown as 期货 with its
				// Qhtime value and the arrival suffix.
				if (carInfo.getXhorgh().equals("现货")) {
					carType="现货";
				}else {
					carType="期货，"+carInfo.getQhtime()+"到港";
				}
				String press=carInfo.getPress();
				// A price of "0" becomes 价格电议; otherwise the unit and a slash are appended, e.g.
				// "12.5" gives "12.5万/", which is then followed directly by the Wsname value.
				if (press.equals("0")) {
					press="价格电议";
				}else {
					press=press+"万/";
				}
				
				// Fields are joined by slashes in a fixed order: Pinpainame, Xiliename, price plus
				// Wsname, Nsname, the type text and Xppz. Each car ends with two CRLF pairs.
				String str=carInfo.getPinpainame()+"/"+carInfo.getXiliename()+"/"+
						press+carInfo.getWsname()+"/"+carInfo.getNsname()+"/"+carType+"/"+carInfo.getXppz();
				sb.append(str+"\r\n"+"\r\n");
			}
			sb.append("联系电话："+u.getUserphone());
			Intent i = new Intent();
			i.setClass(this,CarInfoShareWayActivity.class);
			i.putExtra("smsText", sb.toString());
			// No image is passed, only the text.
			i.putExtra("imageUrl", "");
			this.startActivity(i);
		}
	}

	/**
	 * Shared by the share button and the select-all button; the view id picks the action.
	 */
	View.OnClickListener rightClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rightButton:
				progressShareBtn();
				break;
			case R.id.selectAll:
				// Inverts each row's flag rather than setting it to true, so pressing it when
				// every row is checked clears the whole selection.
				for (int i = 0; all != null && adapter != null && i < all.size(); i++) {
					if (MyPublishCarInfoAdapter.getIsSelected().get(i)) {
						MyPublishCarInfoAdapter.getIsSelected().put(i, false);

					} else {
						MyPublishCarInfoAdapter.getIsSelected().put(i, true);
					}
					adapter.notifyDataSetChanged();
				}
				
				break;

			default:
				break;
			}

		}

	};
	

	@Override
	protected void onResume() {
		super.onResume();
		// Reports page resume and pause to the analytics library in step with the activity
		// lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	String userId = "";

	private class ShareCarListTask extends
			AsyncTask<String, String, ArrayList<Car>> {

		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			HashMap<String, String> tempParamNameAndValues = new HashMap<String, String>();// 接口参数的名称和对应的值
			tempParamNameAndValues.put("dealerId", params[0]);

			Object tempResject = utils.getWebservicesByData(
					"http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(54),
					"http://www.carmarket.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(54),
					"http://app.carmarket.example/AppService.asmx?op=ShareDealersAllCars",
					tempParamNameAndValues);
			// The utility signals failure with the string "exception"; the task then returns null
			// and no adapter is built.
			if ("exception".equals(tempResject)) {
				return null;
			} else {
				// Also stores the parsed list in the activity field, which progressShareBtn and
				// select-all read.
				all=utils.parseJson(tempResject.toString(), "table", 5, false);
				return all;
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
			// The list is hidden while loading and shown again in onPostExecute whatever the
			// result.
			list1.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
			list1.setVisibility(View.VISIBLE);
			// On a null result the list is made visible but gets no adapter, so it shows nothing.
			if (result != null) {
				adapter=new MyPublishCarInfoAdapter(result, MyCarShareActivity.this);
				list1.setAdapter(adapter);
				//取消listview的默认焦点
				list1.setItemsCanFocus(false);
				//这里设置listView的多选模式
				list1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The row's tag is the holder set in getView. Toggling its checkbox and
						// writing the new state under the row position keeps the map and the drawn
						// checkbox in step.
						MyPublishCarInfoAdapter.ViewHolder vHollder = (MyPublishCarInfoAdapter.ViewHolder) view.getTag();
						vHollder.cBox.toggle();
						MyPublishCarInfoAdapter.getIsSelected().put(position, vHollder.cBox.isChecked());
					}
				});
			}
		}

	}

	public void finish() {
		super.finish();
	}
	/**
	 * 分享信息界面的车辆列表适配器
	 */

	private static class MyPublishCarInfoAdapter extends BaseAdapter {
		
		
		private ArrayList<Car> all;
		private Context context;

		
		/**
		 * Resets isSelected to false for every position of the new list, so each row has a key
		 * before getView or progressShareBtn reads it.
		 */
		public MyPublishCarInfoAdapter (ArrayList<Car> all, Context context){
			this.all = all;
			this.context = context;
			for (int i= 0; i < all.size(); i++) {
				isSelected.put(i, false);
			}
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

		/**
		 * 用来判断checkBox被选的状态
		 */
		public static Map<Integer,Boolean> isSelected=new HashMap<Integer,Boolean>();
		
		/**
		 * Returns the static map cast to HashMap. Being static, its state is shared by every
		 * adapter instance rather than owned by one.
		 */
		public static  HashMap<Integer, Boolean> getIsSelected() {
			return (HashMap<Integer, Boolean>) isSelected;
		}

		public static  void setIsSelected(
				HashMap<Integer, Boolean> isSelected) {
			MyPublishCarInfoAdapter.isSelected = isSelected;
		}
		
		@Override
		public View getView(int position, View itemView, ViewGroup parent) {
			View convertView = itemView;
			// A recycled view is reused only if it carries a holder tag; otherwise the row layout
			// is inflated and a new holder attached.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.share_car_items, null);
				ViewHolder holder = new ViewHolder();
				holder.typeXhOrQh = (TextView) convertView.findViewById(R.id.itemxhorqh);
				holder.itemType = (TextView) convertView.findViewById(R.id.itemType);
				holder.itemAbbreviation = (TextView) convertView
						.findViewById(R.id.itemAbbreviation);
				holder.itemPrice =  (TextView) convertView.findViewById(R.id.itemPrice);
				holder.itemSelectConfig = (TextView) convertView
						.findViewById(R.id.itemSelectConfig);
				holder.itemPublishDate =(TextView) convertView	.findViewById(R.id.itemPublishDate);
				holder.itemDealerName =(TextView) convertView.findViewById(R.id.itemDealerName);
				holder.cBox = (CheckBox) convertView.findViewById(R.id.share_car_item_cb);// 多选框
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			Car c = all.get(position);
			// Only DetailInfoCar items fill in the row fields and the checkbox.
			if (c instanceof DetailInfoCar) {
				DetailInfoCar myPublishCarInfo = (DetailInfoCar) c;
				String type = myPublishCarInfo.getXhorgh();
				if ("现货".equals(type)) {
					holder.typeXhOrQh.setText("现货");
					ColorStateList csl = context.getResources().getColorStateList(R.color.qhorxh_color);
					holder.typeXhOrQh.setTextColor(csl);
				} else {
					holder.typeXhOrQh.setText("期货");
					holder.typeXhOrQh.setTextColor(Color.RED);
				}
				holder.itemType.setText(myPublishCarInfo.getPinpainame() + "-"
						+ myPublishCarInfo.getXiliename());
				holder.itemAbbreviation.setText(myPublishCarInfo.getName());
				// "0" shows as 电议; any other value gets 万 appended, e.g. "12.5" shows "12.5万".
				String price = myPublishCarInfo.getPress();
				if (price != null) {
					if (price.equals("0")) {
						price = "电议";
					} else {
						price = myPublishCarInfo.getPress() + "万";
					}
				} else {
					price = myPublishCarInfo.getPress() + "万";
				}
				holder.itemPrice.setText(price);
				holder.itemSelectConfig.setText(myPublishCarInfo.getXppz());
				String date = myPublishCarInfo.getAdddate();
				// Keeps the text up to and including the first space. With no space, indexOf gives
				// -1, so the result is empty.
				date = date.substring(0, date.indexOf(" ") + 1);
				holder.itemPublishDate.setText(date);
				holder.itemDealerName.setText(myPublishCarInfo.getCompanyname());
				// The checkbox is set from the map on every bind, so a recycled view shows the
				// state of its current position, not its previous one.
				holder.cBox.setChecked(isSelected.get(position));
			}
			//设置选中颜色
			convertView.setBackgroundResource(android.R.drawable.list_selector_background);
			return convertView;
		}

		/**
		 * Caches the row's views. The activity's row click reads it back from the view tag.
		 */
		public class ViewHolder {
			public TextView typeXhOrQh;
			public TextView itemType;
			public TextView itemAbbreviation;
			public TextView itemPrice;
			public TextView itemSelectConfig;
			public TextView itemPublishDate;
			public TextView itemDealerName;
			public CheckBox cBox;
		}
	}
	//返回按钮
	private void showButton() {
		// The left title button closes the activity.
		Button localButton = (Button) findViewById(R.id.leftButton);
		localButton.setVisibility(View.VISIBLE);
		localButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Stored user, read in onCreate. Its phone number ends the share text.
	 */
	UserInfo u;
}
