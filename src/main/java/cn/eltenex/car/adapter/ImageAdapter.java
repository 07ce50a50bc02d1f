/*
 * Feeds an endless carousel: the reported count is Integer.MAX_VALUE and every position wraps back
 * onto the URL array, so paging keeps cycling through the same images.
 */
package cn.eltenex.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;

/**
 * ViewFlow 的轮播图片适配器：页数不限，第 position 页显示 urls[position % urls.length]
 */
public class ImageAdapter extends BaseAdapter {
	String[] urls;
	Context context;

	public ImageAdapter(Context context, String[] urls) {
		this.urls = urls;
		this.context = context;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return urls[position % urls.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// With three URLs, positions 0, 3 and 6 all show urls[0]; the array needs at least one
		// URL, because the modulo divides by its length.
		new AQuery(context).id(imageView).image(urls[position % urls.length]);
		return imageView;
	}

}
