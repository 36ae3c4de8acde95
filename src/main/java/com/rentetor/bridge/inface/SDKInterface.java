package com.rentetor.bridge.inface;

/**
 * 整个接口基于第三方的SDK的接口而定。
 */
public interface SDKInterface {
	/**
	 * 第三方SDK初始化。
	 */
	void init();

	/**
	 * 登录方法。调用第三方的登录方法。
	 * 
	 * @param loginType
	 *            登录类型
	 */
	void login(String loginType);

	/**
	 * 登出逻辑
	 */
	void logout();

	/**
	 * 唤起支付接口。调用第三方支付接口。
	 * 
	 * @param payinfo
	 *            支付信息
	 */
	void pay(String payinfo);

	/**
	 * 设置用户信息。根据类型设置用户的数据
	 * 
	 * @param type
	 *            用户的数据类型
	 * @param roleMsg
	 *            传送json 格式数据，data类型 需要与类型对应
	 */
	void setUserInfo(int type, String roleMsg);

	/**
	 * 其他一些未知情况
	 */
	void extFunction(String msg);

	/**
	 * 分享
	 * 
	 * @param type
	 *            客户端分享类型
	 * @param msg
	 *            json字符串
	 **/
	void share(short type, String msg);

	/**
	 * Facebook打点统计函数
	 * 
	 * @param eventType
	 *            事件类型
	 */
	void fbEvent(int eventType);

	/**
	 * Facebook支付打点统计函数
	 * 
	 * @param eventType
	 *            事件类型
	 * @param payment
	 *            支付金额
	 */
	void fbEventDouble(int eventType, double payment);
}
