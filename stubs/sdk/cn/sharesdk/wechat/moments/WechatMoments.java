/* Plain stand-in of the ShareSDK service (not the real SDK): the WeChat moments platform. */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(NAME, 23);
	}
}
