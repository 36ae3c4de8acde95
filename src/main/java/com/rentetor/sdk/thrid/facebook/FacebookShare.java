/*
 * Shares an image or a local video through the Facebook ShareDialog, using a lazily created
 * singleton that receives its work over the default EventBus. shareImage and shareVideo store the
 * activity and ShareCallback and clear the dialog, then load the media off the current path. The
 * loaded Bitmap, or a String file path, is posted on the bus, and the matching @Subscribe method
 * builds and shows the dialog on the main thread. Each outcome in shareCallback or
 * fallbackCallback unregisters the singleton and reports shareSuccess or shareFailed, so
 * getInstance must be called before each share to register it again.
 */
package com.rentetor.sdk.thrid.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.rentetor.sdk.callback.ShareCallback;
import com.rentetor.sdk.util.DownLoadVideo;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FacebookShare {
    public static final String TAG = "FacebookShare";
    private static FacebookShare mInstance;
    /**
     * Created lazily by the subscribers; onActivityResult dereferences it, so it is valid only
     * after a subscriber has run.
     */
    private CallbackManager mCallbackManager;
    private ShareDialog shareDialog;
    private Activity mAct;
    private ShareCallback mCallback;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadVideoFinish(String uriPath) {
        if (shareDialog == null) {
            // The share methods set shareDialog to null, so a new dialog is built for the activity
            // from the latest call.
            shareDialog = new ShareDialog(mAct);
        }
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }

        shareDialog.registerCallback(mCallbackManager, shareCallback);
        // If this check fails, no dialog is shown and the share fails.
        if (ShareDialog.canShow(ShareVideoContent.class)) {
            Uri uri = Uri.fromFile(new File(uriPath));
            ShareVideo shareVideo = new ShareVideo.Builder()
                    .setLocalUrl(uri)
                    .build();

            ShareVideoContent shareVideoContent = new ShareVideoContent.Builder()
                    .setVideo(shareVideo)
                    .build();
            shareDialog.show(shareVideoContent);

        } else {
            // Goes through shareCallback, which unregisters the instance and reports shareFailed.
            shareCallback.onError(new FacebookException("video share can't be shown"));
        }
    }

    private FacebookShare() {
    }

    /**
     * Registration is checked on every call because each share outcome unregisters the instance.
     * EventBus rejects registering the same subscriber twice.
     */
    public static FacebookShare getInstance() {
        if (mInstance == null) {
            mInstance = new FacebookShare();
        }
        if (!EventBus.getDefault().isRegistered(mInstance)) {
            EventBus.getDefault().register(mInstance);
        }
        return mInstance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadImageFinish(final Bitmap bitmap) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(mAct);
        }
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }

        shareDialog.registerCallback(mCallbackManager, shareCallback);
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            shareDialog.show(content);
        } else {
            // When the photo dialog cannot be shown, the user logs in first and the dialog opens
            // after success. Login cancel or error fails the share.
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.e(TAG, "LoginManager-->registerCallback-->onSuccess");
                    SharePhoto photo = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();
                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();
                    // canShow is not checked again; the result of this dialog goes to
                    // shareCallback, which was registered above.
                    shareDialog.show(content);
                }

                @Override
                public void onCancel() {
                    Log.e(TAG, "LoginManager-->registerCallback-->onCancel");
                    // Login cancel and error go through fallbackCallback, which unregisters the
                    // instance and reports shareFailed just as shareCallback does.
                    fallbackCallback.onCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    Log.e(TAG, "LoginManager-->registerCallback-->onError " + error.getMessage());
                    fallbackCallback.onError(error);
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(mAct, Arrays.asList("public_profile"));
        }
    }

    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.e(TAG, "onSuccess");
            if (EventBus.getDefault().isRegistered(mInstance)) {
                EventBus.getDefault().unregister(mInstance);
            }
            // mCallback comes from the latest shareImage or shareVideo call.
            mCallback.shareSuccess();
        }

        @Override
        public void onCancel() {
            Log.e(TAG, "onCancel");
            if (EventBus.getDefault().isRegistered(mInstance)) {
                EventBus.getDefault().unregister(mInstance);
            }
            mCallback.shareFailed();
        }

        @Override
        public void onError(FacebookException error) {
            Log.e(TAG, "error-->" + error.getMessage());
            if (EventBus.getDefault().isRegistered(mInstance)) {
                EventBus.getDefault().unregister(mInstance);
            }
            mCallback.shareFailed();
        }
    };

    /**
     * Shown code calls only its onCancel and onError, from the login fallback in
     * downloadImageFinish.
     */
    private FacebookCallback<Sharer.Result> fallbackCallback = new FacebookCallback<Sharer.Result>() {

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.e(TAG, "onSuccess");
            if (EventBus.getDefault().isRegistered(mInstance)) {
                EventBus.getDefault().unregister(mInstance);
            }
            mCallback.shareSuccess();
        }

        @Override
        public void onCancel() {
            Log.e(TAG, "onCancel");
            if (EventBus.getDefault().isRegistered(mInstance)) {
                EventBus.getDefault().unregister(mInstance);
            }
            mCallback.shareFailed();
        }

        @Override
        public void onError(FacebookException error) {
            Log.e(TAG, "error-->" + error.getMessage());
            if (EventBus.getDefault().isRegistered(mInstance)) {
                EventBus.getDefault().unregister(mInstance);
            }
            mCallback.shareFailed();
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * act is captured for Picasso and for the dialog; callback receives exactly one shareSuccess
     * or shareFailed once the instance is registered.
     */
    public void shareImage(final Activity act, final String url, ShareCallback callback) {
        this.mAct = act;
        this.shareDialog = null;
        this.mCallback = callback;

        // Picasso's get() blocks and may not run on the main thread, so loading happens on a new
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap desBitmap;
                    // Any url starting with "http", which includes "https", is fetched from the
                    // network; anything else is read as a local file path.
                    if (url.startsWith("http")) {
                        desBitmap = Picasso.with(act).load(url).get();
                    } else {
                        File file = new File(url);
                        desBitmap = Picasso.with(act).load(file).get();
                    }
                    // Thanks to ThreadMode.MAIN, downloadImageFinish receives this on the main
                    // thread.
                    EventBus.getDefault().post(desBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The failure is reported from this background thread, not the main thread.
                    shareCallback.onError(new FacebookException(e.getMessage()));
                }
            }
        }).start();
    }

    public void shareVideo(Activity act, String url, ShareCallback callback) {
        this.mAct = act;
        this.shareDialog = null;
        this.mCallback = callback;

        // The String path that downloadVideoFinish later receives on the bus drives the rest of
        // the share.
        DownLoadVideo.download(act, url);
    }
}
