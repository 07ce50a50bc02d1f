/*
 * Lets a dealer pick a car brand, then a series, then a model, from three lists filled by
 * web-service calls, and stores each pick in the application object mApp. onResume starts
 * MyCarOperateTask for the user's brands, and its result reaches the brand list through handler
 * message 100, which appends fixed rows first. A brand click starts GetCarSeriesBrand and a series
 * click starts SeriesCarTask; each rebuilds the shared list `all` with a blank header row first
 * and a "自定义" row last, shown through MyCarTypeAdapter. The position tapped in each list is saved
 * in the "style_state" preferences, so the next visit can tell whether the selection changed.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCarOperateBrandActivity extends BaseActivity {
	private ListView brandCarLists = null;
	private ListView xiLieCarList = null;
	private ListView xingHaoCarList = null;
	private NetworkProgressUtils utils = null;
	/**
	 * Divider that stays hidden until a brand is picked and the series list is shown.
	 */
	private View vLine = null;
	/**
	 * Shared by the series and model tasks and their adapter. Each of those fetches replaces it,
	 * so click handlers measure positions against whichever of those lists loaded last.
	 */
	ArrayList<Car> all = new ArrayList<Car>();
	LinearLayout lLayout;
	ProgressBar mBar;
	/**
	 * Selection path shown in the header row of the series and model lists: the brand name, then
	 * "->" and the series name once a series is picked.
	 */
	String chooseName = "";
	String pinPaiName = "";
	String xiLieName = "";
	String pinPaiId = "";
	String xiLieId = "";
	/**
	 * Set to the brand name on a brand click; a model click appends the model name directly, with
	 * no separator and no series name.
	 */
	String totalName = "";
	/**
	 * Positions saved on the last visit, read in onCreate with -1 as the default, and compared
	 * with the tapped position to set mApp's changeBrand flag.
	 */
	private int stylePosition;
	private int xiLiePosition ;
	private int xingHaoPosition;
	String titleName = "";

	View.OnClickListener cancelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			MyCarOperateBrandActivity.this.finish();
		}
	};

	/**
	 * One listener serves all three lists; the parent's view id picks the branch, and each adapter
	 * hands back the Car behind the row.
	 */
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			if (((Adapter) parent.getAdapter()).getItem(position) != null) {

				Car car = (Car) ((Adapter) parent.getAdapter())
						.getItem(position);
				switch (parent.getId()) {

				case R.id.typeCarLists:// 品牌

					String name = car.getName();
					// These names must match, character for character, the fixed rows added in
					// handler and the checks in MyCarOperateBrandAdapter.getView.
					if ("添加我经营的品牌".equals(name)) {
						Intent intent = new Intent(MyCarOperateBrandActivity.this,
								MyCarAddOperateActivity.class);
						// This activity is kept open here, so on return onResume runs
						// MyCarOperateTask again and reloads the brand list.
						startActivity(intent);
					} else if ("全部品牌".equals(name)) {
						Intent intent = new Intent();
						intent.setClass(MyCarOperateBrandActivity.this,
								MyCarBrandActivity.class);
						startActivity(intent);
						finish();
					}else if ("自定义品牌".equals(name)) {
						Intent intent = new Intent(MyCarOperateBrandActivity.this,
								CustomActivity.class);
						intent.putExtra("inputTitle","自定义品牌");
						startActivity(intent);
						finish();
					}else if ("空行".equals(name)) {
						// the blank spacer row selects nothing
					}else{
						int thisPosition = position;
						// A brand other than the saved one counts as a change and resets the saved
						// series and model positions to -1, so the next series or model click also
						// counts as a change.
						if(stylePosition ==thisPosition)
						{
							mApp.setChangeBrand(false);
						}else{
							mApp.setChangeBrand(true);
							xiLiePosition = -1;
							xingHaoPosition = -1;
						}
						SharedPreferences shareStyle = getSharedPreferences("style_state", MODE_PRIVATE);
						// commit() writes synchronously, so the saved position is stored before
						// any finish() that follows.
						shareStyle.edit().putInt("style", position).commit();
						mApp.setCar(car);//汽车品牌
						String cId = car.getId();
						mApp.setBrandId(cId);//品牌id
						 chooseName = car.getName();//品牌名称
						 pinPaiName = car.getName();
						 pinPaiId = cId;
						// A server brand named "自定义" goes to CustomActivity in the same way as the
						// fixed custom row.
						if("自定义".equals(chooseName)){


							Intent intent = new Intent(MyCarOperateBrandActivity.this,
									CustomActivity.class);
							intent.putExtra("inputTitle","自定义品牌");

							startActivity(intent);
							finish();


						}else{
							totalName = chooseName;
							// The brand list stays visible, so picking another brand while the
							// model list shows switches back to the series list.
							xiLieCarList.setVisibility(View.VISIBLE);
							xingHaoCarList.setVisibility(View.GONE);
							vLine.setVisibility(View.VISIBLE);
							if (isNetworkConnected(MyCarOperateBrandActivity.this)) {

								// The brand id becomes params[0] of the task, which sends it as
								// "bId".
								new GetCarSeriesBrand().execute(cId);
							} else {
								Toast.makeText(MyCarOperateBrandActivity.this,
										"网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
							}
						}




					}

					break;
				case R.id.xiLieCarList:// 系列
					xiLieId = car.getId() ;// 系列Id
					// Row 0 is the header and the last row is the appended "自定义" entry. For
					// example, with 5 series, `all` holds 7 items: rows 1 to 5 fetch models, row 6
					// opens CustomActivity, and row 0 does nothing.
					if(position != 0&&position != all.size()-1)
					{
						int thisPosition = position;
						if(xiLiePosition ==thisPosition)
						{
							mApp.setChangeBrand(false);
						}else{
							mApp.setChangeBrand(true);
						}
						SharedPreferences shareStyle = getSharedPreferences("style_state", MODE_PRIVATE);
						shareStyle.edit().putInt("xiLie", position).commit();
						mApp.setXilieId(xiLieId);//系列id
						xiLieName = car.getName();// 系列
						// For example, brand "A" and then series "B" give "A->B", which the model
						// list's header row shows.
						chooseName +="->"+ xiLieName;
						xingHaoCarList.setVisibility(View.VISIBLE);
						xiLieCarList.setVisibility(View.GONE);
						String carId = car.getId();

						if (isNetworkConnected(MyCarOperateBrandActivity.this)) {
							// An empty series id is reported as a data error instead of being sent
							// to the service.
							if (!"".equals(carId)) {

								new SeriesCarTask().execute(carId);

							} else {
								Toast.makeText(MyCarOperateBrandActivity.this,
										"获取数据异常！", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(MyCarOperateBrandActivity.this,
									"网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
						}
					}else if(position == all.size()-1)
					{
						// 系列 自定义
						Intent intent = new Intent(MyCarOperateBrandActivity.this,
								CustomActivity.class);
						intent.putExtra("inputTitle", "自定义系列");
						intent.putExtra("inputPinPai", pinPaiName);
						intent.putExtra("pinPaiId", pinPaiId);
						startActivity(intent);
						finish();
					}


					break;
				case R.id.cheXiCarList:// 最终型号

					// Same layout as the series list: row 0 is the header and the last row opens
					// the custom model screen.
					if(position !=0&&position!=all.size()-1)
					{
						int thisPosition = position;
						if(xingHaoPosition ==thisPosition)
						{
							mApp.setChangeBrand(false);
						}else{
							mApp.setChangeBrand(true);
						}
						SharedPreferences shareStyle = getSharedPreferences("style_state", MODE_PRIVATE);
						shareStyle.edit().putInt("xingHao", position).commit();
						totalName +=car.getName();
						mApp.setmSeriesCar(car);//型号

						String carId = car.getId();
						mApp.setClassId(carId);//型号id

					}else if(position==all.size()-1){
						// The custom screen receives the brand and series already chosen, as both
						// names and ids.
						Intent intent = new Intent(MyCarOperateBrandActivity.this,
								CustomActivity.class);
						intent.putExtra("inputTitle", "自定义型号");
						intent.putExtra("inputPinPai", pinPaiName);
						intent.putExtra("inputXiLie", xiLieName);
						intent.putExtra("pinPaiId", pinPaiId);
						intent.putExtra("xiLieId", xiLieId);
						startActivity(intent);
					}
					// Every click on the model list reaches this finish(), the header row at
					// position 0 included, so any tap there closes the screen.
					finish();



					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Created as a field of the activity, so it is bound to the main looper and handleMessage runs
	 * on the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 100 is sent from MyCarOperateTask.onPostExecute. The fixed rows are appended
			// to the task result carried in msg.obj.
			case 100:
				// append the fixed entries after the dealer's brands and show the list
				@SuppressWarnings("unchecked")
				ArrayList<Car> brands = (ArrayList<Car>) msg.obj;
				// The fixed rows go after the dealer's brands in this order. For example, 2 brands
				// give 5 rows: the two brands, the add row, the blank spacer and the custom row.
				Car c = new Car();
				c.setName("添加我经营的品牌");
				brands.add(c);

				Car c1 = new Car();
				c1.setName("空行");
				brands.add(c1);

				Car c2 = new Car();
				c2.setName("自定义品牌");
				brands.add(c2);

				MyCarOperateBrandAdapter adapter = new MyCarOperateBrandAdapter(
						MyCarOperateBrandActivity.this, brands);
				brandCarLists.setAdapter(adapter);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or the request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_find_car_type);

		((TextView) findViewById(R.id.title)).setText("选择品牌");

		super.showCancelListener(cancelClickListener);
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);

		brandCarLists = (ListView) findViewById(R.id.typeCarLists);

		brandCarLists.setOnItemClickListener(onItemClick);
		xiLieCarList = (ListView) findViewById(R.id.xiLieCarList);

		// The series and model lists start hidden; a brand click reveals the series list.
		xiLieCarList.setVisibility(View.GONE);
		xiLieCarList.setOnItemClickListener(onItemClick);

		xingHaoCarList = (ListView) findViewById(R.id.cheXiCarList);

		xingHaoCarList.setVisibility(View.GONE);
		xingHaoCarList.setOnItemClickListener(onItemClick);
		vLine = findViewById(R.id.line_1);
		vLine.setVisibility(View.GONE);
		SharedPreferences shareStyle = getSharedPreferences("style_state", MODE_PRIVATE);
		// These saved positions are read once, here; clicks later write new values to the
		// preferences only.
		stylePosition = shareStyle.getInt("style", -1);
		xiLiePosition = shareStyle.getInt("xiLie", -1);
		xingHaoPosition = shareStyle.getInt("xingHao", -1);

		utils = NetworkProgressUtils.getInstance();
		mBar = (ProgressBar) findViewById(R.id.progressBar);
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
		// Runs on every resume, including the first start and the return from
		// MyCarAddOperateActivity, so the brand list is rebuilt each time.
		if (isNetworkConnected(MyCarOperateBrandActivity.this)) {
			new MyCarOperateTask().execute();
		} else {
			Toast.makeText(MyCarOperateBrandActivity.this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Adapter for the brand list. It picks a row layout by the Car's name, so fixed rows and
	 * server brands look different.
	 */
	class MyCarOperateBrandAdapter extends BaseAdapter {
		ArrayList<Car> carList;
		Context context;

		private MyCarOperateBrandAdapter(Context context,
				ArrayList<Car> carList) {
			this.context = context;
			this.carList = carList;
		}

		@Override
		public int getCount() {
			return carList == null ? 0 : carList.size();
		}

		@Override
		public Object getItem(int position) {

			return carList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every id is 0; the click handler works from positions and the Car objects, never
			// from ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on each call and convertView is ignored, because rows use
			// different layouts and a recycled row could be the wrong kind.
			View inflate = null;
			Car car = carList.get(position);
			String name = car.getName();
			ImageView img = null;
			TextView txtView = null;
			if ("添加我经营的品牌".equals(name)) {
				inflate = LayoutInflater.from(context).inflate(
						R.layout.base_list_items_simple, null);
				txtView = (TextView) inflate.findViewById(R.id.itemContent);
				txtView.setText(name);
			}else if("全部品牌".equals(name)||"自定义品牌".equals(name)){

				inflate = LayoutInflater.from(context).inflate(
						R.layout.base_list_items_simple, null);
				txtView = (TextView) inflate.findViewById(R.id.itemContent);
				txtView.setText(name);

			}

			else if ("空行".equals(name)) {
				inflate = LayoutInflater.from(context).inflate(
						R.layout.base_list_items_simple, null);
				// The spacer row keeps its height but hides both its arrow and its text.
				ImageView img1 = (ImageView) inflate.findViewById(R.id.nextStep);
				img1.setVisibility(View.INVISIBLE);
				TextView v = (TextView) inflate.findViewById(R.id.itemContent);
				v.setVisibility(View.INVISIBLE);

			}else{
				inflate = LayoutInflater.from(context).inflate(
						R.layout.my_car_operate_item, null);
				img = (ImageView) inflate.findViewById(R.id.my_ItemCarImg);
				txtView = (TextView) inflate.findViewById(R.id.itemTitle);
				String url = car.getImgUrl();
				// The server's image name is turned into a PNG URL under a fixed image path.
				url = "http://www.carmarket.example/images/appImg/" + url + ".png";
				AQuery aq = new AQuery(context);

				// AQuery loads the image asynchronously, with both its memory and file caches
				// turned on.
				aq.id(img).image(url, true, true, 0, 0, null, 0, 1.0f);
				txtView.setText(name);
			}

			return inflate;
		}

	}

	private class MyCarOperateTask extends
			AsyncTask<String, String, ArrayList<Car>> {

		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			publishProgress("");
			HashMap<String, String> urlParams = new HashMap<String, String>();
			// Reads the stored UserInfo through BaseActivity.readObject; its userId is the only
			// request parameter.
			UserInfo user = (UserInfo) readObject("userInfo");
			String userId = user.getUserId();
			urlParams.put("userId", userId);

			// The method name comes from ConstantUtils.ALL_METHROD_NAME at index 69 and is also
			// appended to the base URL for the third argument; the fourth is the service endpoint.
			Object createrConference = utils.getWebservicesByData(
					"http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(69),
					"http://www.carmarket.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(69),
					"http://app.carmarket.example/AppService.asmx?op=GetDealersBrand",
					urlParams);
			// On "exception" an empty list is returned, so the fixed rows still show. The brands
			// are kept apart from `all`, which belongs to the series and model lists.
			ArrayList<Car> brands = null;
			if ("exception".equals(createrConference.toString())) {
				return new ArrayList<Car>();
			} else {
				brands = utils.parseJson(createrConference.toString(), "table", 1,
						false);
			}

			return brands;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);

			// A null result is reported as no network.
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			} else {
				if (result.size() >= 0) {

					// The list is passed to handler instead of being bound here, so the fixed rows
					// are appended in one place.
					handler.obtainMessage(100, result).sendToTarget();
				} else {
					Toast.makeText(getApplicationContext(),
							"无法从服务器读取数据，建议您检查当前网络环境！!", Toast.LENGTH_SHORT)
							.show();
				}

			}
		}
	}

	private class GetCarSeriesBrand extends
			AsyncTask<String, String, ArrayList<Car>> {

		@Override
		protected ArrayList<Car> doInBackground(String... params) {

			HashMap<String, String> urlParams = new HashMap<String, String>();
			urlParams.put("bId", params[0]);
			// An APN type of -1 is treated as no connection; returning null makes onPostExecute
			// show the network toast.
			if (utils.getAPNType(getApplicationContext()) == -1) {

				return null;
			} else {
				Object createrConference = utils.getWebservicesByData(
						"http://www.carmarket.example/",
						ConstantUtils.ALL_METHROD_NAME.get(59),
						"http://www.carmarket.example/"
								+ ConstantUtils.ALL_METHROD_NAME.get(59),
						"http://app.carmarket.example/AppService.asmx?op=GetSeriesByBrandIdNew",
						urlParams);

				if (!"exception".equals(createrConference.toString())) {
					// `all` is replaced on the background thread, so the old list object stays
					// with any adapter that already holds it.
					all = utils.parseJson(createrConference.toString(),
							"table", 1, false);
					Car car = new Car();
					// Blank Car at index 0 becomes the header row that MyCarTypeAdapter draws with
					// chooseName.
					all.add(0, car);
				} else {
					return null;
				}

			}
			return all;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			lLayout.setVisibility(View.VISIBLE);
			mBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			lLayout.setVisibility(View.GONE);
			mBar.setVisibility(View.GONE);
			// On null, `all` and the series list's current adapter are left as they were.
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			} else {
				// 系列 自定义
				Car car =new Car();
				car.setName("自定义");
				// The custom row is appended last, so its index is all.size()-1, as the click
				// handler expects.
				all.add(all.size(),car);
				MyCarTypeAdapter adapter = new MyCarTypeAdapter(all);
				xiLieCarList.setAdapter(adapter);

			}

		}

	}

	private class SeriesCarTask extends
			AsyncTask<String, String, ArrayList<Car>> {

		@Override
		protected ArrayList<Car> doInBackground(String... params) {
			if (utils.getAPNType(getApplicationContext()) == -1) {
				return null;
			} else {

				HashMap<String, String> urlParams = new HashMap<String, String>();
				urlParams.put("seriesId", params[0]);
				Object createrConference = utils.getWebservicesByData(
						"http://www.carmarket.example/",
						ConstantUtils.ALL_METHROD_NAME.get(60),
						"http://www.carmarket.example/"
								+ ConstantUtils.ALL_METHROD_NAME.get(60),
						"http://app.carmarket.example/AppService.asmx?op=GetSeriesByBrandId",
						urlParams);
				// An empty response is treated like the "exception" marker and gives null.
				if (createrConference.equals("") || "exception".equals(createrConference.toString())) {
					return null;
				} else {

					// Unlike the series call, parseJson is called here with true as its last
					// argument.
					all = utils.parseJson(createrConference.toString(),
							"table", 1, true);
					Car car = new Car();
					all.add(0, car);
				}

			}
			return all;
		}

		@Override
		protected void onPreExecute() {
			mBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<Car> result) {
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络未连接，请设置网络!",
						Toast.LENGTH_SHORT).show();
			} else {
				// 型号 自定义
				Car car =new Car();
				car.setName("自定义");
				all.add(all.size(),car);
				MyCarTypeAdapter adapter = new MyCarTypeAdapter(all);
				xingHaoCarList.setAdapter(adapter);

			}
		}

	}

	/**
	 * Shared by the series and model lists. Its own `all` field shadows the activity's and keeps
	 * the list it was built with.
	 */
	private class MyCarTypeAdapter extends BaseAdapter {
		private ArrayList<Car> all = null;

		private MyCarTypeAdapter(ArrayList<Car> all) {
			this.all = all;
		}

		@Override
		public int getCount() {
			// A null list still reports one row, the header position.
			return all == null ? 1 : all.size();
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
			// The header is always inflated fresh from xilie_item and shows the current chooseName
			// instead of the blank Car's name.
			if (position == 0) {
				// first row is a header showing the current selection path
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.xilie_item, null);
				TextView tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				tv_title.setText(chooseName);
				return convertView;
			} else {
				// A recycled header row (xilie_item) has no itemTitle, so it is not reused here.
				if (convertView == null || convertView.findViewById(R.id.itemTitle) == null) {

					convertView = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.my_item_car, null);

				}

				TextView itemTitle = (TextView) convertView
						.findViewById(R.id.itemTitle);
				// Text size, color and a hidden icon are set on every bind, because a recycled row
				// may carry other settings.
				itemTitle.setTextSize(15);
				itemTitle.setTextColor(getResources().getColor(
						R.color.black_light));

				itemTitle.setText(all.get(position).getName());

				ImageView img = (ImageView) convertView
						.findViewById(R.id.imageView1);
				img.setVisibility(View.GONE);

				return convertView;
			}
		}
	}
}
