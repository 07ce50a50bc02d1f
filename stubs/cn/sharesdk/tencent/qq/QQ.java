// Stand-in for ShareSDK, a service that is not rebuilt: the platform's name.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
