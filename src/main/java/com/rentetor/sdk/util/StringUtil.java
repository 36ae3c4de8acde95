/*
 * Helpers that read an asset as UTF-8 text, check a string for null or empty, read the device's
 * ANDROID_ID and log the hashes of the app's signing certificates.
 */
package com.rentetor.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class StringUtil {

	/**
	 * The asset's text as UTF-8, or "" when it is missing or unreadable.
	 */
	public static String getAssetConfigs(Context context, String fileName) {
		try (InputStream in = context.getAssets().open(fileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the asset in 4096-byte chunks until read returns -1 at its end.
			for (int len; (len = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, len);
			}
			// Decoding only after every byte is collected keeps a multi-byte character that was
			// split across two chunks whole.
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("StringUtil", "asset " + fileName + " not read: " + e);
			return "";
		}
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null; callers get "" instead.
		return id == null ? "" : id;
	}

	/**
	 * Logs the key hash of each certificate the app is signed with, as a Facebook app setup asks
	 * for it.
	 */
	public static void getLogKeyHash(Activity activity) {
		try {
			Signature[] signatures = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if (signatures == null) {
				return;
			}
			for (Signature signature : signatures) {
				// "SHA" names SHA-1. A fresh digest for each certificate, written as Base64
				// without line breaks, gives one log line per key.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("KeyHash", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
			}
		} catch (Exception e) {
			Log.e("KeyHash", "key hash not read: " + e);
		}
	}
}
