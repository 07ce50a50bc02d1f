/*
 * Fetches the exterior colors of one car series from a web service, lists them with an extra
 * custom entry at the end, and publishes the user's pick on the shared application object before
 * closing. onCreate reads the series id, edit flag and current color id from the intent, then
 * starts MyExteriorTask when a network is available. The task's result becomes one untitled group
 * shown by SimpleListCircleAdapter, whose rows each hold an inner ListView drawn by
 * SimpleList2Adapter. Taps on that inner list reach onItemClick, which saves the tapped position
 * in the "exterior_state" preferences that SimpleList2Adapter reads to highlight rows.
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

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.BaseColorInfo;
import com.eltenex.car.domain.EditCarInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExteriorActivity extends BaseActivity
{
	LinearLayout lLayout;
	private ListView list;
	private ProgressBar mProgressBar;
	Intent intent;
	/**
	 * Color id of the car being edited; only read in edit mode, where it decides which row is
	 * highlighted.
	 */
	String colorId = "";
	private boolean isEditor;

	private String cId;
	/**
	 * Holds the same list object the background task returns, including the appended custom entry,
	 * so onItemClick can use its size to locate the custom row.
	 */
	ArrayList<BaseColorInfo> all = null;
	private NetworkProgressUtils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.base_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		settingTitle(R.id.title, "选择外观颜色");
		// Clears the custom-color flag on entry, so it becomes true only after the custom row is
		// tapped.
		mApp.setCustomColor(false);

		list = (ListView) findViewById(R.id.list1);
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

		intent = getIntent();
		showCancelListener(cancelClickListener);

		cId = intent.getStringExtra("cId");
		isEditor = intent.getBooleanExtra("isEditor", false);
		colorId = intent.getStringExtra("colorId");
		utils = NetworkProgressUtils.getInstance();

		// Without a connection no request is made, so the list stays empty and only the toast is
		// shown.
		if (isNetworkConnected(this))
		{
			new MyExteriorTask().execute(cId);
		}
		else
		{
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}

	}

	private class MyExteriorTask extends AsyncTask<String, String, ArrayList<BaseColorInfo>>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Hides the list and shows the progress area until onPostExecute swaps them back.
			mProgressBar.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			lLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<BaseColorInfo> doInBackground(String... params)
		{
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("seriesId", params[0]);

			Object response = utils.getWebservicesByData("http://www.market.example/",
					ConstantUtils.ALL_METHROD_NAME.get(19), "http://www.market.example/" + ConstantUtils.ALL_METHROD_NAME.get(19),
					"http://app.market.example/AppService.asmx?op=GetOuterExteriorBySeriesId", allParams);

			// Parses the "table" entries of the response into color objects and also stores them
			// in the field that onItemClick reads later.
			all = utils.parseJsonColor(response.toString(), "table", true);// 解析颜色数据

			return all;
		}

		@Override
		protected void onPostExecute(ArrayList<BaseColorInfo> result)
		{
			super.onPostExecute(result);
			mProgressBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			if (result != null)
			{
				List<SimpeCircleItem> allSimpeCircleItems = new ArrayList<SimpeCircleItem>();

				List<Map<String, String>> allItems = new ArrayList<Map<String, String>>();

				// Appends an entry with only a name, so it is always the last row; three colors
				// from the server give four rows, with the custom one at index 3, which equals
				// all.size() - 1.
				BaseColorInfo info = new BaseColorInfo();
				info.setDdname("自定义");
				result.add(result.size(), info);

				for (BaseColorInfo baseColorInfo : result)
				{
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("id", baseColorInfo.getId());
					hm.put("name", baseColorInfo.getDdname());
					// Every row, the custom one included, is marked "0", so the inner adapter
					// hides the next-step arrow and a tap takes the plain selection path.
					hm.put("show", "0");
					hm.put("shortname", baseColorInfo.getDdshortname());
					allItems.add(hm);
				}

				// All rows go into one group with an empty title, which getView then hides.
				SimpeCircleItem simpeCircleItem = new SimpeCircleItem("", allItems);

				allSimpeCircleItems.add(simpeCircleItem);
				SimpleListCircleAdapter adapter = new SimpleListCircleAdapter(ExteriorActivity.this, allSimpeCircleItems);

				list.setAdapter(adapter);
			}
		}
	}

	private class SimpeCircleItem
	{
		private String title;
		private List<Map<String, String>> listData;

		public SimpeCircleItem(String title, List<Map<String, String>> listData)
		{
			this.setTitle(title);
			this.setListData(listData);
		}

		public List<Map<String, String>> getListData()
		{
			return listData;
		}

		public String getTitle()
		{
			return title;
		}

		public void setListData(List<Map<String, String>> listData)
		{
			this.listData = listData;
		}

		public void setTitle(String title)
		{
			this.title = title;
		}
	}

	/**
	 * Outer adapter: each group becomes one row holding its own inner ListView, and this adapter
	 * also serves as the click listener for those inner lists.
	 */
	private class SimpleListCircleAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{

		private List<SimpeCircleItem> listData;
		private Context context;
		private LayoutInflater mInflater;

		public SimpleListCircleAdapter(Context context, List<SimpeCircleItem> listData)
		{
			this.context = context;
			this.listData = listData;
			this.mInflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount()
		{
			return this.listData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return this.listData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates a new view on every call and ignores convertView; with a single group this
			// draws one row.
			View itemView = this.mInflater.inflate(R.layout.base_list_items_circle_list, null);
			SimpeCircleItem item = listData.get(position);

			TextView titleView = (TextView) itemView.findViewById(R.id.itemTitle);
			titleView.setText(item.getTitle());

			if (item.getTitle().equals(""))
			{
				titleView.setVisibility(View.GONE);
			}

			SimpleList2Adapter innerAdapter = new SimpleList2Adapter(context, item.getListData());
			ListView itemList = (ListView) itemView.findViewById(R.id.itemList);
			itemList.setAdapter(innerAdapter);
			// Clicks on the inner list arrive with the inner list as adapterView, so getItem in
			// onItemClick returns that row's map.
			itemList.setOnItemClickListener(this);
			return itemView;
		}

		EditText nameText;
		EditText shortNameText;

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			// 最后一项为“自定义”
			if (position == all.size() - 1)
			{
				// Custom row: sets the flag and reuses the incoming intent, extras included, to
				// open InputColorActivity, then closes this screen.
				mApp.setCustomColor(true);
				intent.setClass(ExteriorActivity.this, InputColorActivity.class);
				intent.putExtra("title", "自定义外饰颜色");
				startActivity(intent);
				EditCarInfo e = mApp.getmEditCarInfo();
				mApp.setmEditCarInfo(e);
				finish();
			}
			else
			{
				mApp.setCustomColor(false);
				@SuppressWarnings("unchecked")
				HashMap<String, String> hm = (HashMap<String, String>) adapterView.getAdapter().getItem(position);
				String show = hm.get("show");
				String name = hm.get("name");
				final SharedPreferences shared = getSharedPreferences("exterior_state", MODE_PRIVATE);
				// Remembers the tapped position so SimpleList2Adapter highlights that row the next
				// time it draws; commit writes synchronously.
				shared.edit().putInt("exterior", position).commit();

				if ("0".equals(show))
				{
					// In edit mode the chosen id and name are also written into the car being
					// edited.
					if (isEditor)
					{
						EditCarInfo e = mApp.getmEditCarInfo();
						e.setWsid(hm.get("id"));
						e.setWsname(name);
						mApp.setmEditCarInfo(e);
					}
					// Publishes the selected row's map on the application object for the previous
					// screen to read after finish.
					mApp.setmEnteriorColor(hm);
					finish();
				}
				else if ("1".equals(show))
				{
					String prompt = "请添加外观颜色";
					View v = LayoutInflater.from(getBaseContext()).inflate(R.layout.custom_color, null);
					nameText = (EditText) v.findViewById(R.id.name);
					shortNameText = (EditText) v.findViewById(R.id.shortName);
					addCustomColor(v, prompt, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							final String customColorName = nameText.getText().toString();
							final String cusotmColorShortName = shortNameText.getText().toString();
							new Thread(new Runnable()
							{
								public void run()
								{
									String result = "";
									HashMap<String, String> allParams = new HashMap<String, String>();
									allParams.put("seriesId", cId);
									allParams.put("name", customColorName);
									allParams.put("oper", "ws");

									Object response_ = utils.getWebservicesByData("http://www.market.example/",
											ConstantUtils.ALL_METHROD_NAME.get(13), "http://www.market.example/" + ConstantUtils.ALL_METHROD_NAME.get(13),
											"http://app.market.example/AppService.asmx?op=ExistThingsBySeriesId", allParams);

									// Treats any "0" in the response text as meaning the name is
									// not yet taken, and only then sends the add request.
									if (response_.toString().indexOf("0") >= 0)
									{
										HashMap<String, String> allParams1 = new HashMap<String, String>();
										allParams1.put("seriesId", cId);
										allParams1.put("name", customColorName);
										allParams1.put("shortName", cusotmColorShortName);
										allParams1.put("oper", "ws");

										Object response1 = utils.getWebservicesByData("http://www.market.example/",
												ConstantUtils.ALL_METHROD_NAME.get(11), "http://www.market.example/" + ConstantUtils.ALL_METHROD_NAME.get(11),
												"http://app.market.example/AppService.asmx?op=AddOuterExteriorBySeriesId", allParams1);
										// 判断是否添加成功
										if (response1.toString().indexOf("1") >= 0)
										{
											result = "添加成功";
											finish();
										}
										else
										{
											result = "添加失败,请稍候重试";
										}
										// The status text goes to handler, which shows it as a
										// toast on the main thread where the handler was created.
										Message msg = handler.obtainMessage();
										msg.obj = result;
										handler.sendMessage(msg);
									}
									else
									{
										result = "添加的名称已存在，请确认";
										Message msg = handler.obtainMessage();
										msg.obj = result;
										handler.sendMessage(msg);
									}
								}
							}).start();
							// Runs right after the thread starts, without waiting for the server
							// replies, so this custom map is stored whatever the server answers.
							HashMap<String, String> hm = new HashMap<String, String>();
							hm.put("id", "custom");
							hm.put("name", customColorName);
							hm.put("show", "1");
							mApp.setmEnteriorColor(hm);
						}
					}, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{

						}
					});
				}

			}

		}

	}

	/**
	 * Draws one text row per color map and marks the selected row with a light gray background.
	 */
	public class SimpleList2Adapter extends BaseAdapter
	{
		private List<Map<String, String>> listData;
		private LayoutInflater mInflater;

		public SimpleList2Adapter(Context context, List<Map<String, String>> listData)
		{
			this.mInflater = LayoutInflater.from(context);
			this.listData = listData;
		}

		@Override
		public int getCount()
		{
			return this.listData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return this.listData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View item = this.mInflater.inflate(R.layout.base_list_items_simple, null);
			// Reads the position saved by onItemClick; -1 when nothing was saved, which matches no
			// row.
			final SharedPreferences shared = getSharedPreferences("exterior_state", MODE_PRIVATE);
			int index = shared.getInt("exterior", -1);
			Map<String, String> data = listData.get(position);
			String id = data.get("id");

			item.setTag(data);
			TextView txtView = (TextView) item.findViewById(R.id.itemContent);

			txtView.setText(data.get("name"));
			txtView.setPadding(15, 15, 15, 15);
			// Highlights the row whose position matches the saved one; other rows get the standard
			// selector background.
			if (index == position && mProgressBar != null)
			{
				item.setBackgroundColor(Color.LTGRAY);
			}
			else
			{
				item.setBackgroundResource(android.R.drawable.list_selector_background);
			}
			// In edit mode the id match replaces the position highlight, so the gray row is the
			// car's current color rather than the last tapped position.
			if (isEditor)
			{
				if (colorId.equals(id))
				{
					item.setBackgroundColor(Color.LTGRAY);
				}
				else
				{
					item.setBackgroundResource(android.R.drawable.list_selector_background);
				}
			}
			ImageView nextStep = (ImageView) item.findViewById(R.id.nextStep);
			// Shows the next-step arrow only for rows marked "1".
			if (data.get("show").equals("1"))
			{
				nextStep.setVisibility(View.VISIBLE);
			}
			else
			{
				nextStep.setVisibility(View.GONE);
			}
			return item;
		}

		@Override
		public boolean isEnabled(int position)
		{
			// Defers to BaseAdapter, which reports every row as enabled.
			return super.isEnabled(position);
		}
	}

	private View.OnClickListener cancelClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			finish();
		}
	};

	/**
	 * Created with the activity on the main thread, so messages sent from the add-color thread are
	 * handled there.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// Each message object is a status string built in the add-color thread.
			Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onResume()
	{
		super.onResume();

		// Reports this page as resumed to Umeng analytics; the call in onPause ends the same
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{

		super.onPause();
		// Pairs with the analytics call in onResume so the page's time on screen is closed off.
		MobclickAgent.onPause(this);
	}
}
