/*
 * Exposes static entry points that Unity calls to drive one shared SDKInterface implementation, to
 * check and request Android runtime permissions, to open a photo activity, to copy text to the
 * clipboard, and to push string messages back to Unity game objects. init builds the shared
 * instance and sets UnityPlayer.currentActivity, which the permission, photo, clipboard and
 * messaging methods all read. Results go back to Unity as UnitySendMessage calls posted to the UI
 * thread, not as return values. Permission ids from Unity are turned into Android permission names
 * through U3DPermissionEnum.permissionNames.
 */
package com.rentetor.bridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;
import com.rentetor.bridge.constants.U3DPermissionEnum;
import com.rentetor.bridge.inface.SDKInterface;
import com.rentetor.multisdklibrary.sdk.utils.PhotoActivity;

/**
 * Static bridge called from Unity. Calls that forward to the SDK are dropped until init has run;
 * the others use UnityPlayer.currentActivity, which init sets.
 */
public class SDKManager {

    private SDKInterface sdk;
    private Context mContext;
    /**
     * Holds the single instance; it stays null until init runs, and each later init call replaces
     * it with a fresh instance and a fresh SDK object.
     */
    private static SDKManager sdkManager;

    private SDKManager(){};

    public static void init(Context mContext){
        // The cast runs first, so a context that is not an Activity throws ClassCastException
        // before any state is set.
        UnityPlayer.currentActivity = (Activity) mContext;
        sdkManager = new SDKManager();
        sdkManager.mContext = mContext;
        sdkManager.sdk = new SDKInterfaceImpl();
        if(sdkManager.sdk != null)
            sdkManager.sdk.init();
    }


    /**
     * Each forwarding method silently drops the call before init or when sdk is null, so Unity
     * gets no reply.
     */
    public static void login(String loginParam){
        if(sdkManager == null || sdkManager.sdk == null)
            return;
        sdkManager.sdk.login(loginParam);

    }
    public static void logout(){
        if(sdkManager == null || sdkManager.sdk == null)
            return;
        sdkManager.sdk.logout();

    }

    public static void share(short shareType,String shareLink){
        // Logging comes before the init check, so the call is logged even when it is then dropped.
        Log.e("Unity","shareType-->"+shareType+";shareUrl-->"+shareLink);
        if(sdkManager == null || sdkManager.sdk == null)
            return;
        sdkManager.sdk.share(shareType,shareLink);

    }

    public static void fbEvent(int eventId){
        if(sdkManager == null || sdkManager.sdk == null)
            return;
        sdkManager.sdk.fbEvent(eventId);

    }

    public static void pay(String payInfo){
        if(sdkManager == null || sdkManager.sdk == null)
            return;
        sdkManager.sdk.pay(payInfo);

    }
    public static void setUserInfo(int id, String value){
        if(sdkManager == null || sdkManager.sdk == null)
            return;
        sdkManager.sdk.setUserInfo(id,value);

    }

    public static void fbEventDouble(int eventId,double value){
        if(sdkManager == null || sdkManager.sdk == null)
            return;
        sdkManager.sdk.fbEventDouble(eventId,value);

    }

    /**
     * Returns null before init, so callers must check the result before using it.
     */
    public static SDKInterface getSDKInterface(){
        if(sdkManager == null)
            return null;
        return sdkManager.sdk;
    }

