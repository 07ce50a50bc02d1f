/*
 * Hosts both the login and the registration forms on one screen and switches between them with a
 * radio group and an intent flag. Login validates the two fields, calls the login web service on a
 * plain thread, saves the parsed user and then closes the screen or moves on. Login failures reach
 * the UI thread through handler. Registration validates the phone, the code and the passwords,
 * then runs RegisterTask, while GetCheckCode requests the SMS code. A successful registration
 * offers to share a download page through the WeChat SDK, and the screen closes after either
 * dialog choice.
 */
package com.eltenex.car.market;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.eltenex.car.application.MyApplication;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;
import com.eltenex.car.domain.UserInfo;
import com.eltenex.car.market.tab.TabActivityGroup;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Random;

public class LoginAndRegistActivity extends BaseActivity {

	RadioGroup rg;
	RadioButton rbLogin,rbRegist;
	/**
	 * Container of the login form (R.id.login_view), shown when rbLogin is checked.
	 */
	RelativeLayout rLayout;
	/**
	 * Container of the registration form (R.id.regist_view); each tab switch makes one of the two
	 * forms visible and hides the other.
	 */
	LinearLayout lLayout;
	//登录
	EditText lTell,lPass;
	//注册
	EditText rTell,rPass,rSurePass,rGetCode;
	RadioGroup rgRegist;
	RadioButton rbComm,rbManager;
	/**
	 * Registration type sent as txtRegisterType: 0 for rbComm and 1 for rbManager, set by
	 * rgCheckedChange. It starts at 0 whatever the layout checks.
	 */
	int role = 0;
    /**
     * Trimmed login name and password, captured on the UI thread in doLogin before the worker
     * thread starts and read by that thread.
     */
    String sLTll = "";
    String sLPass = "";
    private String strPlatform = "";
	private Random r = new Random();
	//微信分享
	private static final int THUMB_SIZE = 100;
	private MyApplication application;
	private IWXAPI api;
	private NetworkProgressUtils utils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_regist_layout);
        application = mApp;
		// Creates the WeChat API and registers the app id, which must happen before
		// shareToFriendsOrWeChat calls sendReq.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID" ,false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		utils = NetworkProgressUtils.getInstance();
		initView();
		// The intent extra flage picks the starting tab: true or absent shows login, false shows
		// registration. The two branches mirror onCheckedChange.
		boolean flage = getIntent().getBooleanExtra("flage", true);
		ColorStateList csl=(ColorStateList) getResources().getColorStateList(R.color.qhorxh_color);
		if (flage) {
			rbLogin.setChecked(true);
			rbLogin.setTextColor(csl);
			rbRegist.setTextColor(Color.GRAY);
			rLayout.setVisibility(View.VISIBLE);
			lLayout.setVisibility(View.GONE);
		}else{
			rbRegist.setChecked(true);
			rbRegist.setTextColor(csl);
			rbLogin.setTextColor(Color.GRAY);
			lLayout.setVisibility(View.VISIBLE);
			rLayout.setVisibility(View.GONE);
		}
		
	}
	public void initView(){
		rg = (RadioGroup) findViewById(R.id.l_r_rg);
		rbLogin = (RadioButton) findViewById(R.id.rg_login);
		rbRegist = (RadioButton) findViewById(R.id.rg_regist);
		rLayout = (RelativeLayout) findViewById(R.id.login_view);
		lLayout = (LinearLayout) findViewById(R.id.regist_view);
		// Tab switching is handled by onCheckedChange, which recolours the two buttons and swaps
		// the visible form.
		rg.setOnCheckedChangeListener(onCheckedChange);
		
		lTell = (EditText) findViewById(R.id.login_userName);
		lPass = (EditText) findViewById(R.id.login_upwd);
		
		rTell = (EditText) findViewById(R.id.regist_tell);
		rPass = (EditText) findViewById(R.id.regist_pwd);
		rSurePass = (EditText) findViewById(R.id.regist_surepwd);
		rGetCode = (EditText) findViewById(R.id.regist_code);
		
		rgRegist = (RadioGroup) findViewById(R.id.regist_radiogroup);
		rbComm = (RadioButton) findViewById(R.id.regist_radio01);
		rbManager = (RadioButton) findViewById(R.id.regist_radio02);
		rgRegist.setOnCheckedChangeListener(rgCheckedChange);
	}
	/**
	 * Dispatches clicks by view id; an id not listed here does nothing.
	 */
	public void onAction(View v){
		int id = v.getId();
		switch (id) {
		case R.id.loginButton://登录
			doLogin();
			break;
		case R.id.forgetPwdButton://忘记密码
			Intent intent = new Intent(this, Find_telephoneActivity.class);
			startActivity(intent);
			break;
		case R.id.regist_get_code://获取验证码
			getCode();
			break;
		case R.id.regist_button://注册
			doRegist();
			break;
		}
	}
	/**
	 * Checks the fields in the order phone, code, password, confirmation, and shows a toast for
	 * the first failure. Only when all pass does it start RegisterTask with tell, pass, code and
	 * role as strings.
	 */
	private void doRegist() {
		//注册
		String tell = rTell.getText().toString();
		String pass = rPass.getText().toString();
		String surePass = rSurePass.getText().toString();
		String code = rGetCode.getText().toString();
		// The regex needs 11 digits starting with 13x, 14[57], 15x, 17x or 18x; for example
		// 14712345678 passes and 14612345678 fails.
		if ("".equals(tell)||tell.length()!=11||!tell.matches("^((13[0-9])|(15[0-9])|(18[0-9])|(14[57])|(17[0-9]))\\d{8}$")) {
			Toast.makeText(this, "请输入有效的11位手机号码", Toast.LENGTH_SHORT).show();
		}else if(code.equals("")){
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}else if(pass.equals("")){
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		}else if(pass.equals(surePass)){
			new RegisterTask().execute(tell, pass, code,role+"");
		}else{
			Toast.makeText(this, "输入的两次密码不相同", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the registration to the web service off the UI thread and reports the outcome by
	 * searching the reply text.
	 */
	private class RegisterTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("telphone", params[0]);
			allParams.put("password", params[1]);
			allParams.put("checkCode", params[2]);
			allParams.put("txtRegisterType", params[3]);
			NetworkProgressUtils utils = NetworkProgressUtils.getInstance();
			// Triggers onProgressUpdate on the UI thread so the loading indicator shows while the
			// request runs; onPostExecute hides it again.
			publishProgress("");
			// Calls the shared helper with entry 56 of ALL_METHROD_NAME, that name prefixed by the
			// site root, the service endpoint and the parameter map. A null reply is passed on as
			// null.
			Object strRegister = utils
					.getWebservicesByData(
							"http://www.carmarket.example/",
							ConstantUtils.ALL_METHROD_NAME.get(56),
							"http://www.carmarket.example/"
									+ ConstantUtils.ALL_METHROD_NAME.get(56),
							"http://app.carmarket.example/AppService.asmx?op=DealerEegisterInfoByThree", allParams);
			return strRegister != null ? strRegister.toString() : null;
		}
		@Override
		protected void onProgressUpdate(String... values) {
			showLoading("");
			super.onProgressUpdate(values);
		}
        
		@Override
		protected void onPostExecute(String result) {
			hideLoading();
			// Replies are matched by substring: the success marker opens the share dialog, and the
			// already-registered marker gets its own toast. Anything else, including null, asks
			// the user to retry.
			if (result != null) {
				if (result.indexOf("注册成功") >= 0) {
					showDialogShareToFriend("注册成功分享到朋友圈，邀请更多好友进入");
				} else if (result.indexOf("已被注册") >= 0) {
					Toast.makeText(LoginAndRegistActivity.this,
							"此号码已注册，请确认!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginAndRegistActivity.this,
							"注册失败，请重试!", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(LoginAndRegistActivity.this,
						"注册失败，请重试!", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Validates the phone in steps (network, empty, length, pattern) so each failure gets its own
	 * toast. It then starts GetCheckCode with the success and failure messages to show.
	 */
	private void getCode() {
		String tell = rTell.getText().toString();
	    if(isNetworkConnected(this)){
		if (!tell.equals("")) {
			if (tell.length() == 11) {
				if (tell.matches("^((13[0-9])|(15[0-9])|(18[0-9])|(14[57])|(17[0-9]))\\d{8}$")) {
					new GetCheckCode("手机验证码已经发送到您的手机，请注意查收！","您输入的手机号码不存在，请确认后再输入！").execute(tell);
				} else {
					Toast.makeText(LoginAndRegistActivity.this,
							"请输入有效的手机号码", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(LoginAndRegistActivity.this,
						"请输入11位手机号码", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(LoginAndRegistActivity.this, "请输入电话号码",
					Toast.LENGTH_SHORT).show();
		}
	  }else{
		Toast.makeText(this,"网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();
	  }
	}

	/**
	 * Requests a registration SMS code for one phone number. The constructor's two messages are
	 * shown depending on whether the reply contains the success marker, and a null reply counts as
	 * failure.
	 */
	private class GetCheckCode extends AsyncTask<String, String, String> {
		private String success;
		private String failure;
		public GetCheckCode(String success,String failure) {
			super();
			this.success = success;
			this.failure = failure;
		}
		@Override
		protected String doInBackground(String... params) {
			publishProgress("");
			HashMap<String, String> allParams = new HashMap<String, String>();
			allParams.put("telphone", params[0]);
			// Same call shape as RegisterTask, but using entry 55 of ALL_METHROD_NAME and the
			// shared utils field.
			Object strCheck = utils
					.getWebservicesByData(
							"http://www.carmarket.example/",
							ConstantUtils.ALL_METHROD_NAME.get(55),
							"http://www.carmarket.example/"
									+ ConstantUtils.ALL_METHROD_NAME.get(55),
							"http://app.carmarket.example/AppService.asmx?op=GetCheckCodeByRegister", allParams);

			return strCheck != null ? strCheck.toString() : null;
		}

		@Override
		protected void onPostExecute(String result) {
			hideLoading();
			if(result!=null&&result.indexOf("获取验证码成功")>=0){
				Toast.makeText(LoginAndRegistActivity.this, success,
						Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(LoginAndRegistActivity.this, failure,
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Reads and trims both fields, and only when validate accepts them runs the login request on a
	 * new thread rather than the UI thread.
	 */
	private void doLogin() {
		sLTll = lTell.getText().toString().trim();
		sLPass = lPass.getText().toString().trim();
		Log.e("LoginAndRegistActivity页面", "打印sLTll:" + sLTll);
		if(validate(sLTll,sLPass)){
			new Thread(new Runnable() {	
				public void run() {
					HashMap<String, String> allParams = new HashMap<String, String>();
					allParams.put("adminName", sLTll);
					allParams.put("adminPass", sLPass);
					// Entry 8 of ALL_METHROD_NAME supplies the operation name here; a null reply
					// skips parsing.
					Object userMsg = utils
							.getWebservicesByData(
									"http://www.carmarket.example/",
									ConstantUtils.ALL_METHROD_NAME.get(8),
									"http://www.carmarket.example/"
											+ ConstantUtils.ALL_METHROD_NAME.get(8),
									"http://app.carmarket.example/AppService.asmx?op=GetLogin", allParams);
					// parseUserInfo builds the user from the reply and the entered password. A
					// null user means failure and is reported as message 105.
					UserInfo u = userMsg != null ? utils.parseUserInfo(userMsg.toString(),sLPass) : null;
					if (u != null) {
						u.setFinishLogin(true);
						// The user is marked as logged in and stored under the key userInfo before
						// the screen closes.
						writeObject(u,"userInfo");
						Log.e("LoginAndRegistActivity.this", "打印application.getFinishpsw()"+application.getFinishpsw());
						// flag ends up true only when application.getFinishpsw() is true. Then
						// TabActivityGroup opens with the extra narCar before finishing; otherwise
						// the screen just finishes.
						Boolean flag = false;
						if(application.getFinishpsw()){
							flag = application.getFinishpsw();
							Log.e("LoginAndRegistActivity.this", "打印application.getFinishpsw()"+application.getFinishpsw());
						}
						if(flag){							
							Intent intent = new Intent();
							intent.setClass(LoginAndRegistActivity.this, TabActivityGroup.class);
							intent.putExtra("narCar", "登录");
							startActivity(intent);
							finish();
						}else{
							finish();			       			
						}					
					} else {
						// Toasts and views must be touched on the UI thread, so the failure is
						// posted to handler.
						handler.sendEmptyMessage(105);
					}
				}
			}).start();
		}else{
		   Toast.makeText(this,"网络未连接，请设置网络!", Toast.LENGTH_SHORT).show();	
		}		
	}
	/**
	 * Created with the UI thread's looper while the activity is constructed, so handleMessage runs
	 * on that thread. Message 105 shows the login error and clears the password field.
	 */
	Handler handler = new Handler(){
	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 105:
				Toast.makeText(LoginAndRegistActivity.this, "用户名或密码错误，登录失败，请重试！", Toast.LENGTH_SHORT).show();
				lPass.setText("");
				break;

			default:
				break;
			}
		}
		
	};
	//注册类型切换事件监听
	RadioGroup.OnCheckedChangeListener rgCheckedChange = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any other id leaves role unchanged.
			switch (checkedId) {
			case R.id.regist_radio01://普通会员
				role = 0;
				break;
			case R.id.regist_radio02://经理人
				role = 1;
				break;
			}
		}
	};
	//登录注册切换事件
	RadioGroup.OnCheckedChangeListener onCheckedChange = new RadioGroup.OnCheckedChangeListener() {			
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each branch colours the checked button with qhorxh_color, greys the other button and
			// shows only its own form.
			ColorStateList csl=(ColorStateList) getResources().getColorStateList(R.color.qhorxh_color);
			switch (checkedId) {
			case R.id.rg_login://登录
				rbLogin.setTextColor(csl);
				rbRegist.setTextColor(Color.GRAY);
				rLayout.setVisibility(View.VISIBLE);
				lLayout.setVisibility(View.GONE);
                break;
			case R.id.rg_regist://注册
				rbRegist.setTextColor(csl);
				rbLogin.setTextColor(Color.GRAY);
				lLayout.setVisibility(View.VISIBLE);
				rLayout.setVisibility(View.GONE);
				break;
			}
		}
	};
	/**
	 * The dialog is not cancelable, so the user must pick a button. Both buttons close the screen,
	 * and confirm first shares the download page with flags 1, the timeline scene.
	 */
	protected void showDialogShareToFriend(String message) {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
		localBuilder.setTitle("提示");
		localBuilder.setMessage(message);
		localBuilder.setCancelable(false);
		localBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						shareToFriendsOrWeChat("http://www.carmarket.example/appdown/appdown.aspx", 1);
						finish();
					}
				});
		localBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		AlertDialog localAlertDialog = localBuilder.create();
		localAlertDialog.show();
	}

	/**
	 * Appends the current time in milliseconds to type so each request gets a distinct transaction
	 * id; for example, type webpage at time 1234 gives webpage1234. A null type yields just the
	 * digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Builds a web-page share with a thumbnail of the launcher icon and sends it through api.
	 * Flags 0 targets a chat session and any other value the timeline. Any exception is printed
	 * and the share is dropped.
	 */
	private void shareToFriendsOrWeChat(String url, int flags) {
		try {
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
			// The full-size icon is recycled once the 100 by 100 copy exists; bmpToByteArray
			// recycles the copy later.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bm, THUMB_SIZE,
					THUMB_SIZE, true);
			if (!bm.isRecycled()) {
				bm.recycle();
			}
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "i车行App下载-平行进口车找车神器";
			msg.description = "";
			msg.thumbData = bmpToByteArray(thumbBmp, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = flags == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encodes bmp as PNG into a byte array and recycles bmp afterwards when needRecycle is true.
	 * PNG is lossless, so the quality value of 100 has no effect. The bytes are taken out before
	 * the stream is closed.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("exits", "2thumbData=" + result.length);
		return result;
	}
	/**
	 * Shows a non-cancelable notice whose confirm button only dismisses it; validate uses it for
	 * missing fields.
	 */
	protected void showDialog(String message) {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
		localBuilder.setTitle("提示");
		localBuilder.setMessage(message);
		localBuilder.setCancelable(false);
		localBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog localAlertDialog = localBuilder.create();
		localAlertDialog.show();
	}
	/**
	 * Returns true only when both values are non-empty, showing a dialog for the first missing
	 * one, name before password.
	 */
	private boolean validate(String uname, String pwd) {
		boolean flag = false;
		if (uname.equals("")) {
			showDialog("用户名称是必填项！");
		} else if (pwd.equals("")) {
			showDialog("用户密码是必填项！");
		} else {
			flag = true;
		}
		return flag;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics library can time each visit to this
		// screen.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
