/*
 * Builds page-indicator dots inside a LinearLayout and converts dip values to pixels for their
 * size and margins.
 */
package com.eltenex.car.common;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltenex.car.market.R;

/**
 * view的优化
 */
public class ViewUtils {

	/**
	 * 添加page view
	 * 
	 * @param llayout
	 *            添加这么多个小圆点的容器
	 * @param position
	 *            当前选择被选中的小圆点
	 * @param viewCount
	 *            多少个小圆点
	 */
	public static void addPageView(Context context, LinearLayout llayout,
			int position, int viewCount) {
		// Clearing first lets this run again on each page change without adding more dots.
		llayout.removeAllViews();
		// One params object is shared by all dots: 6dip square, with 5dip right and bottom
		// margins.
		LinearLayout.LayoutParams layoutPramas = new LinearLayout.LayoutParams(
				dip2px(context, 6), dip2px(context, 6));
		layoutPramas.setMargins(0, 0, dip2px(context, 5), dip2px(context, 5));

		for (int index = 0; index < viewCount; index++) {

			TextView v = new TextView(context);
			v.setLayoutParams(layoutPramas);
			if (position == index)
				v.setBackgroundResource(R.drawable.shape_page_point_on);

			else
				v.setBackgroundResource(R.drawable.shape_page_point);

			llayout.addView(v);

		}
	}

	/**
	 * 单位dip转换为px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 5dip at density
		// 1.5 gives 7.5 + 0.5 = 8.0, so the result is 8.
		return (int) (dpValue * scale + 0.5f);
	}
}
