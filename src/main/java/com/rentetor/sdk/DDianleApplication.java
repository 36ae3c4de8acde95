package com.rentetor.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.rentetor.multisdklibrary.sdk.inface.IApplicationListener;
import com.rentetor.sdk.thrid.facebook.FacebookSDK;

/**
 * The channel's application listener, built by ReflectFactory for MultiSDK.TYPE_APPLICATION:
 * Facebook is initialised when the app starts.
 */
public class DDianleApplication implements IApplicationListener {

	@Override
	public void onApplicationCreate(Application application) {
		FacebookSDK.init(application);
	}

	@Override
	public void onApplicationAttachBaseContext(Application application, Context base) {
	}

	@Override
	public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
	}

	@Override
	public void onTerminate(Application application) {
	}
}
