// Stand-in for the Umeng analytics SDK, a service that is not rebuilt: it accepts the page
// events and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
