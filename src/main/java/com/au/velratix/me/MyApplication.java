/*
 * An Application subclass whose onCreate only calls super. It assigns none of its static fields,
 * the app instance, HTTP client and Retrofit client, nor uses the base URL.
 */
package com.au.velratix.me;

import android.app.Application;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class MyApplication extends Application {
    private static final String BASEURL = "http://accounts.example/api/";
    public static MyApplication app;
    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
