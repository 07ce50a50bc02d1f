/*
 * Shows the signed-in user's car-search posts in a list and opens one when tapped. getData starts
 * MyXunCheTask when a network is present; the task fetches the first 20 posts for the stored user
 * id, parses the "table" entries and binds them through a new myXuncheAdapter. Each row is built
 * from several MyXunCheInfo fields held in a MyXunCheHolder. Tapping a row and the add button both
 * open another screen and finish this one.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.MyXunCheInfo;
import com.eltenex.car.domain.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class MyXunChe extends BaseActivity
{
	private Button rightButton;
	private ListView listView_myxunceh;
	/**
	 * Closes the screen; handed to showCancelListener in onCreate.
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};

	/**
	 * 适配器
	 * 
	 */
	private class myXuncheAdapter extends BaseAdapter
	{
		private LayoutInflater layoutInflater;
		private ArrayList<MyXunCheInfo> myXunChe;
		Context context;

		public myXuncheAdapter(Context context, ArrayList<MyXunCheInfo> myXunChe)
		{
			this.layoutInflater = LayoutInflater.from(context);
			this.myXunChe = myXunChe;
		}

		@Override
		public int getCount()
		{
			return myXunChe.size();
		}

		@Override
		public Object getItem(int position)
		{
			return myXunChe.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			MyXunCheHolder Holder;
			// Only new rows are inflated and looked up; recycled rows reuse the holder stored as
			// their tag.
			if (convertView == null)
			{
				// 获得到布局
				convertView = layoutInflater.inflate(R.layout.xunche_item, null);
				Holder = new MyXunCheHolder();
				// 寻车类型
				Holder.xc_item_leixing = (TextView) convertView.findViewById(R.id.xc_item_leixing);
				// 时间
				Holder.xc_item_time = (TextView) convertView.findViewById(R.id.xc_item_time);
				// 配置颜色
				Holder.xc_item_color = (TextView) convertView.findViewById(R.id.xc_item_color);
				// 发布人名称
				Holder.xc_item_name = (TextView) convertView.findViewById(R.id.xc_item_name);

				convertView.setTag(Holder);
			}
			else
			{
				Holder = (MyXunCheHolder) convertView.getTag();
			}
			// 车型类型
			String leix = "寻"
					+ myXunChe.get(position).getTypename().toString()
					+ myXunChe.get(position).getPtitile().toString()
					+ " "
					+ myXunChe.get(position).getCltitle().toString()
					+ ",卖"
					+ myXunChe.get(position).getAddress();

			// 时间处理
			String time_hours = myXunChe.get(position).getAddtime().toString()
					.substring(11, 16);
			// 颜色
			String color = myXunChe.get(position).getWsname().toString() + "/"
					+ myXunChe.get(position).getNsname().toString().toString();
			// 用户名 + 所在城市
			String name = myXunChe.get(position).getPeopleName().toString() + "("
					+ myXunChe.get(position).getProvincecity() + ")";

			// The type line joins the type name, two titles and the address; for an addtime like
			// yyyy-MM-dd HH:mm:ss, characters 11 to 15 give HH:mm; color joins the two color names
			// with a slash, and name adds the city in parentheses.
			if (leix != null)
			{
				Holder.xc_item_leixing.setText(leix);
			}
			if (time_hours != null)
			{
				Holder.xc_item_time.setText(time_hours);
			}
			if (color != null)
			{
				Holder.xc_item_color.setText(color);
			}
			if (name != null)
			{
				Holder.xc_item_name.setText(name);
			}
			return convertView;
		}


	}

	/**
	 * Sends the post id as the "xc_cid" extra to MyXunCheInfoItem and finishes this screen, so
	 * going back does not return here.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id)
		{
			Intent intent = new Intent();
			MyXunCheInfo myxunche = (MyXunCheInfo) adapterView.getAdapter()
					.getItem(position);
			String cid = myxunche.getId();
			intent.putExtra("xc_cid", cid);
			// 页面跳转
			intent.setClass(MyXunChe.this, MyXunCheInfoItem.class);
			MyXunChe.this.startActivity(intent);
			MyXunChe.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myxunche);
		// 添加删除
		rightButton = (Button) findViewById(R.id.rightButton);
		// 用于显示数据
		listView_myxunceh = (ListView) findViewById(R.id.listView_myxunceh);
		listView_myxunceh.setOnItemClickListener(listener);
		// 获取我的寻车信息
		getData();
		// 跳转到添加页面
		rightButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens MyXCAdd and finishes this screen, so the list is rebuilt only when the
				// screen is opened again.
				Intent intent = new Intent(MyXunChe.this, MyXCAdd.class);
				MyXunChe.this.startActivity(intent);
				MyXunChe.this.finish();
			}
		});
		// 取消监听
		showCancelListener(cancelClickListener);
	}

	// 统计分析
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 统计分析
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// onCreate also calls getData, so opening the screen starts one fetch there and another
		// here.
		getData();
	}

	public void getData()
	{
		if (isNetworkConnected(this))
		{
			new MyXunCheTask().execute();
		}
		else
		{
			Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Caches the four text views of one row so getView skips findViewById on recycled rows.
	 */
	public class MyXunCheHolder
	{
		TextView xc_item_leixing;
		TextView xc_item_time;
		TextView xc_item_color;
		TextView xc_item_name;
	}

	// 获取我的信息
	private NetworkProgressUtils utils;
	ArrayList<MyXunCheInfo> myxunche;

	private class MyXunCheTask extends
			AsyncTask<String, String, ArrayList<MyXunCheInfo>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected ArrayList<MyXunCheInfo> doInBackground(String... params)
		{
			// 提交的参数
			HashMap<String, String> allParams = new HashMap<String, String>();
			UserInfo u = (UserInfo) readObject("userInfo");
			// utils is first set here, on the task's background thread.
			utils = NetworkProgressUtils.getInstance();
			String uid = u.getUserId();
			// Only the first page of up to 20 posts is ever requested; there is no paging.
			String nowPage = "1";
			String pageSize = "20";
			allParams.put("uid", uid);
			allParams.put("nowPage", nowPage);
			allParams.put("pageSize", pageSize);

			// 提交到服务端
			Object response = utils.getWebservicesByData(
					"http://www.carmarket.example/", ConstantUtils.ALL_METHROD_NAME
							.get(77), "http://www.carmarket.example/"
							+ ConstantUtils.ALL_METHROD_NAME.get(77),
					"http://app.carmarket.example/AppService.asmx?op=GetFindCarsByUid", allParams);
			myxunche = utils.parseMyXunCheItemInfos(response.toString(),
					"table");
			return myxunche;
		}

		@Override
		protected void onPostExecute(ArrayList<MyXunCheInfo> result)
		{
			super.onPostExecute(result);
			// A null result leaves whatever adapter the list already has; a non-null one replaces
			// it with a new adapter.
			if (result != null)
			{
				// 循环数据
				myXuncheAdapter madapter = new myXuncheAdapter(MyXunChe.this,
						result);
				listView_myxunceh.setAdapter(madapter);
			}
		}
	}
}
