/*
 * Starts a video download on a new thread. When HttpHelper reports the saved file with
 * MSG_FILEDOWNLOAD, the handler posts the path string on the default EventBus from the main
 * thread.
 */
package com.rentetor.sdk.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.rentetor.multisdklibrary.sdk.utils.HttpHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Fetches a video off the main thread, then posts the local file's path on the default EventBus.
 */
public class DownLoadVideo {

	public static void download(Activity act, final String url) {
		String name = Uri.parse(url).getLastPathSegment();
		// A URL with no last path segment, such as one that ends at the host, is saved as
		// share_video.mp4.
		final String fileName = StringUtil.isEmpty(name) ? "share_video.mp4" : name;
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == HttpHelper.MSG_FILEDOWNLOAD) {
					EventBus.getDefault().post((String) msg.obj);
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpHelper.downloadFileRequest(url, fileName, 30, handler);
				} catch (RuntimeException e) {
					Log.e("DownLoadVideo", "download " + url + " failed", e);
				}
			}
		}).start();
	}
}
