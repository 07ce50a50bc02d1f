/*
 * First-launch guide. If the "isGuide" flag in the "login_guide" preferences is set, it goes
 * straight to TabActivityGroup; otherwise it shows the four static drawables in a PicGallery. The
 * gallery's selection listener records selectPosition, and each getView call in the adapter sends
 * a message to myHandler, which redraws the page indicator from that position. Tapping the image
 * at position 3 sets the flag and opens the main tabs, so later launches skip the guide. onResume
 * also leaves for the main tabs whenever readObject("userInfo") returns non-null.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.ViewUtils;
import com.eltenex.car.market.tab.TabActivityGroup;
import com.eltenex.car.view.PicGallery;

import java.util.ArrayList;

public class GuidePageActivity extends BaseActivity {
	private int selectPosition;

	private PicGallery mPicGallery;

	/**
	 * Filled once, when the class loads, by the static block below. The insertion order is the
	 * page order, so info_3 is the last page, at index 3.
	 */
	static ArrayList<Integer> all = new ArrayList<Integer>();

	static {

		all.add(R.drawable.info_0);
		all.add(R.drawable.info_1);
		all.add(R.drawable.info_2);
		all.add(R.drawable.info_3);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		sp = getSharedPreferences("login_guide",
				MODE_PRIVATE);
		// Defaults to false, so a fresh install shows the guide.
		boolean flage = sp.getBoolean("isGuide", false);
			if (flage) {
				Intent intent = new Intent(this, TabActivityGroup.class);
				startActivity(intent);
				// finish removes the guide from the back stack, so Back from the tabs does not
				// return here.
				finish();
			} else {
				setContentView(R.layout.guide_home);
				mPicGallery = (PicGallery) findViewById(R.id.gallery);
				mPicGallery.setAdapter(new PicImageAdapter(all));
				mPicGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						selectPosition = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

			}

	}



	public void onAction(View v) {

	
		// The register button opens the tabs without finishing, so Back comes back to this screen.
		// The login button finishes after starting LoginAndRegistActivity.
		switch (v.getId()) {
		case R.id.registerButton:
			Intent intent = new Intent();
			intent.setClass(this, TabActivityGroup.class);
			startActivity(intent);
			break;
		case R.id.loginButton:
			Intent intent1 = new Intent();
			Log.e("GuidePageActivity.this", "我点了登录按钮+跳到LoginAndRegistActivity.class");
			intent1.setClass(this, LoginAndRegistActivity.class);
			startActivity(intent1);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Assigned in onCreate, which runs before any click listener created in getView can read it.
	 */
	SharedPreferences sp;

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LinearLayout localLinearLayout = (LinearLayout) findViewById(R.id.layout_page);
			// The modulo keeps the page index in 0..size-1; with four images, selectPosition 5
			// would map to page 1.
			ViewUtils.addPageView(GuidePageActivity.this, localLinearLayout,
					selectPosition % all.size(), all.size());

		}
	};

	private class PicImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Fixed at four to match the four drawables in the static list; adding a page means
			// changing this count as well.
			return 4;
		}

		@Override
		public Object getItem(int position) {
			return all.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.gallery_items, null);
			}
			ImageView rv = (ImageView) convertView.findViewById(R.id.pic);
			rv.setImageResource(all.get(position % all.size()));
			// Only the last page gets a click listener, which leads out of the guide.
			if (position == 3) {
				rv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(GuidePageActivity.this,
								TabActivityGroup.class);
						// The flag is committed before the activity is left, so the next onCreate
						// takes the skip branch.
						sp.edit().putBoolean("isGuide", true)
								.commit();
						startActivity(intent);
						finish();
					}
				});

			}

			myHandler.obtainMessage();
			// Every row render triggers an indicator redraw. The handler was created on the UI
			// thread as a field, so handleMessage runs there and can touch views.
			myHandler.sendEmptyMessage(0);
			return convertView;
		}

		/**
		 * This field hides the outer static list inside the adapter; onCreate passes that same
		 * static list in.
		 */
		private ArrayList<Integer> all;

		public PicImageAdapter(ArrayList<Integer> all) {
			super();
			this.all = all;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 已保存用户信息时直接进入主界面
		Object o = readObject("userInfo");
		if (o != null) {
			Intent intent = new Intent();
			intent.setClass(GuidePageActivity.this, TabActivityGroup.class);
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
