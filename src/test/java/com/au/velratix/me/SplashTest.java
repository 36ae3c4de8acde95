package com.au.velratix.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentetor.bridge.SplashActivity;
import com.rentetor.bridge.view.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

public class SplashTest extends AppTestBase {
    private static final String OUTDATED = "{\"issdkcheckupdate\":true,\"androidupdate\":[{\"channel\":\"com.au.velratix.me\","
            + "\"url\":\"http://update.example/media/velratix.apk\",\"version\":[\"11.0\"]}]}";
    private String shipped;

    @After
    public void restoreTheUpdateConfig() {
        if (shipped != null) {
            server.configFiles.put("update.json", shipped);
        }
    }

    private void serveUpdateConfig(String config) {
        shipped = server.configFiles.get("update.json");
        if (config == null) {
            server.configFiles.remove("update.json");
        } else {
            server.configFiles.put("update.json", config);
        }
    }

    private static SplashActivity splash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .setData(Uri.parse("velratix://open?room=7"));
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static Intent gameStarted(SplashActivity splash) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void listedVersionOpensTheGameWithThePullUpDataAfterTheStaticSplash() throws Exception {
        SplashActivity splash = splash();
        Intent game = gameStarted(splash);
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("velratix://open?room=7", game.getStringExtra("data"));
        assertEquals("velratix://open?room=7", splash.getSharedPreferences("ext_str", Context.MODE_PRIVATE)
                .getString("pullupInfo", null));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.uniu_splash_img).getVisibility());
        assertNull(get(com.rentetor.bridge.view.LoadingDialog.class, "m_dialog", null));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void animatedSplashOpensTheGameWhenItsAnimationEnds() throws Exception {
        // The shipped config asks for the static splash; the splash is switched to the animated one
        // after a failed check, then sent on as a good check would.
        serveUpdateConfig(null);
        SplashActivity splash = splash();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        set(SplashActivity.class, "isStatic", splash, false);
        Method sendMsg = SplashActivity.class.getDeclaredMethod("sendMsg", boolean.class);
        sendMsg.setAccessible(true);
        sendMsg.invoke(splash, true);
        for (int i = 0; i < 200 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            pass(50);
        }
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.findViewById(R.id.uniu_splash_img).getAnimation().hasEnded());
    }

    private static MaterialDialog updateDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static View button(Dialog dialog, int index) {
        ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) root.getChildAt(0);
        return ((ViewGroup) layout.getChildAt(2)).getChildAt(index);
    }

    @Test
    public void unlistedVersionAsksToUpdateAndCancelEndsTheProcess() throws Exception {
        serveUpdateConfig(OUTDATED);
        SplashActivity splash = splash();
        MaterialDialog dialog = updateDialog();
        assertEquals("取消", ((TextView) button(dialog, 0)).getText().toString());
        ShadowProcess.clearKilledProcesses();
        button(dialog, 0).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void updateWithoutStoragePermissionAsksForItAndADenialShowsTheTips() throws Exception {
        serveUpdateConfig(OUTDATED);
        SplashActivity splash = splash();
        button(updateDialog(), 1).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(0x99, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        splash.onRequestPermissionsResult(0x99, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("提示信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void updateDownloadsShowsProgressAndRefusesAPackageOfAnotherSigner() throws Exception {
        serveUpdateConfig(OUTDATED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SplashActivity splash = splash();
        button(updateDialog(), 1).performClick();
        DownloadManager downloads = (DownloadManager) splash.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = (long) get(SplashActivity.class, "refernece", splash);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals("http://update.example/media/velratix.apk", shadowOf(request).getUri().toString());
        // The timer's query posts the progress to the splash's handler; Robolectric's download
        // cursor answers sizes only through getLong, so the test posts it as the query would.
        Handler handler = (Handler) get(SplashActivity.class, "mHandler", splash);
        for (int percent : new int[] {50, 100}) {
            Message message = handler.obtainMessage(3);
            message.getData().putInt("progress", percent);
            handler.sendMessage(message);
            idle();
            if (percent == 50) {
                assertEquals("50%", ((TextView) splash.findViewById(R.id.progress)).getText().toString());
                assertNull(ShadowToast.getTextOfLatestToast());
            }
        }
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_content).getVisibility());
        assertEquals("100%", ((TextView) splash.findViewById(R.id.progress)).getText().toString());
        assertEquals("安装包校验失败，请重启游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(new java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "xinwu.apk").exists());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void emptyAnswerShowsTheNetworkToastAndOpensNoGame() throws Exception {
        serveUpdateConfig(null);
        SplashActivity splash = splash();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常，请重启游戏", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(((Dialog) get(com.rentetor.bridge.view.LoadingDialog.class, "m_dialog", null)).isShowing());
    }
}
