/*
 * Lets a dealer edit their company profile in an eight-row list made of an image row, editable
 * text rows and two rows that open city and port selector screens. Field values start from the
 * DealerBaseInfo held by mApp. TextWatchers copy edits into String fields, and the title bar's
 * right button sends all fields to a web service and uploads the image path stored under
 * DEALER_KEY. A chosen image goes through a camera or gallery intent, then onActivityResult
 * resolves it to a file path and CacheImageTask compresses it off the UI thread. The adapter is
 * rebuilt on each resume so selector picks show, and finish clears those picks in mApp.
 */
package com.eltenex.car.market;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.common.CompressImageUtils;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.ImageUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.common.UploadImageTask;
import com.eltenex.car.domain.DealerBaseInfo;
import com.eltenex.car.domain.UserInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Handles its own list clicks: row 0 always, and rows 5 and 6 only when registerTypeRole is "0".
 */
public class MyBaseUpdateActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Key in mApp.getAllImgPaths() for the compressed profile image path; CacheImageTask writes it
	 * and the complete button reads it for the upload.
	 */
	public final static String DEALER_KEY="dealer_key";
	private ListView list1;
	private String telNumber="";
	/**
	 * The camera writes its capture into this directory; photoDo creates it if needed and
	 * onActivityResult reads the file back. It is computed once, when the class loads.
	 */
	public static String IMG_CACHE_PATH=Environment.getExternalStorageDirectory().getAbsolutePath()+"/ichehang/cache/pic/";
	/**
	 * Working copies of the profile fields, seeded from the dealer info in onCreate. Row watchers,
	 * selector picks in onResume and CacheImageTask (companyImg) change them, and
	 * UpdateDealerInfoTask reads them when it builds its request.
	 */
	private String companyName="",companyPrincipal="",contactWay="",companyAddress="",companyOwnAddress="",
	companyPort="",companyIntro="",companyImg="",companyCity="",registerTypeRole="";
	/**
	 * Dealer info from mApp, also used as fallback text when the city or port field is empty.
	 */
	private DealerBaseInfo d;

	private String cameraFileName="car_add_tmp_pic";	//相机拍摄的图片名称，
	
	/**
	 * Bitmap drawn by row 0; it is replaced after a successful compression so redraws keep the new
	 * picture.
	 */
	private Bitmap b;
	/**
	 * Row 0's image view, saved at click time so CacheImageTask can show the new picture in it.
	 */
	private ImageView cacheImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, for
		// the custom title layout to take effect.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.base_list_items_circle_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		
		showBackButton();	
		
		Button rightButton=(Button)findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("完成");
		rightButton.setOnClickListener(completeOnClickListener);	//完成监听事件
		
		TextView title=(TextView)findViewById(R.id.title);
		title.setText("编辑资料");
		
		list1=(ListView) findViewById(R.id.itemList);
		list1.setOnItemClickListener(this);
		
		d=mApp.getD();
		
		//初始化原来的信息
		companyAddress=d.getAddress();
		companyIntro=d.getIntro();
		companyName=d.getCompname();
		companyCity=d.getProvincecity();
		companyPort=d.getPort();
		companyPrincipal=d.getComppeople();
		contactWay=d.getTelephone();
		companyImg=d.getUserimg();
		registerTypeRole=d.getRegisterTypeRole();

		System.out.println(companyImg);
		
		b=mApp.getB();	//从application中获取头像信息
		UpdateBaseInfoAdapter adapter=new UpdateBaseInfoAdapter(this);
		list1.setAdapter(adapter);		
		
	}

	/**
	 * Starts the profile update and the image upload as two separate async tasks that run at the
	 * same time. The update sends companyImg as the image name, and the upload gets the path
	 * stored under DEALER_KEY together with that same name.
	 */
	View.OnClickListener completeOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// When offline nothing is sent; only a toast is shown.
			if(isNetworkConnected(MyBaseUpdateActivity.this)){
				//更新服务器信息
				new UpdateDealerInfoTask().execute("");		
				
				//上传新的图片					
				new UploadImageTask((String) mApp.getAllImgPaths().get(DEALER_KEY), companyImg, 23, "http://app.carmarket.example/AppService.asmx?op=UploadFile").execute("");				
				
			}else{
				Toast.makeText(MyBaseUpdateActivity.this, "网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
			}			
		}
	};
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
		// Rows 5 and 6 start selector screens that report back through mApp, and onResume reads
		// their picks. For other roles, clicks on these rows do nothing.
		if(position==0){
			//公司形象照
			cacheImage=(ImageView)view.findViewById(R.id.itemContent);
			selectPhotoWay();
		}else if(position==5&&registerTypeRole.equals("0")){
			//公司所在省市
			Intent intent=new Intent();
			intent.setClass(MyBaseUpdateActivity.this, PersonProvinceActivity.class);
			startActivity(intent);
		}else if(position==6&&registerTypeRole.equals("0")){
			//公司所在港口
			Intent intent=new Intent();
			intent.setClass(MyBaseUpdateActivity.this, SelectorPortActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * Offers camera or gallery; the chosen item index (0 or 1) goes to photoDo, and cancel just
	 * closes the dialog.
	 */
	private void selectPhotoWay(){
		String[] strs="拍照,从相册中选择".split(",");
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setItems(strs, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				photoDo(which);				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {				
			}
		});
		builder.create().show();
	}
	
	/**
	 * which 0 starts the camera with request code 1; any other value opens the gallery picker with
	 * request code 2. onActivityResult tells the two apart by these codes.
	 */
	private void photoDo(int which){
		if(which==0){
			// The capture file lives on external storage, so without mounted media only a toast is
			// shown and nothing is launched.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// startActivityForResult throws ActivityNotFoundException when no app handles the
				// capture intent; it is caught here and a toast is shown.
				try{
					File imageDir = new File(IMG_CACHE_PATH);
					if (!imageDir.exists())// 判断文件夹是否存在，不存咋创建
						imageDir.mkdirs();
				{
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera write the full image to this file instead of
					// returning it in the intent. Every capture overwrites the same file name.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(imageDir,
									cameraFileName)));// 设置摄像启动
					startActivityForResult(intent, 1);};
				}
				catch(ActivityNotFoundException anfe){
					Toast.makeText(MyBaseUpdateActivity.this, "没有找到储存目录",
							Toast.LENGTH_LONG).show();
				}				
			}
			else {
				Toast.makeText(MyBaseUpdateActivity.this, "请插入SD Card",
						Toast.LENGTH_SHORT)
						.show();
			}			
			
		}else{
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 2);
		}
	}
	/**
	 * Request 1 counts only with RESULT_OK and uses the fixed camera file. Request 2 uses whatever
	 * Uri the picker returned, whatever the result code, and returns early if there is no data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		
		File f = null;
		Uri uri=null;
		if(requestCode==1&&resultCode==RESULT_OK){
			f = new File(IMG_CACHE_PATH);
			Uri u = Uri.fromFile(new File(f, cameraFileName));
			uri=u;
		}
		else if(requestCode==2){
			if (data == null) {
	             return;
	          }
			uri = data.getData();		         
		}
		//根据uri 数据看是否为空
		if(uri!=null){
			//判断是content://，还是file://
			 String pathName="";
			 if(uri.toString().indexOf("content://")>=0){				 
				 ContentResolver cr = getContentResolver();
				 Cursor c = cr.query(uri, null, null, null, null);
				 // Only the first row of the query is read.
				 c.moveToFirst();			 				
				 pathName=c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));			
				 c.close();
			 }else{
				 pathName=IMG_CACHE_PATH+cameraFileName;
				 System.out.println("pathName=="+pathName);
			 }
			 // Compression runs in the background; the result updates the row 0 view saved at
			 // click time.
			 new CacheImageTask(cacheImage).execute(pathName);
			}
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	    // Selector screens opened from rows 5 and 6 report back through mApp, so the list is
	    // rebuilt on every resume. Only a pick replaces the dealer's own city and port.
	    String picked=mApp.getmProvinceInfo();
	    if(picked!=null&&!picked.equals("")){
	    	companyCity=picked;
	    }
	    picked=mApp.getmPortInfo();
	    if(picked!=null&&!picked.equals(""))  companyPort=picked;
	    // A fresh adapter re-inflates every row, so each EditText shows the current field values
	    // and any new selector pick.
	    UpdateBaseInfoAdapter adapter=new UpdateBaseInfoAdapter(this);
		list1.setAdapter(adapter);	
	}
	
	/**
	 * Takes a picked file path and writes a compressed copy, named by timestamp, under
	 * PublishCarPickPhotoActivity.COMPRESS_IMG_ROOT. It returns true if the copy was written,
	 * false if not, and null if an exception was thrown.
	 */
	class CacheImageTask extends AsyncTask<String, String, Boolean>{
		private ImageView img;
		
		public CacheImageTask(ImageView img) {
			this.img = img;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b=null;
			try{
				String pathName=params[0];
				// The root and the name are joined with no separator, so any separator has to come
				// from the root.
				String destPath=PublishCarPickPhotoActivity.COMPRESS_IMG_ROOT;				
				
				//给生成的压缩文件赋名
				SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmssSSS");
				// The pattern yields a 17-digit name running from year down to milliseconds.
				String imgName=sdf.format(new Date());
				String destName=destPath+imgName;
				
				boolean written=CompressImageUtils.writeImageToFile(pathName, destName);		
				if(written){
					// The name sent to the server is the timestamp plus ".png", while the local
					// file path has no extension. companyImg is set from the background thread and
					// later read by UpdateDealerInfoTask.
					companyImg=imgName+".png";
					mApp.getAllImgPaths().put(DEALER_KEY, destName);
				}
				b=written;
			}catch(Exception e){
				e.printStackTrace();
			}			
			return b;
			}
		
		@Override
		protected void onProgressUpdate(String... values) {
			showLoading("正在上传图片，请等待！");
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			hideLoading();
			String imagePath=null;
			if(result!=null&&result==true){
				imagePath=(String) mApp.getAllImgPaths().get(DEALER_KEY);
				MyBaseUpdateActivity.this.b=ImageUtils.convertBitmapByPathName(imagePath);			
				img.setImageBitmap(MyBaseUpdateActivity.this.b);		
				((BaseAdapter)list1.getAdapter()).notifyDataSetChanged();
			}			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Serves a fixed set of eight rows and returns an empty placeholder from getItem. Each getView
	 * inflates a new view and ignores convertView, so each row's watcher is attached to a fresh
	 * EditText.
	 */
	class UpdateBaseInfoAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater mInflater;

		public UpdateBaseInfoAdapter(Context context) {
			mInflater=LayoutInflater.from(context);
			this.context=context;
		}

		@Override
		public int getCount() {
			// Rows are 0 image, 1 name, 2 principal, 3 contact, 4 address, 5 city, 6 port and 7
			// intro. onItemClick depends on these positions.
			return 8;
		}

		@Override
		public Object getItem(int position) {
			return "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only rows 1 to 4 use this layout and its EditText; rows 0, 5, 6 and 7 replace
			// convertView with their own layouts.
			convertView=mInflater.inflate(R.layout.edit_dealer_input, null);
			EditText et=(EditText)convertView.findViewById(R.id.itemUserName);	//获取用户输入的内容
			if(position==0){
				//用户头像	
				convertView =mInflater.inflate(R.layout.my_base_items_avatar, null);
				
				TextView title=(TextView)convertView.findViewById(R.id.itemTitle);
				title.setText("公司形象照");				
				
				ImageView iv=(ImageView)convertView.findViewById(R.id.nextStep);
				ImageView iv2=(ImageView)convertView.findViewById(R.id.itemContent);
				// b comes from mApp at first and from CacheImageTask after a new picture is
				// compressed.
				iv2.setImageBitmap(b);
				iv.setVisibility(View.VISIBLE);
				
				convertView.setBackgroundResource(android.R.drawable.list_selector_background);
			}else if(position==1){
				//公司名称
				et.setHint("公司名称");
				et.setInputType(InputType.TYPE_CLASS_TEXT);	//1表示文本类型	
				// Text is set before the watcher is attached, so filling in the current value does
				// not pass through the watcher; the fields start from the saved values in
				// onCreate.
				et.setText(companyName);

				// Name and address can be edited only when registerTypeRole is "0"; the watcher is
				// still attached, but a disabled field takes no input.
				if(!"0".equals(registerTypeRole)){
					et.setEnabled(false);
				}				
				et.addTextChangedListener(textWatcher2);	//公司名称监听
			}else if(position==2){
				//对应的信息 公司责任人
				et.setHint("公司负责人");
				et.setInputType(InputType.TYPE_CLASS_TEXT);	
				et.setText(companyPrincipal);
				et.addTextChangedListener(textWatcher3);	//负责人监听 
			}else if(position==3){
				//联系方式
				et.setHint("联系方式，多个号码用逗号分隔");
				et.setInputType(InputType.TYPE_CLASS_TEXT);	
				et.setText(contactWay);
				et.addTextChangedListener(textWatcher4);
			}else if(position==4){
				//公司地址
				et.setHint("公司地址");
				et.setInputType(InputType.TYPE_CLASS_TEXT);	
				et.setText(companyAddress);

				if(!"0".equals(registerTypeRole)){
					et.setEnabled(false);
				}
				et.addTextChangedListener(textWatcher5);
			}else if(position==5){
				//公司所在省市
				convertView=mInflater.inflate(R.layout.base_list_items_simple, null);
				TextView tv=(TextView)convertView.findViewById(R.id.itemContent);
				tv.setHintTextColor(context.getResources().getColorStateList(R.color.font_gray_light_2));
				tv.setHint("公司所在省市：格式如：江苏-苏州");
				tv.setTextColor(context.getResources().getColorStateList(R.color.font_gray_light_2));
				// An empty companyCity falls back to the dealer's saved province-city text; a
				// selector pick in onResume fills it.
				if(companyCity.equals("")){
					tv.setText(d.getProvincecity());
				}else{
					tv.setText(companyCity);
				}

				// onItemClick also checks the role, so for other roles a click on this row opens
				// nothing.
				if(!"0".equals(registerTypeRole)){
					convertView.setEnabled(false);
				}				
				convertView.setBackgroundResource(android.R.drawable.list_selector_background);
			}else if(position==6){
				//公司所在港口
				convertView=mInflater.inflate(R.layout.base_list_items_simple, null);
				TextView et2=(TextView)convertView.findViewById(R.id.itemContent);
				et2.setHintTextColor(context.getResources().getColorStateList(R.color.font_gray_light_2));
				et2.setHint("公司所在港口");
				et2.setTextColor(context.getResources().getColorStateList(R.color.font_gray_light_2));
				// This row only displays its value; the port changes through the selector screen
				// opened from onItemClick.
				et2.setInputType(InputType.TYPE_CLASS_TEXT);
				if(companyPort.equals("")){
					et2.setText(d.getPort());
				}else{
					et2.setText(companyPort);
				}
				
				convertView.setBackgroundResource(android.R.drawable.list_selector_background);
			}else if(position==7){
				//公司简介
				convertView=mInflater.inflate(R.layout.base_list_items_input_large, null);
				EditText et2=(EditText)convertView.findViewById(R.id.itemContent);
				et2.setHint("公司简介");
				et2.setInputType(InputType.TYPE_CLASS_TEXT);
				et2.setText(companyIntro);
				et2.addTextChangedListener(textWatcher8);
			}
			
			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			
			    return super.isEnabled(position);
		}
		
		
		//编辑资料不同项的不同监听事件
		private TextWatcher textWatcher1=new TextWatcher() {						
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				telNumber=s.toString();					
			}									
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}										
			@Override
			public void afterTextChanged(Editable s) {						
			}
		};
		//公司名称监听事件
		private TextWatcher textWatcher2=new TextWatcher() {						
			// Each watcher copies the whole text into its field on every change, so typing "A" and
			// then "B" leaves the field at "AB". Those fields are what UpdateDealerInfoTask sends.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				companyName=s.toString();					
			}									
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}										
			@Override
			public void afterTextChanged(Editable s) {						
			}
		};
		//公司负责人
		private TextWatcher textWatcher3=new TextWatcher() {						
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				companyPrincipal=s.toString();					
			}									
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}										
			@Override
			public void afterTextChanged(Editable s) {						
			}
		};
		//公司联系方式
		private TextWatcher textWatcher4=new TextWatcher() {						
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				contactWay=s.toString();					
			}									
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}										
			@Override
			public void afterTextChanged(Editable s) {						
			}
		};
		//公司所在地址
		private TextWatcher textWatcher5=new TextWatcher() {						
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				companyAddress=s.toString();					
			}									
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}										
			@Override
			public void afterTextChanged(Editable s) {						
			}
		};
		//公司所在省市
		private TextWatcher textWatcher6=new TextWatcher() {						
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				companyCity=s.toString();					
			}									
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}										
			@Override
			public void afterTextChanged(Editable s) {						
			}
		};
		//公司所在港口
		private TextWatcher textWatcher7=new TextWatcher() {						
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				companyPort=s.toString();					
			}									
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}										
			@Override
			public void afterTextChanged(Editable s) {						
			}
		};
		//公司简介
		private TextWatcher textWatcher8=new TextWatcher() {						
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				companyIntro=s.toString();					
			}									
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}										
			@Override
			public void afterTextChanged(Editable s) {						
			}
		};
		
	}	

	/**
	 * Builds the request map from the current fields plus the user id read from the stored
	 * "userInfo" object. It calls the web service method at index 31 of
	 * ConstantUtils.ALL_METHROD_NAME and returns the response text, or null if there was none.
	 */
	private class UpdateDealerInfoTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... args) {
			HashMap<String, String> params=new HashMap<String, String>();
			params.put("dealerId", ((UserInfo)readObject("userInfo")).getUserId());
			params.put("ports", companyPort);		//公司Port
			params.put("city", companyCity);
			params.put("compName", companyName);
			params.put("compPeople", companyPrincipal);
			params.put("telPhone", contactWay);
			params.put("compAddress", companyAddress);
			params.put("intro", companyIntro);		//公司简介
			params.put("userImg", companyImg);		//公司形象照
			
			NetworkProgressUtils np=NetworkProgressUtils.getInstance();			
			String result=null;		
			 // publishProgress makes onProgressUpdate show the loading indicator on the UI thread
			 // before the blocking network call.
			 publishProgress("");			
			Object o=np.getWebservicesByData("http://www.carmarket.example/", ConstantUtils.ALL_METHROD_NAME.get(31), "http://www.carmarket.example/"+ConstantUtils.ALL_METHROD_NAME.get(31)
					, "http://app.carmarket.example/AppService.asmx?op=UpdateDealerIntro", params);
			result=(o!=null)?o.toString():null;
			return result;
		}
		@Override
		protected void onProgressUpdate(String... values) {
			showLoading("");
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(String result) {
			hideLoading();
			// Success is detected only by the response containing "修改成功"; any other response, or
			// null, just hides the indicator.
			if(result!=null&&result.indexOf("修改成功")>=0){
				showDialogFinish("修改成功", true);			
			}			
			super.onPostExecute(result);
		}
	}
	/**
	 * Clears the province and port picks in mApp, so a later visit starts from the dealer's own
	 * values rather than stale selections.
	 */
	@Override
	public void finish() {
		super.finish();
		mApp.setmPortInfo("");
		mApp.setmProvinceInfo("");
	}
	
}
