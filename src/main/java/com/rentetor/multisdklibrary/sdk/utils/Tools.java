package com.rentetor.multisdklibrary.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public class Tools {

    /**
     * Turns a JSON text that arrived quoted and escaped (for example "{\"a\":1}" with the outer
     * quotes) into plain JSON; a byte order mark is dropped. Plain JSON comes back trimmed.
     */
    public static String convertStandardJSONString(String data) {
        String json = data.replace("\uFEFF", "").trim();
        if (json.length() > 1 && json.startsWith("\"") && json.endsWith("\"")) {
            json = json.substring(1, json.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
        }
        return json;
    }

    /**
     * The app's versionName, or "" when it can't be read.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String doGET(String url) {
        return HttpHelper.URLGET(url);
    }
}
