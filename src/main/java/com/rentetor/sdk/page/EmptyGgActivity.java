/*
 * Signs the user in with a Google account and returns the outcome to the calling activity. On
 * start it checks that Google Play services is available, asks the user to pick an account, and
 * then, if the device is online, runs a GetNameInForeground task for that account and SCOPE.
 * Recoverable errors passed to handleException open a Play services screen; its result comes back
 * through onActivityResult and retries the task. show, the public entry point for a sign-in
 * outcome, sets result code 3 with either a failure message or the user's name, email, token and
 * id, and finishes.
 */
package com.rentetor.sdk.page;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.rentetor.sdk.bean.LanguageBean;
import com.rentetor.sdk.thrid.google.utils.AbstractGetNameTask;
import com.rentetor.sdk.thrid.google.utils.GetNameInForeground;
import com.rentetor.sdk.util.StringUtil;

public class EmptyGgActivity extends Activity {

  private static final String TAG = "EmptyGoogleActivity";

  public static String TYPE_KEY = "type_key";

  public static final String EXTRA_ACCOUNTNAME = "extra_accountname";

  public enum Type {
    FOREGROUND, BACKGROUND, BACKGROUND_WITH_SYNC
  }

  private Type requestType;

  static final int REQUEST_CODE_PICK_ACCOUNT = 1000;

  static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;

  static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
  
  /**
   * Stays null until the account picker returns, and getUsername uses that to choose between
   * picking and fetching.
   */
  private String mEmail; // Received from newChooseAccountIntent()
  
  private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    Log.e(TAG, "-----------begin-----------");
    int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    // In both failure branches the activity only shows a toast and finishes, returning no result
    // intent.
    if (result == ConnectionResult.SUCCESS) {
      getUsername();
    } else {
      if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
        Toast.makeText(this, "GooglePlay Services are not Available", Toast.LENGTH_SHORT).show();
        finish();
      } else {
        Toast.makeText(this, LanguageBean.getLanguage("google_error"), Toast.LENGTH_SHORT).show();
        finish();
      }
    }
  }

  /**
   * Called twice in the normal flow: first to open the picker, then from onActivityResult once
   * mEmail is set.
   */
  private void getUsername() {
    if (mEmail == null) {
      pickUserAccount();
    } else {
      if (isDeviceOnline()) {
      
        getTask(EmptyGgActivity.this, mEmail, SCOPE).execute();

      } else {
        Toast.makeText(this, "No network connection available", Toast.LENGTH_SHORT).show();
        finish();
      }
    }
  }
  
  private AbstractGetNameTask getTask(EmptyGgActivity activity, String email, String scope) {
    return new GetNameInForeground(activity, email, scope);
  }

  private void pickUserAccount() {
    String[] accountTypes = new String[] { "com.google" };
    // Only accounts of type "com.google" are offered. The false flag lets the picker skip its
    // prompt when the choice is unambiguous.
    Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes, false, null, null, null, null);
    startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
  }

  /**
   * Null data and any result other than OK or canceled report a generic failure through show. OK
   * retries the task with the same account.
   */
  private void handleAuthorizeResult(int resultCode, Intent data) {
    if (data == null) {
      show("Unknown error, click the button again", "", "");
      return;
    }
    if (resultCode == Activity.RESULT_OK) { // 用户授权成功
      Log.i(TAG, "Retrying");
      getTask(EmptyGgActivity.this, mEmail, SCOPE).execute();
      return;
    } else if (resultCode == Activity.RESULT_CANCELED) { // 用户未授权
      show("User rejected authorization.", "", "");
      return;
    }
    show("Unknown error, click the button again", "", "");
    
  }


  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
      // Result codes other than OK and canceled fall through to super without finishing.
      if (resultCode == RESULT_OK) {
        mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        getUsername();
      } else if (resultCode == RESULT_CANCELED) {
        Toast.makeText(this, "You must pick an account", Toast.LENGTH_SHORT).show();
        finish();
      }
    } else if (requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR ||
            requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR) {
      // show(), now or after the retried sign-in, returns the result and finishes.
      handleAuthorizeResult(resultCode, data);
      return;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private boolean isDeviceOnline() {
    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
    return (networkInfo != null && networkInfo.isConnected());
  }

  public void handleException(final Exception e) {
    // Posts to the UI thread before showing a dialog or starting an activity. Exception types
    // other than the two handled here produce no dialog and no result.
    runOnUiThread(new Runnable() {
      public void run() {
        if (e instanceof GooglePlayServicesAvailabilityException) {
          // The Google Play services APK is old, disabled, or not present.
          // Show a dialog created by Google Play services that allows
          // the user to update the APK
          int statusCode =
              ((GooglePlayServicesAvailabilityException) e).getConnectionStatusCode();
          Dialog dialog =
              GooglePlayServicesUtil.getErrorDialog(statusCode, EmptyGgActivity.this,
                  REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
          dialog.show();
        } else if (e instanceof UserRecoverableAuthException) {
          // Unable to authenticate, such as when the user has not yet granted
          // the app access to the account, but the user can fix this.
          // Forward the user to an activity in Google Play Services.
          Intent intent = ((UserRecoverableAuthException) e).getIntent();
          // This uses the same request code as the Play services dialog, so onActivityResult
          // handles both the same way.
          startActivityForResult(intent, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
        }
      }
    });
  }

  public void show(final String name, final String accessToken, final String userId) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Log.e(TAG, StringUtil.isEmpty(accessToken) ? "sign-in failed: " + name : "signed in");
        Intent mIntent = new Intent();
        // Success requires a non-empty name, chosen email and token; otherwise name is sent as the
        // error message. For example, show("User rejected authorization.", "", "") gives isSuc
        // false with that errMsg.
        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(mEmail) || StringUtil.isEmpty(accessToken)) {
          mIntent.putExtra("isSuc", false);
          mIntent.putExtra("errMsg", name);
        } else {
          mIntent.putExtra("isSuc", true);
          mIntent.putExtra("userName", name);
          mIntent.putExtra("userEmail", mEmail);
          mIntent.putExtra("accessToken", accessToken);
          mIntent.putExtra("id", userId);
        }
        // The caller must look for result code 3 rather than RESULT_OK.
        setResult(3, mIntent);
        finish();
      }
    });
  }
}
