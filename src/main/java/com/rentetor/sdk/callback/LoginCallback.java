/*
 * Delivers the outcome of a channel login, and later logouts, to the caller.
 */
package com.rentetor.sdk.callback;

import com.rentetor.sdk.bean.UserInfoModel;

public interface LoginCallback {
	void loginSuccess(UserInfoModel userInfo);

	void loginFailed();

	void logout();
}
