/*
 * Bridges Unity's calls to the multi-SDK layer. init registers one ISdkResultListener on MultiSDK
 * that turns each result code into a named Unity callback through
 * SDKManager.javaSendMessageToUnity. The other methods forward straight to MultiSdkFunction's
 * singleton, passing UnityPlayer.currentActivity where an activity is needed. pay and setUserInfo
 * first parse the JSON text Unity sends into PayParams or RoleInfoBean, and drop the call with a
 * log line when it does not parse. init sets the listener that carries results back, so it belongs
 * before login, pay and share.
 */
package com.rentetor.bridge;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.rentetor.bridge.bean.PayParams;
import com.rentetor.bridge.bean.RoleInfoBean;
import com.rentetor.bridge.inface.SDKInterface;
import com.rentetor.multisdklibrary.sdk.MultiSDK;
import com.rentetor.multisdklibrary.sdk.MultiSdkFunction;
import com.rentetor.multisdklibrary.sdk.inface.ISdkResultListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's calls, handed to MultiSdkFunction; the channel's results go back to Unity, one
 * callback name per result.
 */
public class SDKInterfaceImpl implements SDKInterface {
    private static final String TAG = "SDKInterfaceImpl";

    @Override
    public void init() {
        MultiSDK.getInstance().setSDKListener(new ISdkResultListener() {
            @Override
            public void onResult(int code, String msg) {
                // Unknown codes are only logged and nothing reaches Unity. Login and share each
                // have a failure callback, but there is no pay-failure case, so payCallBack
                // carries only RESULT_PAY_SUCCESS.
                switch (code) {
                    case MultiSDK.RESULT_LOGIN_SUCCESS:
                        SDKManager.javaSendMessageToUnity("loginCallBack", msg);
                        break;
                    case MultiSDK.RESULT_LOGIN_FAILED:
                        SDKManager.javaSendMessageToUnity("loginFailCallBack", msg);
                        break;
                    case MultiSDK.RESULT_LOGOUT:
                        SDKManager.javaSendMessageToUnity("logoutCallBack", msg);
                        break;
                    case MultiSDK.RESULT_PAY_SUCCESS:
                        SDKManager.javaSendMessageToUnity("payCallBack", msg);
                        break;
                    case MultiSDK.RESULT_SHARE_SUCCESS:
                        SDKManager.javaSendMessageToUnity("shareCallBack", msg);
                        break;
                    case MultiSDK.RESULT_SHARE_FAILED:
                        SDKManager.javaSendMessageToUnity("shareFailCallBack", msg);
                        break;
                    default:
                        Log.e(TAG, "unknown result " + code + ": " + msg);
                        break;
                }
            }
        });
    }

    @Override
    public void login(String loginType) {
        MultiSdkFunction.getInstance().login(UnityPlayer.currentActivity, loginType);
    }

    @Override
    public void logout() {
        MultiSdkFunction.getInstance().logout(UnityPlayer.currentActivity);
    }

    @Override
    public void pay(String payinfo) {
        PayParams params = new PayParams();
        try {
            // The constructor throws JSONException on text that is not a JSON object. For a
            // missing key, optString gives "" and optInt gives 0, so {"money":"0.99"} fills money
            // and leaves every other field "" or 0.
            JSONObject json = new JSONObject(payinfo);
            params.setOpenGooglePay(json.optString("openGooglePay"));
            params.setOpenMolPay(json.optString("openMolPay"));
            params.setMoney(json.optString("money"));
            params.setProductId(json.optString("productId"));
            params.setProductName(json.optString("productName"));
            params.setOrderId(json.optString("orderId"));
            params.setAccountId(json.optString("accountId"));
            params.setRoleId(json.optString("roleId"));
            params.setRoleName(json.optString("roleName"));
            params.setRoleLevel(json.optString("roleLevel"));
            params.setServerId(json.optString("serverId"));
            params.setServerName(json.optString("serverName"));
            params.setDanceClubName(json.optString("danceClubName"));
            // The key is "GemsCount" with a capital G, unlike every other key here; sent as
            // "gemsCount", it would leave the value at 0.
            params.setGemsCount(json.optInt("GemsCount"));
            params.setVipLevel(json.optInt("vipLevel"));
            params.setDeviceId(json.optString("deviceId"));
            params.setExtString(json.optString("extString"));
        } catch (JSONException e) {
            Log.e(TAG, "pay: malformed json " + payinfo, e);
            // A malformed request never reaches MultiSdkFunction, and Unity gets no callback for
            // it.
            return;
        }
        MultiSdkFunction.getInstance().pay(params);
    }

    @Override
    public void setUserInfo(int type, String roleMsg) {
        RoleInfoBean role;
        try {
            // Bad text throws JsonParseException, since Gson's syntax errors subclass it. A null
            // or empty roleMsg gives a null role rather than an exception, and that null is passed
            // on to submitData.
            role = new Gson().fromJson(roleMsg, RoleInfoBean.class);
        } catch (JsonParseException e) {
            Log.e(TAG, "setUserInfo: malformed json " + roleMsg, e);
            return;
        }
        MultiSdkFunction.getInstance().submitData(type, role, UnityPlayer.currentActivity);
    }

    @Override
    public void extFunction(String msg) {
        MultiSdkFunction.getInstance().extFunction(msg);
    }

    @Override
    public void share(short type, String msg) {
        MultiSdkFunction.getInstance().share(type, msg);
    }

    @Override
    public void fbEvent(int eventType) {
        MultiSdkFunction.getInstance().fbEvent(eventType);
    }

    @Override
    public void fbEventDouble(int eventType, double payment) {
        MultiSdkFunction.getInstance().fbEventDouble(eventType, payment);
    }
}
