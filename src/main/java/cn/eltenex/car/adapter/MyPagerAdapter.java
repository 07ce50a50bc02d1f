/*
 * Hands a fixed list of prebuilt views to a ViewPager: instantiateItem attaches the view for a
 * position and returns that same view as the page key, and destroyItem detaches it again.
 */
package cn.eltenex.car.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * ViewPager 的页面适配器，每页一个 View
 */
public class MyPagerAdapter extends PagerAdapter {
	ArrayList<View> views;

	public MyPagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page key is the view itself, so identity is the whole match.
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}
}
