/*
 * Static HTTP helpers built on HttpURLConnection: JSON POST, GET, string or form POST, a
 * POST-based file download and a regex extractor. Response bodies from URLGET and the URLPost
 * overloads are read by streamReadHtml. Failures are handled differently across helpers: POSTJSON
 * and URLGET print the error and return null, while the URLPost overloads and downloadFileRequest
 * throw RuntimeException. The timeout arguments named millisecond are multiplied by 1000 before
 * use, so they are in seconds.
 */
package com.rentetor.multisdklibrary.sdk.utils;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * HTTP 工具类
 */
public class HttpHelper {

	/**
	 * 5120 bytes, used by streamReadHtml as both the initial buffer size and the growth step.
	 */
	private final static int READ_BODY_SIZE = 1024 * 5;

	/**
	 * The what value of the message downloadFileRequest sends to its handler when a download
	 * completes.
	 */
	public static final int MSG_FILEDOWNLOAD = 31;

	private static final String FORM = "application/x-www-form-urlencoded;charset=UTF-8";

	/**
	 * parm must be non-null, since its toString() becomes the UTF-8 request body. Malformed URLs
	 * and I/O errors, including HTTP error statuses that make getInputStream throw, all end in a
	 * null result.
	 */
	public static String POSTJSON(String actionUrl, JSONObject parm) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(actionUrl);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestProperty("Content-Type", "application/json");

			connection.connect();

