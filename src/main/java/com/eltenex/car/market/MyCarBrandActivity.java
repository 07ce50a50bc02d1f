/*
 * Drives a three-level picker on one screen in which the user picks a car brand, then a series of
 * that brand, then a model in that series, each level in its own ListView. onCreate starts
 * GetCarTypeTask, and its result reaches the brand list through mHandler, which adds a custom
 * entry, sets sort letters, sorts by pinyin and binds CarTypeAdapter. onItemClick tells the lists
 * apart by view id: a brand click stores the brand in the application object and starts
 * GetCarSeriesBrand, a series click starts SeriesCarTask, and a model click stores the model and
 * closes the screen. Each task replaces the shared all list, and the custom row at its end opens
 * CustomActivity instead.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.application.MyApplication;
import com.eltenex.car.common.CharacterParser;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.common.PinyinComparator;
import com.eltenex.car.domain.Car;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 车辆品牌
 */
public class MyCarBrandActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private NetworkProgressUtils utils = null;
	private ListView allCarLists = null;
	private ListView xiLieCarList = null;
	private ListView cheXiCarList = null;
	private ProgressBar mBar;
	private View vLine = null;
	private CarTypeAdapter mAdapter = null;
	/**
	 * Runs on the main thread; message 100 comes only from GetCarTypeTask.onPostExecute after a
	 * non-empty brand list was stored in all. The custom entry is appended before filledData and
	 * the sort, so its place in the list depends on the comparator like any other brand.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 100: {
				Car car = new Car();
				car.setName("自定义");
				all.add(car);
				// filledData changes the same Car objects and returns them in a new list, so after
				// sorting SourceDateList and all share elements but not order; brand row positions
				// refer to SourceDateList.
				SourceDateList = filledData(all);
				Collections.sort(SourceDateList, pinyinComparator);
				mAdapter = new CarTypeAdapter(SourceDateList);
				allCarLists.setAdapter(mAdapter);
				break;

			}
			}
		}
	};
	/**
	 * Holds the brand row index saved in the "style_state" preferences on the last pick, or -1
	 * when none was saved.
	 */
	private int stylePosition;/*
							 * 用来判断用户是否更换了界面，若更换了界面则将全局变量中的Car设置为null
							 */
	String strCarType = null;
	private LinearLayout lLayout;
	Intent intent;
	private CharacterParser characterParser;
	/**
	 * Sorted brand list backing CarTypeAdapter; its order drives the letter headers.
	 */
	private List<Car> SourceDateList;
	private PinyinComparator pinyinComparator;
	/**
	 * Replaced by each task in turn: brands, then series, then models, the last two ending with
	 * the custom entry. onItemClick uses its size to find the last row of the list currently
	 * shown.
	 */
	private ArrayList<Car> all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, otherwise the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_find_car_type);
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("选择品牌");
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		allCarLists = (ListView) findViewById(R.id.typeCarLists);
		allCarLists.setOnItemClickListener(this);
		xiLieCarList = (ListView) findViewById(R.id.xiLieCarList);
		// The series and model lists start hidden and share this activity as click listener with
		// the brand list.
		xiLieCarList.setVisibility(View.GONE);
		xiLieCarList.setOnItemClickListener(this);
		cheXiCarList = (ListView) findViewById(R.id.cheXiCarList);
		cheXiCarList.setVisibility(View.GONE);
		cheXiCarList.setOnItemClickListener(this);
		Button btnLeft = (Button) findViewById(R.id.leftButton);
		btnLeft.setOnClickListener(cancelClickListener);
		btnLeft.setVisibility(View.VISIBLE);
		vLine = findViewById(R.id.line_1);
		vLine.setVisibility(View.GONE);
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();
		utils = NetworkProgressUtils.getInstance();

		mBar = (ProgressBar) findViewById(R.id.progressBar);

		intent = getIntent();
		Log.e("选择品牌页面获得值+++++" + intent.getIntExtra("sss", -1), intent
				.getStringExtra("sss") + "+++++++++++++++++++++++++++");
		// The null check comes first because calling equals on a null extra would throw.
		if (intent.getStringExtra("sss") != null
				&& intent.getStringExtra("sss").equals("ss")) {
			MyApplication tapp = ((MyApplication) getApplication());
			Log.i("FirstActivity", "初始值=====" + tapp.getValue());
			tapp.setValue("ok");
		}

		info = intent.getStringExtra("jxs");
		// For this extra value the cancel listener is also passed to the inherited
		// showCancelListener.
		if ("经销商".equals(info)) {
			showCancelListener(cancelClickListener);
		}
		// A default of -1 matches no row, so the first brand pick always sets the changed-brand
		// flag.
		stylePosition = getSharedPreferences("style_state",
				Context.MODE_PRIVATE).getInt("style", -1);
		// Without a connection no task runs and the brand list stays empty while this screen is
		// open.
		if (isNetworkConnected(MyCarBrandActivity.this)) {
			// 如果网络可以连接的情况下执行异步加载车型任务
			new GetCarTypeTask().execute("");
		} else {
			Toast.makeText(MyCarBrandActivity.this, "网络未连接，请设置网络!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param carList
	 */
	private List<Car> filledData(ArrayList<Car> carList) {
		// Sets each car's sort letter to the uppercased first letter of the pinyin of its name, or
		// "#" when that is not A–Z. Each pinyin string must be non-empty, since substring(0, 1)
		// throws on an empty one.
		List<Car> mSortList = new ArrayList<Car>();

		for (int i = 0; i < carList.size(); i++) {
			Car sortModel = carList.get(i);
			// 获取汉字对应的首字母
			String sortString = characterParser
					.getSelling(carList.get(i).getName()).substring(0, 1)
					.toUpperCase();
			// matches needs the whole one-character string to match, so only a single letter A–Z
			// passes.
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	/**
	 * 点击品牌显示款式任务
	 */

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		// 得到选中的对象
		if (((Adapter) adapterView.getAdapter()).getItem(position) != null) {
			// The item comes from the adapter of whichever list was clicked, so c is a brand,
			// series or model depending on the view id below.
			Car c = (Car) ((Adapter) adapterView.getAdapter())
					.getItem(position);
			switch (adapterView.getId()) {
			case R.id.typeCarLists:
				// 将选中的品牌缓存到全局变量中
				this.mApp.setCar(c);
				// 记住用户选择的车型，并判断用户是否改变了选择的车型
				if (stylePosition == position) {
					this.mApp.setChangeBrand(false);
				} else {
					this.mApp.setChangeBrand(true);
				}
				/*
				 * 将用户选择车型的顺序存放在SharedPreferences里面
				 */
				SharedPreferences sh = getSharedPreferences("style_state",
						Context.MODE_PRIVATE);
				// Saved so the next opening of this screen can compare against this pick.
				sh.edit().putInt("style", position).commit();
				String cId = c.getId();
				mApp.setBrandId(cId);
				// chooseName starts as the brand name; a series click appends "->" and the series
				// name, and the next list's header row shows it.
				this.chooseName = c.getName();
				pinPaiName = c.getName();
				pinPaiId = cId;
				// The custom brand row hands over to CustomActivity and closes this screen.
				if ("自定义".equals(chooseName)) {
					Intent intent = new Intent(this, CustomActivity.class);
					intent.putExtra("inputTitle", "自定义品牌");
					startActivity(intent);
					finish();
				} else {
					// totalName starts from the brand; a model click later appends the model name
					// with no separator.
					totalName = this.chooseName;
					// The series list is shown before its task returns and keeps its previous
					// adapter until GetCarSeriesBrand binds a new one.
					xiLieCarList.setVisibility(View.VISIBLE);
					cheXiCarList.setVisibility(View.GONE);
					vLine.setVisibility(View.VISIBLE);
					if (isNetworkConnected(MyCarBrandActivity.this)) {
						// 如果网络可以连接的情况下执行异步加载车型任务
						new GetCarSeriesBrand().execute(cId);
					} else {
						Toast.makeText(MyCarBrandActivity.this, "网络未连接，请设置网络!",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.xiLieCarList:
				xiLieId = c.getId();
				// Row 0 is the blank header Car and the last row is the custom entry, so only rows
				// between them are series. Example: 5 series give 7 rows, rows 1–5 are series and
				// row 6 is custom.
				if (position != 0 && position != all.size() - 1) {
					// 将选中的款式缓存到全局变量中
					this.mApp.setMxiLieCar(c);
					String xilieiId = c.getId();
					mApp.setXilieId(xilieiId);
					xiLieName = c.getName();
					// 保存车型的名字
					this.chooseName = chooseName + "->" + xiLieName;

					cheXiCarList.setVisibility(View.VISIBLE);
					xiLieCarList.setVisibility(View.GONE);
					// 获取品牌类型的id
					String carId = c.getId();
					if (isNetworkConnected(MyCarBrandActivity.this)) {
						// An empty series id shows a data error toast instead of sending a
						// request.
						if (!"".equals(carId)) {
							// 如果网络可以连接的情况下执行异步加载车型任务
							new SeriesCarTask().execute(carId);
						} else {
							Toast.makeText(MyCarBrandActivity.this, "获取数据异常！",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(MyCarBrandActivity.this, "网络未连接，请设置网络!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Row 0, the header, does nothing.
					if (position == all.size() - 1) {
						Intent intent = new Intent(this, CustomActivity.class);
						intent.putExtra("inputTitle", "自定义系列");
						intent.putExtra("inputPinPai", pinPaiName);
						intent.putExtra("pinPaiId", pinPaiId);
						startActivity(intent);
						finish();
					}
				}
				break;
			case R.id.cheXiCarList:

				// The model list has the same shape from SeriesCarTask: header at 0, custom entry
				// last.
				if (position != 0 && position != all.size() - 1) {
					totalName = totalName + c.getName();
					// 将选中的款式缓存到全局变量中
					this.mApp.setmSeriesCar(c);
					String carId = c.getId();
					this.mApp.setClassId(carId);
					// When the screen was opened with a "sss" extra, picking a model also marks
					// the brand as changed.
					if (this.getIntent().getStringExtra("sss") != null)
						mApp.setChangeBrand(true);
				} else {
					if (position == all.size() - 1) {
						Intent intent = new Intent(this, CustomActivity.class);
						intent.putExtra("inputTitle", "自定义型号");
						intent.putExtra("inputPinPai", pinPaiName);
						intent.putExtra("inputXiLie", xiLieName);
						intent.putExtra("pinPaiId", pinPaiId);
						intent.putExtra("xiLieId", xiLieId);
						startActivity(intent);

					}
				}
				// Runs for every model-list click, header and custom rows included, so this screen
				// always closes at the third level.
				finish();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 显示车型的适配器
	 */
	private class CarTypeAdapter extends BaseAdapter
	{
		/**
		 * Header letters rely on this list being sorted: a letter shows only on the first row that
		 * carries it.
		 */
		private List<Car> all = null;

		
		private CarTypeAdapter(List<Car> all)
		{
			this.all = all;
		}

		@Override
		public int getCount()
		{
			return all.size();
		}

		@Override
		public Object getItem(int position)
		{
			return all.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		public void updateListView(List<Car> list)
		{
			this.all = list;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// convertView is reused when given, so every view state below is set again on each
			// bind to clear values left by a recycled row.
			if (convertView == null) {
				convertView = LayoutInflater
						.from(getApplicationContext()).inflate(
								R.layout.my_new_car_item_layout, null);
			}
			ImageView img = (ImageView) convertView
					.findViewById(R.id.my_ItemCarImg);
			img.setVisibility(View.VISIBLE);
			TextView t1 = (TextView) convertView
					.findViewById(R.id.itemTitle);
			t1.setTextColor(getResources().getColor(R.color.black_light));
			TextView tvLetter = (TextView) convertView
					.findViewById(R.id.catalog);
			Car car = all.get(position);
			
			String carName = car.getName();
			// section is the char code of the row's sort letter. Example: rows with letters A, A,
			// B give headers on rows 0 and 2 only, since getPositionForSection('A') returns 0 and
			// row 1 is not 0.
			int section = getSectionForPosition(position);
			// The custom row always shows "自定义" as its header and a local add-car image instead of
			// a downloaded one.
			if (!"自定义".equals(carName)) {
				if (position == getPositionForSection(section)) {
					tvLetter.setVisibility(View.VISIBLE);
					tvLetter.setText(car.getSortLetters());
				} else {
					tvLetter.setVisibility(View.GONE);
				}
				String url = car.getImgUrl();
				// 设置图片的地址
				String downloadUrl =
						"http://www.carmarket.example/images/appImg/" + url + ".png";
				AQuery aq = new AQuery(MyCarBrandActivity.this);
				// AQuery loads the image with memory and file caching turned on.
				aq.id(img).image(downloadUrl, true, true, 0, 0, null, 0, 1.0f);
				t1.setText(carName);
			} else {
				tvLetter.setVisibility(View.VISIBLE);
				tvLetter.setText("自定义");
				img.setImageResource(R.drawable.ucenter_add_car);
				t1.setText(carName);
			}

			return convertView;
		}

		/**
		 * 根据ListView的当前位置获取分类的首字母的Char ascii值
		 */
		public int getSectionForPosition(int position) {
			// Returns the char as an int, e.g. "B" gives 66.
			return all.get(position).getSortLetters().charAt(0);
		}

		/**
		 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
		 */
		public int getPositionForSection(int section) {
			// Linear scan per call, returning the first index whose uppercased sort letter has
			// this code, or -1 when none does.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = all.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}

		/**
		 * 提取英文的首字母，非英文字母用#代替。
		 * 
		 * @param str
		 */
		private String getAlpha(String str) {
			// Trims the name and keeps its first character; a string that is empty after trimming
			// makes substring throw.
			String sortStr = str.trim().substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}
	}

	/**
	 * 加载车型类别的异步任务
	 */
	private class GetCarTypeTask extends AsyncTask<String, String, ArrayList<Car>>
	{
		@Override
		protected ArrayList<Car> doInBackground(String... params)
		{
			publishProgress("");
			// The brand request sends no parameters.
			HashMap<String, String> param = null;
			// 判断APN接入点
			if (utils.getAPNType(getApplicationContext()) == -1) {
				return null;
			} else {
				String wsdl = ConstantUtils.ALL_METHROD_NAME.get(0);
				String namespace = "http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(0);
				String urlNameMethod = "http://app.carmarket.example/AppService.asmx?op=GetBrand";
				Object data = utils.getWebservicesByData("http://www.carmarket.example/", wsdl,
						namespace, urlNameMethod, param);
				// The "exception" marker gives an empty list, which onPostExecute reports as a
				// server read failure.
				if ("exception".equals(data)) {
					return new ArrayList<Car>();
				} else {
					// Written on the worker thread; the handler reads it on the main thread only
					// after onPostExecute, which AsyncTask orders after doInBackground.
					all = utils.parseJson(data.toString(), "table",
							1, false);

					return all;
				}

			}
		}

		@Override
		protected void onProgressUpdate(String... values)
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			mBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result)
		{
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			} else {
				if (result.size() > 0) {
					// The brand list is built from all in the handler, not from result.
					mHandler.sendEmptyMessage(100);
				} else {
					Toast.makeText(
							getApplicationContext(),
							"无法从服务器读取数据，建议您检查当前网络环境！!",
							Toast.LENGTH_SHORT).show();
				}
			}

		}

	}

	/**
	 * 点击车系显示车型异步任务
	 */
	private class SeriesCarTask extends AsyncTask<String, String, ArrayList<Car>>
	{
		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			// 判断APN接入点
			if (utils.getAPNType(getApplicationContext()) == -1) {
				return null;
			} else {
				// The clicked series id is sent as the "seriesId" parameter.
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("seriesId", params[0]);
				String wsdl = ConstantUtils.ALL_METHROD_NAME.get(60);
				String namespace = "http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(60);
				String urlNameMethod = "http://app.carmarket.example/AppService.asmx?op=GetSeriesByBrandId";
				Object data = utils.getWebservicesByData("http://www.carmarket.example/", wsdl,
						namespace, urlNameMethod, param);
				// An empty response or the exception marker returns null, so the user sees the
				// network toast.
				if (data.equals("") || "exception".equals(data)) {
					return null;
				} else {
					ArrayList<Car> list = utils.parseJson(data.toString(), "table",
							1, true);
					// The blank Car at index 0 becomes the header row, where MyCarTypeAdapter
					// shows chooseName.
					list.add(0, new Car());
					return list;
				}
			}
		}

		@Override
		protected void onPreExecute() {
			mBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result)
		{
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);

			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			} else {
				// Replaces all and appends the custom entry, so 3 models from the server give 5
				// rows.
				all = result;
				Car car = new Car();
				car.setName("自定义");
				all.add(all.size(), car);
				MyCarTypeAdapter adapter = new MyCarTypeAdapter(all);
				cheXiCarList.setAdapter(adapter);
			}

		}

	}

	/**
	 * 车系、车型的适配器
	 */
	private class MyCarTypeAdapter extends BaseAdapter
	{
		private ArrayList<Car> all = null;

		private MyCarTypeAdapter(ArrayList<Car> all)
		{
			this.all = all;
		}

		@Override
		public int getCount()
		{
			// A null list still counts as one row, the header.
			if (all == null) {
				return 1;
			} else {
				return all.size();
			}

		}

		@Override
		public Object getItem(int position)
		{
			return all.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressWarnings("unused")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Row 0 always inflates a fresh header view and never reuses convertView.
			if (position == 0) {
				convertView = LayoutInflater
						.from(getApplicationContext()).inflate(
								R.layout.xilie_item, null);
				TextView t1 = (TextView) convertView.findViewById(R.id.tv_title);
				t1.setText(chooseName);
			} else {
				// A recycled header row (xilie_item) has no itemTitle, so it is not reused here.
				if (convertView == null || convertView.findViewById(R.id.itemTitle) == null) {
					convertView = LayoutInflater
							.from(getApplicationContext()).inflate(
									R.layout.my_item_car, null);
				}
				TextView t1 = (TextView) convertView.findViewById(R.id.itemTitle);
				// Size and colour are set on each bind because rows may be recycled.
				t1.setTextSize(15);
				t1.setTextColor(getResources().getColor(R.color.black_light));
				t1.setText(all.get(position).getName());
				ImageView imageView2 = (ImageView) convertView
								.findViewById(R.id.imageView1);
				imageView2.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * 加载车系的异步任务
	 */
	private class GetCarSeriesBrand extends AsyncTask<String, String, ArrayList<Car>>
	{
		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			
			// 判断APN接入点
			if (utils.getAPNType(getApplicationContext()) == -1) {
				return null;
			} else {
				HashMap<String, String> param_one = new HashMap<String, String>();
				// The clicked brand id is sent as the "bId" parameter.
				param_one.put("bId", params[0]);
				String wsdl_one = ConstantUtils.ALL_METHROD_NAME.get(59);
				String namespace_one = "http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(59);
				String urlNameMethod_one = "http://app.carmarket.example/AppService.asmx?op=GetSeriesByBrandIdNew";
				Object data_one = utils.getWebservicesByData("http://www.carmarket.example/", wsdl_one,
						namespace_one, urlNameMethod_one, param_one);
				// Only the exception marker returns null here; any other response goes to the
				// parser.
				if ("exception".equals(data_one.toString())) {
					return null;
				}
				ArrayList<Car> list = utils.parseJson(data_one.toString(), "table",
						1, false);
				// Same blank header row at index 0 as in SeriesCarTask.
				list.add(0, new Car());
				return list;
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			mBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result)
		{
			super.onPostExecute(result);

			mBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);

			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			} else {
				// Same shape as the model list: header first, custom entry last.
				all = result;
				Car car = new Car();
				car.setName("自定义");
				all.add(all.size(), car);
				MyCarTypeAdapter adapter = new MyCarTypeAdapter(all);
				xiLieCarList.setAdapter(adapter);
			}

		}

	}

	List<Car> l = null;
	String chooseName = "";
	String pinPaiName = "";
	String xiLieName = "";
	String pinPaiId = "";
	String xiLieId = "";
	String totalName = "";
	String titleName = "";
	String info;

	View.OnClickListener cancelClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			// Clears the chosen brand, class id, series car and changed-brand flag in the
			// application object before closing.
			mApp.setCar(null);
			mApp.setClassId(null);
			mApp.setmSeriesCar(null);
			mApp.setChangeBrand(false);
			finish();
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng onResume and onPause calls are paired so each visit to this screen is counted
		// as one session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
