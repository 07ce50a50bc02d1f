/*
 * Lets the user pick one exterior and one interior colour for a car series given in the intent,
 * each from its own list filled by a web-service call, and hands the pair back as one string
 * through the application object. onCreate starts both fetches, waits for each result and wraps it
 * in a ColorAdapter, while the radio group shows one list at a time. Row taps set the adapter's
 * selectedIndex, and getView records the chosen name into exteriorName or innerName as it redraws
 * that row. The button handler saves both positions in the color_state preferences, which later
 * openings read to restore the marks.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.BaseColorInfo;
import com.eltenex.car.domain.SimpeCircleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

//外观及内饰颜色选择
public class ExteriorAndInnerColorActivity extends BaseActivity {
	private NetworkProgressUtils utils;
	ArrayList<BaseColorInfo> allBaseColorInfo;
	private Button btnCancel;
	private Button btnOk;
	/**
	 * Series id from the intent; it is also sent as the classId parameter of both fetches.
	 */
	private String cId;
	/**
	 * Empty means no exterior colour has been recorded yet; the Ok handler checks for this empty
	 * value to choose which prompt to show.
	 */
	private String exteriorName = "";
	private String innerName = "";

	Intent intent;
	ColorAdapter wsAdapter = null;
	ColorAdapter nsAdapter = null;
    ListView lvWsColor;
	ListView lvNsColor;
    RadioButton rbWs;
    RadioButton rbNs;
	/**
	 * Row positions last chosen in each list: -1 means none, -2 is written on cancel, and both are
	 * saved to preferences on Ok.
	 */
	int innerColorPosition = -1;
	int outColorPosition = -1;
	/**
	 * True only when the series id saved in preferences equals the one passed in, which allows the
	 * saved exterior mark to be restored.
	 */
	boolean isOldCId = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.color_popupwindow_layout);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_title);
		rl.setVisibility(View.VISIBLE);
		TextView txtTitle = (TextView) findViewById(R.id.title);
		txtTitle.setText("选择外内颜色");
		utils = NetworkProgressUtils.getInstance();
		// 读取保存的车系ID
		SharedPreferences spCId = getSharedPreferences("color_state",
				MODE_PRIVATE);
		String oldCId = spCId.getString("cId", "");
		// 当前的车系ID
		intent = this.getIntent();
		cId = intent.getStringExtra("cId");
		// This runs before the default id is applied, so when no id is passed, oldCId.equals(null)
		// is false and the series never counts as the same one.
		if (oldCId.equals(cId))// 如果是同一个车系
			isOldCId = true;// 选中已选择的
		else
			isOldCId = false;// 取消默认选选中
		RadioGroup rg = (RadioGroup) this.findViewById(R.id.rg_pop);
		rg.setOnCheckedChangeListener(OnCheckedChangeListener);
		rbWs = (RadioButton) findViewById(R.id.rb_color1);
		rbWs.setChecked(true);
		rbNs = (RadioButton) findViewById(R.id.rb_color2);
		btnCancel = (Button) findViewById(R.id.btn_cancel);// 取消
		btnOk = (Button) findViewById(R.id.btn_Ok);// 确定
		btnCancel.setOnClickListener(onClickListener);
		btnOk.setOnClickListener(onClickListener);
		// 默认选中外饰
		Resources resource = getResources();
		ColorStateList csl = resource.getColorStateList(R.color.qhorxh_color);
		rbWs.setTextColor(csl);
		lvWsColor = (ListView) findViewById(R.id.lv_colorpop);
		lvNsColor = (ListView) findViewById(R.id.lv_colorpop1);
		lvNsColor.setVisibility(View.GONE);
		lvWsColor.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvNsColor.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvWsColor.setItemsCanFocus(false);
		lvNsColor.setItemsCanFocus(false);
		// A fixed default id is used so both fetches still get a classId.
		if (cId == null) // 车型没有传递过来时
			cId = "8";
		if (isNetworkConnected(this)) {
            // get() below waits until the background fetch finishes, so the adapter is built from
            // the complete list; if the wait throws, the adapter stays null and the list gets no
            // rows.
            AsyncTask<String, String, ArrayList<BaseColorInfo>> allBaseColorInfoWs = new MyColorTask(
                    lvWsColor, 32,
                    "http://app.carmarket.example/AppService.asmx?op=GetCarColorByClassId")
                    .execute(cId);
			try {
				wsAdapter = new ColorAdapter(ExteriorAndInnerColorActivity.this,
						allBaseColorInfoWs.get(), lvWsColor);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			lvWsColor.setAdapter(wsAdapter);
			SharedPreferences shared1 = getSharedPreferences("color_state",
					MODE_PRIVATE);
			int outPosition = shared1.getInt("color", -1);
			// This restores the saved exterior position for the same series. -1 (never saved) and
			// -2 (cancelled) match no row.
			if (wsAdapter != null && isOldCId) {
				wsAdapter.setSelectedIndex(outPosition);
				outColorPosition = outPosition;
			}
			lvWsColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
										int position, long id) {
					// setSelectedIndex already redraws the list; the position is also kept in
					// outColorPosition so Ok can save it.
					wsAdapter.setSelectedIndex(position);
					wsAdapter.notifyDataSetChanged();
					outColorPosition = position;

				}
			});

            AsyncTask<String, String, ArrayList<BaseColorInfo>> allBaseColorInfoNs = new MyColorTask(
                    lvNsColor, 49,
                    "http://app.carmarket.example/AppService.asmx?op=GetCarInnerColorByClassId")
                    .execute(cId);
			try {
				nsAdapter = new ColorAdapter(ExteriorAndInnerColorActivity.this,
						allBaseColorInfoNs.get(), lvNsColor);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			lvNsColor.setAdapter(nsAdapter);
			// Unlike the exterior list, the saved inner position is restored whatever the series:
			// a saved 2 with five rows marks row 2 and takes its name at once, while -1 or -2
			// falls outside the range and leaves innerName empty.
			int innerPosition = shared1.getInt("inner_color", -1);
			if (nsAdapter != null) {
				nsAdapter.setSelectedIndex(innerPosition);
				innerColorPosition = innerPosition;
				if (innerPosition >= 0 && innerPosition < nsAdapter.getCount())
					innerName = ((BaseColorInfo) nsAdapter.getItem(innerPosition)).getName();
			}
			lvNsColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
										int position, long id) {
					nsAdapter.setSelectedIndex(position);
					nsAdapter.notifyDataSetChanged();
					innerColorPosition = position;
				}
			});
		} else {
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause are reported to the analytics agent in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

    View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				// Cancel clears the application's chosen colour and writes -2 under both keys, so
				// a later opening finds no row to mark.
				mApp.setChooseColor(null);
				SharedPreferences sp = getSharedPreferences("color_state",
						MODE_PRIVATE);
				sp.edit().putInt("color", -2).commit();
				sp.edit().putInt("inner_color", -2).commit();
				outColorPosition = -2;
				innerColorPosition = -2;
				exteriorName = ""; // 清除外饰名称
				innerName = ""; // 清除内饰名称
				finish();
				break;
			case R.id.btn_Ok:
				SharedPreferences sp1 = getSharedPreferences("color_state",
						MODE_PRIVATE);
				// Positions are saved before the names are checked, so they persist even when a
				// prompt keeps the screen open.
				sp1.edit().putInt("color", outColorPosition).commit();
				sp1.edit().putInt("inner_color", innerColorPosition).commit();
				// One of the four checks matches, depending on which names are still empty; only
				// when both are set is the pair joined, so exterior "Red" and inner "Beige" become
				// "Red/Beige", and the screen closes.
				if (exteriorName == "" && innerName == "") { // 外饰内饰都没选择
					showDialogFinish1("请选择外饰和内饰", false);
				}
				if (exteriorName != "" && innerName != "") { // 外饰内饰都已选择
					mApp.setChooseColor(exteriorName + "/" + innerName);

					finish();
				}
				if (exteriorName != "" && innerName == "") {
					showDialogFinish1("请选择内饰", false);
				}
				if (exteriorName == "" && innerName != "") {
					showDialogFinish1("请选择外饰", false);
				}
				break;
			}

		}
	};

	/**
	 * Fetches one colour list for a series id: methodIndex picks the operation name from
	 * ConstantUtils.ALL_METHROD_NAME, which is used as the method name and, after the namespace,
	 * as the SOAP action, and methodURL is the endpoint.
	 */
	private class MyColorTask extends AsyncTask<String, String, ArrayList<BaseColorInfo>> {
		private ListView list;
		private int methodIndex;
		private String methodURL;

		private MyColorTask(ListView list, int methodIndex, String methodURL) {
			this.list = list;
			this.methodIndex = methodIndex;
			this.methodURL = methodURL;
		}


		@Override
		protected ArrayList<BaseColorInfo> doInBackground(String... params) {
			// The single argument given to execute is sent as classId.
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("classId", params[0]);
			Object obj = utils
					.getWebservicesByData(
							"http://www.carmarket.example/",
							ConstantUtils.ALL_METHROD_NAME.get(methodIndex),
							"http://www.carmarket.example/"
									+ ConstantUtils.ALL_METHROD_NAME
											.get(methodIndex), methodURL,
							allParams);
			// Rows are parsed from the reply under the "table" element; the list is stored in the
			// shared allBaseColorInfo field as well as returned, so the field holds whichever
			// fetch finished last.
			allBaseColorInfo = utils.parseFindByFilterColor(
					obj.toString(), "table");
			return allBaseColorInfo;
		}

		@Override
		protected void onPostExecute(ArrayList<BaseColorInfo> result) {
			super.onPostExecute(result);
			if (result != null) {
				List<SimpeCircleItem> allSimpeCircleItems = new ArrayList<SimpeCircleItem>();
				List<Map<String, String>> allItems = new ArrayList<Map<String, String>>();
				Map<String, String> hm;
				for (Iterator<BaseColorInfo> it = result.iterator(); it
						.hasNext();) {
					BaseColorInfo baseColorInfo = it.next();
					hm = new HashMap<String, String>();
					hm.put("id", baseColorInfo.getId());
					hm.put("name", baseColorInfo.getName());
					hm.put("show", "0");
					allItems.add(hm);
				}
				SimpeCircleItem simpeCircleItem = new SimpeCircleItem("",
						allItems);
				allSimpeCircleItems.add(simpeCircleItem);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * 单选事件
	 */
    RadioGroup.OnCheckedChangeListener OnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Resources resource = getResources();
			ColorStateList csl = resource
					.getColorStateList(R.color.qhorxh_color);
			ColorStateList csl2 = resource
					.getColorStateList(R.color.xuanxiang_color);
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
			}
		}
	};

	/**
	 * Shows one row per colour with a radio mark; selectedIndex, not the list's own choice mode,
	 * decides which row is marked, and drawing that row records its name in the activity.
	 */
	public class ColorAdapter extends BaseAdapter {
		Context context;
		ArrayList<BaseColorInfo> colorList;
		private LayoutInflater mInflater;
		/**
		 * -1 marks no row; any value outside 0 to getCount()-1 also matches none.
		 */
		int selectedIndex = -1;

		ListView list;

		public ColorAdapter(Context context, ArrayList<BaseColorInfo> colorList, ListView list) {
			this.context = context;
			this.colorList = colorList;
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		public void setSelectedIndex(int position) {
			this.selectedIndex = position;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list, as when the fetch gave no result, yields zero rows instead of failing.
			return colorList == null ? 0 : colorList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.find_car_color_item,
					null);
			BaseColorInfo colorInfo = colorList.get(position);
			TextView txtCon;
			txtCon = (TextView) view.findViewById(R.id.item_text);
			txtCon.setText(colorInfo.getName());
			RadioButton img = (RadioButton) view.findViewById(R.id.item_radio);
			img.setChecked(false);
			SharedPreferences shared1 = getSharedPreferences("color_state",
					MODE_PRIVATE);
			// Saved positions are read on every row draw, so the marks follow the last Ok or
			// Cancel.
			int outPosition = shared1.getInt("color", -1);
			int innerPostion = shared1.getInt("inner_color", -1);
			if (list == lvNsColor && innerPostion == position) {// 内饰
				img.setChecked(true);
			} else if (list == lvWsColor && outPosition == position) {// 外饰
				if (isOldCId) {// 如果是同一个车系，选中，不是默认不选中

					img.setChecked(true);
				} else {
					img.setChecked(false);
				}

			} else
				img.setChecked(false);
			// This last check sets the mark either way, so a row ends up checked exactly when it
			// equals selectedIndex.
			if (selectedIndex == position) {
				img.setChecked(true);
				if (lvNsColor == list) {// 内饰
					// A name is recorded when its row is drawn. A restored inner name is also set
					// in onCreate; otherwise it keeps its earlier value, "" at start.
					innerName = colorInfo.getName();
				} else if (lvWsColor == list) {// 外饰
					exteriorName = colorInfo.getName();
				}

			} else {
				img.setChecked(false);
			}
			return view;
		}
	}
}
