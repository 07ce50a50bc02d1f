/*
 * Shows strings in choose_more_item rows as black 15sp text with 15px padding, and keeps a static
 * isSelected map from row index to Boolean that all instances of this class share. Each
 * constructor sets indices 0 to size-1 to false and keeps any higher keys left by a longer earlier
 * list. getView inflates a new row on each call.
 */
package cn.eltenex.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.eltenex.car.market.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyConfigurationOneAdapter extends BaseAdapter {
	private List<String> listDatas;
	private ListView listView;
	private Context context;
	public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();


	/**
	 * The cast assumes the field holds a HashMap; a different Map put straight into the public
	 * field makes it throw ClassCastException.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return (HashMap<Integer, Boolean>) isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		MyConfigurationOneAdapter.isSelected = isSelected;
	}

	public MyConfigurationOneAdapter(Context context,
			List<String> listDatas, ListView listView) {
		super();
		this.listDatas = listDatas;
		this.listView = listView;
		this.context = context;

		// listDatas must be non-null; two items set keys 0 and 1 to false.
		for (int i = 0; i < listDatas.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return listDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		    view = LayoutInflater.from(context).inflate(
					R.layout.choose_more_item, null);
		TextView tv=(TextView) view.findViewById(R.id.text1);
		tv.setTextColor(context.getResources().getColor(R.color.black));
		tv.setPadding(15, 15, 15, 15);
		tv.setTextSize(15);
		tv.setText(listDatas.get(position));
		
		return view;
	}

	public class ViewHolderOne {
		public TextView txtChoose;
		public CheckBox cBox;
	}
}
