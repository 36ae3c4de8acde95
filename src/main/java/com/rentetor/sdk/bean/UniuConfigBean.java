package com.rentetor.sdk.bean;

import android.content.Context;

public class UniuConfigBean {
	private String appId;       //游戏Id
	private String appKey;      //游戏key
	private String apiUrl;
	private GameRoleInfo gri; 	//游戏角色信息
	private boolean isDebug;	//是否为调试模式
	private int mPid = 18;
	private int isDebugPayServer = 1;
	private int paySwithInt;



	public String getApiUrl() {
		return apiUrl;
	}

	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}
	/**
	 * @return the appKey
	 */
	public String getAppKey() {
		return appKey;
	}

	/**
	 * @return the gri
	 */
	public GameRoleInfo getGri() {
		return gri;
	}
	/**
	 * @return the isDebug
	 */
	public boolean getIsDebug() {
		return isDebug;
	}

	public int getmPid() {
		return mPid;
	}

	/**
	 * @param appId the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}
	/**
	 * @param appKey the appKey to set
	 */
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	/**
	 * @param gri the gri to set
	 */
	public void setGri(GameRoleInfo gri) {
		this.gri = gri;
	}
	// The same API address is used whatever the debug flag
	public void setIsDebug(boolean isDebug , Context context) {
		this.isDebug = isDebug;
		apiUrl = "https://user-api.example/api/";
	}
	public void setmPid(int mPid) {
		this.mPid = mPid;
	}

	@Override
	public String toString() {
		return " [appId=" + appId + ", appKey=" + appKey +"]";
	}

}
