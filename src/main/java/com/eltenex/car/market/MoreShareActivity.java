/*
 * Offers three ways to recommend the app: an SMS draft with a download link, a WeChat text
 * message, and a screen that shows a QR code. The WeChat API object is created and registered in
 * onCreate. Its button checks that WeChat is installed and supports the API, then runs runnable on
 * a new thread. That thread builds and sends the request and then closes this screen.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.umeng.analytics.MobclickAgent;

/**
 * @desc 推荐给朋友
 */
public class MoreShareActivity extends BaseActivity {

	private IWXAPI api;

	private WXMediaMessage wxmsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.more_share);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		// The same app id creates the API object and registers it with the SDK, before any request
		// is sent.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",  
                false); 
		api.registerApp("YOUR_WECHAT_APP_ID"); 
		TextView txtView = (TextView) findViewById(R.id.title);
		txtView.setText("推荐“i车行”给朋友");

		showBackButton();
		
		
		Button shareButton01 = (Button) findViewById(R.id.shareButton01);
		shareButton01.setText("通过短信推荐“i车行”给朋友");
		shareButton01.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// An smsto: URI with no number opens a messaging app with only the body
						// prefilled from the sms_body extra.
						Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));  
						sendIntent.putExtra("sms_body", "一个找车源的工具，i车行下载地址：http://www.service-host.example/search/default.aspx");  
						startActivity(sendIntent);
					}
		});
		
		Button shareButton02 = (Button) findViewById(R.id.shareButton02);
		shareButton02.setText("通过微信推荐“i车行”给朋友");
		shareButton02.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A missing or unsupported WeChat only shows a short toast (0 is
						// Toast.LENGTH_SHORT); the send thread starts only when both checks pass.
						if(!api.isWXAppInstalled()){
                            Toast.makeText(MoreShareActivity.this, "该功能需要安装微信", 0).show();
                        }else{
                            if(!api.isWXAppSupportAPI()){
                                Toast.makeText(MoreShareActivity.this, "您的微信版本不支持该功能，请升级微信。", 0).show();
                            }else{
                            	new Thread(runnable).start();
                            }
                        }
					}
		});
		
		Button shareButton03 = (Button) findViewById(R.id.shareButton03);
		shareButton03.setText("二维码扫描下载“i车行”");
		shareButton03.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(MoreShareActivity.this, MoreShare2CodeActivity.class);
						startActivity(intent);
					}
				});
	}

	
	/**
	 * Wraps the link text in a WXTextObject inside a WXMediaMessage, tags the request with a
	 * transaction id, sends it through api and finishes the activity. wxmsg is overwritten on
	 * every run.
	 */
	Runnable runnable = new Runnable() {  
        public void run() {  
                
                //初始化一个WXTextObject对象  
                WXTextObject textObj = new WXTextObject();  
                textObj.text = "一个找车源的工具，i车行下载地址：http://www.service-host.example/search/default.aspx";  
      
                //用WXTextObject对象初始化一个WXMediaMessage对象  
                wxmsg = new WXMediaMessage();  
                wxmsg.mediaObject = textObj;  
                wxmsg.description = "一个找车源的工具，i车行下载地址：http://www.service-host.example/search/default.aspx";  
      
                //构造一个Req  
                SendMessageToWX.Req req = new SendMessageToWX.Req();  
                // The millisecond suffix gives each request a different id, "text" followed by the
                // current time in milliseconds, unless two requests are built in the same
                // millisecond.
                req.transaction = buildTransaction("text"); //transaction字段用于唯一标识一个请求  
                req.scene = 0;  
                req.message = wxmsg;  
      
                //调用api接口发送数据到微信  
                api.sendReq(req);  
                MoreShareActivity.this.finish();  

        }  
    };  
    
  //构造一个用于唯一标识一个请求的transaction字符串  
    private String buildTransaction(final String type) {  
        // A null type gives the bare millisecond count; otherwise the type is prefixed to it.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
    }  
	
	/**
	 * Pairs analytics page tracking with onPause below.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};
}
