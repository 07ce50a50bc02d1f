/*
 * Lets the user fill four photo slots, by camera or gallery, and keeps each slot's image path in
 * the application-wide map keyed "1" to "4". In edit mode the slots load from the ';'-separated
 * image string of the shared edit info; otherwise a worker thread decodes the paths already in the
 * map and posts each bitmap to mHander by key. Tapping a slot records its number and opens a
 * chooser that starts the camera (request 1) or the gallery (request 2). onActivityResult resolves
 * a file path, then UploadImageTask compresses it into the cache folder, stores the new path under
 * the slot key and shows it. Save marks the map as saved; back clears it unless it was saved.
 */
package com.eltenex.car.market;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.CompressImageUtils;
import com.eltenex.car.common.ImageUtils;
import com.eltenex.car.domain.EditCarInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 选择图片
 *
 */
public class PublishCarPickPhotoActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Evaluated once when the class loads; both the camera output and the compressed copies are
	 * written under this folder.
	 */
	public static String IMG_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ichehang/cache/pic/"; //待上传图片缓存路径

	public static final String COMPRESS_IMG_ROOT = IMG_CACHE_PATH; //压缩图片后 路径

	/**
	 * A fixed name, so each photo overwrites the last one and onActivityResult can rebuild the
	 * same path without any returned data.
	 */
	private String cameraFileName = "car_add_tmp_pic";

	private ImageButton imgButton1;

	private ImageButton imgButton2;

	private ImageButton imgButton3;

	private ImageButton imgButton4;

	/**
	 * Saved in onSaveInstanceState and restored in onCreate, because the activity may be recreated
	 * while the camera is open and would otherwise forget which slot was tapped.
	 */
	private int uploadImgIndex;  //当前选择的图片序号（1-4）

	private String id;

	private boolean isEditor;   //true 编辑操作, false 非编辑操作

	/**
	 * Only the value "111" is checked, when saving in edit mode.
	 */
	private String isHead;     //判断是否需要上传四张图片的标识

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			uploadImgIndex = savedInstanceState.getInt("uploadImgIndex", 0);
		}
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.publish_car_pick_photo);
		Log.e("进入PublishCarPickPhotoActivity", "+++++++++++++onCreate+++++++++++++++");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

		((TextView) this.findViewById(R.id.title)).setText("选择图片");
		final Button bindPhoneBtn =(Button)findViewById(R.id.rightButton);
		bindPhoneBtn.setText("保存");
		progressBackButton();
		Intent intent = getIntent();
		if (intent != null) {
			isEditor = intent.getBooleanExtra("isEditor", false);
			id = intent.getStringExtra("id");
			isHead = intent.getStringExtra("isHead");
		
		}

		imgButton1 = (ImageButton) findViewById(R.id.imageButton1);
		imgButton1.setOnClickListener(this);
		imgButton2 = (ImageButton) findViewById(R.id.imageButton2);
		imgButton2.setOnClickListener(this);
		imgButton3 = (ImageButton) findViewById(R.id.imageButton3);
		imgButton3.setOnClickListener(this);
		imgButton4 = (ImageButton) findViewById(R.id.imageButton4);
		imgButton4.setOnClickListener(this);

