/*
 * Gives every Robolectric test the state of a fresh app start. Before each test it points the
 * JVM's HTTP proxy at one shared StandInServer and nulls the static singletons and Facebook state
 * that would otherwise carry over from the last test. Subclasses then drive the app with the
 * helpers. startGame builds and initialises the main screen. idle, pass and waitFor run the main
 * looper. unity and logs read back messages captured by ShadowLog, and openNext, jsCalls and
 * pageCalls step through started activities and the web page.
 */
package com.au.velratix.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.rentetor.bridge.SDKManager;
import com.rentetor.bridge.view.LoadingDialog;
import com.rentetor.multisdklibrary.sdk.MultiSDK;
import com.rentetor.multisdklibrary.sdk.MultiSdkFunction;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.mgr.LoginMgr;
import com.rentetor.sdk.page.UserSystemActivity;
import com.rentetor.sdk.thrid.facebook.FacebookShare;
import com.rentetor.sdk.thrid.google.GooglePay;
import com.rentetor.sdk.util.LogicUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app in Robolectric with the stand-in server as the JVM's HTTP proxy, and clears the
 * app's singletons between tests, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The first test creates it and later tests reuse it; only its proxy setting is applied again
     * before each test.
     */
    protected static StandInServer server;

    @Before
    public void freshProcess() throws Exception {
        if (server == null) {
            server = new StandInServer();
        }
        server.useAsProxy();
        // The old FacebookShare has to be unregistered from the default EventBus before its field
        // is nulled below, because after that it can no longer be reached and would stay
        // subscribed.
        Object share = get(FacebookShare.class, "mInstance", null);
        if (share != null && EventBus.getDefault().isRegistered(share)) {
            EventBus.getDefault().unregister(share);
        }
        DDianleSDK.mInstance = null;
        LogicUtil.manager = null;
        // GooglePay and FacebookShare keep their singleton in mInstance and LoginMgr keeps it in
        // instance; field(type) picks the name for each class.
        for (Class<?> type : new Class<?>[] {GooglePay.class, FacebookShare.class, LoginMgr.class}) {
            set(type, "mInstance".equals(field(type)) ? "mInstance" : field(type), null, null);
        }
        set(MultiSdkFunction.class, "instance", null, null);
        set(MultiSDK.class, "sdk", null, null);
        set(SDKManager.class, "sdkManager", null, null);
        set(LoadingDialog.class, "m_dialog", null, null);
        // Clears the current Facebook access token and empties ShareDialog's static unshowable
        // set, so entries added by ShareDialog.cannotShow in one test do not reach the next.
        com.facebook.AccessToken.setCurrentAccessToken(null);
        ((java.util.Set<?>) get(com.facebook.share.widget.ShareDialog.class, "unshowable", null)).clear();
    }

    private static String field(Class<?> type) {
        return type == LoginMgr.class ? "instance" : "mInstance";
    }

    /**
     * A null target reads a static field. getDeclaredField sees only fields declared on type
     * itself, not inherited ones, and throws NoSuchFieldException for an unknown name.
     */
    protected static Object get(Class<?> type, String name, Object target) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Same lookup rules as get; a null target writes a static field.
     */
    protected static void set(Class<?> type, String name, Object target, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    protected static void idle() {
        // Runs only tasks that are due now; delayed posts need pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that other threads post back. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls 500 times with 20 ms sleeps, about ten seconds of wall time. The sleep lets
        // background threads finish, and idle then runs whatever they posted to the main looper.
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
            idle();
        }
        throw new AssertionError("condition not reached");
    }

    /** Lets time pass on the main looper, for animations and delayed posts. */
    protected static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** What reached Unity: "object.method(message)". */
    protected static List<String> unity() {
        List<String> messages = new ArrayList<>();
        // Strips the "UnitySendMessage " prefix, so "UnitySendMessage UniuSDK.logoutCallBack()"
        // becomes "UniuSDK.logoutCallBack()".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg.substring("UnitySendMessage ".length()));
        }
        return messages;
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The game screen after its init button, as the game starts the SDK. */
    protected static MainActivity startGame() {
        // setup runs create, start and resume; the click on init plus idle runs the SDK start that
        // the click posts.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        game.findViewById(R.id.init).performClick();
        idle();
        return game;
    }

    /** Forgets the activities started so far (Robolectric keeps one list for the whole app). */
    protected static void clearStarted(Activity any) {
        shadowOf(any).clearNextStartedActivities();
    }

    /** Opens the activity that was started last. */
    protected static <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent intent = null;
        // Drains the whole queue, so intent ends as the last started activity and earlier ones are
        // discarded; it stays null if nothing was started.
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            intent = next;
        }
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // Building from the captured intent passes its extras to the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static WebView web(UserSystemActivity page) {
        return page.findViewById(R.id.wv_content);
    }

    /** Each JavaScript call the native side makes on the page, in order. */
    protected static List<String> jsCalls(WebView web) {
        List<String> calls = new ArrayList<>();
        // Runs one task at a time and checks the last loaded URL after each. A javascript: URL
        // counts only when it differs from the URL seen before, so two identical calls in a row
        // are recorded once.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        String last = shadowOf(web).getLastLoadedUrl();
        while (!looper.isIdle()) {
            looper.runOneTask();
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(last) && url.startsWith("javascript:")) {
                calls.add(url.substring("javascript:".length()));
            }
            last = url;
        }
        return calls;
    }

    /** The page calls native as it does: through the WebViewClient with the URL it loads. */
    protected static void pageCalls(WebView web, String url) {
        // URLs naming these three functions go through shouldInterceptRequest; all others go
        // through shouldOverrideUrlLoading.
        if (url.contains("setApp") || url.contains("setAutoLoginCheckbox") || url.contains("setAllUsername")) {
            shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url);
        } else {
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        }
    }
}
