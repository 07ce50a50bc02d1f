/*
 * Backs a list or gallery widget with an array of image URLs: each row is inflated from
 * car_large_image_tems once, reused when the widget recycles it, and has AQuery load
 * urls[position] into its pic view.
 */
package cn.eltenex.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.eltenex.car.market.R;

/**
 * Shows one image per row in car_large_image_tems, loaded from its URL.
 */
public class GalleryImageAdapter extends BaseAdapter {
	String[] urls;
	Context context;

	public GalleryImageAdapter(Context context, String[] urls) {
		this.urls = urls;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows, so the widget never asks getView to index it.
		return (urls == null) ? 0 : urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows skip inflation, but the lookup and image load below still run so a
			// reused row shows its new position.
			convertView = LayoutInflater.from(context).inflate(R.layout.car_large_image_tems, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.pic);
		new AQuery(context).id(imageView).image(urls[position]);
		return convertView;
	}

}