//		 当前是编辑操作
		if (isEditor) {
			AQuery aq = new AQuery(this);
			EditCarInfo info = mApp.getmEditCarInfo();
			// For example, "a;b;c" gives three parts, which fill buttons 1–3 and keys "1"–"3".
			// Eight parts fill only the first four slots, and counts of five to seven or above
			// eight load nothing.
			String[] imgs = info.getImg().split(";");
			int length = imgs.length;
			HashMap<String,String> allImgs = mApp.getAllImgPaths();
			if (length == 1) {
				aq.id(imgButton1).image(imgs[0]);
				allImgs.put("1", imgs[0]);
			} else if (length == 2) {
				aq.id(imgButton1).image(imgs[0]);
				aq.id(imgButton2).image(imgs[1]);
				allImgs.put("1", imgs[0]);
				allImgs.put("2", imgs[1]);
			} else if (length == 3) {
				aq.id(imgButton1).image(imgs[0]);
				aq.id(imgButton2).image(imgs[1]);
				aq.id(imgButton3).image(imgs[2]);
				allImgs.put("1", imgs[0]);
				allImgs.put("2", imgs[1]);
				allImgs.put("3", imgs[2]);
			} else if (length == 4 || length == 8) {
				
				aq.id(imgButton1).image(imgs[0]);
				aq.id(imgButton2).image(imgs[1]);
				aq.id(imgButton3).image(imgs[2]);
				aq.id(imgButton4).image(imgs[3]);
				allImgs.put("1", imgs[0]);
				allImgs.put("2", imgs[1]);
				allImgs.put("3", imgs[2]);
				allImgs.put("4", imgs[3]);
			}
		} else {  
			final HashMap<String,String> allImgs = mApp.getAllImgPaths();
			if(allImgs == null || allImgs.size() == 0) {
			} else{
				// Bitmaps are decoded off the UI thread and handed to mHander, because only the UI
				// thread may touch the buttons. A key that fails to parse, or a failed decode,
				// skips just that entry.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Set<Map.Entry<String, String>> set = allImgs.entrySet();
						Iterator<Map.Entry<String,String>> i = set.iterator();
						Map.Entry<String, String> entry = null;
						String pathName = "";
						Bitmap bm = null;
						Message msg = null;
						while(i.hasNext()) {
							entry = i.next();
							pathName = entry.getValue().toString();
						    try {
								bm =  ImageUtils.convertBitmapByPathName(pathName);
								msg = mHander.obtainMessage();
								msg.arg1 = Integer.parseInt(entry.getKey().toString());
								msg.obj = bm;
								mHander.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}
		}
		
//      保存按钮	
		final Button saveButton=(Button)findViewById(R.id.rightButton);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				HashMap<String, String> imgHm = mApp.getAllImgPaths();
				// A non-null id means an existing car. With isHead "111", all map values are
				// joined, and saving is refused while any of them still contains the fixed server
				// upload address.
				if(id!=null){
					if(isHead.equals("111")){
						Iterator<Map.Entry<String, String>> iter = imgHm.entrySet().iterator();
						Map.Entry<String, String> entry; 
						ArrayList<String> imgAl = new ArrayList<String>();
						String img = "";
						while(iter.hasNext()) {
							entry = iter.next();
							imgAl.add(entry.getValue());
						}
						for(int k=0; k < imgAl.size(); k++) {
							img+=imgAl.get(k);
						}
						Log.e("PublishCarPickPhotoActivity+localButton", "打印图片名："+img);
						if (img.contains("www.carmarket.example/aodi/uploadfiles")) {
							Toast.makeText(PublishCarPickPhotoActivity.this, "亲，请上传四张图片", Toast.LENGTH_LONG).show();
							return;
						}
					}

					// Setting the saved flag stops the back button from clearing the map
					// afterwards.
					mApp.setImgSave(true);
					mApp.setDefault(false);
					finish();
				}else{					
					// A new car can only be saved once the map holds exactly four entries.
					if (imgHm  != null && imgHm.size() == 4) {
						Log.e("PublishCarPickPhotoActivity+onCreate", "点击了保存按钮，成功跳转");
						mApp.setImgSave(true);
						mApp.setDefault(false);
						finish();
					} else {
						Toast.makeText(PublishCarPickPhotoActivity.this,
								"亲，要上传爱车的图片必须是四张哟^.^", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void progressBackButton() {
		Button backButton = (Button) this.findViewById(R.id.leftButton);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Unsaved picks are discarded so the next visit starts empty.
				if (!mApp.isImgSave()) {
					mApp.getAllImgPaths().clear();
					mApp.setDefault(true);
				}				
				finish();
			}
		});
	}

	/**
	 * 拍照还是选择图片
	 * 
	 * @param k
	 */
	private void photoDo(int k)
	{
		Intent paramIntent;
		// k is the chooser's item index: 0 is the first entry, the camera, and any other value
		// opens the gallery.
		if (k == 0)
		{
			String status = Environment.getExternalStorageState();

			if (status.equals(Environment.MEDIA_MOUNTED))
			{
				try
				{
					File file = new File(IMG_CACHE_PATH);
					if (!file.exists())
					{
						// The camera app needs the folder to exist before it can write the
						// EXTRA_OUTPUT file.
						file.mkdirs();
					}

					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(file, cameraFileName)));

					// Request codes 1 (camera) and 2 (gallery) are the ones onActivityResult
					// branches on.
					startActivityForResult(takePictureIntent, 1);
				}
				catch (ActivityNotFoundException e)
				{
					Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, "请插入SD Card", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			paramIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(paramIntent, 2);
		}
	}

	/**
	 * 从相册中选择图片或着拍照上传
	 */
	private void selectPhotoWay()
	{
		String[] paramString = "拍照,从相册中选择".split(",");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(paramString, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				PublishCarPickPhotoActivity.this.photoDo(which);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void onClick(View v)
	{
		mApp.getmEditCarInfo();
		int id = v.getId();
		switch (id)
		{
		case R.id.imageButton1:
			uploadImgIndex = 1;
			break;
		case R.id.imageButton2:
			uploadImgIndex = 2;
			break;
		case R.id.imageButton3:
			uploadImgIndex = 3;
			break;
		case R.id.imageButton4:
			uploadImgIndex = 4;
			break;
		default:
			break;
		}

		selectPhotoWay();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves the slot and the map unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		Uri uri = null;

		if (requestCode == 1)
		{
			File tempFile = new File(IMG_CACHE_PATH);
			File tempCameraFile = new File(tempFile, cameraFileName);
			// The camera returns no URI because it was given EXTRA_OUTPUT, so the known temp file
			// is used instead.
			uri = Uri.fromFile(tempCameraFile);

		}
		else if (requestCode == 2)
		{
			Log.e("PublishCarPickPhotoActivity+onActivityResult", "下面打印data");
			System.out.println(data);
			
			if(data == null) {
				return;
			}
			uri = data.getData();
		}

		if (uri != null)
		{
			String pathName = "";
			ContentResolver cr = getContentResolver();
			// Gallery content URIs are resolved to a file path through the "_data" column. Any
			// other URI is the camera file, whose path is already known.
			if(uri.toString().indexOf("content://")>=0){ 
				  //是"content://"格式的Uri 
				Cursor cursor =  cr.query(uri, null,  null,  null,  null);         
				if (cursor == null) {
					return;
				}
				try {
					cursor.moveToFirst();
					pathName = cursor.getString(cursor.getColumnIndex( "_data"));
				} finally {
					cursor.close();
				}
				 
			}else{ 
				pathName = IMG_CACHE_PATH + cameraFileName;
			}
			ImageButton btn = null;
			
			if (uploadImgIndex == 1)
			{
				btn = imgButton1;
			}
			else if (uploadImgIndex == 2)
			{
				btn = imgButton2;
			}
			else if (uploadImgIndex == 3)
			{
				btn = imgButton3;
			}
			else if (uploadImgIndex == 4)
			{
				btn = imgButton4;
			}
			// Without a connection the picked image is dropped and the slot keeps its previous
			// picture.
			if (isNetworkConnected(this))
			{
				new UploadImageTask(btn, uploadImgIndex + "").execute(pathName);
			}
			else
			{
				Toast.makeText(this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 压缩图片并保存到缓存目录，返回压缩结果 （path1为选择的图片路径，path2待存放的地址）
	 */
	class UploadImageTask extends AsyncTask<String, String, Boolean>
	{
		private ImageButton img;

		private String imgKey;

		public UploadImageTask(ImageButton img, String imgKey)
		{
			this.img = img;
			this.imgKey = imgKey;
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			// Stays null if an exception is thrown, and onPostExecute treats null the same as
			// false.
			Boolean result = null;
			try
			{
				String path1 = params[0];
				String path2 = COMPRESS_IMG_ROOT;
				// The millisecond timestamp gives each compressed copy its own name (17 digits
				// plus ".jpg"), so earlier copies in the map are never overwritten.
				SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				String now = fmt.format(new Date());
				path2 += now + ".jpg";
				boolean written = CompressImageUtils.writeImageToFile(path1, path2);
				
				// The map entry is replaced only when writing succeeded.
				if (written) {
					mApp.getAllImgPaths().put(imgKey, path2);
				}
				result = written;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(String... values)
		{
			showLoading("正在上传图片，请等待！");
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			hideLoading();
			Log.e("UploadImageTask+onPostExecute", "打印result："+result);

			if (result != null && result)
			{
				// Reads back the path that doInBackground stored under this slot's key.
				String pathStr = mApp.getAllImgPaths().get(imgKey);
				
				Bitmap bm = ImageUtils.convertBitmapByPathName(pathStr);
				img.setImageBitmap(bm);
			}

			super.onPostExecute(result);
		}

		

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("uploadImgIndex", uploadImgIndex);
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
	
	/**
	 * Created on the UI thread while the activity is constructed, so handleMessage runs there.
	 * arg1 is the slot number 1–4, and any other value is ignored.
	 */
	Handler mHander = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int arg = msg.arg1;
			Bitmap bm = (Bitmap) msg.obj;
			if(arg == 1) {
				imgButton1.setImageBitmap(bm);
			}else if(arg == 2) {
				imgButton2.setImageBitmap(bm);
			}else if(arg == 3) {
				imgButton3.setImageBitmap(bm);
			}else if(arg == 4) {
				imgButton4.setImageBitmap(bm);
			}
		};
	};
	
}
