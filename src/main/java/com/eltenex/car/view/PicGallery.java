/*
 * A Gallery that adds nothing to the platform widget; both constructors only pass their arguments
 * to the superclass.
 */
package com.eltenex.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 引导页与图片浏览的画廊
 */
@SuppressWarnings("deprecation")
public class PicGallery extends Gallery {

	public PicGallery(Context context) {
		super(context);
	}

	public PicGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
