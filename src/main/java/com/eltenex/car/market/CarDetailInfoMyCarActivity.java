/*
 * Shows car details as swipeable pages, one CarDetailInfoViewMyCar per entry. getList sets total
 * from MyCarMarketActivity.totalCount and creates every page up front. Each page is initialised
 * with its index, and the pager opens at MyCarMarketActivity.curPosition. The adapter attaches and
 * detaches these same instances. On resume and on page selection the public static flags change,
 * and the selected page gets onResume with its index.
 */
package com.eltenex.car.market;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.tencent.mm.sdk.platformtools.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CarDetailInfoMyCarActivity extends BaseActivity {

	/**
	 * Set true in onResume and false whenever another page is selected.
	 */
	public static boolean showImgToastFlage = false;// 第一次进去时不显示下载。
	public static boolean isFristShow = true;

	ViewPager pager;
	MyAdapter adapter;
	int total;
	CarDetailInfoViewMyCar curentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_pager);
		
		// Logged through the WeChat SDK's Log class, not android.util.Log.
		Log.e("进入车源详情 CarDetailInfoMyCarActivity", "++++++++++++CarDetailInfoMyCarActivity+++++++++++++++");
		pager = (ViewPager) findViewById(R.id.vpWaCheckBill);
		pager.setOnPageChangeListener(OnPageChangeListener);
		adapter = new MyAdapter(getList());
		pager.setAdapter(adapter);
		// Cleared before the init loop below runs on the pages.
		mApp.setAllBitmaps(null);
		int myPosition = 0;
		for (CarDetailInfoViewMyCar v : adapter.list) {
			v.init(myPosition);
			myPosition++;
		}

		setIndex();
	}

	/**
	 * Needs total of at least 1, since the current item is looked up in the list; ViewPager clamps
	 * curPosition into the page range.
	 */
	private void setIndex() {
		pager.setCurrentItem(MyCarMarketActivity.curPosition);
		curentView = adapter.list.get(pager.getCurrentItem());

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The edge check uses the static curPosition, not the pager's page; if the user swiped
		// from 2 to 0 with total 5, curIndex stays 2 and isFristShow is not cleared.
		int curIndex = MyCarMarketActivity.curPosition;
		showImgToastFlage = true;
		if (curIndex == 0 || curIndex == total - 1) {// 在第一个页面或最后一个页面时
			isFristShow = false;
		}
		// Resumes the page currently shown in the pager.
		int pageIndex = pager.getCurrentItem();
		curentView = adapter.list.get(pageIndex);
		curentView.onResume(pageIndex);

	}

	ViewPager.OnPageChangeListener OnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			showImgToastFlage = false;
			isFristShow = true;
			adapter.list.get(arg0).onResume(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private ArrayList<CarDetailInfoViewMyCar> getList() {
		ArrayList<CarDetailInfoViewMyCar> li = new ArrayList<CarDetailInfoViewMyCar>();
		// total is set here, so it holds the page count for the edge check in onResume.
		total = MyCarMarketActivity.totalCount;

		for (int i = 0; i < total; i++) {
			li.add(new CarDetailInfoViewMyCar(this));

		}

		return li;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class MyAdapter extends PagerAdapter {
		ArrayList<CarDetailInfoViewMyCar> list;

		MyAdapter(ArrayList<CarDetailInfoViewMyCar> li) {
			list = li;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the views themselves, because instantiateItem returns the list entry.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * The view is only detached; the instance stays in list for reuse.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}
	}

}
