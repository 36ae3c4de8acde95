package com.rentetor.sdk.mgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.rentetor.bridge.view.LoadingDialog;
import com.rentetor.multisdklibrary.sdk.utils.HttpHelper;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.bean.LanguageBean;
import com.rentetor.sdk.bean.UserInfoModel;
import com.rentetor.sdk.page.UserSystemActivity;
import com.rentetor.sdk.util.LogicUtil;
import com.rentetor.sdk.util.SharedPreferencesUtil;
import com.rentetor.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Signs in at the account server (DDianleSDK's apiUrl) with a saved account or a third-party user.
 */
public class LoginMgr {
	private static final String TAG = "LoginMgr";
	private static LoginMgr instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private interface Answer {
		/** answer is the server's text, or null when it could not be reached. */
		void onAnswer(String answer);
	}

	public static LoginMgr getInstance() {
		if (instance == null) {
			instance = new LoginMgr();
		}
		return instance;
	}

	private void post(String method, final JSONObject request, final Answer answer) {
		final String url = DDianleSDK.getInstance().getConfig().getApiUrl() + method;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text;
				try {
					text = HttpHelper.URLPost(url, request.toString());
				} catch (RuntimeException e) {
					Log.e(TAG, url + " not reached", e);
					text = null;
				}
				final String result = text;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						answer.onAnswer(result);
					}
				});
			}
		}).start();
	}

	/**
	 * A saved Facebook or Google sign-in opens the login page, which signs in again at once; a
	 * saved user name signs in here. A refusal opens the login page.
	 */
	public void autoLogin(final Context context) {
		String platform = SharedPreferencesUtil.getValue(context, "auto_login_planform", "");
		if ("fblogin".equals(platform) || "gglogin".equals(platform)) {
			Intent intent = new Intent(context, UserSystemActivity.class);
			intent.putExtra("uri", LogicUtil.PAGE);
			intent.putExtra("thirdLoginTags", "otherthird");
			context.startActivity(intent);
			return;
		}
		JSONObject request = new JSONObject();
		try {
			request.put("UserName", SharedPreferencesUtil.getValue(context, "username", ""));
			request.put("Password", SharedPreferencesUtil.getValue(context, "pwMD5", ""));
			request.put("AppId", DDianleSDK.getInstance().getConfig().getAppId());
			request.put("DeviceId", StringUtil.getDeviceId(context));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post("login", request, new Answer() {
			@Override
			public void onAnswer(String answer) {
				UserInfoModel user = null;
				try {
					JSONObject obj = new JSONObject(answer == null ? "" : answer);
					if (obj.has("UId")) {
						user = UserSystemActivity.userFromAnswer(obj);
					}
				} catch (JSONException e) {
					user = null;
				}
				if (user == null) {
					Toast.makeText(context, LanguageBean.getLanguage(answer == null ? "network_error" : "usersys_login_fail"),
							Toast.LENGTH_SHORT).show();
					LogicUtil.viewLogin(context);
					return;
				}
				LogicUtil.clearShowFloatIcon();
				DDianleSDK.getInstance().setUserInfo(user);
				if (UserSystemActivity.USERTYPE_VISITOR.equals(user.getUserType())) {
					LogicUtil.replaceVisitorFloatWindow((Activity) context);
				} else {
					LogicUtil.replaceUserFloatWindow((Activity) context);
				}
				LogicUtil.popupWelcomeView(context);
			}
		});
	}

	/**
	 * Posts the third-party user (UId, AccessToken, UserType, AppId, Email) to the account server;
	 * the answer is handled as the login page's own loginCallBack handles one. A signed-in Facebook
	 * (UserType 4) or Google (5) user is kept for the next auto-login.
	 */
	public void thirdLogin(final Activity activity, final Map<String, String> user) {
		post("thirdlogin", new JSONObject(user), new Answer() {
			@Override
			public void onAnswer(String answer) {
				LoadingDialog.hideLoading();
				if (answer == null) {
					Toast.makeText(activity, LanguageBean.getLanguage("network_error"), Toast.LENGTH_SHORT).show();
					return;
				}
				boolean signedIn;
				try {
					signedIn = new JSONObject(answer).has("UId");
				} catch (JSONException e) {
					signedIn = false;
				}
				if (signedIn) {
					boolean google = "5".equals(user.get("UserType"));
					SharedPreferencesUtil.saveValue(activity, "auto_login_planform", google ? "gglogin" : "fblogin");
					if (google) {
						SharedPreferencesUtil.saveValue(activity, "gg_id", user.get("UId"));
						SharedPreferencesUtil.saveValue(activity, "gg_token", user.get("AccessToken"));
						SharedPreferencesUtil.saveValue(activity, "gg_email", user.get("Email"));
					}
				}
				try {
					((UserSystemActivity) activity).loginCallBack(URLEncoder.encode(answer, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
