/*
 * Keeps the SDK's string values in one private preferences file, which each call opens by name
 * through the given context.
 */
package com.rentetor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's string values, kept in one preferences file.
 */
public class SharedPreferencesUtil {
	private static final String FILE = "ddianle_sdk";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static void saveValue(Context context, String key, String value) {
		// commit writes before it returns, so the change is stored by the time saveValue or
		// removeValue ends.
		prefs(context).edit().putString(key, value).commit();
	}

	public static String getValue(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	public static void removeValue(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}
}
