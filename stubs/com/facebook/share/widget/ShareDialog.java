// Stand-in for the Facebook SDK (no Facebook app or server here); written from this project's callers.
// A share succeeds only for content that carries a photo bitmap or an existing local video file,
// and only while the dialog's activity lives. Every content type can be shown, unless a test's own
// cannotShow() call says otherwise, as on a device without the app that shows it.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.HashSet;
import java.util.Set;

public class ShareDialog {
    private static final Set<Class<?>> unshowable = new HashSet<>();
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static void cannotShow(Class<? extends ShareContent> contentType) {
        unshowable.add(contentType);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return !unshowable.contains(contentType);
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(final ShareContent content) {
        final FacebookCallback<Sharer.Result> target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (activity.isDestroyed()) {
                    target.onError(new FacebookException("the dialog's activity is gone"));
                } else if (content.isShareable()) {
                    target.onSuccess(new Sharer.Result());
                } else {
                    target.onError(new FacebookException("nothing to share"));
                }
            }
        });
    }
}
