/*
 * Shows a full-screen gallery of images given as URLs in the "url" extra, with a title counter
 * such as 3/8 that follows the selected item. The gallery opens at the "position" extra, which
 * defaults to the first image, and the left title button closes the screen.
 */
package com.eltenex.car.market;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import cn.eltenex.car.adapter.GalleryImageAdapter;

import com.umeng.analytics.MobclickAgent;

public class PhotoLarge2Activity extends BaseActivity implements AdapterView.OnItemSelectedListener {

	private TextView titleText;
	/**
	 * Image addresses; after onCreate this is an empty array rather than null when the extra is
	 * missing.
	 */
	String[] urlArray = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.car_full_screen_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		urlArray = getIntent().getStringArrayExtra("url");

		if (urlArray == null) {
			urlArray = new String[0];
		}

		titleText = (TextView) findViewById(R.id.title);
		// Starts at 1/total, and onItemSelected updates it: position 2 of 8 shows 3/8. With no
		// images it reads 1/0.
		titleText.setText("1/" + urlArray.length);

		showButton();

		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setOnItemSelectedListener(this);
		GalleryImageAdapter adapter = new GalleryImageAdapter(PhotoLarge2Activity.this, urlArray);
		// Set the adapter to our custom adapter
		gallery.setAdapter(adapter);
		// Starts on the image index given by the caller, or 0 when the extra is absent.
		gallery.setSelection(getIntent().getIntExtra("position", 0));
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
		// The position is zero-based, hence the plus one.
		titleText.setText((position + 1) + "/" + urlArray.length);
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
