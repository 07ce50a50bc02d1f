/*
 * Runs the verification-code step of phone-based password recovery. The phone number comes in
 * through the "telephone" extra. getIdentityCode asks the server to send a new code through
 * GetPasswordCode and starts TimeCount, which locks the resend button for 60 seconds. The
 * next-step button trims the entered code into inputCode, which CheckCode then reads on its
 * background thread and posts along with the phone. Only a reply that contains the success phrase
 * opens Findpsw_resumePsw. The left button and the back key both return to Find_telephoneActivity.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.mm.sdk.platformtools.Log;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;

import java.util.HashMap;

public class Identity_Code_Activity extends BaseActivity {

	Button bt_Identitycode;
	Button bt_nextOne;
	EditText et_code;
	// 输入的验证码
	String inputCode;
	
	// 接受上个界面传递的参数
	String getTelephone =null;
	private NetworkProgressUtils utils;//请求网络的工具类
	/**
	 * A new timer is created on each resend, and onDestroy cancels the latest one so its ticks
	 * stop updating the button after the screen closes.
	 */
	private TimeCount time;
	private Boolean isRunning = false;
	private Handler handler = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置无标题栏     
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// Must come after requestWindowFeature, because window features can only be requested
		// before the content view is set.
		setContentView(R.layout.identity_code_activity);

		// 初始化控件
		bt_Identitycode = (Button) findViewById(R.id.bt_Identitycode);
		bt_nextOne = (Button) findViewById(R.id.bt_nextOne);
		et_code = (EditText) findViewById(R.id.et_code);
		Button leftButton = (Button) findViewById(R.id.leftButton);
		utils = NetworkProgressUtils.getInstance();
        Intent intent = getIntent();
		// Null when the extra is absent; CheckCode then leaves the phone out of its request.
		getTelephone = intent.getStringExtra("telephone");

		// Goes back to the phone-entry screen and finishes this one, the same as the back key in
		// onKeyDown.
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Identity_Code_Activity.this,
						Find_telephoneActivity.class);
				startActivity(intent);
				finish();
			}
		});

		bt_nextOne.setOnClickListener(new View.OnClickListener() {//下一步按钮
			@Override
			public void onClick(View arg0) {
				// 验证验证码
						
				 inputCode = et_code.getText().toString().trim();
				
				 //打印传递的电话号码
				 printLog("打印电话号码"+getTelephone);
				 
				//隐藏软件盘
				InputMethodManager imm = (InputMethodManager)Identity_Code_Activity.this.getSystemService(Context.INPUT_METHOD_SERVICE);    
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
				
		
				// trim() above turns whitespace-only input into an empty string, so it is rejected
				// here without any request being made.
				if (inputCode == null || inputCode.equals("")) {
					Toast.makeText(Identity_Code_Activity.this, "请输入验证码", 0)
							.show();
				} else {
					if (isNetworkConnected(Identity_Code_Activity.this)) {//判断网络的方法
						// The same failure text covers a wrong code and a failed request, because
						// onPostExecute shows it whenever the reply lacks the success phrase.
						new CheckCode("验证码错误或网络错误").execute();//跳转到下一步
					} else {
						Toast.makeText(Identity_Code_Activity.this, "网络未连接", 0).show();
					}

				}

			}
		});

	}

	/**
	 * 重新获取验证码
	 * 
	 * @param v
	 */
	public void getIdentityCode(View v) {
		printLog(getTelephone+"");

		// The phone goes to GetPasswordCode as params[0], and the countdown starts at once without
		// waiting for the server's reply.
		String telephone = (getTelephone+"").trim();//获取传递的电话号码
		// 再次获取验证码
		new GetPasswordCode("请稍后再试！").execute(telephone);//重新获取验证码
		//设置点击后计时时间
	     time = new TimeCount(60000, 1000);
		 // Runs 60 000 ms in 1 000 ms steps, so there are about 60 ticks before onFinish makes the
		 // button clickable again.
		 time.start();//开始计时

	}
	
	 /**
	  * Posts the phone and the entered code off the main thread, then decides in onPostExecute
	  * whether to move on.
	  */
	 private class CheckCode extends AsyncTask<String, String, String> {//校验验证码
			String failure;

			CheckCode(String failure) {
				this.failure = failure;
			}

			// 子线程中请求服务器
			@Override
			protected String doInBackground(String... params) {
				// Each parameter is added only when present, so a missing phone or code is left
				// out of the request rather than sent empty.
				HashMap<String, String> posts1 = new HashMap<String, String>();
				printLog("打印电话号码"+getTelephone);
				//判断用户输入的手机号码存在，传值，不存在，不传值
				if(getTelephone!=null&&!getTelephone.equals("")){
					String telephone = getTelephone;
					posts1.put("telphone", telephone);//键值对
				}
				//判断用户输入的验证码存在如果不存在就不传值
				if(inputCode!=null&&inputCode!=""){
					String code=inputCode.toString().trim();
					posts1.put("checkcode", code);//键值对
				}
				
				
				//调用访问网络的方法
				Object jsonCarobj = utils.getWebservicesByData(
						"http://www.carapp.example/",
						ConstantUtils.ALL_METHROD_NAME.get(30),
						"http://www.carapp.example/"+ ConstantUtils.ALL_METHROD_NAME.get(30),
						"http://app.carapp.example/AppService.asmx?op=GetDealerPassInfoTwo",
						posts1);
				// The reply is turned into a string here, and onPostExecute searches that string
				// on the main thread.
				String strCarJson = jsonCarobj.toString();
				
				
				return strCarJson;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				String str="验证码正确".toString().trim();
							
				// A substring match, so the success phrase may appear anywhere in the reply, for
				// example inside a wrapping SOAP or JSON body.
				if(result.indexOf(str)>=0){

					Intent intent = new Intent(Identity_Code_Activity.this, Findpsw_resumePsw.class);
					// The next screen gets the code and the phone as "code" and "tel", and
					// finish() takes this screen off the back stack.
					intent.putExtra("code", inputCode);
					intent.putExtra("tel", getTelephone);
					startActivity(intent);
					finish();
				} else {
					// failure is the text passed to the constructor, which is the generic
					// wrong-code-or-network message.
					Toast.makeText(Identity_Code_Activity.this, failure,
							Toast.LENGTH_LONG).show();
				}

			}

		}
	
	/**
	 * 获取电话验证码
	 */
	private class GetPasswordCode extends AsyncTask<String, String, String> {
		String failure;

		public GetPasswordCode(String failure) {
			this.failure = failure;
		}

		// 执行请求网络,在子线程中请求服务器
		@Override
		protected String doInBackground(String... params) {
			// 请求的参数
			HashMap<String, String> posts = new HashMap<String, String>();
			// Needs the phone as the first execute argument; getIdentityCode always passes one.
			posts.put("telphone", params[0]);//第一次编辑的手机号
			
			//调用访问网络的方法
			Object jsonCarobj = utils.getWebservicesByData(
					"http://www.carapp.example/",
					ConstantUtils.ALL_METHROD_NAME.get(29),
					"http://www.carapp.example/"+ ConstantUtils.ALL_METHROD_NAME.get(29),
					"http://app.carapp.example/AppService.asmx?op=GetDealerPassInfo", posts);
			String strJson = jsonCarobj.toString();
			return strJson;
		}

		// 请求完网络后，在主线程中返回数据
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// 手机验证码已经发送到您的手机，请注意查收
				if (result == null
						|| result.indexOf("手机验证码已经发送到您的手机，请注意查收")<0) {
					// Only failure is reported; on success the running countdown on the button is
					// the only feedback.
					Toast.makeText(Identity_Code_Activity.this, failure,
							Toast.LENGTH_LONG).show();
			    
				}
		}
	}
	
	/**
	 *自定义一个计数的内部类 
	 */
     class TimeCount extends CountDownTimer
     {
         public TimeCount(long millisInFuture, long countDownInterval) {
             super(millisInFuture, countDownInterval);
         }
         @Override
         public void onFinish() {
         	// Puts the resend label, clickability and active color back when the 60 seconds run
         	// out.
         	bt_Identitycode.setText("重新获取验证码");
         	//计时结束以后设置button可以被点击
         	bt_Identitycode.setClickable(true);
         	bt_Identitycode.setBackgroundColor(Color.parseColor("#4EB84A"));//设置背景的颜色
         }

         @Override
         public void onTick(long millisUntilFinished) {
        	// Every tick applies the grey color and the locked state again, and the label shows
        	// whole seconds left, for example 42 300 ms shows (42).
        	bt_Identitycode.setBackgroundColor(Color.parseColor("#cccccc"));//设置背景的颜色
        	//计时期间设置button不能被点击
        	bt_Identitycode.setClickable(false);
        	bt_Identitycode.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
        	
         }
     }
	

	@Override
	protected void onDestroy() {
		// Null when resend was never tapped, because time is only assigned in getIdentityCode.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	// 打印自定义的log信息
	public void printLog(String str) {
		// The tag is the literal text "Identity_Code_Activity.this".
		Log.e("Identity_Code_Activity.this", str);
	}
	
	//监听返回键	    
		@Override
		   public boolean onKeyDown(int keyCode, KeyEvent event) {
		      // Back opens the phone-entry screen again instead of just closing this one.
		      if(keyCode == KeyEvent.KEYCODE_BACK)
		 
		      {
		    	   
		    	  Intent intent = new Intent(this, Find_telephoneActivity.class);
		    	  startActivity(intent);
		    	  finish();
		      }
		      // Returns false for every key, including back, so none is reported as consumed.
		      return false;
		   }
}
