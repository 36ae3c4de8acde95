package com.rentetor.sdk.bean;

/**
 * The pay server's answer; result 0 means the purchase was accepted.
 */
public class PayModel {
	private int result;
	private String message;

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "PayModel [result=" + result + ", message=" + message + "]";
	}
}
