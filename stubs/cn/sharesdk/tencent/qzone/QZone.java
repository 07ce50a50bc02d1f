// Stand-in for ShareSDK, a service that is not rebuilt: the platform's name.
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
