// Stand-in for ShareSDK, a service that is not rebuilt: a share platform that takes the share
// and answers the app's listener as completed.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		public String title;
		public String text;
		public int shareType;
		public String site;
		public String venueName;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setVenueName(String venueName) {
			this.venueName = venueName;
		}
	}
}
