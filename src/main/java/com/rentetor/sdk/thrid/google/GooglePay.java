/*
 * Runs one Google Play Billing in-app purchase for an SDK order and then reports it to the SDK's
 * server. pay stores the activity, order and callback, then connects the billing client.
 * querySkuDetails fills the SDK-wide SKU detail cache when it is empty, and queryCachedPurchases
 * checks for owned purchases before launchBillingFlow opens the purchase sheet. Purchases from the
 * sheet arrive at purchasesUpdatedListener, and matching owned purchases are routed through
 * mHandler; both paths end in purchasedSuccToServer, which consumes the purchase and calls the
 * callback when the server returns result 0. Toasts are posted through mHandler so they show on
 * the main thread.
 */
package com.rentetor.sdk.thrid.google;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.rentetor.bridge.view.LoadingDialog;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.bean.LanguageBean;
import com.rentetor.sdk.bean.OrderInfo;
import com.rentetor.sdk.bean.PayModel;
import com.rentetor.sdk.callback.PayTdCallback;
import com.rentetor.sdk.constants.Constant;
import com.rentetor.sdk.mgr.PayMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import rx.Subscriber;

public class GooglePay {
    private static final String TAG = "GooglePay";
    /**
     * Lazily created by getInstance; every caller shares this one instance and its fields.
     */
    private static GooglePay mInstance;
    /**
     * Built on the first pay call and reused after that, so the purchase listener is bound only
     * once.
     */
    private BillingClient mBillingClient = null;
    /**
     * mAct, mOrder and mCallback are overwritten by each pay call, and every later async callback
     * reads them, so a new pay call made while an earlier one is still running changes the order
     * that the earlier one's callbacks see.
     */
    private Activity mAct;
    private OrderInfo mOrder;
    private PayTdCallback mCallback;
    /**
     * A single Toast is reused, so a new tip replaces the text of the visible one instead of
     * queuing another toast.
     */
    private Toast mToast = null;

    /**
     * Runs on the main looper. Message 1 carries a purchase found by queryCachedPurchases as Gson
     * JSON together with its SKU. Message 2 carries toast text from showTextToast.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String skuStr = msg.getData().getString("sku");
                String purchaseStr = msg.getData().getString("purchase");
                Log.e(TAG, "--mHandler-" + purchaseStr);
                Gson gson = new Gson();
                // Rebuilds the Purchase from the JSON that queryCachedPurchases produced with
                // gson.toJson, so both sides depend on Gson's field mapping of Purchase.
                Purchase purchase = gson.fromJson(purchaseStr, Purchase.class);
                purchasedSuccToServer(purchase, skuStr);
            } else if (msg.what == 2) {
                String tip = msg.getData().getString("ToastMsg");
                // The first toast uses mAct as its context, so showTextToast must not run before
                // pay has set mAct.
                if (mToast == null) {
                    mToast = Toast.makeText(mAct, tip, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(tip);
                }
                mToast.show();
            }
        }
    };

    private GooglePay() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static GooglePay getInstance() {
        if (mInstance == null) {
            synchronized (GooglePay.class) {
                if (mInstance == null) {
                    mInstance = new GooglePay();
                }
            }
        }
        return mInstance;
    }

    /**
     * Receives the results of flows started by launchBillingFlow.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            Log.e(TAG, "onPurchasesUpdated,responseCode-->" +
                    billingResult.getResponseCode() + "-->" + billingResult.getDebugMessage());
            // Only an OK result with a non-null list is processed. PENDING purchases are only
            // logged, so they are neither reported to the server nor consumed here.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                Log.e(TAG, "purchases.size()" + purchases.size());
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        Log.i(TAG, "Purchase success");
                        Gson gson = new Gson();
                        Log.e(TAG, "getSkus-->" + gson.toJson(purchase.getSkus()));
                        Log.e(TAG, purchase.toString());
                        // A purchase holding several SKUs is reported to the server once for each
                        // SKU.
                        ArrayList<String> skuIds = purchase.getSkus();
                        if (skuIds != null && skuIds.size() > 0) {
                            for (String skuId : skuIds) {
                                purchasedSuccToServer(purchase, skuId);
                            }
                        }
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        Log.i(TAG, "Purchase pending,need to check");
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                String tip = LanguageBean.getLanguage("user_cancel");
                showTextToast(tip);
            } else {
                String tip = LanguageBean.getLanguage("usersys_pay_fail");
                showTextToast(tip);
            }
        }
    };

    /**
     * The fields are stored before connecting because every async step after this point reads
     * them.
     */
    public void pay(Activity activity, OrderInfo order, PayTdCallback callback) {
        this.mAct = activity;
        this.mOrder = order;
        this.mCallback = callback;
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(mAct)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        }
        Log.e(TAG, "startConnection");

