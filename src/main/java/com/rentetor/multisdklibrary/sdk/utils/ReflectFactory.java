package com.rentetor.multisdklibrary.sdk.utils;

import android.content.Context;
import android.util.Log;

/**
 * Builds, by reflection, the class that assets/multisdk_config.xml names for a MultiSDK.TYPE_*.
 */
public class ReflectFactory {
    private static ReflectFactory instance;
    private Context mContext;

    public static ReflectFactory getInstance() {
        if (instance == null) {
            instance = new ReflectFactory();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Returns a new instance of the class named for this type, or null when none is named or it
     * can't be built.
     */
    public Object initComponent(int type) {
        String className = RealXml.get(mContext, "type" + type);
        if (className == null || className.isEmpty()) {
            return null;
        }
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e("ReflectFactory", "initComponent " + className + " failed", e);
            return null;
        }
    }
}
