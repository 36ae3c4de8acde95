package com.rentetor.sdk.thrid.google.utils;

import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.rentetor.sdk.page.EmptyGgActivity;

/**
 * Gets the token for the picked account and scope off the main thread, then hands the account,
 * its token and its id to EmptyGgActivity.show.
 */
public abstract class AbstractGetNameTask extends AsyncTask<Void, Void, Void> {
	protected final EmptyGgActivity mActivity;
	protected final String mEmail;
	protected final String mScope;

	AbstractGetNameTask(EmptyGgActivity activity, String email, String scope) {
		this.mActivity = activity;
		this.mEmail = email;
		this.mScope = scope;
	}

	/**
	 * The token, or null once the failure has been handed to the activity.
	 */
	protected abstract String fetchToken();

	@Override
	protected Void doInBackground(Void... params) {
		String token = fetchToken();
		if (token != null) {
			try {
				mActivity.show(mEmail, token, GoogleAuthUtil.getAccountId(mActivity, mEmail));
			} catch (GoogleAuthException e) {
				mActivity.show(e.getMessage(), "", "");
			}
		}
		return null;
	}
}
