/*
 * Keeps one random id per install: it is made on first use, then read back from the app's private
 * preferences on every later call.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUtils {
	private static final String PREFS_NAME = "device";
	private static final String KEY_UUID = "uuid";

	/**
	 * Returns the device id: a UUID made on the first call and kept in SharedPreferences.
	 */
	public static String getDeviceUUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String uuid = prefs.getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// apply() writes to disk later, but the in-memory preferences hold the value at once,
			// so repeat calls return the same id.
			prefs.edit().putString(KEY_UUID, uuid).apply();
		}
		return uuid;
	}
}
