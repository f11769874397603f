// Stand-in for the MoPub ad SDK's entry point (an ad service, not served here): set-up reports
// that it is finished at once; the life-cycle calls have nothing to do.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;

public class MoPub {
    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration,
                                     SdkInitializationListener listener) {
        // Called before initializeSdk returns; the real SDK reports later, once its set-up ends.
        listener.onInitializationFinished();
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onBackPressed(Activity activity) {
    }
}
