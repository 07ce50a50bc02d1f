// Replacement for xUtils' BitmapUtils, which no registry here serves: shows an image from a
// URL in an ImageView, handing on to AQuery's image loading.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.androidquery.AQuery;

public class BitmapUtils {
	private final AQuery aq;

	public BitmapUtils(Context context) {
		aq = new AQuery(context);
	}

	public void display(ImageView view, String url) {
		aq.id(view).image(url);
	}
}