        // startConnection is called on every pay, including when the reused client is already set
        // up.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                // The flow continues only when setup succeeds. Otherwise it ends with a toast and
                // the callback is never called.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "startConnection success");
                    querySkuDetails();
                } else {
                    showTextToast("start Google Connection fail");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                showTextToast("Googleon BillingServiceDisconnected");
            }
        });
    }

    private void querySkuDetails() {
        // If the SDK-wide cache already has at least one entry, no query is made, so the cache is
        // filled at most once while it stays non-empty.
        if (DDianleSDK.getInstance().mSkuDetailMap != null &&
                DDianleSDK.getInstance().mSkuDetailMap.size() != 0) {
            Log.e(TAG, "didnt google querySkuDetails");
            queryCachedPurchases();
        } else {
            Map<String, String> skuDetailMap = new HashMap<>();
            Log.e(TAG, "google querySkuDetails");
            List<String> skuList = new ArrayList<>();
            // The query uses the values of googleSGMYPayMap as Google SKU ids, while the cache
            // built below is keyed by that map's keys.
            for (String productId : Constant.googleSGMYPayMap.keySet()) {
                skuList.add(Constant.googleSGMYPayMap.get(productId));
            }
            SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
            skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            Log.e(TAG, "this.order.getCpOrderId()" + mOrder.getCpOrderId());
            mBillingClient.querySkuDetailsAsync(skuDetailsParams.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            Log.e(TAG, "onSkuDetailsResponse,responseCode-->" + billingResult.getResponseCode());
                            // On a failed result or a null list the flow stops silently. The cache
                            // stays unset, so the next pay queries again.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && skuDetailsList != null) {
                                Log.e(TAG, "onSkuDetailsResponse,update Sku details success");
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    Log.e(TAG, "Get Google SkuList: " + skuDetails.toString());
                                    for (String productId : Constant.googleSGMYPayMap.keySet()) {
                                        // Matches by searching for the quoted id in toString. For
                                        // example, SKU abc matches when the text contains "abc" in
                                        // quotes, which avoids matching a longer id such as abc2.
                                        String skuId = "\"" + Constant.googleSGMYPayMap.get(productId) + "\"";
                                        if (skuDetails.toString().contains(skuId)) {
                                            String skuDetailsStr = skuDetails.toString();
                                            // Keeps everything from the first brace onward, which
                                            // is the JSON part of the toString text.
                                            // launchBillingFlow passes this JSON back to the
                                            // SkuDetails constructor.
                                            String skuDetailsJson = skuDetailsStr.substring(skuDetailsStr.indexOf("{"), skuDetailsStr.length());
                                            skuDetailMap.put(productId, skuDetailsJson);
                                        }
                                    }
                                }
                                // The whole map is replaced, even when it is empty. An empty map
                                // means the next pay will query again.
                                DDianleSDK.getInstance().mSkuDetailMap = skuDetailMap;
                                Log.e(TAG, DDianleSDK.getInstance().mSkuDetailMap.size() + ":  赋值后的map");
                                queryCachedPurchases();
                            }
                        }
                    });
        }
    }


    /**
     * Checks owned in-app purchases before buying, because an unconsumed purchase of the same item
     * would block a new one.
     */
    public void queryCachedPurchases() {
        Log.e(TAG, "queryCachedPurchases");
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // When nothing is owned, the purchase sheet for the current order opens
                    // directly.
                    if (list != null && list.size() > 0) {
                        Log.e(TAG, "list.size()=" + list.size());
                        for (Purchase purchase : list) {
                            Log.e(TAG, "PurchasesResult-->" + purchase.toString());
                            Gson gson = new Gson();
                            Log.e(TAG, "getSkus-->" + gson.toJson(purchase.getSkus()));
                            ArrayList<String> skuIds = purchase.getSkus();
                            if (skuIds != null && skuIds.size() > 0) {
                                for (String skuId : skuIds) {
                                    // An owned purchase of this order's Google product is reported
                                    // to the server through the handler instead of starting a new
                                    // buy.
                                    if (skuId.equals(mOrder.getGoogleProductId())) {
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("sku", skuId);
                                        bundle.putString("purchase", gson.toJson(purchase));
                                        msg.setData(bundle);
                                        mHandler.sendMessage(msg);
                                    } else {
                                        // An owned purchase of a different SKU gets a tip with its
                                        // amount, and the billing flow is launched once for each
                                        // such SKU.
                                        String tip = String.format(LanguageBean.getLanguage("google_lost_tip"),
                                                Constant.googleSGMYAmountMap.get(skuId));
                                        launchBillingFlow();
                                        showTextToast(tip);
                                    }
                                }
                            } else {
                                // A purchase with no SKU list still leads to the purchase sheet
                                // for the current order.
                                Log.e(TAG, "Purchase getSkus is null1");
                                launchBillingFlow();
                            }
                        }
                    } else {
                        Log.e(TAG, "Purchase.PurchasesResult getPurchasesList is null1");
                        launchBillingFlow();
                    }
                } else {
                    // A query failure stops the flow with a toast, and no purchase sheet is
                    // opened.
                    Log.e(TAG, "queryCachedPurchases fail,responseCode is" + billingResult.getResponseCode());
                    showTextToast("query Google Cached Purchases fail");
                }
            }
        });
    }

    /**
     * 往google后台请求
     */
    private void launchBillingFlow() {
        try {
            // The cache is keyed by the SDK product id, not the Google id. A missing entry is only
            // logged, so the user sees nothing.
            String skuDetailsStr = DDianleSDK.getInstance().mSkuDetailMap.get(mOrder.getProductId());
            if (skuDetailsStr != null) {
                SkuDetails skd = new SkuDetails(skuDetailsStr);
                Log.e(TAG, "launchBillingFlow-->skd-->" + skd.toString());
                BillingFlowParams offerParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skd)
                        .build();
                // The purchase result arrives later in purchasesUpdatedListener. The code returned
                // here is only logged.
                BillingResult billingResult = mBillingClient.launchBillingFlow(mAct, offerParams);
                Log.e(TAG, "launchBillingFlow-->responseCode-->" + billingResult.getResponseCode());
            } else {
                Log.e(TAG, "mSkuDetailMap-->jsonStr-->null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a loading dialog while PayMgr reports the purchase and SKU for mOrder to the server.
     * Both onError and onNext hide it.
     */
    private void purchasedSuccToServer(final Purchase purchase, String skuId) {
        Log.e(TAG, "purchasedSuccToServer");
        LoadingDialog.show(mAct);
        PayMgr.getInstance().pay(mAct, purchase, skuId, mOrder, new Subscriber<PayModel>() {
            @Override
            public void onCompleted() {
                Log.e(TAG, "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "purchasedSuccToServer-->error-->" + e.getMessage());
                String tip = LanguageBean.getLanguage("network_error");
                LoadingDialog.hideLoading();
                showTextToast(tip);
            }

            @Override
            public void onNext(PayModel model) {
                Log.e(TAG, "onNext");
                LoadingDialog.hideLoading();
                Log.e(TAG, model.toString());
                // Result 0 means the server accepted the purchase. Any other result shows the
                // server's message, leaves the purchase unconsumed and skips the callback.
                if (model.getResult() == 0) {
                    // Consumption is asynchronous, so the callback below fires before the consume
                    // result is known. The currency is always reported as USD.
                    comsumePurchase(purchase);
                    mCallback.payTdCall(purchase.getOrderId(), mOrder.getProductId(), mOrder.getAmount(),
                            "USD", mOrder.getProductName(), "GooglePay", purchase.getOriginalJson());
                } else {
                    LoadingDialog.hideLoading();
                    showTextToast(model.getMessage());
                }
            }
        });
    }

    /**
     * Consuming lets the same consumable be bought again. Until it is consumed,
     * queryCachedPurchases keeps finding it.
     */
    private void comsumePurchase(Purchase purchase) {
        ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
        consumeParams.setPurchaseToken(purchase.getPurchaseToken());
        mBillingClient.consumeAsync(consumeParams.build(), consumeResponseListener);
    }

    /**
     * The consume result only decides which toast is shown. Neither the server nor the callback is
     * told about it.
     */
    private ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {

        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            Log.e(TAG, "comsumePurchase:" + billingResult.getResponseCode() + "--" + billingResult.getDebugMessage());
            Log.e(TAG, "onConsumeResponse-->purchaseToken:" + purchaseToken);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                String succ = LanguageBean.getLanguage("usersys_pay_succ");
                showTextToast(succ);
                Log.e(TAG, "onConsumeResponse-->purchaseToken:" + purchaseToken);
            } else {
                String tip = LanguageBean.getLanguage("usersys_pay_fail");
                showTextToast(tip);
            }
        }
    };


    /**
     * Posts to the main-thread handler, so this can be called from billing callbacks running on
     * other threads.
     */
    public void showTextToast(String tip) {
        Message msg = Message.obtain();
        msg.what = 2;
        Bundle bundle = new Bundle();
        bundle.putString("ToastMsg", tip);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }


}
