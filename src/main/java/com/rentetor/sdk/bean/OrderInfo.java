/*
 * Holds one purchase order as strings and int flags. The game fills it in, DDianleSDK.Pay sets its
 * Google product id from productId, and the order is then passed to GooglePay.
 */
package com.rentetor.sdk.bean;

import java.io.Serializable;

/**
 * It implements Serializable, and every field is a String or an int, so the whole order can be
 * written by Java serialization.
 */
public class OrderInfo implements Serializable {
	private String accountId; //用户平台id
	private String amount;//商品定价
	private String cpOrderId;//cp订单号
	private String deviceId;//设备信息
	private String extString;//cp自定义数据
	private String productId;//游戏方的物品id，对应到平台产品id
	private String productName;//物品名称
	private String roleId;//游戏角色id
	private String serverId;//区服id
	private String serverName;//区服名称
	private int openGooglePay;//打开GooglePay支付方式
	private String molPayChannel; //卡类型
	private int openMolPay; //是否开启molpay支付方式
	private String thirdOrderId;//平台生成的订单号
	/**
	 * DDianleSDK.Pay fills this by looking up productId in Constant.googleSGMYPayMap, replacing
	 * any value set earlier.
	 */
	private String googleProductId;

	/**
	 * All fields start as null or 0 until their setters are called.
	 */
	public OrderInfo(){}
	
	public String getAccountId() {
		return accountId;
	}

	public String getAmount() {
		return amount;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getExtString() {
		return extString;
	}

	public String getGoogleProductId() {
		return googleProductId;
	}

	public String getMolPayChannel() {
		return molPayChannel;
	}

	public int getOpenGooglePay() {
		return openGooglePay;
	}

	public int getOpenMolPay() {
		return openMolPay;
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

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getThirdOrderId() {
		return thirdOrderId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * This writes the same field as setExtString, so whichever of the two is called last wins.
	 */
	public void setExtra(String extra) {
		this.extString = extra;
	}
	public void setExtString(String extString) {
		this.extString = extString;
	}

	public void setGoogleProductId(String product_id) {
		this.googleProductId = product_id;
	}

	public void setMolPayChannel(String molPayChannel) {
		this.molPayChannel = molPayChannel;
	}

	public void setOpenGooglePay(int openGooglePay) {
		this.openGooglePay = openGooglePay;
	}

	public void setOpenMolPay(int openMolPay) {
		this.openMolPay = openMolPay;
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

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setThirdOrderId(String thirdOrderId) {
		this.thirdOrderId = thirdOrderId;
	}
	
	/**
	 * The string leaves out amount, productName, the payment flags, molPayChannel and
	 * googleProductId.
	 */
	@Override
	public String toString() {
		return "thirdOrderId = "+thirdOrderId+", " +
				"cpOrderId = "+cpOrderId+", " +
				"productId = "+productId+", " +
				"serverId = "+serverId+", " +
				"serverName = "+serverName+", " +
				"roleId = "+roleId+"," +
				"accountId"+accountId+
				",deviceId=" + deviceId +
				",extString =" + extString;
	}
	
}
