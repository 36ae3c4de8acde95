/*
 * Wraps the Facebook SDK for app-event logging and Facebook login, keeping all state in static
 * fields. init must run first: it starts the SDK, creates the static logger and CallbackManager,
 * and registers one login callback that reports to whichever ThirdCallback and Activity the latest
 * login call stored. login either starts the SDK login flow or, when a live cached token exists,
 * goes straight to getUserInfo. getUserInfo fetches id, name and email with an asynchronous Graph
 * "me" request and reports status 1 on success or 0 on failure. The host activity must forward
 * onActivityResult so the login flow can finish.
 */
package com.rentetor.sdk.thrid.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.rentetor.sdk.callback.ThirdCallback;
import com.rentetor.sdk.util.StringUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSDK {
    private static final String TAG = "FacebookSDK";
    private Application icontext;

    public static void init(Context applicationContext) {
        // The argument must be the Application object itself; any other Context makes this cast
        // throw ClassCastException.
        Application context = (Application) applicationContext;
        FacebookSdk.sdkInitialize(context);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        logger = AppEventsLogger.newLogger(context);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        manager = CallbackManager.Factory.create();
        // The callback reads mCallback and mActivity when it fires, not when it is registered, so
        // it reports to whatever the most recent login call stored.
        LoginManager.getInstance().registerCallback(manager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e(TAG, "onSuccess");
                // A finished login goes on to the Graph lookup, which makes the final report to
                // the callback.
                getUserInfo(loginResult.getAccessToken(), mCallback);
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "onCancel");
                // A failure report is status 0 with empty id, email and token, tagged "FACEBOOK";
                // every failure path in this class uses the same shape.
                mCallback.onThirdLoginCallback(0, "", "FACEBOOK", "", "");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "onError, error = " + error.toString());
                // 首次登录出错时重新登录一次
                if (isFirstError) {
                    isFirstError = false;
                    // Logging out first drops any cached token, so the retry starts a fresh login.
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "user_friends"));
                } else {
                    mCallback.onThirdLoginCallback(0, "", "FACEBOOK", "", "");
                }

            }
        });
    }

    /**
     * Null until init runs; every log*Event method dereferences it.
     */
    private static AppEventsLogger logger;
    private static CallbackManager manager;
    /**
     * Set by login and read by the login callback's retry path.
     */
    private static Activity mActivity;
    /**
     * Set by login and read by the SDK login callback.
     */
    private static ThirdCallback mCallback;
    private static boolean isFirstError = true;

    public static void logLOGIN_SUCCESSEvent() {
        logger.logEvent("LOGIN_SUCCESS");
    }

    //开始下载
    public static void logBEGIN_DOWNLOADEvent() {
        logger.logEvent("BEGIN_DOWNLOAD");
    }

    //注册成功
    public static void logACCOUNT_REGIST_SUCCESSEvent() {
        logger.logEvent("ACCOUNT_REGIST_SUCCESS");
    }

    //完成新手教程
    public static void logCOMPLETE_NOVICE_TUTORIALEvent() {
        logger.logEvent("COMPLETE_NOVICE_TUTORIAL");
    }

    //下载成功
    public static void logDOWNLOAD_SUCCESSEvent() {
        logger.logEvent("DOWNLOAD_SUCCESS");
    }

    //点击登陆
    public static void logCLICK_LOGIN_BUTTONEvent() {
        logger.logEvent("CLICK_LOGIN_BUTTON");
    }

    //点击创建角色
    public static void logCLICK_CREATE_ROLEEvent() {
        logger.logEvent("CLICK_CREATE_ROLE");
    }

    //支付成功
    public static void logPAYMENT_SUCCESSEvent(double eventType, double amount) {
        Bundle paramValue = new Bundle();
        paramValue.putDouble("amount", amount);
        logger.logEvent("PAYMENT_SUCCESS", paramValue);
    }

    //打开游戏
    public static void logOPEN_GAMEEvent() {
        logger.logEvent("OPEN_GAME");
    }

    /**
     * Maps integer codes 1 to 8 onto the event methods; any other code logs nothing. For example,
     * fbEvent(3) logs DOWNLOAD_SUCCESS.
     */
    public static void fbEvent(int eventName) {
        switch (eventName) {
            case 1:
                logOPEN_GAMEEvent();
                break;
            case 2:
                logBEGIN_DOWNLOADEvent();
                break;
            case 3:
                logDOWNLOAD_SUCCESSEvent();

                break;
            case 4:
                logACCOUNT_REGIST_SUCCESSEvent();
                break;
            case 5:
                logCLICK_LOGIN_BUTTONEvent();
                break;
            case 6:
                logCLICK_CREATE_ROLEEvent();
                break;
            case 7:
                logLOGIN_SUCCESSEvent();
                break;
            case 8:
                logCOMPLETE_NOVICE_TUTORIALEvent();
                break;
            default:
                break;
        }

    }

    /**
     * Only code 9 is handled. For example, fbEventDouble(9, 4.99) logs PAYMENT_SUCCESS with amount
     * 4.99; other codes are only written to the log.
     */
    public static void fbEventDouble(int eventName, double param) {
        Log.e(TAG, "fbEvent");
        Log.e(TAG, "------eventName=" + eventName + "-----param=" + param);
        switch (eventName) {
            case 9:
                logPAYMENT_SUCCESSEvent(9, param);
                break;
        }

    }

    public static void onActivityResult(final int requestCode, final int resultCode,
                                        final Intent data) {
        Log.e(TAG, "onActivityResult");
        // manager is null until init has run, so results that arrive earlier are dropped.
        if (manager != null) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * With isAutoLogin true, the SDK login flow always starts and any cached token is ignored.
     * With false, a cached, unexpired token skips the flow and goes straight to the Graph lookup.
     */
    public static void login(Activity activity, boolean isAutoLogin, ThirdCallback callback) {
        Log.e(TAG, "login ");
        mActivity = activity;
        mCallback = callback;
        if (isAutoLogin) {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        } else {
            if (AccessToken.getCurrentAccessToken() != null) {
                if (AccessToken.getCurrentAccessToken().isExpired()) {
                    Log.e(TAG, "access token is expire, go to first login");
                    LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
                } else {
                    Log.e(TAG, "access token is exist, auto login");
                    // This path never enters the SDK login callback, so it reports through the
                    // callback argument directly; login has just stored the same object in
                    // mCallback.
                    getUserInfo(AccessToken.getCurrentAccessToken(), callback);
                }
            } else {
                Log.e(TAG, "access token is null, go to first login");
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
            }
        }
    }

    public static void logout() {
        Log.e(TAG, "logout");
        LoginManager.getInstance().logOut();
    }

    /**
     * Sends an asynchronous Graph "me" request for the token and turns the reply into one call on
     * callback. A null callback means the result is only logged.
     */
    private static void getUserInfo(final AccessToken accessToken, final ThirdCallback callback) {
        Log.e(TAG, "begin get user info");
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null object means the request returned no user data, so the login counts as
                // failed.
                if (object == null) {
                    Log.e(TAG, "onCompleted, object = null");
                    if (callback != null) {
                        callback.onThirdLoginCallback(0, "", "FACEBOOK", "", "");
                    }

                    return;
                }
                Log.e(TAG, "onCompleted, object = " + object.toString());
                if (response.getError() == null) {  // 如果获取信息成功
                    String id = "";
                    String name = "";
                    String email = "";
                    try {
                        // getString throws when "id" is absent. In that case name and email are
                        // never read and all three stay "", which later leads to a status 0
                        // report.
                        id = object.getString("id");
                        name = object.optString("name", "");
                        email = object.optString("email", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Name falls back to id. For example, id "123" with no name gives name "123",
                    // so the check below passes whenever id is non-empty.
                    if (StringUtil.isEmpty(name)) {
                        name = id;
                    }

                    Log.e(TAG, "onCompleted, id = " + id + ", name = " + name);
                    if (callback != null) {
                        Log.e(TAG, "callback != null");
                        if (!StringUtil.isEmpty(id) && !StringUtil.isEmpty(name)) {
                            Log.e(TAG, "info success");
                            // The success report carries id, email (possibly ""), and the raw
                            // token string; the name is not passed on.
                            callback.onThirdLoginCallback(1, id, "FACEBOOK", email, accessToken.getToken());
                        } else {
                            callback.onThirdLoginCallback(0, "", "FACEBOOK", "", "");
                            Log.e(TAG, "info error");
                        }
                    } else {
                        Log.e(TAG, "callback == null");
                    }
                } else {
                    // The Graph response carried an error, so failure is reported even though an
                    // object was returned.
                    if (callback != null) {
                        callback.onThirdLoginCallback(0, "", "FACEBOOK", "", "");
                    }
                }
            }
        });
        Bundle parameters = new Bundle();
        // Without an explicit fields list, these fields are not requested by name.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        // Returns at once; onCompleted runs later with the response.
        request.executeAsync();
    }
}
