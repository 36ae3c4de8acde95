package com.rentetor.sdk.callback;

/**
 * errorCode 1 is a signed-in third-party user; any other code is a failure.
 */
public interface ThirdCallback {
	void onThirdLoginCallback(int errorCode, String id, String name, String userEmail, String accessToken);
}
