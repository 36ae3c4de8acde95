package com.rentetor.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.floatwindow.FloatWindowManager;
import com.rentetor.sdk.page.UserSystemActivity;
import com.rentetor.sdk.page.WelcomeView;

public class LogicUtil {
	/** The login page, in assets/www/. */
	public static final String PAGE = "ddlUserManager.html";
	public static FloatWindowManager manager;

	public static void initFloatWindow(Context context) {
		if (manager == null) {
			manager = new FloatWindowManager(context);
		}
	}

	/**
	 * True when the auto-login box is checked and an account is saved: a user name with its
	 * password, or a Facebook or Google sign-in.
	 */
	public static boolean checkAutoLogin(Context context) {
		if (!"checked".equals(SharedPreferencesUtil.getValue(context, "autoLoginChecked", ""))) {
			return false;
		}
		String platform = SharedPreferencesUtil.getValue(context, "auto_login_planform", "");
		return "fblogin".equals(platform) || "gglogin".equals(platform)
				|| !StringUtil.isEmpty(SharedPreferencesUtil.getValue(context, "username", ""))
				&& !StringUtil.isEmpty(SharedPreferencesUtil.getValue(context, "pwMD5", ""));
	}

	private static Intent page(Context context) {
		return new Intent(context, UserSystemActivity.class).putExtra("uri", PAGE);
	}

	public static void viewLogin(Context context) {
		context.startActivity(page(context));
	}

	/** A user's float window opens the user center. */
	public static void replaceUserFloatWindow(Activity activity) {
		initFloatWindow(DDianleSDK.getInstance().getContext());
		manager.target = page(DDianleSDK.getInstance().getContext()).putExtra("showUserInfo", true);
	}

	/** A visitor's float window opens the account binding. */
	public static void replaceVisitorFloatWindow(Activity activity) {
		initFloatWindow(DDianleSDK.getInstance().getContext());
		manager.target = page(DDianleSDK.getInstance().getContext()).putExtra("showBindAccount", true);
	}

	/** Takes the float window off the screen until the login ends. */
	public static void clearShowFloatIcon() {
		if (manager != null) {
			manager.dismiss();
		}
	}

	/**
	 * The welcome banner with the player's name; its switch-account button opens the login page
	 * and keeps the banner from reporting loginSuccess.
	 */
	public static void popupWelcomeView(final Context context) {
		DDianleSDK.getInstance().clickSwitch = false;
		WelcomeView welcome = new WelcomeView(context);
		welcome.setPlayerName(DDianleSDK.getInstance().getUserInfo().getUserName());
		welcome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DDianleSDK.getInstance().clickSwitch = true;
				viewLogin(context);
			}
		});
		welcome.starAnimation();
	}
}
