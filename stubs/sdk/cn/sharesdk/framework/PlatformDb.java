/* Plain stand-in of the ShareSDK service (not the real SDK): the session of the account a
 * platform has signed in on this device, held in memory. */
package cn.sharesdk.framework;

import java.util.UUID;

public class PlatformDb {
	/** A token lasts 30 days. */
	private static final long LIFETIME = 30L * 24 * 3600 * 1000;

	private String token, userId, userName, userGender, userIcon;
	private long expiresTime;

	/** Signs the account in with a fresh token. */
	void signIn(String userId, String userName, String userGender, String userIcon) {
		this.token = UUID.randomUUID().toString();
		this.expiresTime = System.currentTimeMillis() + LIFETIME;
		this.userId = userId;
		this.userName = userName;
		this.userGender = userGender;
		this.userIcon = userIcon;
	}

	void clear() {
		token = userId = userName = userGender = userIcon = null;
		expiresTime = 0;
	}

	boolean isValid() {
		return token != null && expiresTime > System.currentTimeMillis();
	}

	/** Expiry of the token, epoch milliseconds. */
	public long getExpiresTime() {
		return expiresTime;
	}

	public String getToken() {
		return token;
	}

	/** The platforms sign in with OAuth 2 tokens, which have no secret. */
	public String getTokenSecret() {
		return "";
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	/** The app's gender code as text: "0" female, "1" male, "2" not told. */
	public String getUserGender() {
		return userGender;
	}

	/** http URL of the account's avatar. */
	public String getUserIcon() {
		return userIcon;
	}
}
