/* Plain stand-in of the ShareSDK service (not the real SDK): the WeChat friends platform. */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(NAME, 22);
	}
}
