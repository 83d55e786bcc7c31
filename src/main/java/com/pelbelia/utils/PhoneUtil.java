package com.pelbelia.utils;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;

import com.pelbelia.BSApplication;
import com.pelbelia.domain.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * This device: its id, its contacts' phone numbers and the installed app version.
 */
public class PhoneUtil {

	/** This device keyed by its ANDROID_ID; null when the system gives no id. */
	public static Device getDeviceInfo() {
		String id = Settings.Secure.getString(BSApplication.appContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (id == null) {
			return null;
		}
		Device device = new Device();
		device.setDeviceId(id);
		return device;
	}

	/**
	 * The phone numbers of the device contacts, digits only and without a leading 86 country
	 * code, each once.
	 */
	public static List<String> readLocalPhonNumbers() {
		List<String> numbers = new ArrayList<String>();
		Cursor c = BSApplication.appContext.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.NUMBER }, null, null, null);
		if (c == null) {
			return numbers;
		}
		while (c.moveToNext()) {
			String n = c.getString(0) == null ? "" : c.getString(0).replaceAll("\\D", "");
			if (n.length() == 13 && n.startsWith("86")) {
				n = n.substring(2);
			}
			if (n.length() > 0 && !numbers.contains(n)) {
				numbers.add(n);
			}
		}
		c.close();
		return numbers;
	}

	/** The installed versionCode, 0 if the package is unknown. */
	public static int getVersionCode() {
		try {
			return BSApplication.appContext.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getPackageName() {
		return BSApplication.appContext.getPackageName();
	}
}
