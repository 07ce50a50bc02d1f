/*
 * Shows a two-row list for choosing a price order and hands the choice back to the launching
 * screen. Tapping a row puts "asc" or "desc" under "priceSort" into the received intent and
 * finishes with result -1. The left title button returns an empty "priceSort" instead, which
 * clears the sort. The inner adapter draws each label in a reused item layout with its image
 * hidden.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class PriceSortActivity extends BaseActivity {
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title has to be requested before setContentView, and its layout can only be
		// set afterwards with setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.price_sort_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		((TextView) findViewById(R.id.title)).setText("价格排序");
		showButton();

		final ListView listView = (ListView) findViewById(R.id.price_listview);
		// The caller's own intent is reused as the result, so any extras it carried come back
		// together with "priceSort".
		intent = getIntent();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions follow the label array passed to the adapter: 0 is "从低到高" and 1 is
				// "从高到低".
				switch (position) {
				case 0:
					intent.putExtra("priceSort", "asc");
					break;
				case 1:
					intent.putExtra("priceSort", "desc");
					break;

				default:
					break;
				}
				// -1 is the value of RESULT_OK.
				setResult(-1, intent);
				finish();
			}
		});

		listView.setAdapter(new PriceSortAdapter(new String[] { "从低到高",
				"从高到低" }));
	}

	// 左上方按钮：清除排序并返回
	private void showButton() {
		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);

		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// An empty string rather than a removed extra tells the caller to drop the sort.
				intent.putExtra("priceSort", "");
				setResult(-1, intent);
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class PriceSortAdapter extends BaseAdapter {
		String[] items;

		public PriceSortAdapter(String[] items) {

			this.items = items;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the layout is inflated only when no old row is handed in.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.my_item_car, null);
			}

			ImageView view = (ImageView) convertView
					.findViewById(R.id.imageView1);

			// The item layout is shared with other lists, and its image is hidden here so that
			// only the text shows.
			view.setVisibility(View.GONE);

			TextView textView = (TextView) convertView
					.findViewById(R.id.itemTitle);
			textView.setTextColor(getResources().getColor(R.color.black_light));
			textView.setText(items[position]);

			return convertView;
		}

	}
}
