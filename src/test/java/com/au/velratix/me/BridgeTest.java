/*
 * Checks what SDKManager calls from the game do once they pass the bridge. Role JSON is stored in
 * the SDK config and malformed JSON is only logged. Calls made before init are dropped. Permission
 * checks and requests answer through Unity callbacks. Avatar calls start PhotoActivity, copy fills
 * the clipboard, the login and logout buttons reach the channel, and the main screen holds audio
 * focus. Each test starts from AppTestBase's reset state and reads results from SDK singletons,
 * started intents and captured logs.
 */
package com.au.velratix.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.rentetor.bridge.SDKInterfaceImpl;
import com.rentetor.bridge.SDKManager;
import com.rentetor.multisdklibrary.sdk.utils.PhotoActivity;
import com.rentetor.multisdklibrary.sdk.utils.ReConnectActivity;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.bean.GameRoleInfo;
import com.rentetor.sdk.page.UserSystemActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.List;

public class BridgeTest extends AppTestBase {

    @Test
    public void setUserInfoKeepsTheRoleInTheChannelAndMalformedJsonGoesNoFurther() {
        startGame();
        assertTrue(SDKManager.getSDKInterface() instanceof SDKInterfaceImpl);
        // serverId is sent as the number 181 and read back as the string "181"; roleLevel stays
        // the int 12.
        SDKManager.setUserInfo(1, "{\"roleName\":\"hero\",\"roleLevel\":12,\"vipLevel\":3,\"serverId\":181,\"gender\":\"f\"}");
        idle();
        GameRoleInfo role = DDianleSDK.getInstance().getConfig().getGri();
        assertEquals("hero", role.getRoleName());
        assertEquals(12, role.getRoleLevel());
        assertEquals("181", role.getServerId());
        SDKManager.setUserInfo(1, "{not json");
        SDKManager.pay("[not json");
        idle();
        // assertSame shows the bad calls left the same GameRoleInfo object in place. The two log
        // entries, in call order, show each failure was logged rather than thrown.
        assertSame(role, DDianleSDK.getInstance().getConfig().getGri());
        assertTrue(logs("SDKInterfaceImpl").get(0).startsWith("setUserInfo: malformed json"));
        assertTrue(logs("SDKInterfaceImpl").get(1).startsWith("pay: malformed json"));
    }

    @Test
    public void gameCallsBeforeInitAreDropped() throws Exception {
        // The screen is built without clicking init, so the three button clicks happen before the
        // SDK has started.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int button : new int[] {R.id.login, R.id.logout, R.id.pay}) {
            game.findViewById(button).performClick();
        }
        // The bridge alone, before the channel is built.
        SDKManager.init(game);
        SDKManager.pay(new JSONObject().put("money", "99").put("productId", "1001").toString());
        SDKManager.share((short) 1, "http://media.example/media/share.png");
        idle();
        // No Unity message came from any of the button clicks or the bridge calls.
        assertTrue(unity().isEmpty());
    }

    @Test
    public void permissionsAreCheckedAndAskedWithAnswersToUnity() {
        MainActivity game = startGame();
        // The first check runs before CAMERA is granted and the second after, so Unity receives
        // false and then true.
        SDKManager.checkPermission((short) 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SDKManager.checkPermission((short) 1);
        // getPermission(2) asks for WRITE_EXTERNAL_STORAGE with request code 0x1001. The test
        // answers that request twice, first granted and then denied, and each answer produces its
        // own getPermissionCallBack.
        SDKManager.getPermission((short) 2);
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(0x1001, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        game.onRequestPermissionsResult(0x1001, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        game.onRequestPermissionsResult(0x1001, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(List.of("UniuSDK.checkPermissionCallBack(false)", "UniuSDK.checkPermissionCallBack(true)",
                "UniuSDK.getPermissionCallBack(true)", "UniuSDK.getPermissionCallBack(false)"), unity());
    }

    @Test
    public void avatarCallsOpenPhotoActivityAndCopyPutsTextOnTheClipboard() {
        MainActivity game = startGame();
        SDKManager.SettingAvaterFromCamera("Player", "OnAvatar", "avatars", "me.png", 64);
        // getNextStartedActivity removes the intent it returns, so each intent is read right after
        // its own call.
        Intent camera = shadowOf(game).getNextStartedActivity();
        SDKManager.SettingAvaterFromPhotoLibrary("Player", "OnAvatar", "avatars", "me.png", 64);
        Intent album = shadowOf(game).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("TakePhoto", camera.getStringExtra("type"));
        assertEquals("OpenAlbum", album.getStringExtra("type"));
        assertEquals("Player", album.getStringExtra("objectName"));
        assertEquals("OnAvatar", album.getStringExtra("funcName"));
        assertEquals("avatars", album.getStringExtra("folderName"));
        assertEquals("me.png", album.getStringExtra("fileName"));
        assertEquals(64, album.getIntExtra("photoSize", 0));
        // The extras carry the caller's Unity object, method, folder, file name and size, plus the
        // app's own package name.
        assertEquals("com.au.velratix.me", album.getStringExtra("packageName"));
        SDKManager.copyToClipboard("CODE-123");
        idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void mainScreenLoginAndLogoutButtonsReachTheChannel() {
        MainActivity game = startGame();
        game.findViewById(R.id.login).performClick();
        idle();
        UserSystemActivity page = openNext(game, UserSystemActivity.class);
        page.loginCallBack("{\"UId\":\"7\",\"UserName\":\"bob\",\"Token\":\"t\",\"ChangedPassword\":\"1\","
                + "\"BindType\":\"1\",\"UserType\":\"1\"}");
        // Lets the delayed work after the login run before logout, so Unity's first message comes
        // from the login flow and the logout callback is the second.
        pass(4000);
        game.findViewById(R.id.logout).performClick();
        idle();
        assertEquals("UniuSDK.logoutCallBack()", unity().get(1));
        // Logout also clears the user info held by the SDK.
        assertNull(DDianleSDK.getInstance().getUserInfo());
    }

    @Test
    public void mainScreenHoldsAudioFocusInFrontAndItsBackKeyOpensReconnect() {
        // Built without startGame: audio focus and the back key work without the SDK being
        // initialised.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity game = controller.get();
        ShadowAudioManager audio = shadowOf((AudioManager) game.getSystemService(Context.AUDIO_SERVICE));
        ShadowAudioManager.AudioFocusRequest request = audio.getLastAudioFocusRequest();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, request.durationHint);
        // Pausing abandons focus with the same listener that requested it on setup.
        controller.pause();
        assertSame(request.listener, audio.getLastAbandonedAudioFocusListener());
        // onKeyDown returns true, so the back key is consumed; it opens ReConnectActivity instead
        // of closing the screen.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ReConnectActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
