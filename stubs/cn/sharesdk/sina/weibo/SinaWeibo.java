// Stand-in for ShareSDK, a service that is not rebuilt: the platform's name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
