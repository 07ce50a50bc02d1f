// Stand-in for the WeChat SDK's logger, handing on to Android's log.
package com.tencent.mm.sdk.platformtools;

public class Log {
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
