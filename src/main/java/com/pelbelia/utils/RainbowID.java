package com.pelbelia.utils;

import java.util.UUID;

/**
 * Record ids, also used as media file names.
 */
public class RainbowID {

	/**
	 * A new random UUID string: 36 characters, safe in a file name.
	 */
	public static String newID() {
		return UUID.randomUUID().toString();
	}
}
