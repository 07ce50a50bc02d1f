// Stand-in for the WeChat SDK, a service that is not rebuilt: a text message.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
