/*
 * Mutable holder for one purchase request. It carries two payment-option switch strings, the price
 * and product details, order and product ids, the buying role's account, server and device data,
 * and a free extra string. Values go in through setters and come out through getters. toString
 * builds a one-line summary for logging.
 */
package com.rentetor.bridge.bean;

public class PayParams {
	/**
	 * The open flags and money are Strings, so nothing here parses them or checks their format,
	 * and the caller decides what text they hold.
	 */
	private String openGooglePay; // 是否开启谷歌支付
	private String openMolPay; // 是否开启马来西亚支付
	private String money; // 商品金额
	private String productName; // 商品名称
	private String orderId;
	private String productId;
	private String accountId; // 角色账号
	private String roleId; // 角色ID
	private String roleName; // 角色名
	/**
	 * gemsCount and vipLevel are the only int fields, so they read 0 until set, while every String
	 * field reads null.
	 */
	private int gemsCount;
	private int vipLevel;
	private String roleLevel; // 角色等级
	private String serverId; // 服务器ID
	private String serverName; // 服务器名
	private String danceClubName;
	private String deviceId;
	private String extString;

	public String getAccountId() {
		return accountId;
	}

	public String getDanceClubName() {
		return danceClubName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getExtString() {
		return extString;
	}

	public int getGemsCount() {
		return gemsCount;
	}

	public String getMoney() {
		return money;
	}

	public String getOpenGooglePay() {
		return openGooglePay;
	}

	public String getOpenMolPay() {
		return openMolPay;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setDanceClubName(String danceClubName) {
		this.danceClubName = danceClubName;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setExtString(String extString) {
		this.extString = extString;
	}

	public void setGemsCount(int gemsCount) {
		this.gemsCount = gemsCount;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setOpenGooglePay(String openGooglePay) {
		this.openGooglePay = openGooglePay;
	}

	public void setOpenMolPay(String openMolPay) {
		this.openMolPay = openMolPay;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	@Override
	public String toString() {
		// The summary leaves out gemsCount, vipLevel and danceClubName, so those values never
		// appear in text built by this method.
		return "PayParams [openGooglePay=" + openGooglePay + ", openMolPay=" + openMolPay + ", money=" + money + ", productName=" + productName + ", orderId=" + orderId
				+ ", productId=" + productId + ", accountId=" + accountId + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", serverId="
				+ serverId + ", serverName=" + serverName + ", deviceId" + deviceId + ", extString=" + extString + "]";
	}

}
