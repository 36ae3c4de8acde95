/*
 * Drives Google Play purchases and Facebook shares through the bridge, steering BillingClient and
 * ShareDialog through their static hooks approveNextPurchase, owned and cannotShow. A purchase is
 * reported to Unity as payCallBack. owned() counts purchases still held, so 0 after a pay means
 * the purchase was consumed and 1 means it was kept. Network work on background threads is awaited
 * with waitFor, and a run of toasts is gathered with toastsWhileRunning because the latest toast
 * holds only the last text.
 */
package com.au.velratix.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.rentetor.bridge.SDKManager;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.callback.ShareCallback;
import com.rentetor.sdk.thrid.facebook.FacebookShare;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class PayShareTest extends AppTestBase {

    /**
     * AppTestBase does not clear BillingClient's static owned list, so a purchase left by one test
     * would otherwise be seen by the next.
     */
    @After
    public void emptyTheStore() throws Exception {
        ((List<?>) get(BillingClient.class, "owned", null)).clear();
    }

    /**
     * Only orderId and productId vary between orders; money, names, account, role and server stay
     * fixed.
     */
    private static String order(String orderId, String productId) throws Exception {
        return new JSONObject().put("openGooglePay", "1").put("money", "99").put("productId", productId)
                .put("productName", "gems").put("orderId", orderId).put("accountId", "114").put("roleId", "1101")
                .put("serverId", "181").toString();
    }

    private static int owned() throws Exception {
        return ((List<?>) get(BillingClient.class, "owned", null)).size();
    }

    private static boolean paidReported() {
        return unity().stream().anyMatch(m -> m.startsWith("UniuSDK.payCallBack("));
    }

    /** Every toast text shown while the main looper runs, in order (GooglePay reuses one toast). */
    private static List<String> toastsWhileRunning() throws InterruptedException {
        List<String> texts = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs 300 rounds with 10 ms sleeps, about three seconds. Each round drains the main
        // looper one task at a time and compares the shown-toast count around each task, so every
        // new toast text is caught before the next one replaces it.
        for (int i = 0; i < 300; i++) {
            while (!looper.isIdle()) {
                int shown = ShadowToast.shownToastCount();
                looper.runOneTask();
                if (ShadowToast.shownToastCount() > shown) {
                    texts.add(ShadowToast.getTextOfLatestToast());
                }
            }
            Thread.sleep(10);
        }
        return texts;
    }

    @Test
    public void payButtonBuysVerifiesConsumesAndReportsToUnity() throws Exception {
        MainActivity game = startGame();
        // Without this approval the billing flow ends as cancelled, as the unpaid test shows.
        BillingClient.approveNextPurchase();
        game.findViewById(R.id.pay).performClick();
        waitFor(PayShareTest::paidReported);
        // The SKU detail stored under productId "1001" names the gems30 product of this package.
        assertTrue(DDianleSDK.getInstance().mSkuDetailMap.get("1001").contains("com.au.velratix.me.gems30"));
        String paid = unity().get(0);
        assertTrue(paid, paid.contains("\"productId\":\"1001\"") && paid.contains("\"payType\":\"GooglePay\""));
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // Zero owned shows the verified purchase was consumed.
        assertEquals(0, owned());
    }

    @Test
    public void unpaidFlowEndsCancelledWithNothingReported() throws Exception {
        startGame();
        SDKManager.pay(order("u1", "1001"));
        waitFor(() -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(unity().isEmpty());
        assertEquals(0, owned());
    }

    @Test
    public void refusedPurchaseStaysOwnedAndIsReportedFirstOnTheNextPay() throws Exception {
        startGame();
        BillingClient.approveNextPurchase();
        SDKManager.pay(order("r1", "1001"));
        waitFor(PayShareTest::paidReported);
        BillingClient.approveNextPurchase();
        // Paying again with the same orderId r1: the approved purchase is refused with "order
        // already paid", stays owned, and Unity still has only one message.
        SDKManager.pay(order("r1", "1001"));
        assertTrue(toastsWhileRunning().contains("order already paid"));
        assertEquals(1, owned());
        assertEquals(1, unity().size());

        // A different product while a purchase is still owned is blocked with a toast, and the
        // owned purchase stays.
        SDKManager.pay(order("r2", "1002"));
        assertTrue(toastsWhileRunning().contains("您有一笔0.99美元的订单尚未到账，请联系客服"));
        assertEquals(1, owned());

        // A new order for the same product 1001 completes the owned purchase, reports it with
        // cpOrderId r3, and then consumes it.
        SDKManager.pay(order("r3", "1001"));
        waitFor(() -> unity().size() == 2);
        assertTrue(unity().get(1).contains("\"cpOrderId\":\"r3\""));
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, owned());
    }

    @Test
    public void unreachablePayServerShowsTheNetworkError() throws Exception {
        startGame();
        try (ServerSocket closed = new ServerSocket(0)) {
            // Points https.proxyPort at a port with nothing listening, so the HTTPS call fails.
            // The purchase stays owned and nothing reaches Unity.
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        BillingClient.approveNextPurchase();
        SDKManager.pay(order("n1", "1001"));
        waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, owned());
        assertTrue(unity().isEmpty());
    }

    @Test
    public void productWithoutASkuOpensNoBillingFlow() throws Exception {
        startGame();
        BillingClient.approveNextPurchase();
        SDKManager.pay(order("p1", "2001"));
        // Product 2001 has no SKU detail, so the null lookup is logged and no purchase or toast
        // follows.
        waitFor(() -> logs("GooglePay").contains("mSkuDetailMap-->jsonStr-->null"));
        assertEquals(0, owned());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void sharesAnImageByUrlOrFileAndAVideoReportingEachToUnity() throws Exception {
        MainActivity game = startGame();
        // Share type 1 takes an image URL, 0 a local file and 3 a video URL; each step waits for
        // exactly one more Unity message.
        SDKManager.share((short) 1, "http://media.example/media/share.png");
        waitFor(() -> unity().size() == 1);
        File image = new File(game.getCacheDir(), "local.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SDKManager.share((short) 0, image.getAbsolutePath());
        waitFor(() -> unity().size() == 2);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SDKManager.share((short) 3, "http://media.example/media/clip.mp4");
        waitFor(() -> unity().size() == 3);
        for (String message : unity()) {
            assertEquals("UniuSDK.shareCallBack()", message);
        }
    }

    @Test
    public void shareOfAMissingVideoFails() throws Exception {
        startGame();
        // The .avi share is followed by a String path, posted on the default EventBus, that points
        // to a file that does not exist; the share then ends in shareFailCallBack.
        SDKManager.share((short) 3, "http://media.example/media/clip.avi");
        idle();
        EventBus.getDefault().post(new File("/no/such/clip.avi").getAbsolutePath());
        waitFor(() -> unity().size() == 1);
        assertEquals("UniuSDK.shareFailCallBack()", unity().get(0));
    }

    @Test
    public void sharesThatCantBeLoadedOrShownFail() throws Exception {
        startGame();
        SDKManager.share((short) 1, "http://media.example/media/missing.gif");
        waitFor(() -> unity().size() == 1);
        // After the unloadable gif, cannotShow makes the photo dialog and then the video dialog
        // refuse, so all three shares fail.
        ShareDialog.cannotShow(SharePhotoContent.class);
        SDKManager.share((short) 1, "http://media.example/media/share.png");
        waitFor(() -> unity().size() == 2);
        ShareDialog.cannotShow(ShareVideoContent.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SDKManager.share((short) 3, "http://media.example/media/clip.mp4");
        waitFor(() -> unity().size() == 3);
        assertEquals(List.of("UniuSDK.shareFailCallBack()", "UniuSDK.shareFailCallBack()",
                "UniuSDK.shareFailCallBack()"), unity());
        // After the failures FacebookShare is no longer subscribed to the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(get(FacebookShare.class, "mInstance", null)));
    }

    @Test
    public void aShareFromANewScreenAfterTheFirstIsGoneSucceeds() throws Exception {
        // Uses FacebookShare directly without startGame, and keeps the singleton across both
        // screens.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        File image = new File(first.get().getCacheDir(), "again.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> results = new ArrayList<>();
        ShareCallback callback = new ShareCallback() {
            public void shareSuccess() {
                results.add("success");
            }

            public void shareFailed() {
                results.add("failed");
            }
        };
        FacebookShare.getInstance().shareImage(first.get(), image.getAbsolutePath(), callback);
        waitFor(() -> results.size() == 1);
        // The first screen is fully destroyed before the second share, so the second share must
        // not depend on the first activity.
        first.pause().stop().destroy();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        FacebookShare.getInstance().shareImage(second, image.getAbsolutePath(), callback);
        waitFor(() -> results.size() == 2);
        assertEquals(List.of("success", "success"), results);
    }

    @Test
    public void facebookEventsLogTheirNamesAndOthersNothing() {
        startGame();
        for (int event = 0; event <= 9; event++) {
            SDKManager.fbEvent(event);
        }
        SDKManager.fbEventDouble(9, 4.99);
        SDKManager.fbEventDouble(3, 1.0);
        idle();
        List<String> events = logs("AppEventsLogger");
        // Ten fbEvent calls give nine entries, two of them OPEN_GAME, so one of the ten codes logs
        // nothing. Of the fbEventDouble calls only code 9 logs, with its amount.
        assertEquals(List.of("logEvent OPEN_GAME", "logEvent OPEN_GAME", "logEvent BEGIN_DOWNLOAD",
                "logEvent DOWNLOAD_SUCCESS", "logEvent ACCOUNT_REGIST_SUCCESS", "logEvent CLICK_LOGIN_BUTTON",
                "logEvent CLICK_CREATE_ROLE", "logEvent LOGIN_SUCCESS", "logEvent COMPLETE_NOVICE_TUTORIAL",
                "logEvent PAYMENT_SUCCESS amount=4.99"), events);
    }
}
