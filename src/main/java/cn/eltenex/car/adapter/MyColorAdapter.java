/*
 * Adapts a string array to xilie_item rows, putting each string into tv_title at its position. A
 * null array gives a count of 0, and getView inflates only when no recycled convertView is given.
 */
package cn.eltenex.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltenex.car.market.R;

public class MyColorAdapter extends BaseAdapter{
	Context context;
	String[] arry;
	public  MyColorAdapter(Context context,String[] arry){
		this.context = context;
		this.arry = arry;
	}
	@Override
	public int getCount() {
		return (arry == null)?0:arry.length;
	}

	@Override
	public Object getItem(int position) {
		return arry[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){  
			//getLayoutInflater() 它只能使用于下acitiviy中，如果在不是activity中，那就需要使用如下方法
			convertView = LayoutInflater.from(context).inflate(R.layout.xilie_item, null);
		}
		TextView t1 = (TextView) convertView.findViewById(R.id.tv_title);
		// Text is set on every call, so a recycled row shows the current string.
		t1.setText(arry[position]);
		return convertView;
	}

}
