/*
 * Lists the cars recorded in the local "recent_view" table and opens the detail screen for the one
 * tapped. onCreate starts a plain thread that reads the whole table into SearchDetailCar objects
 * and posts the list to mHandler. The handler builds the adapter on the main thread, since views
 * may only be touched there. A tap passes the car id to CarDetailInfoFindCarActivity and points
 * FindCarHomePageActivity's static adapter, position and count at this list.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.eltenex.car.adapter.CarTypeAdapter;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.SearchDetailCar;

import java.util.ArrayList;

/**
 * 通过本地数据库缓存记录  最近浏览过的车辆记录 
 */
@Deprecated
public class RecentViewActivity extends BaseActivity implements OnItemClickListener {
    private ListView list1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.recent_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title);
		((TextView)findViewById(R.id.title)).setText("最近浏览");
		showBackButton();
		list1=(ListView) findViewById(R.id.list1);
		list1.setOnItemClickListener(this);
		//异步读取数据库记录
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				readDataFromDB();
			}
		}).start();
		
	}
	/**
	 * 列表条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// readDataFromDB only adds SearchDetailCar objects, so the cast holds for every row.
		SearchDetailCar searchDetailCar=(SearchDetailCar) parent.getAdapter().getItem(pos);
		//测试 是否点击成功
		System.out.println("test==="+searchDetailCar.getId());
		Intent intent=new   Intent();
		intent.setClass(RecentViewActivity.this, CarDetailInfoFindCarActivity.class);
		intent.putExtra("cId", searchDetailCar.getId());
		// The detail pages through FindCarHomePageActivity's list, so it is given this one.
		FindCarHomePageActivity.adapter = (CarTypeAdapter) parent.getAdapter();
		// curPosition and totalCount come from the same adapter, so they agree with each other.
		// Example: tapping the third of five rows sets curPosition 2 and totalCount 5.
		FindCarHomePageActivity.curPosition = pos;
		FindCarHomePageActivity.totalCount = parent.getAdapter().getCount();
		startActivity(intent);
		// The recent list closes, so back from the detail screen goes to whatever was under it.
		finish();
	}
	Handler  mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Object object=msg.obj;
			// readDataFromDB always sends a list, possibly empty; an empty table gives an empty
			// adapter rather than skipping this branch.
			if(null!=object){
				ArrayList<Car> all=(ArrayList<Car>) object;
				CarTypeAdapter carTypeAdapter=new CarTypeAdapter(all,getApplicationContext());
				list1.setAdapter(carTypeAdapter);
			}
		};
	};
	//异步读取数据库记录
	private void  readDataFromDB(){
		SQLiteDatabase  sDB=mApp.getmDbHelper().getWritableDB();
		// Reads all columns and all rows, in whatever order the table returns them, with no filter
		// or limit.
		Cursor c= sDB.query("recent_view", null, null, null, null, null, null);
		ArrayList<Car> all=new ArrayList<Car>();
		while(c.moveToNext()){
			SearchDetailCar s=new SearchDetailCar();
			// Each column is looked up by name on every row and copied as a string into the setter
			// beside it.
			s.setId(c.getString(c.getColumnIndex("id")));
			s.setNo(c.getString(c.getColumnIndex("no")));
			s.setName(c.getString(c.getColumnIndex("name")));
			s.setAdddate(c.getString(c.getColumnIndex("adddate")));
			s.setClassid(c.getString(c.getColumnIndex("classid")));
			s.setCompanyname(c.getString(c.getColumnIndex("companyname")));
			s.setGangkouname(c.getString(c.getColumnIndex("gangkouname")));
			s.setGhtime(c.getString(c.getColumnIndex("qhtime")));
			s.setPinpainame(c.getString(c.getColumnIndex("pinpainame")));
			s.setPress(c.getString(c.getColumnIndex("press")));
			s.setVin(c.getString(c.getColumnIndex("vin")));
			s.setXhorgh(c.getString(c.getColumnIndex("xhorqh")));
			s.setXiliename(c.getString(c.getColumnIndex("xiliename")));
			s.setXppz(c.getString(c.getColumnIndex("xppz")));
			all.add(s);
		}
		// The cursor closes before the handoff; the list holds the values read from it, so nothing
		// below reads the cursor.
		c.close();
		// obtainMessage ties the message to mHandler, so sendMessage delivers it to handleMessage
		// on the main thread.
		Message m=mHandler.obtainMessage();
		m.obj=all;
		mHandler.sendMessage(m);
	}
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
