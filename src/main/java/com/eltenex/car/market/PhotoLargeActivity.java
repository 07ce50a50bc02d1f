/*
 * Shows a full-screen gallery of the bitmaps held in MyApplication's list, with a title counter
 * such as 2/5 that follows the selected image. Unlike the URL-based gallery, it always starts at
 * the first image. The left title button closes the screen.
 */
package com.eltenex.car.market;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import cn.eltenex.car.adapter.GalleryImage2Adapter;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.application.MyApplication;

import java.util.ArrayList;

public class PhotoLargeActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

	private TextView titleText;
	/**
	 * Taken from MyApplication. It must be non-null when this screen opens, because size() is
	 * called on it directly.
	 */
	private ArrayList<Bitmap> allBitmaps = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyApplication application = (MyApplication) getApplication();
		allBitmaps = application.getAllBitmaps();
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.car_full_screen_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

		titleText = (TextView) findViewById(R.id.title);
		// The counter starts at 1/size, and onItemSelected keeps it in step: position 1 of 5 shows
		// 2/5.
		titleText.setText("1/" + allBitmaps.size());

		showButton();

		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setOnItemSelectedListener(this);
		// The adapter is built on the same list object whose size the counter shows.
		GalleryImage2Adapter adapter = new GalleryImage2Adapter(PhotoLargeActivity.this, allBitmaps);
		// Set the adapter to our custom adapter
		gallery.setAdapter(adapter);
	}

	private void showButton() {
		Button localButton = (Button) findViewById(R.id.leftButton);
		localButton.setVisibility(View.VISIBLE);
		localButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
		titleText.setText((position + 1) + "/" + allBitmaps.size());
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking; each resume is paired with the onPause below.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