			DataOutputStream dos = new DataOutputStream(
					connection.getOutputStream());
			dos.write(parm.toString().getBytes("UTF-8"));
			dos.flush();
			dos.close();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			StringBuffer resultBuffer = new StringBuffer("");
			String line = "";
			// readLine drops line terminators, so a multi-line response comes back joined into one
			// line.
			while ((line = reader.readLine()) != null) {
				resultBuffer.append(new String(line.getBytes(), "utf-8"));
			}
			reader.close();
			connection.disconnect();
			return resultBuffer.toString();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;

	}

	/**
	 * Sets a 5 s connect timeout and no read timeout. The body is returned only for status 200;
	 * any other status or any exception gives null.
	 */
	public static String URLGET(String url) {
		try {
			Log.e("URLGET",url);
		    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		    conn.setConnectTimeout(5000);
		    conn.setRequestMethod("GET");
		    if(conn.getResponseCode() == 200){
		    	return streamReadHtml(conn.getInputStream());
		    }
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}
	
	public static String URLPost(String url, String parm) {
		// The default of 30 becomes a 30,000 ms connect and read timeout.
		return URLPost(url, parm, 30);
	}

	public static String URLPost(String url,String parm, int millisecond) {
		return URLPost(url, parm, millisecond, "application/json");
	}

	/**
	 * millisecond is treated as seconds, so 30 gives 30,000 ms. A value of 0 or less leaves the
	 * connection defaults and the system properties untouched. When set, System.setProperty
	 * changes those sun.net defaults for the whole process, not just this request.
	 */
	private static String URLPost(String url, String parm, int millisecond, String contentType) {

		BufferedWriter writer = null;
		try {
			/**
			 * 返回一个URL并连接到指定的HttpURLConnection实例
			 */
			URL sendURL = new URL(url);
			Log.e("url",url);
			HttpURLConnection uc = (HttpURLConnection) sendURL.openConnection();

			// 设置连接超时
			if (millisecond > 0) {
				System.setProperty("sun.net.client.defaultConnectTimeout",
						String.valueOf(millisecond * 1000));
				System.setProperty("sun.net.client.defaultReadTimeout", String
						.valueOf(millisecond * 1000));

				uc.setConnectTimeout(millisecond * 1000);
				uc.setReadTimeout(millisecond * 1000);

			}

			/**
			 * 允许从URL连接读
			 */
			uc.setDoInput(true);
			/**
			 * 允许写到URL连接
			 */
			uc.setDoOutput(true);
			/**
			 * 不与用户交互
			 */
			uc.setAllowUserInteraction(false);
			/**
			 * 不使用缓存
			 */
			uc.setUseCaches(false);
			/**
			 * 请求方式
			 */
			uc.setRequestMethod("POST");
			/**
			 * 请求类型
			 */
			uc.setRequestProperty("Content-Type",contentType);

			/**
			 * writer写出请求体
			 */
			writer = new BufferedWriter(new OutputStreamWriter(uc
					.getOutputStream()));
			/**
			 * 参数写入
			 */
			writer.write(parm);
			writer.flush();
			writer.close();

			return streamReadHtml(uc.getInputStream());

		} catch (MalformedURLException e) {
			e.printStackTrace();
			// Both failure types become a RuntimeException with a fixed message, and the original
			// exception is not attached as its cause.
			throw new RuntimeException("网络异常");
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("网络异常");
		} finally {
			try {
				// If the failure happened before writer was assigned, this close throws and is
				// caught here, so only the RuntimeException from the catch block propagates.
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 用HashMap参数发起HTTP POST请求并取得返回值
	 */
	public static String URLPost(String url, Map<String, String> paramsHashMap) {
		StringBuffer sb = new StringBuffer();

		// Joins URL-encoded key=value pairs with '&' in the map's iteration order. For example,
		// {a=1, b=x&y} gives "&a=1&b=x%26y".
		for (String key : paramsHashMap.keySet()) {
			sb.append("&");
			sb.append(Uri.encode(key));
			sb.append("=");
			sb.append(Uri.encode(paramsHashMap.get(key)));
		}

		// substring(1) drops the leading '&', so "&a=1&b=x%26y" is sent as "a=1&b=x%26y". An empty
		// map sends an empty form body.
		if (sb.length() > 0) {
			return URLPost(url, sb.substring(1), 30, FORM);
		} else
			return URLPost(url, sb.toString(), 30, FORM);
	}

	/**
	 * 以http方式下载文件
	 */
	public static void downloadFileRequest(String strUrl, String fileName,
			int millisecond, final Handler handler) {
		// Downloads via POST with no body into fileName, in external storage if mounted and
		// otherwise in the data directory. On success it sends MSG_FILEDOWNLOAD with the file's path as
		// obj; on I/O failure it throws RuntimeException.
		try {
			URL sendURL = new URL(strUrl);
			// 返回一个URL并连接到指定的HttpURLConnection实例
			HttpURLConnection uc = (HttpURLConnection) sendURL.openConnection();

			// 设置连接超时
			if (millisecond > 0) {
				System.setProperty("sun.net.client.defaultConnectTimeout",
						String.valueOf(millisecond * 1000));
				System.setProperty("sun.net.client.defaultReadTimeout", String
						.valueOf(millisecond * 1000));

				uc.setConnectTimeout(millisecond * 1000);
				uc.setReadTimeout(millisecond * 1000);

			}

			uc.setDoInput(true);
			uc.setDoOutput(true);
			uc.setAllowUserInteraction(false);
			uc.setUseCaches(false);
			uc.setRequestMethod("POST");
			uc
					.setRequestProperty("Content-Type",
							FORM);

			// Fetching the input stream sends the POST with no body written.
			InputStream fis = uc.getInputStream();

			byte[] data = new byte[2048];
			int len = 0;
			File file = null;
			String dirStr = "";
			boolean sd = Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState());
			if (sd) {
				dirStr = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			} else {
				dirStr = Environment.getDataDirectory().getAbsolutePath();
			}
			// 创建文件目录
			File dir = new File(dirStr);
			if (!dir.exists() && dir.isDirectory()) {
				dir.mkdirs();
			}

			// 创建文件
			file = new File(dirStr, fileName);
			// Any existing file of the same name is removed before the new content is written.
			if (file.exists()) {
				file.delete();
			}
			file = new File(dirStr, fileName);
			FileOutputStream fos = new FileOutputStream(file);
			while ((len = fis.read(data)) != -1) {
				fos.write(data, 0, len);
			}

			fos.flush();
			/* 关闭打开的文件和网络连接 */
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
			try {
				fos.close();
			} catch (IOException e) {
			}

			Message msg = Message.obtain();
			msg.what = MSG_FILEDOWNLOAD;
			msg.obj = file.getAbsolutePath();
			// handler must be non-null; the message is sent only after both streams are closed.
			handler.sendMessage(msg);

		} catch (IOException ex) {
			// MalformedURLException is a subclass of IOException, so a bad URL is converted to the
			// same RuntimeException as a network failure.
			ex.printStackTrace();
			throw new RuntimeException("网络异常");
		}

	}

	/**
	 * 使用正则表达式,取得前者包含后者的字符串
	 */
	public static String getStringByRegex(String src, String matchstr) {
		// Concatenates capture group 1 of every match, so matchstr needs at least one group. For
		// example, src "a1b2" with "([0-9])" gives "12", and no match gives "".
		String result = "";

		Pattern pattern;

		pattern = Pattern.compile(matchstr);

		Matcher macher = pattern.matcher(src);
		while (macher.find()) {
			result += macher.group(1);
		}

		return result;

	}

	/**
	 * Reads to end of stream and decodes as UTF-8. An IOException while reading is thrown on.
	 */
	private static String streamReadHtml(InputStream is)
			throws IOException {
		byte[] bt = new byte[READ_BODY_SIZE];

		int nowLen = 0, readLen = 0;

		try {
			// After each read the data is copied into a buffer READ_BODY_SIZE larger than the
			// bytes read so far, so there is always room. For a 7000-byte body: read 5120 (nowLen
			// 5120, buffer 10240), then read 1880 (nowLen 7000, buffer 12120), then -1 ends the
			// loop.
			while ((readLen = is.read(bt, nowLen, bt.length - nowLen)) >= 0) {
				nowLen += readLen;
				byte[] tmp = new byte[nowLen + READ_BODY_SIZE];
				System.arraycopy(bt, 0, tmp, 0, nowLen);
				bt = tmp;
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// The stream is closed on both success and failure, and a failure while closing is
			// only printed.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return new String(bt, 0, nowLen, "UTF-8");
	}
	
	
}
