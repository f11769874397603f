// Stand-in for the in-app billing helper (Google Play's billing service is not to be had here).
// The store is there, and answers unpaid: a purchase is made only when the store's buy screen,
// opened with startActivityForResult, answers with one. The store keeps owned purchases in the
// app's SharedPreferences; it calls back on the calling thread.
package com.android.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    private static final String TAG = "IabHelper";
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ACTION_BUY = "com.android.vending.billing.BUY";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    private static final String STORE_PREFS = "billing_store";

    public boolean mAsyncInProgress = false;
    private final SharedPreferences mStore;
    private boolean mDebugLog = false;
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * The public key is ignored in this stub; the real IabHelper keeps it and checks each
     * purchase's signature against it before reporting success.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mStore = ctx.getApplicationContext().getSharedPreferences(STORE_PREFS, Context.MODE_PRIVATE);
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Setup reports success at once on the calling thread; the real helper first binds to the Play
     * billing service and reports asynchronously.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /**
     * Only drops the purchase listener, whereas the real helper also unbinds from the billing
     * service.
     */
    public void disposeWhenFinished() {
        mPurchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                    OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        mRequestCode = requestCode;
        mPurchasingItemType = itemType;
        mPurchaseListener = listener;
        logDebug("Launching buy intent for " + sku);
        act.startActivityForResult(new Intent(ACTION_BUY)
                .putExtra("sku", sku)
                .putExtra("itemType", itemType)
                .putExtra("developerPayload", extraData), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        mAsyncInProgress = false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        int responseCode = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (resultCode != Activity.RESULT_OK || responseCode != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
            return true;
        }
        // No signature check is made, so any signature is accepted; the real helper reports a
        // verification failure for a signature that does not match.
        try {
            Purchase purchase = new Purchase(mPurchasingItemType,
                    data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA), data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
            mStore.edit().putString(purchase.getSku(), new JSONObject()
                    .put("itemType", purchase.getItemType())
                    .put("json", purchase.getOriginalJson())
                    .put("signature", purchase.getSignature()).toString()).apply();
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } catch (JSONException | NullPointerException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    /**
     * Runs synchronously and never marks an async operation as in progress; the real helper
     * queries on a worker thread and posts the result back.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
                                    List<String> moreSubsSkus, QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkNotAsync("queryInventory");
        Inventory inventory = new Inventory();
        try {
            for (Object owned : mStore.getAll().values()) {
                JSONObject entry = new JSONObject((String) owned);
                inventory.addPurchase(new Purchase(entry.getString("itemType"),
                        entry.getString("json"), entry.getString("signature")));
            }
        } catch (JSONException e) {
            listener.onQueryInventoryFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response."), null);
            return;
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkNotAsync("consume");
        listener.onConsumeFinished(purchase, consume(purchase));
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener)
            throws IabAsyncInProgressException {
        checkNotAsync("consume");
        List<IabResult> results = new ArrayList<>();
        for (Purchase purchase : purchases) {
            results.add(consume(purchase));
        }
        listener.onConsumeMultiFinished(purchases, results);
    }

    /**
     * Subscriptions are consumed like in-app items here, whereas the real helper refuses to
     * consume items of type subs.
     */
    private IabResult consume(Purchase purchase) {
        if (!mStore.contains(purchase.getSku())) {
            return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
        }
        mStore.edit().remove(purchase.getSku()).apply();
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
    }

    private void checkNotAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation is in progress.");
        }
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        checkNotAsync(operation);
        mAsyncInProgress = true;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
