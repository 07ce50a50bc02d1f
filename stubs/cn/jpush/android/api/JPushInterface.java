// Stand-in for the JPush push SDK, a service that is not rebuilt: it keeps the alias and tags
// that the app sets on this device and answers the app's callback with success (code 0).
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	static String alias;
	static Set<String> tags;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return "";
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		if (tags != null) {
			JPushInterface.tags = tags;
		}
		callback.gotResult(0, alias, tags);
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.tags = tags;
		callback.gotResult(0, alias, tags);
	}
}
