/* Plain stand-in of the ShareSDK sign-in and share service, not the real SDK. Every platform has
 * one deterministic account: id "<name in lower case>-user", name "<name> user", gender "1", and
 * friends "<name in lower case>-friend-1".."-3" named "<name> friend 1".."3". Avatars are the URL
 * in system property pelbelia.snsicon. Results reach the listener on a background thread. */
package cn.sharesdk.framework;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	private static final int FRIENDS = 3;
	private static final String GENDER = "1";

	/** Sessions by platform name, shared by all instances of a platform. */
	private static final HashMap<String, PlatformDb> sessions = new HashMap<String, PlatformDb>();

	private final String name;
	private final int id;
	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(String name, int id) {
		this.name = name;
		this.id = id;
		synchronized (sessions) {
			PlatformDb d = sessions.get(name);
			if (d == null) {
				d = new PlatformDb();
				sessions.put(name, d);
			}
			db = d;
		}
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.isValid();
	}

	/** Signs the account out. */
	public void removeAccount() {
		db.clear();
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/** No platform client app to hand over to: either way the account signs in directly. */
	public void SSOSetting(boolean disableSSO) {
	}

	/** Signs this platform's account in on this device. */
	public void authorize() {
		signIn();
		complete(ACTION_AUTHORIZING, null);
	}

	/** The signed-in account's profile (the app passes null for "my own"), signing in first if needed. */
	public void showUser(String account) {
		if (!isValid()) signIn();
		complete(ACTION_USER_INFOR, user(db.getUserId(), db.getUserName()));
	}

	/**
	 * One 0-based page of the signed-in account's friends under "users", profiles as showUser
	 * gives; a page past the end is empty.
	 */
	public void listFriend(int count, int page, String account) {
		if (!isValid()) signIn();
		ArrayList<Object> users = new ArrayList<Object>();
		for (int i = page * count + 1; i <= FRIENDS && i <= (page + 1) * count; i++) {
			users.add(user(name.toLowerCase() + "-friend-" + i, name + " friend " + i));
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("users", users);
		complete(ACTION_GETTING_FRIEND_LIST, res);
	}

	/**
	 * Posts the content: it is written to the log under tag "ShareSDK". While system property
	 * pelbelia.share is "cancel", the user backs out of the platform's page instead.
	 */
	public void share(ShareParams sp) {
		final PlatformActionListener l = listener;
		if ("cancel".equals(System.getProperty("pelbelia.share"))) {
			if (l != null) new Thread(() -> l.onCancel(this, ACTION_SHARE), "ShareSDK").start();
			return;
		}
		Log.i("ShareSDK", name + " shared " + sp.params);
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	private void signIn() {
		db.signIn(name.toLowerCase() + "-user", name + " user", GENDER, icon());
	}

	/** A profile with Weibo's keys; "idstr" is followed by more keys, since readers cut its value at the next comma. */
	private static HashMap<String, Object> user(String userId, String userName) {
		HashMap<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("id", userId);
		u.put("idstr", userId);
		u.put("screen_name", userName);
		u.put("gender", GENDER);
		u.put("profile_image_url", icon());
		u.put("verified_type", -1);
		u.put("verified_reason", "");
		u.put("description", "");
		return u;
	}

	private static String icon() {
		return System.getProperty("pelbelia.snsicon", "http://sns.example/avatar.jpg");
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		}, "ShareSDK").start();
	}

	/** What to share, kept as the SDK's key/value pairs. */
	public static class ShareParams {
		final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String s) {
			params.put("title", s);
		}

		public void setTitleUrl(String s) {
			params.put("titleUrl", s);
		}

		public void setShareType(int t) {
			params.put("shareType", t);
		}

		public void setText(String s) {
			params.put("text", s);
		}

		public void setImagePath(String s) {
			params.put("imagePath", s);
		}

		public void setUrl(String s) {
			params.put("url", s);
		}

		public void setSite(String s) {
			params.put("site", s);
		}

		public void setSiteUrl(String s) {
			params.put("siteUrl", s);
		}
	}
}
