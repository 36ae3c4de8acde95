package com.rentetor.multisdklibrary.sdk.inface;

/**
 * Receives the channel's results on the main thread; code is one of MultiSDK's RESULT_*.
 */
public interface ISdkResultListener {

    void onResult(int code, String msg);
}
