/*
 * Forwards the Android application lifecycle callbacks to an IApplicationListener that
 * ReflectFactory builds for MultiSDK.TYPE_APPLICATION. Each of attachBaseContext, onCreate,
 * onConfigurationChanged and onTerminate first re-runs ReflectFactory.init with this application
 * and fetches the listener again. It then calls the matching hook, or does nothing when the
 * factory yields null. onCreate also publishes this instance through the static mlt field.
 */
package com.rentetor.multisdklibrary.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.rentetor.multisdklibrary.sdk.inface.IApplicationListener;
import com.rentetor.multisdklibrary.sdk.utils.ReflectFactory;

public class MultiApplication extends Application {
    /**
     * Assigned only in onCreate, so getInstance returns null before then, for example while
     * attachBaseContext is running.
     */
    public static MultiApplication mlt;

    private IApplicationListener iApplicationListener;

    public static MultiApplication getInstance() {
        return mlt;
    }

    private void init() {
        ReflectFactory.getInstance().init(this);
        iApplicationListener = (IApplicationListener) ReflectFactory.getInstance().initComponent(MultiSDK.TYPE_APPLICATION);
        if (iApplicationListener != null) {
            iApplicationListener.onApplicationCreate(this);
        }
        
    }
    
    @Override
    protected void attachBaseContext(Context base) {
        // Android calls attachBaseContext before onCreate, so the listener's attach hook runs
        // before its create hook, and mlt is still unset here.
        super.attachBaseContext(base);
        ReflectFactory.getInstance().init(this);
        iApplicationListener = (IApplicationListener) ReflectFactory.getInstance().initComponent(MultiSDK.TYPE_APPLICATION);
        if (iApplicationListener != null) {
            iApplicationListener.onApplicationAttachBaseContext(this, base);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ReflectFactory.getInstance().init(this);
        iApplicationListener = (IApplicationListener) ReflectFactory.getInstance().initComponent(MultiSDK.TYPE_APPLICATION);
        if (iApplicationListener != null) {
            iApplicationListener.onApplicationConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mlt = this;
        init();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ReflectFactory.getInstance().init(this);
        iApplicationListener = (IApplicationListener) ReflectFactory.getInstance().initComponent(MultiSDK.TYPE_APPLICATION);
        if (iApplicationListener != null) {
            iApplicationListener.onTerminate(this);
        }
    }
}
