package com.pelbelia;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.ShareSDK;
import cn.smssdk.SMSSDK;

import com.pelbelia.domain.UserMessages;
import com.pelbelia.socket.JmpListener;
import com.pelbelia.socket.Message;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.SocketThread;
import com.pelbelia.thread.ThreadManager;
import com.pelbelia.ui.interest.StoreUserMsg;
import com.pelbelia.ui.mine.UserMessage;

import java.io.File;

/**
 * The application: starts the worker threads and the JMP push socket, and turns pushed messages
 * into a notification.
 */
public class BSApplication extends Application implements JmpListener {

	/**
	 * Placeholder credentials of the SMS verification service.
	 */
	static final String SMS_APP_KEY = "pelbelia-sms-key";
	static final String SMS_APP_SECRET = "pelbelia-sms-secret";

	static final String PUSH_CHANNEL = "push";

	public static BSApplication instance;
	public static Context appContext;

	SocketThread socketThread;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first: the local store (CsDao) reads appContext.
		instance = this;
		appContext = getApplicationContext();

		ShareSDK.initSDK(this);
		SMSSDK.initSDK(this, SMS_APP_KEY, SMS_APP_SECRET);

		// The socket posts code 52 (DoSocketMessageArrived) with obj0 = the arrived Message; it is
		// handled here on the main thread.
		socketThread = new SocketThread(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				onMessageReceived((Message) ((MessageObject) msg.obj).obj0);
			}
		});

		// Needs the socket thread: init logs a stored user into it.
		ThreadManager.init();
	}

	/**
	 * The directory where every media file lives under its bare file name; created when missing.
	 */
	public static File getMediaCacheDir() {
		File dir = new File(appContext.getCacheDir(), "media");
		dir.mkdirs();
		return dir;
	}

	/**
	 * The socket connects on the first login, so it reads its address setting then.
	 */
	public void doClientUserJmpLogin() {
		socketThread.doClientUserJmpLogin(userMessage());
		if (socketThread.getState() == Thread.State.NEW) {
			socketThread.start();
		}
	}

	public void doClientUserJmpLogout() {
		socketThread.doClientUserJmpLogout(userMessage());
	}

	private android.os.Message userMessage() {
		android.os.Message message = new android.os.Message();
		Bundle data = new Bundle();
		data.putString("UserID", ClientUserSvc.loginUserID());
		message.setData(data);
		return message;
	}

	/**
	 * A pushed message only says that something new is waiting: it is shown as the notification
	 * R.string.app_name and the unread notifications are fetched. Store messages (types 10 and 11,
	 * sent from the store id) open the store chat; any other type opens the message center on
	 * its tab.
	 */
	@Override
	public void onMessageReceived(Message msg) {
		if (!ClientUserSvc.isLogedIn()) {
			return;
		}
		int type = msg.getNotifyType();
		Intent intent;
		if (type == UserMessages.NT_STORE_MESS || type == UserMessages.NT_STORE_TO_USER) {
			intent = new Intent(this, StoreUserMsg.class);
			intent.putExtra("From", msg.getFrom());
		} else {
			intent = new Intent(this, UserMessage.class);
			intent.putExtra("NotifyType", type);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL,
				getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(this, PUSH_CHANNEL)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(msg.getContents())
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build();
		manager.notify(R.string.app_name, notification);

		ThreadManager.doSyncUnReadNotifications(BSActivity.current, true);
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onLoginFailed() {
	}

	@Override
	public void onLoginSucceeded() {
	}

	@Override
	public void onLogout() {
	}

	@Override
	public void onMessageSended(Message msg) {
	}
}
