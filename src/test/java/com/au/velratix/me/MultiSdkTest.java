/*
 * Exercises the layer behind SDKManager: pay input checks shown as toasts, function support that
 * depends on init, and the reconnect dialog. It also covers the avatar flow from camera or album
 * through PhotoActivity to a Unity callback carrying a scaled file, and the loading dialog's
 * self-timeout. Tests start through AppTestBase.startGame and read results from toasts, started
 * intents, Unity log lines and static fields read by reflection.
 */
package com.au.velratix.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.rentetor.bridge.SDKManager;
import com.rentetor.bridge.SplashActivity;
import com.rentetor.bridge.view.LoadingDialog;
import com.rentetor.multisdklibrary.sdk.MultiSdkFunction;
import com.rentetor.multisdklibrary.sdk.utils.PhotoActivity;
import com.rentetor.multisdklibrary.sdk.utils.ReConnectActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class MultiSdkTest extends AppTestBase {

    @Test
    public void payRefusesEmptyZeroNegativeAndNonNumberMoney() throws Exception {
        startGame();
        // Each pair is a money value and the toast it must produce; "-5" gets the same message as
        // "0", and the decimal "1.5" is refused with the third message.
        String[][] cases = {{"", "支付金额不能为空"}, {"0", "支付金额必须大于0"}, {"-5", "支付金额必须大于0"},
                {"1.5", "支付金额必须为数字"}};
        for (String[] money : cases) {
            SDKManager.pay(new JSONObject().put("money", money[0]).put("productId", "1001").toString());
            assertEquals(money[1], ShadowToast.getTextOfLatestToast());
        }
        idle();
        // No GooglePay log means none of the four orders reached billing.
        assertTrue(logs("GooglePay").isEmpty());
    }

    @Test
    public void functionSupportNeedsInitAndBackKeyOpensReconnect() {
        // Before startGame the reset singleton reports no function as supported.
        assertFalse(MultiSdkFunction.getInstance().isFunctionSupport("pay"));
        MainActivity game = startGame();
        assertTrue(MultiSdkFunction.getInstance().isFunctionSupport("pay"));
        assertFalse(MultiSdkFunction.getInstance().isFunctionSupport("payTwice"));
        MultiSdkFunction.getInstance().onKeyBack();
        idle();
        assertEquals(ReConnectActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reconnectRestartsFromTheLauncherAndCancelReturns() {
        ReConnectActivity reconnect = Robolectric.buildActivity(ReConnectActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent restart = shadowOf(reconnect).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Masking keeps only these two bits, so the check requires both NEW_TASK and CLEAR_TASK
        // whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(reconnect.isFinishing());

        reconnect = Robolectric.buildActivity(ReConnectActivity.class).setup().get();
        // A second instance tests the negative button, which starts nothing but still finishes the
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(reconnect).getNextStartedActivity());
        assertTrue(reconnect.isFinishing());
    }

    /**
     * Both paths pass 32 as the photo size, which assertSavedAndSent later checks as the saved
     * width.
     */
    private static PhotoActivity photo(String type) {
        MainActivity game = startGame();
        if ("TakePhoto".equals(type)) {
            SDKManager.SettingAvaterFromCamera("Player", "OnAvatar", "avatars", "me.png", 32);
        } else {
            SDKManager.SettingAvaterFromPhotoLibrary("Player", "OnAvatar", "avatars", "me.png", 32);
        }
        return openNext(game, PhotoActivity.class);
    }

    private static void assertSavedAndSent(PhotoActivity activity) {
        idle();
        List<String> unity = unity();
        assertEquals(1, unity.size());
        // Cuts the prefix and the closing parenthesis, so "Player.OnAvatar(/x/avatars/me.png)"
        // gives "/x/avatars/me.png".
        String path = unity.get(0).substring("Player.OnAvatar(".length(), unity.get(0).length() - 1);
        assertTrue(path.endsWith("/avatars/me.png"));
        // The width is 32 whatever the source was, 120x80 from the camera or 90x90 from the album.
        assertEquals(32, BitmapFactory.decodeFile(path).getWidth());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoFromTheCameraIsScaledSavedAndSentToUnity() {
        PhotoActivity activity = photo("TakePhoto");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries the bitmap in the "data" extra.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, data);
        assertSavedAndSent(activity);
    }

    @Test
    public void photoFromTheAlbumIsScaledSavedAndSentToUnity() throws Exception {
        PhotoActivity activity = photo("OpenAlbum");
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album result carries a file Uri to a PNG written in the cache directory.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertSavedAndSent(activity);
    }

    @Test
    public void cancelledPhotoSendsNothing() {
        PhotoActivity activity = photo("TakePhoto");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with null data must neither crash nor send anything, and must still
        // finish the activity.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(unity().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingDialogClosesItselfAfterTenSeconds() throws Exception {
        MainActivity game = startGame();
        LoadingDialog.show(game);
        Dialog dialog = (Dialog) get(LoadingDialog.class, "m_dialog", null);
        assertTrue(dialog.isShowing());
        pass(9000);
        assertTrue(dialog.isShowing());
        // The dialog measures with System.currentTimeMillis, which Robolectric's clock leaves alone.
        set(LoadingDialog.class, "startTimestap", null, (long) get(LoadingDialog.class, "startTimestap", null) - 10500);
        pass(1500);
        assertFalse(dialog.isShowing());
    }
}