    public static void javaSendMessageToUnity(final String callbackName, final String messageContent) {
        // Posting to the UI thread needs currentActivity to be non-null; the message is delivered
        // later, not before this method returns.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("SDKManager", "##########callbackName = " + callbackName + "#########messageContent= " + messageContent);
                // The target object name is fixed here; the three-argument overload lets the
                // caller choose the receiving object.
                UnityPlayer.UnitySendMessage("UniuSDK", callbackName, messageContent);
                Log.e("SDKManager", "SendOver");
            }
        });
    }
    public static void javaSendMessageToUnity(final String objectName, final String callbackName, final String messageContent) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("SDKManager","##ObjectName-->"+objectName + "##callbackName-->" +  callbackName + "##messageContent-->" +  messageContent);
                UnityPlayer.UnitySendMessage(objectName, callbackName, messageContent);
                Log.e("SDKManager", "SendOver-->FullParam");
            }
        });
    }

    public static void getPermission(short requestCode) {
        Log.e("Unity","getPermission-->"+requestCode);
        final Activity activity = UnityPlayer.currentActivity;
        // Before init, Unity is told "true" without asking Android, so it behaves as if the
        // permission was granted.
        if(sdkManager == null || sdkManager.sdk == null)
            javaSendMessageToUnity("getPermissionCallBack","true");
        else{
            String permissionName = U3DPermissionEnum.permissionNames.get(requestCode);
            Log.e("Unity","getPermission-->"+permissionName);
            // No callback is sent from this branch; the outcome reaches the activity's
            // onRequestPermissionsResult with request code 0x1001, and Unity only hears about it
            // if that handler sends a message.
            ActivityCompat.requestPermissions(activity,new String[]{permissionName}, 0x1001); //请求权限
        }
    }

    public static void checkPermission(short permissionId){

        Log.e("Unity","checkPermission-->"+permissionId);

        final Activity activity = UnityPlayer.currentActivity;

        if(sdkManager == null || sdkManager.sdk == null)
            javaSendMessageToUnity("checkPermissionCallBack","true");
        else{
            String permissionName = U3DPermissionEnum.permissionNames.get(permissionId);
            Log.e("Unity","checkPermission-->"+permissionName);
            // Each path sends exactly one checkPermissionCallBack reply, "true" when the
            // permission is granted and "false" otherwise.
            if (ContextCompat.checkSelfPermission(activity, permissionName) == PackageManager.PERMISSION_GRANTED) {
                javaSendMessageToUnity("checkPermissionCallBack","true");
            }else
                javaSendMessageToUnity("checkPermissionCallBack","false");
        }
    }

    public static void SettingAvaterFromCamera(final String ObjectName, final String FuncName, final String folderName, final String fliename,final int photoSize) {
        final Activity activity = UnityPlayer.currentActivity;
        // The two avatar methods build the same intent and differ only in the type extra:
        // TakePhoto here and OpenAlbum in SettingAvaterFromPhotoLibrary. Unity's object and
        // function names travel as extras, so whatever handles the result must read them from the
        // intent.
        Intent go = new Intent(activity, PhotoActivity.class);
        go.putExtra("type", "TakePhoto");
        go.putExtra("packageName", activity.getPackageName());
        go.putExtra("objectName", ObjectName);
        go.putExtra("funcName", FuncName);
        go.putExtra("folderName",folderName);
        go.putExtra("fileName", fliename);
        go.putExtra("photoSize",photoSize);
        // Starts the activity and returns at once, so Unity gets no result from this call itself.
        activity.startActivity(go);
    }


    public static void SettingAvaterFromPhotoLibrary(final String ObjectName, final String FuncName,final String folderName, final String fliename,final int photoSize) {
        final Activity activity = UnityPlayer.currentActivity;
        Intent go = new Intent(activity, PhotoActivity.class);
        go.putExtra("type", "OpenAlbum");
        go.putExtra("packageName", activity.getPackageName());
        go.putExtra("objectName", ObjectName);
        go.putExtra("funcName", FuncName);
        go.putExtra("folderName",folderName);
        go.putExtra("fileName", fliename);
        go.putExtra("photoSize",photoSize);
        activity.startActivity(go);

    }

    public static void copyToClipboard(final String copyString){
        Log.e("Unity","copyToClipboard-->"+copyString);

        final Activity activity = UnityPlayer.currentActivity;
        // The context is captured before posting, because the clipboard write itself has to run on
        // the UI thread.
        final Context context = activity.getBaseContext();

        activity.runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // "Au2" is only the clip's label; the copied text is copyString.
                ClipData myClip = ClipData.newPlainText("Au2", copyString);
                myClipboard.setPrimaryClip(myClip);
            }
        });
    }


    //供自定义使用接口功能
    public static void extFunction(String eventId){
        // Uses the same drop rule as the other forwarding methods, so a call made before init has
        // no effect.
        if(sdkManager == null || sdkManager.sdk == null)
            return;
        sdkManager.sdk.extFunction(eventId);
    }



}
