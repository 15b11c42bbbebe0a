/*
 * Stand-in for ShareSDK's Platform, such as "Wechat" or "WechatMoments" (stubs/sdk): share takes
 * the share parameters and records nothing.
 */
package cn.sharesdk.framework;

public class Platform {

	public static final int SHARE_TEXT = 1;

	private final String name;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Ignores params, unlike ShareSDK, whose share sends them to the named platform.
	 */
	public void share(ShareParams params) {
	}

	/** What to share: title, text and share type. */
	public static class ShareParams {

		private String title;
		private String text;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
