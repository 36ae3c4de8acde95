// Stand-in for Google Play Billing (no Play store here); written from this project's callers.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
