/*
 * Stand-in for the outside library com.tigerlab.sdk, which no registry serves: the settings and
 * random id helpers the app calls. Settings live in the app's default SharedPreferences.
 */
package com.tigerlab.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

public class CommonUtil {

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Gives "" when the key was never set.
	 */
	public static String getSetting(Context context, String key) {
		return getSetting(context, key, "");
	}

	public static String getSetting(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static boolean getSetting(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setSetting(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void setSetting(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * A fresh random string on every call.
	 */
	public static String generateRandomId() {
		return UUID.randomUUID().toString();
	}
}
