/*
 * Shows each Bitmap of a list in the pic ImageView of a car_large_image_tems row, and uses the
 * position as the item id. getView inflates the layout only when no recycled convertView is
 * passed. It then always sets the image, so a reused row shows the bitmap for its new position.
 */
package cn.eltenex.car.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eltenex.car.market.R;

import java.util.ArrayList;

public class GalleryImage2Adapter extends BaseAdapter {
	ArrayList<Bitmap> allBitmaps;
	Context context;
	
	/**
	 * The list is held by reference, and a null list gives a count of 0.
	 */
	public  GalleryImage2Adapter(Context context,ArrayList<Bitmap> allBitmaps){
		this.allBitmaps = allBitmaps;
		this.context = context;
	}
	@Override
	public int getCount() {
		return (allBitmaps == null)?0:allBitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return allBitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){  
			//getLayoutInflater() 它只能使用于下acitiviy中，如果在不是activity中，那就需要使用如下方法
			convertView = LayoutInflater.from(context).inflate(R.layout.car_large_image_tems, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.pic);
		imageView.setImageBitmap(allBitmaps.get(position));
		return convertView;
	}

}
