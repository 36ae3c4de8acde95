/*
 * Application lifecycle hooks, each passed the Application itself, so a channel can run its own
 * setup, such as SDK initialisation, at app start.
 */
package com.rentetor.multisdklibrary.sdk.inface;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Built by ReflectFactory for TYPE_APPLICATION; MultiApplication forwards its lifecycle here.
 */
public interface IApplicationListener {

    void onApplicationCreate(Application application);

    void onApplicationAttachBaseContext(Application application, Context base);

    void onApplicationConfigurationChanged(Application application, Configuration newConfig);

    void onTerminate(Application application);
}
