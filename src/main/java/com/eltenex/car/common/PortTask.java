/*
 * Fetches a list of cars on a background thread and shows their names in a ListView, shading the
 * row whose index is saved under "port" in the "port_state" preferences. onPreExecute shows the
 * progress views and hides the list, doInBackground calls the service and parses the reply, and
 * onPostExecute hides the progress views again and installs an adapter. The progress bar and its
 * layout are optional, and when either is null no visibility is toggled before loading.
 */
package com.eltenex.car.common;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.eltenex.car.domain.Car;
import com.eltenex.car.market.R;

import java.util.ArrayList;

/**
 * 港口
 */
public class PortTask extends AsyncTask<String, String, ArrayList<Car>> {

	/**
	 * Decimal text parsed with Integer.parseInt to index ConstantUtils.ALL_METHROD_NAME;
	 * non-numeric text throws NumberFormatException on the worker thread.
	 */
	private String methodId;

	/**
	 * Passed unchanged as the fourth argument of getWebservicesByData.
	 */
	private String requestURL;

	private ListView list;

	private NetworkProgressUtils utils;

	private Context mContext;

	private ProgressBar pb;

	private LinearLayout lLayout;

	public PortTask(String methodId, String requestURL, ListView list,
			Context c, ProgressBar pb, LinearLayout lLayout) {
		this.methodId = methodId;
		this.requestURL = requestURL;
		this.list = list;
		utils = NetworkProgressUtils.getInstance();
		mContext = c;
		this.pb = pb;
		this.lLayout = lLayout;
	}

	@Override
	protected ArrayList<Car> doInBackground(String... params) {
		// The method name is looked up twice with the same index: once as the second argument, and
		// once appended to the base string to form the third.
		Object o = utils.getWebservicesByData("http://www.autotrade.example/",
				ConstantUtils.ALL_METHROD_NAME.get(Integer
						.parseInt(methodId)), "http://www.autotrade.example/"
						+ (String) ConstantUtils.ALL_METHROD_NAME
								.get(Integer.parseInt(methodId)), requestURL,
				null);

		// The reply is turned into text and parsed under the "table" key; the list returned, which
		// may be null, becomes onPostExecute's argument.
		ArrayList<Car> all = utils.parseJson(o.toString(), "table", 1, false);
		return all;
	}

	@Override
	protected void onPostExecute(ArrayList<Car> result) {
		super.onPostExecute(result);

		if (pb != null && lLayout != null) {
			pb.setVisibility(View.GONE);
			lLayout.setVisibility(View.GONE);
		}

		// The list is shown even when result is null, and in that case it keeps whatever adapter
		// it had before.
		list.setVisibility(View.VISIBLE);

		if (result != null) {
			ArrayList<String> all = new ArrayList<String>();
			for (Car b : result) {
				all.add(b.getName());
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
					R.layout.preson_province_items, R.id.itemContent, all) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					// The saved index is read on every getView call, so a changed preference
					// appears as rows redraw. A value of -1 means none is saved and leaves the row
					// background as it was. With port 2, row 2 turns light gray when pb exists,
					// and every other row gets the selector drawable.
					int p = mContext.getSharedPreferences("port_state",
							Context.MODE_PRIVATE).getInt("port", -1);
					if (p != -1) {
						if (p == position) {
							if (pb != null) {
								view.setBackgroundColor(Color.LTGRAY);
							} else {
								view.setBackgroundResource(android.R.drawable.list_selector_background);
							}

						} else {
							view.setBackgroundResource(android.R.drawable.list_selector_background);
						}
					}

					return view;
				}
			};
			list.setAdapter(adapter);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The list is hidden only when both progress views exist.
		if (pb != null && lLayout != null) {
			pb.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		}
	}
}
