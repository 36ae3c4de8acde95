/*
 * A single shared entry point for the game: init stores the host activity and the app id and key
 * in the config, loads the localized strings through LanguageBean, and sends Facebook event code
 * 1. Login, payment, logout and the float window calls all return early until init has run. These
 * calls share the stored activity, the config, the current user, the login callback and the static
 * float window manager held in LogicUtil.manager. Login records the language code that
 * LanguageBean reads, then either starts auto login or shows the login view. Logout removes the
 * float window, clears the user, and calls the callback's logout.
 */
package com.rentetor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rentetor.sdk.bean.LanguageBean;
import com.rentetor.sdk.bean.OrderInfo;
import com.rentetor.sdk.bean.UniuConfigBean;
import com.rentetor.sdk.bean.UserInfoModel;
import com.rentetor.sdk.callback.LoginCallback;
import com.rentetor.sdk.callback.PayTdCallback;
import com.rentetor.sdk.callback.ShareCallback;
import com.rentetor.sdk.constants.Constant;
import com.rentetor.sdk.floatwindow.FloatWindowManager;
import com.rentetor.sdk.mgr.LoginMgr;
import com.rentetor.sdk.thrid.facebook.FacebookSDK;
import com.rentetor.sdk.thrid.facebook.FacebookShare;
import com.rentetor.sdk.thrid.google.GooglePay;
import com.rentetor.sdk.util.LogicUtil;
import com.rentetor.sdk.util.SharedPreferencesUtil;
import com.rentetor.sdk.util.StringUtil;

import java.util.Map;

public class DDianleSDK {
	public static  String TAG = "DDianleSDK";
	
	/**
	 * Public and static, so other code can read it directly. It is created lazily by getInstance,
	 * and onDestory and getFloatWindowManager check it for null.
	 */
	public static DDianleSDK mInstance;
	private Activity mContext;
	private UniuConfigBean mConfig = new UniuConfigBean();
	private UserInfoModel userInfo;
	public LoginCallback mLoginCallback;
	public Map<String,String> mSkuDetailMap;

	public boolean clickSwitch = false;
	public boolean dismissFloatCircle = false;
	/**
	 * Read by LanguageBean.getLanguage through Integer.parseInt, so it must be a decimal language
	 * code. For example, "0" selects the Chinese table and "1" selects English.
	 */
	public String localeLanguage = "0";
	/**
	 * Only init sets this. Every guard below checks it, so calls made before init do nothing.
	 */
	private boolean inited = false;
	/**
	 * Logout calls mLoginCallback.logout only while this is true and then clears it, so a second
	 * logout does not notify again.
	 */
	public boolean isLogined = false;
	public boolean fbUserWantCheck = false;
	/**
	 * setUserInfo changes this only when the user type string is all digits. Clearing the user
	 * leaves the old value in place.
	 */
	public int currentUserType =1;
	/**
	 * 初始化单例
	 * @return
	 */
	public static synchronized DDianleSDK getInstance() {
		// The method is synchronized, so two threads calling it at the same time cannot both
		// create an instance.
		if (mInstance == null) {
			mInstance = new DDianleSDK();
		}

		
		return mInstance;
	}
	/**
	 * 初始化
	 */
	public void init(final Activity act, String appid, String appkey, boolean isDebug) {
		// Later runOnUiThread calls, the login view, payments and shares all use this activity.
		this.mContext = act;
		
		mConfig.setAppId(appid);
		mConfig.setAppKey(appkey);
		mConfig.setIsDebug(isDebug, act);
		
		inited = true;
		String lang = StringUtil.getAssetConfigs(act,"globalizationLang.json");
		LanguageBean.initLangeageBean(lang);

		// The event is sent only after the config and the language tables are set up.
		fbEvent(1);

	}
	
