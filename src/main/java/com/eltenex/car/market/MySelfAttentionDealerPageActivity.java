/*
 * Lists the dealers the signed-in user follows, ten per page, and lets the user unfollow any of
 * them. onResume and the pull listeners set the static PAGE_NUM and call getData, which starts
 * MySelfAttentionDealerTask. The task's background step fills the shared fields all and
 * dataCounts, and its onPostExecute signals handler, which builds the adapter, replaces its list
 * for page 1 or appends for later pages. Each row's unfollow button calls the cancel service on a
 * worker thread, updates push tags through settingAttentionDealerTags, and posts the reply to
 * mHandler, which reloads page 1 on success.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.eltenex.car.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 我关注的经销商刘表显示
 */

public class MySelfAttentionDealerPageActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Current page for every load, shared by the pull listeners, getData, the task and handler;
	 * page 1 means the list is replaced, any higher page means it is appended.
	 */
	static int PAGE_NUM = 0;
	private static final String TAG = MySelfAttentionDealerPageActivity.class.getName();
	MyselfAttentionDealerAdapter adapter;
	ArrayList<DealerBaseInfo> all;
	LinearLayout lLayout;
	private ProgressBar mBar;
	private NetworkProgressUtils utils;
	/**
	 * Stays true until the first page-1 result creates the adapter; after that, page-1 results
	 * swap the adapter's list instead of building a new adapter.
	 */
	boolean isFirst = true;
	private PullToRefreshListView list1;
	
	private Handler handler = new Handler()
	{
		// Runs on the main thread after a successful load and reads all and PAGE_NUM as they are
		// now, not from the message, doing nothing once the activity is finishing.
		public void handleMessage(Message msg) 
		{
			if (!isFinishing()) 
			{
				if (all != null) 
				{
					if (PAGE_NUM == 1)
					{
						if (isFirst) 
						{
							adapter = new MyselfAttentionDealerAdapter(all);
							list1.setAdapter(adapter);
							isFirst = false;
						} 
						else 
						{
							adapter.setInfos(all);						
							adapter.notifyDataSetChanged();
						}
					}
					else 
					{
						// all holds only the page just parsed, so later pages are added to the end
						// of the rows already shown.
						adapter.addInfos(all);
						adapter.notifyDataSetChanged();
					}
				}
			}
		};
	};

	PullToRefreshBase.OnRefreshListener2<ListView> refresh_listener = new PullToRefreshBase.OnRefreshListener2<ListView>() 
	{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			// Pulling down always restarts from page 1, so handler replaces the list rather than
			// appending to it.
			MySelfAttentionDealerPageActivity.PAGE_NUM=1;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			MySelfAttentionDealerPageActivity.PAGE_NUM += 1;
			// The last page is dataCounts / pageSize + 1 with integer division; with 25 dealers
			// and pageSize 10 that is 3, so pulling up from page 3 gives PAGE_NUM 4 and only
			// closes the refresh indicator.
			if (PAGE_NUM <= (dataCounts / pageSize + 1)) 
			{
				getData();
				adapter.notifyDataSetChanged();
			} 
			else 
			{
				list1.onRefreshComplete();
			}
		}

    	
    };
	

	/**
	 * Total dealer count from the last response, used only for the last-page check above; pageSize
	 * is also sent as the request's page size.
	 */
	int dataCounts = 0;
	int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.myself_attention_dealer);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText("我关注的经销商");
		mBar = (ProgressBar) findViewById(R.id.progressBar);
		lLayout = (LinearLayout) findViewById(R.id.recorder_ring);
		PAGE_NUM=1;
		utils = NetworkProgressUtils.getInstance();
		showButton();
		list1 = (PullToRefreshListView) findViewById(R.id.list1);
		list1.setOnItemClickListener(this);
		list1.setOnRefreshListener(refresh_listener);
		list1.setMode(PullToRefreshBase.Mode.BOTH);
		// The empty view is shown whenever the adapter has no rows.
		list1.setEmptyView(findViewById(R.id.empty));
	}

	// 显示左侧按钮
	private void showButton()
	{
		// 取消左侧按钮
		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id)
	{
		// Rows hold DealerBaseInfo objects; the dealer's id goes to DealerMarketActivity as the
		// "bId" extra.
		Object o = adapterView.getAdapter().getItem(position);
		DealerBaseInfo dealer = (DealerBaseInfo) o;
		Intent intent = new Intent();
		intent.setClass(this, DealerMarketActivity.class);
		intent.putExtra("bId", dealer.getId());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
		case 1:
			if (RESULT_OK == resultCode)
			{
				FilterCarInfo filter = (FilterCarInfo) data
						.getSerializableExtra("filter");
			}
			break;
		}
	}

	

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// Every resume, including the one right after onCreate, reloads page 1, so coming back
		// from a dealer page shows a fresh list.
		PAGE_NUM = 1;
		getData();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void getData()
	{
		// Without a network connection only a toast is shown and no task starts.
		if (isNetworkConnected(this))
		{
			new MySelfAttentionDealerTask().execute(PAGE_NUM + "");
		}
		else
		{
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	private class MyselfAttentionDealerAdapter extends BaseAdapter
	{
		private ArrayList<DealerBaseInfo> mDealerBaseInfos;

		public MyselfAttentionDealerAdapter(ArrayList<DealerBaseInfo> infos)
		{
			mDealerBaseInfos = infos;
		}

		@Override
		public int getCount()
		{
			return mDealerBaseInfos.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mDealerBaseInfos.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		// 设置适配器数据源
		public void setInfos(ArrayList<DealerBaseInfo> infos)
		{
			mDealerBaseInfos = infos;
			notifyDataSetChanged();
		}

		// 添加适配器数据源
		public void addInfos(List<DealerBaseInfo> infos)
		{
			mDealerBaseInfos.addAll(infos);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View v, ViewGroup arg2)
		{
			if (v == null)
			{
				v = LayoutInflater.from(MySelfAttentionDealerPageActivity.this)
						.inflate(R.layout.dealer_attention_item, null);
			}

			ImageView imageView = (ImageView) v.findViewById(R.id.itemCarImage);
			final DealerBaseInfo dealer = mDealerBaseInfos.get(position);

			String userImg = dealer.getUserimg();
			AQuery aq = new AQuery(MySelfAttentionDealerPageActivity.this);
			// An empty image string shows the bundled splash drawable; otherwise only the first
			// ¤-separated entry is used, and the base path added in front depends on whether that
			// entry contains "images".
			if (!userImg.equals("")) 
			{
				String[] imgArr = userImg.split("¤");
				String downloadUrl = "";
				if (imgArr[0].indexOf("images") >= 0) {
					downloadUrl = "http://www.carmarket.example";
				} else {
					downloadUrl = "http://www.carmarket.example/images/compImg";
				}
				String imgUploadPath = downloadUrl + imgArr[0];
				// Loads the image into the row's ImageView through AQuery with memory and file
				// caching turned on.
				aq.id(imageView).image(imgUploadPath, true, true, 0, 0, null, 0, 1.0f);	
			} 
			else
			{
				imageView.setImageResource(R.drawable.splash1);
			}

			TextView itemText1 = (TextView) v.findViewById(R.id.dealerItem1);
			itemText1.setText(dealer.getCompname());

			TextView itemText2 = (TextView) v.findViewById(R.id.dealerItem2);
			itemText2.setText(dealer.getComppeople());

			TextView itemText3 = (TextView) v.findViewById(R.id.dealerItem3);
			itemText3.setText(dealer.getAddress());
			
			TextView itemText4 = (TextView) v.findViewById(R.id.dealerItem4);
			itemText4.setText(dealer.getAddress());

			Button button = (Button) v.findViewById(R.id.attentionBtn);
			button.setBackgroundResource(R.drawable.sign_in_bg_img);
			// Every row gets the unfollow label, since every dealer in this list is already
			// followed.
			button.setText("取消关注");

			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The service call blocks, so it runs on a new thread and hands its reply to
					// mHandler, which can touch the UI.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// The stored user is the "from" side of the follow and the row's
							// dealer is the "to" side.
							UserInfo u = (UserInfo) readObject("userInfo");
							String currentDealerId = u.getUserId(); // 当前经销商
							String toDealerId = dealer.getId(); // 要取消关注的经销商
							System.out.println("currentDealerId==>"
									+ currentDealerId + ",toDealerId==="
									+ toDealerId);
							HashMap<String, String> allParams = new HashMap<String, String>();
							allParams.put("fromDealersId", currentDealerId);
							allParams.put("toDealersId", toDealerId);
							Object response = utils.getWebservicesByData(
									"http://www.carmarket.example/",
									ConstantUtils.ALL_METHROD_NAME.get(37),
									"http://www.carmarket.example/"
											+ ConstantUtils.ALL_METHROD_NAME
													.get(37),
									"http://app.carmarket.example/AppService.asmx?op=CancelAttentionToDealers",
									allParams);
							// 标签
							settingAttentionDealerTags(toDealerId);
							// msg.obj is the raw service reply; mHandler decides success from its
							// text.
							Message msg = mHandler.obtainMessage();
							msg.obj = response;
							mHandler.sendMessage(msg);
						}
					}).start();
				}
			});

			v.setBackgroundResource(android.R.drawable.list_selector_background);
			return v;
		}

	}

	// 网络请求
	private class MySelfAttentionDealerTask extends
			AsyncTask<String, String, ArrayList<DealerBaseInfo>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// While loading, the progress bar and overlay are shown and the list is hidden;
			// onPostExecute reverses this.
			mBar.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
			list1.setVisibility(View.GONE);
		}

		@Override
		protected ArrayList<DealerBaseInfo> doInBackground(String... params)
		{
			// The request asks for the page named by params[0] of dealers followed by the stored
			// user.
			UserInfo u = (UserInfo) readObject("userInfo");
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("dealerId", u.getUserId());		
			allParams.put("nowPage", params[0]);
			allParams.put("pageSize", pageSize+"");

			Object response = utils.getWebservicesByData(
					"http://www.carmarket.example/",
					ConstantUtils.ALL_METHROD_NAME.get(35),
					"http://www.carmarket.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(35),
					"http://app.carmarket.example/AppService.asmx?op=GetDealersBySelf", allParams);
			// The network utility returns the string "exception" on failure; returning null makes
			// onPostExecute show the failure toast. all and dataCounts are written here on the
			// background thread and read later by handler.
			if (!response.equals("exception"))
			{
				all = utils.parseDealerAttention(response.toString());
				dataCounts = utils.getDataCountsByJson(response.toString());
			}
			else
			{
				return null;
			}
			return all;
		}

		@Override
		protected void onPostExecute(ArrayList<DealerBaseInfo> result)
		{
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
			list1.setVisibility(View.VISIBLE);
			// 关闭刷新状态对话框
			list1.onRefreshComplete();
			if (result != null)
			{
				// 更新
				handler.sendEmptyMessage(1);
			}
			else
			{
				Toast.makeText(MySelfAttentionDealerPageActivity.this,
						"获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 消息对象，用于更新UI
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only the reply text matters; a reply without the success marker is ignored with no
			// message.
			String response = msg.obj.toString();
			if (response != null)
			{
				if (response.indexOf("操作成功") >= 0)
				{
					// 取消关注
					Toast.makeText(getApplicationContext(), "已取消关注",
							Toast.LENGTH_SHORT).show();
					if (isNetworkConnected(MySelfAttentionDealerPageActivity.this))
					{
						// Reloads from page 1 so the dealer just unfollowed drops out of the list.
						PAGE_NUM = 1;
						new MySelfAttentionDealerTask().execute(PAGE_NUM + "");
					}
					else
					{
						Toast.makeText(MySelfAttentionDealerPageActivity.this,
								"网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	// 自定义一个回调接口来实现Callback的回调
	private final TagAliasCallback mAliasCallback = new TagAliasCallback()
	{
		@Override
		public void gotResult(int code, String alias, final Set<String> tags)
		{
			// Code 0 is success and 6002 is a timeout that is retried; any other code is only
			// logged as an error.
			switch (code)
			{
			case 0:
				String logs = "Set tag and alias success" + tags;
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);

				// getAPNType returning -1 is taken as no network, in which case no retry is
				// scheduled.
				if (NetworkProgressUtils.getInstance().getAPNType(
						getApplicationContext()) != -1)
				{
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								// Waits 60 seconds on its own thread, then sets the same tags with
								// this same callback, so repeated timeouts keep retrying; an
								// interrupt ends the retry.
								Thread.sleep(60 * 1000);
							}
							catch (InterruptedException e)
							{
								return;
							}
							JPushInterface.setTags(getApplicationContext(),
									tags, mAliasCallback);
						}
					}).start();
				}
				else
				{
					Log.i(TAG, "No network");
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}
	};

	// 获取别名和标签 维护我关注的经销商标签
	private void settingAttentionDealerTags(String toDealerId)
	{
		// Runs on the unfollow worker thread, so its blocking call stays off the main thread. It
		// asks the service for the aliases of toDealerId and passes them to JPushInterface as
		// tags.
		HashMap<String, String> allParams2 = new HashMap<String, String>();
		allParams2.put("userId", toDealerId);
		NetworkProgressUtils utils = NetworkProgressUtils.getInstance();
		Object response = utils.getWebservicesByData(
				"http://www.carmarket.example/", ConstantUtils.ALL_METHROD_NAME
						.get(50), "http://www.carmarket.example/"
						+ ConstantUtils.ALL_METHROD_NAME.get(50),
				"http://app.carmarket.example/AppService.asmx?op=SendMessagesForAndroidToButton",
				allParams2);
		int index = response.toString().indexOf("获取别名成功，别名为:");
		if (index >= 0)
		{
			// The alias list starts right after the 11-character marker and stops two characters
			// before the end; a reply ending in the marker, "a,b" and two trailing characters
			// yields the tags a and b.
			String alias = response.toString().substring(index + 11,
					response.toString().length() - 2);
			String[] aliases = alias.split(",");
			final Set<String> tags = new HashSet<String>();
			for (String string : aliases)
			{
				tags.add(string);
			}
			// 调用JPush API设置Tag
			JPushInterface.setTags(getApplicationContext(), tags,
					mAliasCallback);
		}
	}
}
