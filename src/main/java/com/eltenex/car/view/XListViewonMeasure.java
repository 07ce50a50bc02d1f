/*
 * A ListView measured tall enough for every row, for use inside a ScrollView.
 */
package com.eltenex.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的列表，测量时展开全部行
 */
public class XListViewonMeasure extends ListView {

	public XListViewonMeasure(Context context) {
		super(context);
	}

	public XListViewonMeasure(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right two bits because a measure spec keeps its mode in its top two
		// bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
