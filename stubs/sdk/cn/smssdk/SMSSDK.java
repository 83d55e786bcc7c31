/* Plain stand-in of the SMSSDK verification service, not the real SDK: "sending" a code writes it
 * to the log under tag "SMSSDK" as "verification code for +<country> <phone>: <code>", and a
 * submitted code is accepted only if it is the one last sent to that phone. No network. */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class SMSSDK {
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	private static final ArrayList<EventHandler> handlers = new ArrayList<EventHandler>();
	/** The last code sent, by "+country phone". */
	private static final HashMap<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();

	/** Nothing to set up: the stand-in needs no app key and opens no connection. */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler h) {
		synchronized (handlers) {
			handlers.add(h);
		}
	}

	public static void unregisterEventHandler(EventHandler h) {
		synchronized (handlers) {
			handlers.remove(h);
		}
	}

	/** Sends a new 4-digit code to the phone. */
	public static void getVerificationCode(String country, String phone) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		synchronized (codes) {
			codes.put("+" + country + " " + phone, code);
		}
		Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
		afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		String sent;
		synchronized (codes) {
			sent = codes.get("+" + country + " " + phone);
		}
		if (code.equals(sent)) {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
		} else {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("wrong verification code"));
		}
	}

	/** Hands the result to the handlers registered now, on a background thread. */
	private static void afterEvent(final int event, final int result, final Object data) {
		final ArrayList<EventHandler> targets;
		synchronized (handlers) {
			targets = new ArrayList<EventHandler>(handlers);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (EventHandler h : targets) h.afterEvent(event, result, data);
			}
		}, "SMSSDK").start();
	}
}
