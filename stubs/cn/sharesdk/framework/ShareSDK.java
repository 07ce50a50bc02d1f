// Stand-in for ShareSDK, a service that is not rebuilt: hands out the named platforms.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static void setConnTimeout(int timeout) {
	}

	public static void setReadTimeout(int timeout) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
