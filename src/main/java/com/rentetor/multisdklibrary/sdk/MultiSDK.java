/*
 * Holds process-wide SDK state: the current Activity, a result listener and a main-looper Handler.
 * onResult logs a code and message, then hands them to the listener on the main thread.
 * runMainThread is the single path that MultiSdkFunction uses to move its forwarded calls onto the
 * UI thread. TYPE_* values are the component keys passed to ReflectFactory.initComponent.
 */
package com.rentetor.multisdklibrary.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rentetor.multisdklibrary.sdk.inface.ISdkResultListener;

public class MultiSDK {
    public static final int TYPE_TIMEFUNCTION = 1;
    public static final int TYPE_ACTIVITY = 2;
    public static final int TYPE_Third_SDK = 3;
    public static final int TYPE_APPLICATION=4;
    public static final int RESULT_LOGIN_SUCCESS = 1;
    public static final int RESULT_LOGIN_FAILED = 2;
    public static final int RESULT_LOGOUT = 3;
    public static final int RESULT_PAY_SUCCESS = 4;
    public static final int RESULT_SHARE_SUCCESS = 5;
    public static final int RESULT_SHARE_FAILED = 6;
    private Activity mActivity;

    private ISdkResultListener resultListener;
    private static MultiSDK sdk;
    /**
     * Bound to the main looper when the singleton is built, so whatever thread posts, the runnable
     * runs on the UI thread.
     */
    private Handler handler=new Handler(Looper.getMainLooper());//主线程handle


    private MultiSDK() {
    }

    public static MultiSDK getInstance() {
        // The instance is created lazily on the first call and then reused for the life of the
        // process.
        if (sdk == null) {
            sdk = new MultiSDK();
        }
        return sdk;
    }

    public Activity getContext() {
        return mActivity;
    }

    /**
     * With no listener set, the result is only logged. The listener field is read inside run, so
     * whichever listener is set when the post executes is the one that receives it.
     */
    public void onResult(final int code, final String msg) {
        Log.i("Action Result:", "code:" + code + ";msg:" + msg);
        if (resultListener != null) {
            getInstance().runMainThread(new Runnable() {
                @Override
                public void run() {
                    resultListener.onResult(code, msg);
                }
            });

        }
    }

    /**
     * 主线程运行
     */
    public void runMainThread(Runnable runnable) {
        // Posting is asynchronous even when called from the main thread, so the runnable runs
        // after the current call returns.
        if(handler!=null){
            handler.post(runnable);
        }else if(mActivity!=null){
            mActivity.runOnUiThread(runnable);
        }

    }


    public void setContext(Activity activity) {
        // This Activity is the context that MultiSdkFunction.pay uses for its validation toasts.
        mActivity=activity;
    }

    public void setSDKListener(ISdkResultListener listener) {
        resultListener = listener;
    }
}