	public void hideFloatWindow() {
		if(!inited) return;
		// The float window is UI work, so it is posted to the activity's UI thread and runs after
		// this method returns.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(LogicUtil.manager!=null){
					LogicUtil.manager.isHide = true;
					LogicUtil.manager.dismiss();
					dismissFloatCircle = false;
				}	
			}
		});
		
	}
	public void showFloatWindow() {
		if(!inited) return;
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(LogicUtil.manager!=null){
					LogicUtil.manager.isHide = false;
					LogicUtil.manager.show();
				}
			}
		});
		
	}
	
	/**
	 * 登录 
	 */
	public void login(String language,LoginCallback callback) {
		if(!inited) return;
		Log.e(TAG, "begin login,locale->"+language );

		// The code is stored before anything else so that any later LanguageBean.getLanguage call
		// uses it.
		localeLanguage = language;
		LogicUtil.initFloatWindow(mContext);
		this.mLoginCallback = callback;
		//判断是否自动登录
		if (LogicUtil.checkAutoLogin(mContext)){
			//自动登录
			LoginMgr.getInstance().autoLogin(mContext);
		}else{
			//显示登录页
			LogicUtil.viewLogin(mContext);
		}
	}
	
	/**
	 * 支付
	 * @param orderInfo
	 * @param productId
	 */
	public void Pay(OrderInfo orderInfo, int productId, PayTdCallback callback) {
		// If init has not run, the method only logs and returns, and the callback is never
		// invoked.
		if(!inited) {
			Log.e(TAG, "begin uniu pay");
			return;
		}
		if (mContext==null){
			Log.e(TAG, "pay fail,activity is null");
			return;
		}
		// The int product id goes into the config's mPid, which starts at 18. It is separate from
		// the order's string productId.
		mConfig.setmPid(productId);
		// The Google product id is looked up in Constant.googleSGMYPayMap using the order's
		// productId string. Any value the caller set is overwritten.
		orderInfo.setGoogleProductId(Constant.googleSGMYPayMap.get(orderInfo.getProductId()));

		GooglePay.getInstance().pay(mContext, orderInfo, callback);

	}

	public void fbEvent(int iEvent){
		FacebookSDK.fbEvent(iEvent);
	}

	public void fbEventDouble(int iEvent, double dValue) { FacebookSDK.fbEventDouble(iEvent, dValue); }

	/**
	 * 注销
	 */
	public void logout() {
		if(!inited) return;
		// The static reference is set to null, so showFloatWindow and hideFloatWindow do nothing
		// until LogicUtil.manager is assigned again.
		if (LogicUtil.manager != null) {
			LogicUtil.manager.dismiss();
			LogicUtil.manager.isHide = false;
			LogicUtil.manager = null;
		}
		// currentUserType is not reset here. The type 4 check below therefore still sees the type
		// of the user who just logged out.
		setUserInfo(null);//清除用户信息
		if(mLoginCallback!=null && isLogined){
			mLoginCallback.logout();
			isLogined = false;
		}
		if (currentUserType == 4){ //fb账号
			fbUserWantCheck = true;
			FacebookSDK.logout();
		}
		SharedPreferencesUtil.saveValue(mContext, "autoLoginChecked", "nochecked");

	}
	/**
	 * facebook分享
	 * @param shareString
	 */
	public void facebookShare(short shareType, String shareString,ShareCallback callback) {
		// Type 3 shares a video. Every other value, including 0, 1 and 2, shares an image.
		switch (shareType) {
		case 0:
			FacebookShare.getInstance().shareImage(mContext,shareString,callback);
			break;
		case 1:
		case 2:
			FacebookShare.getInstance().shareImage(mContext,shareString,callback);
			break;
		case 3:
			FacebookShare.getInstance().shareVideo(mContext,shareString,callback);
			break;

		default:
			FacebookShare.getInstance().shareImage(mContext,shareString,callback);
		}

	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only FacebookShare receives this result, so the host activity must forward its own
		// onActivityResult here.
		FacebookShare.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 当退出整个游戏应用时调用
	 */
	public void onDestory() {
		// Unlike logout, this only dismisses the window. The manager reference and the user info
		// stay in place.
		if(mInstance==null) return;
		if (LogicUtil.manager != null) {
			LogicUtil.manager.dismiss();
		}
	}
	
	/**
	 * 获取当前用户
	 */
	public UserInfoModel getUserInfo() {
		return userInfo;
	}
	/**
	 * 设置用户信息
	 */
	public void setUserInfo(UserInfoModel userInfo) {
		this.userInfo = userInfo;
		// For example, "4" makes currentUserType 4, while null, "fb" or "-1" leave it unchanged. A
		// digit string beyond the int range, such as "99999999999", still matches the pattern, and
		// parseInt then throws NumberFormatException.
		if (userInfo != null && userInfo.getUserType() != null && userInfo.getUserType().matches("\\d+")) {
			currentUserType = Integer.parseInt(userInfo.getUserType());
		}
	}
	/**
	 * 获取配置信息
	 */
	public UniuConfigBean getConfig() {
		return mConfig;
	}
	
	/**
	 * 获取上下文
	 */
	public Context getContext() {
		return mContext;
	}
	
	/**
	 * 获取浮动管理信息
	 */
	public FloatWindowManager getFloatWindowManager() {
		// If the shared manager exists it is returned. Otherwise each call builds a new
		// FloatWindowManager on the stored activity, and that manager is not saved in LogicUtil.
		if(mInstance == null) return null;
		if (LogicUtil.manager != null) {
			return LogicUtil.manager;
		}else{
			return new FloatWindowManager(mContext);
		}
		
	}

}
