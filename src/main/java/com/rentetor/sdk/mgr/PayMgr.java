/*
 * Has the pay server check a Google Play purchase against the game's order, and returns the
 * server's PayModel. pay packs the OrderInfo fields, the SKU and the purchase's id, token and
 * original JSON into one JSON body. It posts that body on an io thread and parses the answer with
 * Gson. The model, or any exception, then reaches the caller's subscriber on the main thread.
 */
package com.rentetor.sdk.mgr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.au.velratix.me.BuildConfig;
import com.google.gson.Gson;
import com.rentetor.multisdklibrary.sdk.utils.HttpHelper;
import com.rentetor.sdk.bean.OrderInfo;
import com.rentetor.sdk.bean.PayModel;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Has the pay server verify a Google purchase against the game's order.
 */
public class PayMgr {
	/**
	 * Created lazily by getInstance; the object holds no other state.
	 */
	private static PayMgr instance;

	public static PayMgr getInstance() {
		if (instance == null) {
			instance = new PayMgr();
		}
		return instance;
	}

	/**
	 * Sends the order and the purchase off the main thread; the server's PayModel, or the error,
	 * reaches the subscriber on the main thread.
	 */
	public void pay(Activity activity, final Purchase purchase, final String skuId, final OrderInfo order,
			Subscriber<PayModel> subscriber) {
		// Backs Schedulers.from, so onNext and onError are posted to the main looper.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		Observable.fromCallable(() -> {
			JSONObject request = new JSONObject();
			request.put("cpOrderId", order.getCpOrderId());
			request.put("productId", order.getProductId());
			request.put("amount", order.getAmount());
			request.put("accountId", order.getAccountId());
			request.put("roleId", order.getRoleId());
			request.put("serverId", order.getServerId());
			request.put("sku", skuId);
			request.put("orderId", purchase.getOrderId());
			request.put("purchaseToken", purchase.getPurchaseToken());
			request.put("originalJson", purchase.getOriginalJson());
			String answer = HttpHelper.URLPost(BuildConfig.BillServerUrl + "/pay/google", request.toString());
			PayModel model = new Gson().fromJson(answer, PayModel.class);
			// Gson gives null for an empty answer; throwing sends that case to onError instead of
			// onNext.
			if (model == null) {
				throw new IllegalStateException("empty answer from the pay server");
			}
			return model;
		}).subscribeOn(Schedulers.io()).observeOn(Schedulers.from(mainHandler::post)).subscribe(subscriber);
	}
}
