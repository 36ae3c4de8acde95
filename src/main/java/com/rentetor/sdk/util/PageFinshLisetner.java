package com.rentetor.sdk.util;

/**
 * Runs once the page has finished loading.
 */
public interface PageFinshLisetner {
	void pageFinshListening();
}
