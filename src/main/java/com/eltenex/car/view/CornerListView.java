/*
 * A ListView with no added behavior, offering the constructors used from code and from XML.
 */
package com.eltenex.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 圆角列表：首行与末行由布局的圆角背景包住
 */
public class CornerListView extends ListView {

	public CornerListView(Context context) {
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
