/*
 * Adapts the MultiSDK function interface to DDianleSDK. Each call maps the bridge's beans onto the
 * channel's own beans and forwards them, and each channel callback becomes a MultiSDK.onResult
 * code with a text payload. The constructor reads MultiSDK's activity, so MultiSDK must already
 * hold it when ReflectFactory builds this class. isFuncitonSupport answers from a fixed set of
 * method names.
 */
package com.rentetor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.rentetor.bridge.bean.LoginResult;
import com.rentetor.bridge.bean.PayParams;
import com.rentetor.bridge.bean.RoleInfoBean;
import com.rentetor.multisdklibrary.sdk.MultiSDK;
import com.rentetor.multisdklibrary.sdk.inface.IFunction;
import com.rentetor.multisdklibrary.sdk.utils.ReConnectActivity;
import com.rentetor.multisdklibrary.sdk.utils.RealXml;
import com.rentetor.sdk.bean.GameRoleInfo;
import com.rentetor.sdk.bean.OrderInfo;
import com.rentetor.sdk.bean.UserInfoModel;
import com.rentetor.sdk.callback.LoginCallback;
import com.rentetor.sdk.callback.PayTdCallback;
import com.rentetor.sdk.callback.ShareCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The channel, built by ReflectFactory for MultiSDK.TYPE_TIMEFUNCTION: the game's calls go to
 * DDianleSDK and its results to MultiSDK.onResult.
 */
public class DDianleFunction implements IFunction {
	private static final String TAG = "DDianleFunction";
	/**
	 * Only these names make isFuncitonSupport return true; a name left out is reported unsupported
	 * even though its method exists.
	 */
	private static final Set<String> SUPPORTED = new HashSet<>(Arrays.asList("submitData", "pay", "login",
			"logout", "share", "fbEvent", "fbEventDouble", "extFunction", "onClickBackKey"));

	/** Needs MultiSDK's activity: DDianleSDK is initialised with it and the config's appId and appKey. */
	public DDianleFunction() {
		Activity activity = MultiSDK.getInstance().getContext();
		// RealXml.get reads the config file anew for each key and returns null when the key is
		// absent.
		DDianleSDK.getInstance().init(activity, RealXml.get(activity, "appId"), RealXml.get(activity, "appKey"), false);
	}

	@Override
	public void submitData(int dataType, RoleInfoBean roleInfoBean) {
		GameRoleInfo role = new GameRoleInfo();
		role.setRoleName(roleInfoBean.getRoleName());
		role.setRoleLevel(roleInfoBean.getRoleLevel());
		role.setVipLevel(roleInfoBean.getVipLevel());
		role.setRoleSex(roleInfoBean.getGender());
		// The numeric server id is sent as text, so 12 becomes "12".
		role.setServerId(String.valueOf(roleInfoBean.getServerId()));
		// Role data is only stored in the SDK's config here, and dataType is not used.
		DDianleSDK.getInstance().getConfig().setGri(role);
	}

	@Override
	public void pay(PayParams payParams) {
		OrderInfo order = new OrderInfo();
		order.setAccountId(payParams.getAccountId());
		order.setAmount(payParams.getMoney());
		order.setCpOrderId(payParams.getOrderId());
		order.setDeviceId(payParams.getDeviceId());
		order.setExtString(payParams.getExtString());
		order.setProductId(payParams.getProductId());
		order.setProductName(payParams.getProductName());
		order.setRoleId(payParams.getRoleId());
		order.setServerId(payParams.getServerId());
		order.setServerName(payParams.getServerName());
		// Only the exact text "1" turns a payment method on; "true", "" or a missing field all
		// give 0.
		order.setOpenGooglePay("1".equals(payParams.getOpenGooglePay()) ? 1 : 0);
		order.setOpenMolPay("1".equals(payParams.getOpenMolPay()) ? 1 : 0);
		int productId;
		try {
			// The channel needs a numeric product id: "1001" parses to 1001, while "gem30" or ""
			// is logged and returns without paying or reporting anything to Unity.
			productId = Integer.parseInt(payParams.getProductId());
		} catch (NumberFormatException e) {
			Log.e(TAG, "pay: product id is not a number: " + payParams.getProductId());
			return;
		}
		DDianleSDK.getInstance().Pay(order, productId, new PayTdCallback() {
			@Override
			public void payTdCall(String orderId, String productId, String amount, String currency,
					String productName, String payType, String originalJson) {
				JSONObject paid = new JSONObject();
				try {
					// cpOrderId comes from the captured order rather than the callback, so Unity
					// can match the payment to its own order; originalJson is not forwarded.
					paid.put("orderId", orderId).put("cpOrderId", order.getCpOrderId()).put("productId", productId)
							.put("amount", amount).put("currency", currency).put("productName", productName)
							.put("payType", payType);
				} catch (JSONException e) {
					// put throws only for a null key or a non-finite number, and neither can occur
					// with these string values.
					throw new IllegalStateException(e);
				}
				MultiSDK.getInstance().onResult(MultiSDK.RESULT_PAY_SUCCESS, paid.toString());
			}
		});
	}

