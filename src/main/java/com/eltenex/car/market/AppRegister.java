/*
 * Handles a broadcast by creating a WeChat IWXAPI through WXAPIFactory for the given context and
 * registering the app id with it.
 */
package com.eltenex.car.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	public AppRegister() {
		System.out.println("AppRegister===>");
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		System.out.println("onReceive=====>");
		api.registerApp("YOUR_WECHAT_APP_ID");  
	}
	

}
