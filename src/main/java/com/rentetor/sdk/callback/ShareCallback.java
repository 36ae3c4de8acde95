/*
 * Reports whether a channel share succeeded or failed, with no detail.
 */
package com.rentetor.sdk.callback;

public interface ShareCallback {
	void shareSuccess();

	void shareFailed();
}
