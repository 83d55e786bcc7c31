/* Plain stand-in of the ShareSDK sign-in and share service, not the real SDK: platforms sign in
 * local accounts held in memory, and nothing goes over the network. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {
	/** One instance per platform name, as the SDK hands out. */
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	/** Nothing to set up: the stand-in needs no app key and opens no connection. */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return getPlatform(null, name);
	}

	/** The platform called name, or null for a name no platform has. */
	public static synchronized Platform getPlatform(Context context, String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			if (SinaWeibo.NAME.equals(name)) p = new SinaWeibo(context);
			else if (QQ.NAME.equals(name)) p = new QQ(context);
			else if (QZone.NAME.equals(name)) p = new QZone(context);
			else if (Wechat.NAME.equals(name)) p = new Wechat(context);
			else if (WechatMoments.NAME.equals(name)) p = new WechatMoments(context);
			else return null;
			platforms.put(name, p);
		}
		return p;
	}
}