	@Override
	public void login(String locale) {
		DDianleSDK.getInstance().login(locale, new LoginCallback() {
			@Override
			public void loginSuccess(UserInfoModel userInfo) {
				// The text Unity receives in loginCallBack is LoginResult's toString, with the
				// appId taken from the SDK config.
				MultiSDK.getInstance().onResult(MultiSDK.RESULT_LOGIN_SUCCESS, new LoginResult(userInfo.getUId(),
						userInfo.getUserName(), DDianleSDK.getInstance().getConfig().getAppId(), userInfo.getToken(),
						userInfo.getEmail()).toString());
			}

			@Override
			public void loginFailed() {
				MultiSDK.getInstance().onResult(MultiSDK.RESULT_LOGIN_FAILED, "");
			}

			@Override
			public void logout() {
				// A logout arriving through the callback given at login becomes RESULT_LOGOUT with
				// an empty message.
				MultiSDK.getInstance().onResult(MultiSDK.RESULT_LOGOUT, "");
			}
		});
	}

	@Override
	public void logout() {
		DDianleSDK.getInstance().logout();
	}

	@Override
	public void share(short type, String path) {
		// Share success and failure carry no detail, so both send an empty message.
		DDianleSDK.getInstance().facebookShare(type, path, new ShareCallback() {
			@Override
			public void shareSuccess() {
				MultiSDK.getInstance().onResult(MultiSDK.RESULT_SHARE_SUCCESS, "");
			}

			@Override
			public void shareFailed() {
				MultiSDK.getInstance().onResult(MultiSDK.RESULT_SHARE_FAILED, "");
			}
		});
	}

	@Override
	public boolean isFuncitonSupport(String methodName) {
		return SUPPORTED.contains(methodName);
	}

	@Override
	public void fbEvent(int evenName) {
		DDianleSDK.getInstance().fbEvent(evenName);
	}

	@Override
	public void fbEventDouble(int evenName, double value) {
		DDianleSDK.getInstance().fbEventDouble(evenName, value);
	}

	/**
	 * {"floatWindow":"show"} or {"floatWindow":"hide"} shows or hides the float window.
	 */
	@Override
	public void extFunction(String jsonObject) {
		try {
			// optString gives "" for a missing key, so any other key or value is ignored without a
			// log line; only text that is not a JSON object is logged.
			String floatWindow = new JSONObject(jsonObject).optString("floatWindow");
			if ("show".equals(floatWindow)) {
				DDianleSDK.getInstance().showFloatWindow();
			} else if ("hide".equals(floatWindow)) {
				DDianleSDK.getInstance().hideFloatWindow();
			}
		} catch (JSONException e) {
			Log.e(TAG, "extFunction: malformed json " + jsonObject);
		}
	}

	@Override
	public void onClickBackKey() {
		// The back key does not leave the game directly. It opens ReConnectActivity, whose dialog
		// decides whether to restart.
		Activity activity = MultiSDK.getInstance().getContext();
		activity.startActivity(new Intent(activity, ReConnectActivity.class));
	}
}
