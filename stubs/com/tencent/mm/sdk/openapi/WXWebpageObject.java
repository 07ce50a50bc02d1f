// Stand-in for the WeChat SDK, a service that is not rebuilt: a web page message.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
