// Stand-in for the in-app billing helper's purchase (Google Play's billing service is not to be
// had here): the store's purchase JSON and its signature.
package com.android.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String mItemType;
    private final String mOriginalJson;
    private final String mSignature;
    private final String mOrderId;
    private final String mSku;
    private final String mDeveloperPayload;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mOrderId = json.optString("orderId");
        // Throws JSONException when productId is missing, where the sample helper's optString
        // gives an empty SKU instead.
        mSku = json.getString("productId");
        mDeveloperPayload = json.optString("developerPayload");
    }

    String getItemType() {
        return mItemType;
    }

    public String getSku() {
        return mSku;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + mItemType + "):" + mOriginalJson;
    }
}
