/*
 * Runs a web-view login page and links it to native login. The page calls the methods marked
 * CalledByJS, and native code answers through nativeInvokeJS. When the page finishes loading,
 * intent extras pick one of three views: user center, account binding, or the login view. Facebook
 * and Google logins build a map with UId, AccessToken, UserType, AppId and Email and pass it to
 * LoginMgr.thirdLogin. Server answers come back through loginCallBack, which sets the SDK user,
 * swaps the float window and saves account history. Saved credentials and account history live in
 * shared preferences.
 */
package com.rentetor.sdk.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.bean.LanguageBean;
import com.rentetor.sdk.bean.UserInfoModel;
import com.rentetor.sdk.callback.ThirdCallback;
import com.rentetor.sdk.mgr.LoginMgr;
import com.rentetor.sdk.thrid.facebook.FacebookSDK;
import com.rentetor.sdk.util.CalledByJS;
import com.rentetor.sdk.util.KeyBoardListener;
import com.rentetor.sdk.util.LogicUtil;
import com.rentetor.sdk.util.SharedPreferencesUtil;
import com.rentetor.sdk.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSystemActivity extends BaseWebViewActivity
{
	
	/**
	 * loginCallBack compares the server's UserType with this value; a match gets the visitor float
	 * window instead of the user one.
	 */
	public static final String USERTYPE_VISITOR = "50";
	private final String USERTYPE_DDIANLE = "1";
	private final String USERTYPE_PHONE = "2";
	private static final String TAG = "UserSystemActivity";
	private String apiUrl;

	/**
	 * Both Google paths use this, so they show a loading indicator first; the Facebook path calls
	 * thirdLogin directly without it.
	 */
	private void ggResult(Map<String, String> user)
	{
		showLoading();
		LoginMgr.getInstance().thirdLogin(UserSystemActivity.this, user);

	}

	/**
	 * Clearing username and pwMD5 keeps setLastAccess from prefilling them next time, and
	 * setAutoLoginCheckbox will then report "false".
	 */
	@CalledByJS
	public void logout()
	{
		SharedPreferencesUtil.saveValue(this, "autoLoginChecked", "false");
		SharedPreferencesUtil.removeValue(this, "username");
		SharedPreferencesUtil.removeValue(this, "pwMD5");
		SharedPreferencesUtil.removeValue(this, "sign");

		DDianleSDK.getInstance().logout();
		
		this.finish();
	}

	/**
	 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends on home, recent-apps and
	 * similar presses; here the reason is only printed.
	 */
	BroadcastReceiver homePressReceiver = new BroadcastReceiver()
	{
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
		private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
		private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ( action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) )
			{
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				System.out.println("reason : " + reason);
				if ( reason != null )
				{
					if ( reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY) )
					{
						
					}
				}
			}
		}
	};

	/**
	 * Registered in onCreate and paired with unregisterHomeKeyReceiver in onDestroy; unregistering
	 * a receiver that was never registered throws IllegalArgumentException.
	 */
	private void registerHomeKeyReceiver(Context context)
	{
		Log.e(TAG, "registerHomeKeyReceiver");
		final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(homePressReceiver, homeFilter);
	}

	private void unregisterHomeKeyReceiver(Context context)
	{
		Log.e(TAG, "unregisterHomeKeyReceiver");
		if ( null != homePressReceiver )
		{
			context.unregisterReceiver(homePressReceiver);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		KeyBoardListener.getInstance(this).init();

		// Read before the page loads, because setLastAccess, showBindAccount and showUserCenter
		// each pass it to the page through modalInit.
		apiUrl = DDianleSDK.getInstance().getConfig().getApiUrl();

		registerHomeKeyReceiver(this);

		// The Facebook or Google login starts at once only when thirdLoginTags is "otherthird";
		// for example, auto_login_planform "gglogin" with any other tag leaves the login page
		// waiting.
		if ( auto_login_planform.equals("fblogin") && "otherthird".equals(thirdLoginTags) )
		{
			ThirdFacebookLogin();
		}
		else if ( auto_login_planform.equals("gglogin") && "otherthird".equals(thirdLoginTags) )
		{
			ThirdGoogleLogin();
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterHomeKeyReceiver(this);
		// This restores the float circle that onResume hid, but only if a user is logged in and
		// dismissFloatCircle is set.
		if ( DDianleSDK.getInstance().getUserInfo() != null && DDianleSDK.getInstance().dismissFloatCircle )
		{
			LogicUtil.manager.show();
		}
	}

	protected void onResume()
	{
		super.onResume();
		// Any exception from the float window manager is printed and ignored, so resume still
		// completes.
		try {
			DDianleSDK.getInstance().getFloatWindowManager().dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	protected void onStart()
	{
		super.onStart();
	}

	private void setLastAccess()
	{
		// The two type codes "1" and "2" go to the page with the device id, 0 and the SDK's locale
		// language.
		nativeInvokeJS("showLoginView", USERTYPE_DDIANLE, USERTYPE_PHONE, StringUtil.getDeviceId(this),
				0, DDianleSDK.getInstance().localeLanguage);
		Log.e(TAG, "setLastAccess start");
		nativeInvokeJS("modalInit", apiUrl);
		String name = SharedPreferencesUtil.getValue(this, "username", "");
		String pwMD5 = SharedPreferencesUtil.getValue(this, "pwMD5", "");
		// Both values must be non-empty before the page gets them; a name with no stored MD5 is
		// not sent.
		if ( !"".equals(name) && !"".equals(pwMD5) )
		{
			nativeInvokeJS("setLastAccessCallback", name, pwMD5);
		}
		Log.e(TAG, "setLastAccess end");
	}

	/**
	 * Sends modalInit before the view call, as showUserCenter and setLastAccess also do, so the
	 * page has the API address first.
	 */
	private void showBindAccount()
	{
		JSONObject UserInfo = userInfoToJSON();
		nativeInvokeJS("modalInit", apiUrl);
		nativeInvokeJS("showBindAccount", UserInfo.toString(), StringUtil.getDeviceId(this), "1", DDianleSDK.getInstance().localeLanguage);
	}

	private void showUserCenter()
	{
		JSONObject UserInfo = userInfoToJSON();
		nativeInvokeJS("modalInit", apiUrl);
		nativeInvokeJS("showUserCenter", UserInfo.toString(), StringUtil.getDeviceId(this), "1", DDianleSDK.getInstance().localeLanguage);
	}

	@Override
	public void pageFinished()
	{
		// The extras are checked in a fixed order: showUserInfo wins over showBindAccount, and
		// with neither set the login view is shown.
		if ( getIntent().getBooleanExtra("showUserInfo", false) )
		{
			showUserCenter();
			Log.e(TAG, "onCreate showUserCenter");
		}
		else if ( getIntent().getBooleanExtra("showBindAccount", false) )
		{
			showBindAccount();
		}
		else
		{
			Log.e(TAG, "onCreate setLastAccess");
			setLastAccess();
		}
	}

			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data)
			{
				super.onActivityResult(requestCode, resultCode, data);
				// Request code 3 is the Google activity started by ThirdGoogleLogin; every other
				// code goes to FacebookSDK so its login flow can finish.
				switch (requestCode)
				{
				case 3:
					Map<String, String> ggLogin = new HashMap<String, String>();

					String failed = LanguageBean.getLanguage("usersys_auth_fail");
					if ( data != null )
					{
						// A null data intent and isSuc false both lead to the same auth-failure
						// toast.
						if ( data.getExtras().getBoolean("isSuc") )
						{
							ggLogin.put("UId", data.getExtras().getString("id"));
							ggLogin.put("AccessToken", data.getExtras().getString("accessToken"));
							ggLogin.put("AppId", DDianleSDK.getInstance().getConfig().getAppId());

							// UserType "5" marks Google here and in ThirdGoogleLogin; the Facebook
							// path uses "4".
							ggLogin.put("UserType", "5");
							ggLogin.put("Email", data.getExtras().getString("userEmail"));
							ggResult(ggLogin);
						}
						else
						{
							Toast.makeText(this, failed, Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(this, failed, Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					FacebookSDK.onActivityResult(requestCode, resultCode, data);
					break;
				}
			}

			@CalledByJS
			public void registerSuc(String user)
			{
				Log.e(TAG, "创建账号成功 create account success");

				// Only logs and fires SDK event 4; the user argument is not read.
				DDianleSDK.getInstance().fbEvent(4);

			}

			@CalledByJS
			public void ThirdFacebookLogin()
			{

				StringUtil.getLogKeyHash(this);

				FacebookSDK.login(this, DDianleSDK.getInstance().fbUserWantCheck, new ThirdCallback()
				{

					@Override
					public void onThirdLoginCallback(int errorCode, String id, String name, String userEmail,
							String accessToken)
					{
						// In this callback errorCode 1 means success; any other code shows the
						// auth-failure toast.
						if ( errorCode == 1 )
						{

							Map<String, String> user = new HashMap<String, String>();
							user.put("UId", id);

							user.put("AccessToken", accessToken);
							user.put("UserType", "4");
							// AppId is the literal "125" here, while the Google paths read it from
							// the SDK config.
							user.put("AppId", "125");
							user.put("Email", userEmail);

							LoginMgr.getInstance().thirdLogin(UserSystemActivity.this, user);
						}
						else
						{
							String failed = LanguageBean.getLanguage("usersys_auth_fail");
							Toast.makeText(UserSystemActivity.this, failed, Toast.LENGTH_SHORT).show();
						}

					}
				});
			}

			@CalledByJS
			public void ThirdGoogleLogin()
			{
				// With auto login allowed and a stored gg_token and gg_id, the login runs silently
				// from the saved values; the email may be empty. Otherwise EmptyGgActivity is
				// started, and its result comes back to onActivityResult under code 3.
				if ( LogicUtil.checkAutoLogin(this) )
				{
					String userEmail = SharedPreferencesUtil.getValue(this, "gg_email", "");
					String accessToken = SharedPreferencesUtil.getValue(this, "gg_token", "");
					String id = SharedPreferencesUtil.getValue(this, "gg_id", "");
					if ( !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(id) )
					{
						Map<String, String> user = new HashMap<String, String>();
						user.put("UId", id);

						user.put("AccessToken", accessToken);
						user.put("AppId", DDianleSDK.getInstance().getConfig().getAppId());
						user.put("UserType", "5");
						user.put("Email", userEmail);
						ggResult(user);
					}
					else
					{
						Intent intent = new Intent(this, EmptyGgActivity.class);
						startActivityForResult(intent, 3);
					}
				}
				else
				{
					Intent intent = new Intent(this, EmptyGgActivity.class);
					startActivityForResult(intent, 3);
				}
			}

			@CalledByJS
			public void bindSuccessCallback(String userName, String userType)
			{
				// A userName and userType that are both "1" act as a logout signal: the login
				// callback's logout runs and the cached user is left unchanged.
				if ( DDianleSDK.getInstance().mLoginCallback != null && "1".equals(userName) && "1".equals(userType) )
				{
					DDianleSDK.getInstance().mLoginCallback.logout();
					return;
				}
				Log.e(TAG, "----bindSuccessCallback-------");
				UserInfoModel userInfo = DDianleSDK.getInstance().getUserInfo();
				if ( userInfo != null )
				{
					userInfo.setUserName(userName);
					userInfo.setUserType(userType);
				}
				saveAccountHistory();
				LogicUtil.replaceUserFloatWindow(this);
			}

			@CalledByJS
			public void setAutoLoginCheckbox()
			{
				// Sends "" when the key was never saved; logout stores "false".
				nativeInvokeJS("setAutoLoginCheckboxCallback", getValue("autoLoginChecked", ""));
			}

			/**
			 * The user in the account server's answer to a login; a missing key throws JSONException.
			 */
			public static UserInfoModel userFromAnswer(JSONObject answer) throws JSONException
			{
				UserInfoModel userInfo = new UserInfoModel();
				userInfo.setUId(answer.getString("UId"));
				userInfo.setUserName(answer.getString("UserName"));
				userInfo.setToken(answer.getString("Token"));
				userInfo.setChangedPassword(answer.getString("ChangedPassword"));
				userInfo.setBindType(answer.getString("BindType"));
				// loginCallBack tests this field against USERTYPE_VISITOR right after building the
				// model.
				userInfo.setUserType(answer.getString("UserType"));
				return userInfo;
			}

			@CalledByJS
			public void loginCallBack(String data)
			{
				try
				{
					// The page sends URL-encoded JSON; a JSON object without UId counts as a
					// failed login and reaches loginFailed.
					JSONObject userInfoObj = new JSONObject(URLDecoder.decode(data, "utf-8"));
					if ( userInfoObj.has("UId") )
					{
						Log.e(TAG, "loginCallBack UId: " + userInfoObj.optString("UId"));
						LogicUtil.clearShowFloatIcon();
						UserInfoModel userInfo = userFromAnswer(userInfoObj);
						DDianleSDK.getInstance().setUserInfo(userInfo);

						if ( userInfo.getUserType().equals(UserSystemActivity.USERTYPE_VISITOR) )
						{
							LogicUtil.replaceVisitorFloatWindow(this);
							// Only visitors get their user JSON sent back to the page through
							// thirdLoginCallback.
							nativeInvokeJS("thirdLoginCallback", userInfoToJSON().toString());
						}
						else
						{
							LogicUtil.replaceUserFloatWindow(this);
						}
						saveAccountHistory();
						// The page closes only when both fields differ from "0"; for example,
						// ChangedPassword "1" with BindType "0" keeps the page open while the
						// welcome popup still appears.
						if ( !"0".equals(userInfo.getChangedPassword()) && !"0".equals(userInfo.getBindType()) )
						{
							close();
						}
						LogicUtil.popupWelcomeView(DDianleSDK.getInstance().getContext());
					}
					else
					{
						if ( DDianleSDK.getInstance().mLoginCallback != null )
						{
							DDianleSDK.getInstance().mLoginCallback.loginFailed();
						}
					}
				}
				catch (JSONException e)
				{
					// On bad JSON the login view is reopened and an error toast is shown; an
					// encoding failure reopens it without a toast.
					LogicUtil.viewLogin(this);
					e.printStackTrace();
					Toast.makeText(this, LanguageBean.getLanguage("usersys_json_error"), Toast.LENGTH_SHORT).show();
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
					LogicUtil.viewLogin(this);
				}

			}

			@CalledByJS
			public void updateUserInfo(String data)
			{
				try
				{
					// Uri.decode is used here, unlike the URLDecoder call in loginCallBack, and
					// the keys are lower camel case, unlike the server answer.
					String checkStr = Uri.decode(data);
					JSONObject userInfoObj = new JSONObject(checkStr);
					Log.e(TAG, "updateUserInfo");
					UserInfoModel userInfo = DDianleSDK.getInstance().getUserInfo();
					// Without a current SDK user nothing changes and the page stays open. Setters
					// run in order, so a missing key leaves the fields before it already updated,
					// shows the toast and skips close.
					if ( userInfo != null )
					{
						userInfo.setUserName(userInfoObj.getString("username"));
						userInfo.setUserType(userInfoObj.getString("userType"));
						userInfo.setUId(userInfoObj.getString("uid"));
						userInfo.setToken(userInfoObj.getString("token"));
						userInfo.setChangedPassword(userInfoObj.getString("changedPassword"));
						userInfo.setBindType(userInfoObj.getString("bindType"));
						close();
					}
				}
				catch (JSONException e)
				{

					Toast.makeText(this, LanguageBean.getLanguage("usersys_json_error"), Toast.LENGTH_SHORT).show();

					e.printStackTrace();
				}

			}

			@CalledByJS
			public void deleteUserForUsername(String username)
			{
				// accountsHistory holds a JSON array of objects that each have a username key;
				// when it is empty the page gets "" as the list.
				String userStr = SharedPreferencesUtil.getValue(this, "accountsHistory", "");
				if ( userStr.isEmpty() )
				{
					nativeInvokeJS("setAllUsernameCallBack", "");
					return;
				}
				try
				{
					JSONArray users = new JSONArray(userStr);
					// A second copy is parsed so the list for the page is built from the history
					// as it was, while users is edited in place.
					JSONArray UsersBackup = new JSONArray(userStr);
					for (int i = 0; i < users.length(); i++)
					{
						JSONObject userObj = users.getJSONObject(i);
						if ( userObj.getString("username").equals(username) )
						{
							users.remove(i);
						}
					}

					// Only the filtered array is stored back under the same key.
					SharedPreferencesUtil.removeValue(this, "accountsHistory");
					SharedPreferencesUtil.saveValue(this, "accountsHistory", users.toString());
					JSONArray newUserArray = new JSONArray();

					// the remaining accounts are sent to the page with Base64-encoded usernames
					for (int i = 0; i < UsersBackup.length(); i++)
					{
						JSONObject tempObj = UsersBackup.getJSONObject(i);
						// For example, a history of ann and bob with "ann" deleted stores only
						// bob's entry and sends the page [{"username":"Ym9i"}]. The bytes come
						// from the platform default charset.
						String b64 = Base64.encodeToString(tempObj.getString("username").getBytes(),
								Base64.NO_WRAP);
						if ( !tempObj.getString("username").equals(username) )
						{
							tempObj.put("username", b64);
							newUserArray.put(tempObj);
						}
					}

					nativeInvokeJS("setAllUsernameCallBack", newUserArray.toString());
				}
				catch (JSONException e)
				{

					// On a JSON error nothing is sent back to the page.
					e.printStackTrace();
				}

			}

}
