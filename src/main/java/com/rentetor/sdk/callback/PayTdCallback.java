/*
 * Reports a completed channel payment with its order and product details.
 */
package com.rentetor.sdk.callback;

public interface PayTdCallback {
	void payTdCall(String orderId, String productId, String amount, String currency, String productName,
			String payType, String originalJson);
}
