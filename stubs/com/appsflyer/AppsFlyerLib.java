// Stand-in for the AppsFlyer attribution SDK (an ad service, not served here). Its attribution
// server reports an organic install, or the conversion data that a test has put into
// conversionData before the app starts; tracked events are logged under the tag "AppsFlyer";
// the install's id is made once and kept in SharedPreferences.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final String PREFS_NAME = "appsflyer";
    private static final String KEY_UID = "uid";
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    public static Map<String, String> conversionData = null;
    private AppsFlyerConversionListener mConversionListener;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    /**
     * The dev key and context are ignored, unlike the real SDK.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        mConversionListener = conversionListener;
        return this;
    }

    public void startTracking(Application application) {
        if (mConversionListener != null) {
            // Called at once on the calling thread, where the real SDK calls back after its server
            // answers.
            mConversionListener.onInstallConversionDataLoaded(conversionData != null
                    ? conversionData : Collections.singletonMap("af_status", "Organic"));
        }
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, eventName + " " + eventValues);
    }

    public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature,
                                              String purchaseData, String price, String currency,
                                              HashMap<String, String> additionalParameters) {
        // Only logs: no signature is checked and nothing is sent.
        Log.i(TAG, "af_purchase {af_revenue=" + price + ", af_currency=" + currency + ", purchase=" + purchaseData + "}");
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }
}
