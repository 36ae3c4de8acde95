/*
 * Shows a confirm dialog over an otherwise empty activity. Each button ends with finish(), so the
 * activity lives only as long as its dialog.
 */
package com.rentetor.multisdklibrary.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Asks whether to reconnect: reconnect restarts the app from its launcher activity in a fresh
 * task, cancel returns to the game.
 */
public class ReConnectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With setCancelable(false), back or an outside tap cannot dismiss the dialog, so the user
        // must pick one of the two buttons.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否重新连接游戏？")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("重新连接", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
                        // NEW_TASK together with CLEAR_TASK drops every activity of the current
                        // task, the game included, before the launcher activity starts again.
                        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(launch);
                        finish();
                    }
                }).show();
    }
}
