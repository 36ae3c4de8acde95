/*
 * A test screen whose four buttons drive a bridge SDK. Init sets up SDKManager, ReflectFactory,
 * MultiSDK and MultiSdkFunction with this activity, and the other buttons call SDKManager's login,
 * logout and pay. Audio focus is requested in onResume and abandoned in onPause. Activity results
 * go to DDianleSDK, and permission results are relayed through SDKManager.javaSendMessageToUnity.
 */
package com.au.velratix.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.rentetor.bridge.SDKManager;
import com.rentetor.multisdklibrary.sdk.MultiSDK;
import com.rentetor.multisdklibrary.sdk.MultiSdkFunction;
import com.rentetor.multisdklibrary.sdk.utils.ReConnectActivity;
import com.rentetor.multisdklibrary.sdk.utils.ReflectFactory;
import com.rentetor.sdk.DDianleSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity
		implements
		View.OnClickListener {
	private static final String TAG = "MainActivity";
	private Button init, pay, login, logout;

	/**
	 * Only logs focus changes. The same instance must be passed to both the request and the
	 * abandon call, because abandoning is matched by listener.
	 */
	private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			Log.d(TAG, "onAudioFocusChange focusChange = " + focusChange);
		}
	};

	/**
	 * Must run after setContentView, since findViewById searches the inflated layout. All four
	 * buttons share onClick as their handler.
	 */
	private void initViews() {
		init = findViewById(R.id.init);
		init.setOnClickListener(this);
		login = findViewById(R.id.login);
		login.setOnClickListener(this);
		logout = findViewById(R.id.logout);
		logout.setOnClickListener(this);
		pay = findViewById(R.id.pay);
		pay.setOnClickListener(this);

	}

	/**
	 * Passing true requests transient focus for music, and passing false abandons it. The result
	 * is true only when the audio manager reports AUDIOFOCUS_REQUEST_GRANTED.
	 */
	public boolean muteAudio(boolean bMute) {
		boolean bResult = false;
		AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		if (bMute) {
			bResult = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		} else {
			bResult = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
		}
		Log.d(TAG, "pauseMusic bMute=" + bMute + " result=" + bResult);
		return bResult;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is handed to DDianleSDK before the framework's own handling.
		DDianleSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.init:
				// All four setup calls receive this activity or run after it is registered. They
				// happen only when the init button is tapped, not in onCreate.
				SDKManager.init(MainActivity.this);
				ReflectFactory.getInstance().init(this);
				MultiSDK.getInstance().setContext(this);
				MultiSdkFunction.getInstance().init();
				break;
			case R.id.login:
				SDKManager.login("1");
				break;
			case R.id.logout:
				SDKManager.logout();
				break;
			case R.id.pay:
				// Builds a fixed sample order. orderId comes from the current time in
				// milliseconds, so each tap differs: a clock value of 123456789 becomes the string
				// "123456789".
				JSONObject json = new JSONObject();
				try {
					json.put("openGooglePay", "1");
					json.put("openMolPay", "1");
					json.put("money", "99");
					json.put("productId", "1001");
					json.put("productName", "30钻石");
					json.put("orderId", System.currentTimeMillis() + "");
					json.put("accountId", "114");
					json.put("roleId", "1101201301");
					json.put("roleName", "testplayer");
					json.put("roleLevel", "15");
					json.put("serverId", "181");
					json.put("serverName", "深圳一区，红树林");
					json.put("danceClubName", "");
					// GemsCount and vipLevel are stored as JSON numbers, while every other field
					// is a string.
					json.put("GemsCount", 60);
					json.put("vipLevel", 1);
					json.put("deviceId", "a6ffacafbed8cad3df679ae64ab443c1");
					json.put("extString", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If a put threw, the partly filled object is still sent.
				SDKManager.pay(json.toString());
				break;
			default:
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key: it opens ReConnectActivity instead of finishing, and returning
		// true stops the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mIntent = new Intent(MainActivity.this, ReConnectActivity.class);
			startActivity(mIntent);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the request in onResume, so focus is only held while the activity is in the
		// foreground.
		muteAudio(false);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		//提供权限的回调，目前申请权限返回结果
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 0x1001 is handled, and only the first grant result decides. The answer
		// goes out as the string "true" or "false".
		if (requestCode == 0x1001) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				SDKManager.javaSendMessageToUnity("getPermissionCallBack", "true");
			} else {
				SDKManager.javaSendMessageToUnity("getPermissionCallBack", "false");
			}
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		muteAudio(true);

	}

	@Override
	protected void onStart() {

		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

}
