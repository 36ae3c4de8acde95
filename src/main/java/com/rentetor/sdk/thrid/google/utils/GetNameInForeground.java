package com.rentetor.sdk.thrid.google.utils;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.rentetor.sdk.page.EmptyGgActivity;

/**
 * Asks for the token while the user is there: an error the user can mend goes to
 * EmptyGgActivity.handleException, any other ends the sign-in.
 */
public class GetNameInForeground extends AbstractGetNameTask {

	public GetNameInForeground(EmptyGgActivity activity, String email, String scope) {
		super(activity, email, scope);
	}

	@Override
	protected String fetchToken() {
		try {
			return GoogleAuthUtil.getToken(mActivity, mEmail, mScope);
		} catch (UserRecoverableAuthException e) {
			mActivity.handleException(e);
		} catch (GoogleAuthException e) {
			mActivity.show(e.getMessage(), "", "");
		}
		return null;
	}
}
