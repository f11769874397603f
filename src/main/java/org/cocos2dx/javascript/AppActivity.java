/*
 * Hosts the Cocos2d-x game and acts as the native side its JavaScript calls through static
 * methods. It covers MoPub banner, interstitial and rewarded ads, Google Play in-app billing and
 * subscriptions, Facebook login and sharing, AppsFlyer tracking, and device and network queries.
 * Every static entry point reaches the activity through appActivity, which onCreate sets, so none
 * may run before onCreate. Work on views, ad SDKs or the billing helper is posted to the UI
 * thread, and results go back to script through evalString on the GL thread. Billing expects
 * setPayOrderInfo, then billingInitFromJS, then purchases, then a consume call once the game has
 * saved the result; script polls the outcome through getPaymentState.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.billing.util.IabBroadcastReceiver;
import com.android.billing.util.IabHelper;
import com.android.billing.util.IabResult;
import com.android.billing.util.Inventory;
import com.android.billing.util.Purchase;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.loopj.android.http.AsyncHttpClient;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.savegame.SavesRestoring;

import cz.msebera.android.httpclient.conn.util.InetAddressUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

import tank.battle.droid.stars.tankgames.games.masters.casual.R;

/**
 * Implements the broadcast listener so that the IabBroadcastReceiver registered in billingInit can
 * call receivedBroadcast on this activity.
 */
public class AppActivity extends Cocos2dxActivity implements IabBroadcastReceiver.IabBroadcastListener  {
    /**
     * Log tag shared by sDebugLog and sErrorLog, so every message from this class can be filtered
     * under one name.
     */
    static final String TAG = "CURVEBATTLE";
    //application constant
    private static final String MOPUB_BANNER_UNIT_ID = "YOUR_MOPUB_BANNER_UNIT_ID";
    /**
     * The interstitial unit ID also configures MoPub SDK initialization in onCreate, not just the
     * interstitial itself.
     */
    private static final String MOPUB_INTERSTITIAL_UNIT_ID = "YOUR_MOPUB_INTERSTITIAL_UNIT_ID";
    /**
     * Rewarded video unit ID used for loading, showing and the hasRewardedVideo readiness checks.
     */
    private static final String MOPUB_VIDEO_UNIT_ID = "YOUR_MOPUB_VIDEO_UNIT_ID";

    /**
     * The one interstitial object. initInterstitialAd creates it lazily and reuses it for every
     * later load and show, so only one listener is ever attached.
     */
    private MoPubInterstitial mInterstitialGuoGuan = null;
    //Value Define
    private MoPubView moPubView = null;
    /**
     * Static container for the banner, added once to the content view on top of the GL surface.
     * onDestroy sets it to null so that the next initBannerAds builds a fresh one for the new
     * window.
     */
    private static RelativeLayout bannerLayout = null;

    //Facebook
    private static CallbackManager callbackManager;
    /**
     * Created in initFacebook. shareToFacebook uses it directly, so sharing requires
     * startInitFaceBook to have run first.
     */
    private static ShareDialog shareDialog;

    //vibration value define
    public static Vibrator vibrator;

    //for Google Sub
    private boolean isInConsumeBill = false;
    /**
     * Product the player last tried to buy, set in buyGoodsByProductID together with userid and
     * buyPrice before the purchase flow starts.
     */
    private String buyGoodsID = null;
    private int userid = 0;
    /**
     * Price string from script. trackInAppPurchaseEvent reads it and reports it to AppsFlyer as a
     * USD amount.
     */
    private String buyPrice = null;
    //支付状态，由js查询
    private int isPaymentOK = 0;
    //billing setup result
    private int iabHelperResult = 0;

    //購入した備品を一時的に保管する
    private Purchase buyedPurchase = null;

    //goodsPurchaseList
    private List<Purchase> goodsPurchaseList = null;

    //AppsFlyerTracking
    private boolean afLoadSuccess = false;


    /**
     * Billing helper created in billingInit. It is null before that call and after onDestroy, and
     * every billing entry point checks for that before using it.
     */
    IabHelper mHelper;
    /**
     * Registered only after billing setup succeeds; onDestroy unregisters it only when it is
     * non-null, which covers the case where setup never succeeded.
     */
    IabBroadcastReceiver mBroadcastReceiver;

    /**
     * Passed both to IabHelper for purchase signature checks and to AppsFlyer's purchase
     * validation in trackInAppPurchaseEvent.
     */
    private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    //AppsFlyer Conversion Listener
    private static String _mediaSource = "";
    /**
     * Attribution values are filled only by the AppsFlyer conversion callback. Until that callback
     * arrives, the getters below return these initial values.
     */
    private static String _campaign = "";
    private static String _adgroupID = "";
    private static String _afMessage = "";
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * Static handle that all static bridge methods use. It is assigned only when the activity is
     * the task root.
     */
    private static AppActivity appActivity;

    /**
     * Vibrates for 2 milliseconds. vibrator is assigned in onCreate, so this must not run before
     * onCreate.
     */
    public static void vibratorSys() {
        vibrator.vibrate(2);
    }


    private boolean isInBattle = false;
    /**
     * Consumable product IDs left after setPayOrderInfo moves the first four entries out. The
     * startup inventory query looks them up to find purchases not yet consumed.
     */
    static List<String> GOODSIDINSHOP = new ArrayList<>();
    /**
     * The first four IDs from setPayOrderInfo. Restore queries treat the last entry separately
     * from the ones before it.
     */
    static List<String> NOAD_AND_SUBS_PRODUCTS = new ArrayList<>();


    //Called At Init
    IabHelper.OnConsumeMultiFinishedListener mInitMultConsumeFinishedListener =
            new IabHelper.OnConsumeMultiFinishedListener() {
                // Passed by initConsumeStartFromJs when consuming the leftover purchases in one
                // batch. The per-item results are only logged, so goodsPurchaseList keeps its
                // entries whatever the outcome.
                @Override
                public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
                    sDebugLog("mInitMultConsumeFinishedListener ");
                }
            };

    /**
     * Maps the purchase flow result onto isPaymentOK, which script polls: 1 for success, -1 for
     * response -1005, -7 for response 7, -2 for any other failure, and -3 when the helper is gone.
     * The purchase is not consumed here; the game must first save it and then call
     * consumeOrderAfterSaveInGameFromJs.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            sDebugLog("Purchase finished: " + result + ", purchase: " + purchase);
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                // onDestroy nulls mHelper after disposing it, so a result arriving after teardown
                // is reported as helper unavailable.
                isPaymentOK = -3;
                return;
            }
            if (result.isFailure()) {
                sDebugLog("mPurchaseFinishedListener. isFailure.");
                if (result.getResponse() == -1005) {
                    isPaymentOK = -1;
                } else if (result.getResponse() == 7) {
                    isPaymentOK = -7;
                } else {
                    isPaymentOK = -2;
                }
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                isPaymentOK = -2;
                return;
            }
            sDebugLog("mPurchaseFinishedListener. successful .consumeAsync");
            isPaymentOK = 1;
            // Must be stored before iapSuccessToJs, because the GL-thread runnable reads
            // buyedPurchase when it runs, not when it is posted.
            buyedPurchase = purchase;
            iapSuccessToJs();
        }
    };


    // Called when consumption is complete
    //游戏保存购买结果后再消费
    IabHelper.OnConsumeFinishedListener mConsumeOrderAfterSaveInGameListener =
            new IabHelper.OnConsumeFinishedListener() {
                // Neither outcome is sent to script. A purchase whose consume fails stays owned,
                // so the startup inventory query can report it again if its SKU is in
                // GOODSIDINSHOP.
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    sDebugLog("mConsumeOrderAfterSaveInGameListener Purchase: " + purchase + ", result: " + result);
                    if (result.isSuccess()) {
                        sDebugLog("mConsumeOrderAfterSaveInGameListener success + " + purchase.getSku());
                    } else {
                        sDebugLog("mConsumeOrderAfterSaveInGameListener fail +  " + purchase.getSku());
                    }
                }
            };


    //google sub
    IabHelper.OnIabPurchaseFinishedListener mGotoGoogleSubFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        // Same mapping as mPurchaseFinishedListener but for subscriptions. Response 7 gets no code
        // of its own here and becomes -2.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            sDebugLog("GotoGoogleSub finished: " + result + ", purchase: " + purchase);
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                isPaymentOK = -3;
                return;
            }
            if (result.isFailure()) {
                sDebugLog("mGotoGoogleSubFinishedListener. isFailure.");
                if (result.getResponse() == -1005) {
                    isPaymentOK = -1;
                } else {
                    isPaymentOK = -2;
                }
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                isPaymentOK = -2;
                return;
            }
            sDebugLog("mGotoGoogleSub FinishedListener. successful .consumeAsync");
            isPaymentOK = 1;
            // Kept so that iapSuccessToJs can send the subscription's order ID, JSON and signature
            // to script.
            buyedPurchase = purchase;

            sDebugLog("getOriginalJson" + purchase.getOriginalJson());
            iapSuccessToJs();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SavesRestoring.DoSmth(this);
        super.onCreate(savedInstanceState);
        // An instance that is not the task root stops here. appActivity, AppsFlyer, MoPub and
        // vibrator are then left as an earlier root instance set them, and this instance's SDK
        // lifecycle calls act on that state.
        if (!this.isTaskRoot()) {
            return;
        }


        appActivity = this;

        //AppsFlyer Conversion Listener
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {

                // Set on any conversion callback, even one with an empty map; getAFInitResult
                // reports this flag to script.
                afLoadSuccess = true;

                // Copies only the four known keys. For example, {"media_source":"fb"} gives
                // _mediaSource "fb", and the three other values fall back to the defaults below. A
                // null map value becomes the text "null" through string concatenation, so it does
                // not fall back.
                for (String attrName : conversionData.keySet()) {
                    if (attrName.equals("media_source")) _mediaSource = "" + conversionData.get(attrName);
                    else if (attrName.equals("campaign")) _campaign = "" + conversionData.get(attrName);
                    else if (attrName.equals("adgroup_id")) _adgroupID = "" + conversionData.get(attrName);
                    else if (attrName.equals("af_message")) _afMessage = "" + conversionData.get(attrName);

                }
                // An empty value is replaced with "organic", or "organic install" for the message,
                // so script never receives a blank attribution.
                if (_mediaSource.equals("")) _mediaSource = "organic";
                if (_campaign.equals("")) _campaign = "organic";
                if (_adgroupID.equals("")) _adgroupID = "organic";
                if (_afMessage.equals("")) _afMessage = "organic install";
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };


        // init must precede startTracking. The conversion data arrives asynchronously later, so
        // getAFInitResult stays false until then.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, getApplicationContext());

        AppsFlyerLib.getInstance().startTracking(this.getApplication());


        // MoPub is initialized with the interstitial unit ID. initSdkListener ignores completion,
        // so ad requests from script do not wait for initialization to finish.
        MoPub.initializeSdk(this, new SdkConfiguration.Builder(MOPUB_INTERSTITIAL_UNIT_ID).build(), initSdkListener());

        MoPub.onCreate(this);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    /**
     * Each lifecycle override calls super first and then forwards the same event to MoPub, so the
     * ad SDK tracks the activity state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MoPub.onResume(this);
}

    @Override
    protected void onPause() {
        super.onPause();
        MoPub.onPause(this);

    }

    @Override
    protected void onDestroy() {
        // Tears the banner down in order: empty the view, detach it from its parent, then destroy
        // it, so no destroyed view stays in the hierarchy.
        if (moPubView != null) {
            moPubView.removeAllViews();
            ViewGroup parent = (ViewGroup) moPubView.getParent();
            if (parent != null) {
                parent.removeView(moPubView);
            }
            moPubView.destroy();
            moPubView = null;
        }
        // Clearing the static container makes the next activity build a new one instead of reusing
        // a view tied to this destroyed window.
        bannerLayout = null;
        MoPub.onDestroy(this);

        // very important:
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

        // very important:
        sDebugLog("Destroying mHelper.");
        if (mHelper != null) {
            // disposeWhenFinished lets an operation in progress complete before release. Nulling
            // mHelper makes any late listener see a missing helper and set -3.
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //Facebook
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // very important:
        if (mHelper != null) {
            // Purchase results return here through request code 10002. handleActivityResult passes
            // them on to whichever purchase listener was registered for the flow in progress.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                sDebugLog("onActivityResult handled by IABUtil.");
            }
        }
    }




    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MoPub.onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MoPub.onStop(this);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MoPub.onBackPressed(this);
    }

    @Override

    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MoPub.onStart(this);
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before any class in them is loaded, which is why it
        // runs in attachBaseContext rather than in onCreate.
        MultiDex.install(this);
    }

    /**
     * The returned listener does nothing on completion; MoPub only needs a non-null callback.
     */
    private SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {

            }
        };
    }

    //banner////////////////

    /**
     * 1、不能出现内存泄漏的问题，即内存中必须唯一
     * 2、每次创建要需要显示的时候显示最新的
     *
     */
    private void initBannerAds() {
        // The container is created once: a RelativeLayout at bottom centre over the GL view, added
        // through addContentView so it sits above the game surface.
        if (bannerLayout == null) {
            bannerLayout = new RelativeLayout(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            bannerLayout.setLayoutParams(params);
            addContentView(bannerLayout, params);
        }

        //初始化一次性
        if (moPubView == null) {
            final View layout = getLayoutInflater().inflate(R.layout.activity_main, null);
            // The banner is taken out of the inflated layout. Removing the layout's children next
            // detaches it from its inflated parent, because a view that still has a parent cannot
            // be added to bannerLayout later.
            moPubView = layout.findViewById(R.id.adview);

            //将布局清空，防止漂浮广告出现
            ((RelativeLayout) layout).removeAllViews();

            //声明banner ID
            moPubView.setAdUnitId(MOPUB_BANNER_UNIT_ID);

            //设置监听
            moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView banner) {
                    // Every successful load replaces whatever bannerLayout holds with this banner
                    // and pins it to the bottom centre. The cast relies on bannerLayout being a
                    // RelativeLayout.
                    sDebugLog("BannerAds: onAdLoaded");
                    //清空缓存，添加最新的
                    if (bannerLayout != null) {
                        bannerLayout.removeAllViews();
                        bannerLayout.addView(banner);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner
                                .getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        banner.setLayoutParams(layoutParams);
                    }
                    // Listener methods run on the SDK's callback and reach tracking through the
                    // static appActivity rather than the enclosing instance.
                    appActivity.trackEvent("Ad_Banner_Loaded");
                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode code) {
                    sDebugLog("BannerAds: onAdFailedToLoad ：：：："+code);
                    appActivity.trackEvent("Ad_Banner_LoadFailed");
                }

                @Override
                public void onBannerClicked(MoPubView banner) {
                    appActivity.trackEvent("Ad_Banner_Tap");
                }

                @Override
                public void onBannerExpanded(MoPubView banner) {
                    appActivity.trackEvent("Ad_Banner_Impression");
                }

                @Override
                public void onBannerCollapsed(MoPubView banner) {

                }

            });

        }
        // The banner stays hidden until script calls switchBannerAd(true). Since requestBannerAd
        // runs this method on every call, each new request hides the banner again.
        bannerLayout.setVisibility(View.GONE);
    }

    /**
     * 1、客户端调用
     */
    public static void requestBannerAd() {
        // Builds the banner views if needed, then loads an ad. The ad shows only after
        // onBannerLoaded places it and script turns the container visible.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appActivity.initBannerAds();
                if (appActivity.moPubView != null) {
                    appActivity.moPubView.loadAd();
                    appActivity.trackEvent("Ad_Banner_LoadRequest");
                    sDebugLog("BannerAds: requestBannerAd");
                }
            }
        });
    }

    /**
     * 1、客户端调用
     */
    public static void switchBannerAd(final boolean isOn) {

        // Visibility and auto-refresh change together, so a hidden banner does not keep fetching
        // ads. If requestBannerAd has never run, bannerLayout is null and this does nothing.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerLayout != null) {
                    if (isOn) {
                        bannerLayout.setVisibility(View.VISIBLE);
                        appActivity.moPubView.setAutorefreshEnabled(true);
                        appActivity.trackEvent("Ad_Banner_Show");
                        sDebugLog("AD_Banner_Show");
                    } else {
                        bannerLayout.setVisibility(View.GONE);
                        appActivity.moPubView.setAutorefreshEnabled(false);
                        sDebugLog("AD_Banner_Hide");
                    }
                }
            }
        });
    }


    //Interstitial////////////////////////////////////////////////////

    /**
     * 1、不能出现内存泄漏的问题，即内存中必须唯一
     * 2、每次创建要需要显示的时候显示最新的
     *
     */
    private void initInterstitialAd() {
        // Returns early so that repeated loadInterstitialAd calls reuse the same object and
        // listener.
        if (mInterstitialGuoGuan != null) {
            return;
        }
        mInterstitialGuoGuan = new MoPubInterstitial(this, MOPUB_INTERSTITIAL_UNIT_ID);

        mInterstitialGuoGuan.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                sDebugLog("mInterstitialAd: onAdLoaded");
                appActivity.trackEvent("Ad_Interstitial_Loaded");
                // Results go to script on the GL thread, where the Cocos2d-x JavaScript engine
                // runs. Load success and failure are reported only as statistics events through
                // NetManager.
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("NetManager.instance.serverDotData(\"AdInsertLoadSucc\");");
                    }
                });
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                sDebugLog("InterstitialAd: onAdFailedToLoad:::" + errorCode.toString());
                appActivity.trackEvent("Ad_Interstitial_LoadFailed");
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("NetManager.instance.serverDotData(\"AdInsertLoadFailed\");");
                    }
                });
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                sDebugLog("InterstitialAd: onInterstitialShown");
                appActivity.trackEvent("Ad_Interstitial_Impression");
        }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {

                // Dismissal only notifies script. Nothing reloads the interstitial, so script must
                // call loadInterstitialAd again before the next show.
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.interstitialAdClosedCallback();");
                    }
                });
            }
        });
}

    public static void showInterstitialAd() {
        // Shows the interstitial only when one is loaded. Otherwise it does nothing and no
        // callback reaches script.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (appActivity.mInterstitialGuoGuan != null && appActivity.mInterstitialGuoGuan.isReady()) {
                    sDebugLog("InterstitialAd: mInterstitialAd.isReady");
                    appActivity.mInterstitialGuoGuan.show();
                }
            }
        });
    }

    public static void loadInterstitialAd() {
        // Skips the load when an ad is already ready, so a cached ad is not replaced by a new
        // request.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appActivity.initInterstitialAd();
                if (appActivity.mInterstitialGuoGuan != null) {
                    if (!appActivity.mInterstitialGuoGuan.isReady()) {
                        appActivity.mInterstitialGuoGuan.load();
                        appActivity.trackEvent("Ad_Interstitial_LoadRequest");
                        sDebugLog("InterstitialAd: mInterstitialAd.isReady == false, load");
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread without posting to the UI thread and returns false when no
     * interstitial has been created yet.
     */
    public static boolean isInterstitialAdReady(){
        if (appActivity.mInterstitialGuoGuan != null) {
            return appActivity.mInterstitialGuoGuan.isReady();
        }else{
            return false;
        }
    }



    //可选广告////////////////////////////////////////////////////////////////////////////////
    private void loadRewardVideoAd() {
        try {
            // The static MoPub rewarded listener is set again on every load request, so the most
            // recent listener receives every rewarded event.
            MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
                @Override
                public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                    appActivity.trackEvent("Ad_Video_Loaded");
                    sDebugLog("RewardedVideo: onRewardedVideoLoadSuccess");

                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.AdVideoLoadedByNative();");
                            // Script is told first that a video is available, then the statistics
                            // event is sent, both in one GL-thread runnable.
                            Cocos2dxJavascriptJavaBridge.evalString("NetManager.instance.serverDotData(\"AdVideoLoadSucc\");");
                        }
                    });
                }

                @Override
                public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                    appActivity.trackEvent("Ad_Video_LoadFailed");
                    sErrorLog("RewardedVideo: onRewardedVideoLoadFailure ::: "+ errorCode);
                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("NetManager.instance.serverDotData(\"AdVideoLoadFailed\");");
                        }
                    });
                }

                @Override
                public void onRewardedVideoStarted(@NonNull String adUnitId) {
                    appActivity.trackEvent("Ad_Video_Impression");
                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.rewardedVideoStartedCallback();");
                        }
                    });
                }

                @Override
                public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {

                }

                @Override
                public void onRewardedVideoClicked(@NonNull String adUnitId) {

                }

                @Override
                public void onRewardedVideoClosed(@NonNull String adUnitId) {
                    sDebugLog("RewardedVideo: onRewardedVideoClosed");
                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.rewardedVideoClosedCallback();");
                        }
                    });
                }

                @Override
                public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                    sDebugLog("RewardedVideo: onRewardedVideoCompleted");
                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // Completion is reported separately from closing. Script receives
                            // rewardedVideoCompletedCallback and rewardedVideoClosedCallback as
                            // two distinct calls.
                            Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.rewardedVideoCompletedCallback();");
                        }
                    });
                }
            });
            // The load is requested after the listener is set, so load results cannot arrive
            // before a listener exists. Any exception is logged rather than passed to script.
            MoPubRewardedVideos.loadRewardedVideo(MOPUB_VIDEO_UNIT_ID);
            appActivity.trackEvent("Ad_Video_LoadRequest");
            sDebugLog("RewardedVideo: loadRewardedVideo");
        }catch (Exception ex){
            sErrorLog(ex.toString());
        }
    }

    public static void showRewardedVideo() {
        // Shows a video only when one is cached for the unit; otherwise the call does nothing.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MoPubRewardedVideos.hasRewardedVideo(MOPUB_VIDEO_UNIT_ID)) {
                    MoPubRewardedVideos.showRewardedVideo(MOPUB_VIDEO_UNIT_ID);
                    sDebugLog("RewardedVideo:  show Rewarded");
                }
            }
        });
    }

    public static void requestRewardedVideo() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sDebugLog("RewardedVideo: requestRewardedVideo" + MOPUB_VIDEO_UNIT_ID);
                //判断是否缓存成功
                if (!MoPubRewardedVideos.hasRewardedVideo(MOPUB_VIDEO_UNIT_ID)) {
                    //加载视频广告
                    appActivity.loadRewardVideoAd();
                    sDebugLog("RewardedVideo: requestRewardedVideo");
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and asks MoPub directly whether a video is cached for the unit.
     */
    public static boolean isRewardVedioLoadOK() {
        return MoPubRewardedVideos.hasRewardedVideo(MOPUB_VIDEO_UNIT_ID);
    }

    ///////////////////////////////////////////////
    //Google IAB
    ///////////////////////////////////////////////

    // Called from js to set goodsidList
    public static void setPayOrderInfo(String goodsIDs) {
        //分解字串为商品列表进行售卖
        GOODSIDINSHOP = new ArrayList<>(Arrays.asList(goodsIDs.split(",")));
        // The comma-separated list is split and its first four IDs are moved to
        // NOAD_AND_SUBS_PRODUCTS. For example, "a,b,c,d,e,f" leaves [a,b,c,d] there and [e,f] in
        // GOODSIDINSHOP. Fewer than four IDs makes get(0) throw IndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            NOAD_AND_SUBS_PRODUCTS.add(GOODSIDINSHOP.get(0));
            GOODSIDINSHOP.remove(0);
        }
    }



    // Called from js on Game Start.
    public static void billingInitFromJS() {
        // Billing setup touches the activity, so it is posted to the UI thread rather than run on
        // the script thread that calls in.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appActivity.billingInit();
            }
        });
    }


    // Called from billingInitFromJS.
    public void billingInit() {
        sDebugLog("billingInit start.");
        base64EncodedPublicKey.trim();
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        if (mHelper == null) {
            sDebugLog("billingInit mHelper == null.");
            return;
        }
        mHelper.enableDebugLogging(false);
        sDebugLog("Starting setup.");
        // Setup finishes asynchronously. buy and query calls made before this listener runs find
        // iabHelperResult still 0 and return early.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(final IabResult result) {
                sDebugLog("Setup finished.");
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    sDebugLog("!result.isSuccess()" + result);
                    // Leaves iabHelperResult at 0, so later buys set isPaymentOK to -3. Script is
                    // given the raw response code.
                    iabHelperResult = 0;
                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.androidIabFailCallback(" + result.getResponse() + ");");
                        }
                    });
                    return;
                }
                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Important: Dynamically register for broadcast messages about updated purchases.
                // We register the receiver here instead of as a <receiver> in the Manifest
                // because we always call getPurchases() at startup, so therefore we can ignore
                // any broadcasts sent while the app isn't running.
                mBroadcastReceiver = new IabBroadcastReceiver(appActivity);
                // Purchase updates from the store arrive through this action. They are registered
                // only while the app runs, because the startup inventory query already covers the
                // purchases it missed.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mBroadcastReceiver, broadcastFilter);

                //send callback
                iabHelperResult = 1;

                sDebugLog("Setup successful. Querying inventory.");
                //登录时查询所有订阅功能
                appActivity.queryGoogleSubsStateByProductIDs();
            }
        });
    }

    /**
     * Called by IabBroadcastReceiver when store purchases change; it only logs and starts no new
     * query.
     */
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        sDebugLog("Received broadcast notification. Querying inventory. do none");
    }

    //未消费的商品列表发送给js
    void startCheckLocalOrderAtInitToJs() {

        // Tells script there are no leftover purchases to recover, so it can continue its own
        // order check.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.initCheckOrderAndroidStart();");
            }
        });

    }

    //未消费的商品列表
    public static void sendOrderToJs(final Purchase goodPurchase, final int orderCount) {
        // Each leftover purchase is posted separately, with orderCount set to the total. Two
        // leftovers give two initAddAndroidOrder calls, each ending in "2", so script knows when
        // it has them all.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The JSON is Base64 encoded because its own double quotes would end the quoted
                // argument in the script string.
                String dataBase64 = Base64.encodeToString(goodPurchase.getOriginalJson().getBytes(), Base64.NO_WRAP);
                String returnData = "\"" + goodPurchase.getOrderId() + "\" , \"" + dataBase64 + "\" , \"" + goodPurchase.getSignature() + "\" , \"" + goodPurchase.getSku() + "\" , \"" + orderCount + "\"";
                sErrorLog("sendOrderToJs: " + returnData);
                Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.initAddAndroidOrder(" + returnData + ");");
            }
        });
    }

    //起点,初始化订单结束
    public static void initConsumeStartFromJs() {
        // Consumes every purchase collected by the startup query in one batch. It must run after
        // queryGoogleSubsStateByProductIDs has filled goodsPurchaseList and while mHelper exists.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    sDebugLog("initConsumeStartFromJs start ");
                    appActivity.mHelper.consumeAsync(appActivity.goodsPurchaseList, appActivity.mInitMultConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    sErrorLog("initConsumeStartFromJs fail");
                }
            }
        });
    }

    //if payment start from js
    public static void buyGoodsByProductID(final String buyGoodsID, final String buyPrice, final int userid) {
        // Runs on the caller's thread and reports its outcome only through isPaymentOK, which
        // script must poll with getPaymentState.
        sDebugLog("buyGoodsByProductID start +  " + userid);

        if (appActivity.mHelper == null) {
            sDebugLog("appActivity.mHelper == null");

            appActivity.isPaymentOK = -3;
            return;
        }
        // Setup has not succeeded yet, or it failed, so nothing is launched.
        if (appActivity.iabHelperResult == 0) {
            sDebugLog("appActivity.iabHelperResult == 0");

            appActivity.isPaymentOK = -3;
            return;
        }

        // The helper runs one asynchronous operation at a time, so a second flow is refused with
        // -2 instead of throwing.
        if (appActivity.mHelper.mAsyncInProgress) {
            sDebugLog("appActivity.mHelper.mAsyncInProgress == true");

            appActivity.isPaymentOK = -2;
            return;
        } else {
            sDebugLog("buyGoodsByProductID mHelper != null  mHelper canuse");
            // Clears the previous purchase so that a later consume cannot act on an older order.
            appActivity.buyedPurchase = null;
            appActivity.userid = userid;
            appActivity.buyPrice = buyPrice;
            appActivity.buyGoodsID = buyGoodsID;
            String uuid = DeviceUtils.getDeviceUUID(appActivity);
            // The payload binds the order to the player and device. For example, user 42 on device
            // "abc" gives "42|abc", which is then Base64 encoded.
            String payload = userid + "|" + uuid;
            String encodedPayload = Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP);

            sDebugLog("buyGoodsByProductID payload+  " + payload);
            try {
                appActivity.isPaymentOK = 0;
                // isPaymentOK is reset to 0 first, so polling script sees the purchase as pending
                // until the listener sets the final code.
                appActivity.mHelper.launchPurchaseFlow(appActivity, buyGoodsID, 10002, appActivity.mPurchaseFinishedListener, encodedPayload);
            } catch (Exception e) {
                appActivity.isPaymentOK = -2;
                e.printStackTrace();
            }

        }

    }


    public static void consumeOrderAfterSaveInGameFromJs() {
        // Nothing is consumed unless a purchase succeeded in this session, because buyedPurchase
        // is set only by the purchase listeners.
        if (appActivity.buyedPurchase == null) return;
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    appActivity.mHelper.consumeAsync(
                            appActivity.buyedPurchase,
                            appActivity.mConsumeOrderAfterSaveInGameListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    sDebugLog("consumeOrderAfterSaveInGame fail");
                }
            }
        });
    }

    // Accepts every purchase; the developer payload is not checked.
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        return true;
    }

    void complain(String message) {
        sErrorLog("**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
    }

    //called from js
    public static int getPaymentState() {
        // Codes, as set across this class: 0 pending, 1 success or subscriptions queried, 3
        // restore query done, -1, -2 and -7 for failures, and -3 when billing is unavailable.
        return appActivity.isPaymentOK;
    }

    //payment fail call to js
    public static void iapFailToJs(final String goodsID) {
        // The product ID is placed inside double quotes in the script call, for example
        // iapBuyGoodsFail("gem_pack").
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String refParam = "SDKManager.instance.iapBuyGoodsFail(\"" + goodsID + "\");";
                sErrorLog("iapFailToJs: " + refParam);
                Cocos2dxJavascriptJavaBridge.evalString(refParam);
            }
        });
    }

    //payment success call to js
    public static void iapSuccessToJs() {
        // Sends the order ID, the Base64 purchase JSON and the signature, in that order. It reads
        // buyedPurchase on the GL thread, so that field must be set before this is called.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String dataBase64 = Base64.encodeToString(appActivity.buyedPurchase.getOriginalJson().getBytes(), Base64.NO_WRAP);
                sErrorLog("iapSuccessToJs:" + "start ");
                sErrorLog("iapSuccessToJs: " + "appActivity.iapPaymentData" + appActivity.buyedPurchase.getOriginalJson());
                sErrorLog("iapSuccessToJs: " + "appActivity.iapPaymentDataSignature" + appActivity.buyedPurchase.getSignature());
                String returnData = "\"" + appActivity.buyedPurchase.getOrderId() + "\" , \"" + dataBase64 + "\" , \"" + appActivity.buyedPurchase.getSignature() + "\"";
                sErrorLog("iapSuccessToJs: " + returnData);
                Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.androidBuySuccessFormJava(" + returnData + ");");
            }
        });
    }

    //AppsFlyer tracking

    private void trackEvent(String eventName) {
        // Sends the named event with no parameters. All ad events in this class go through this
        // method.
        Map < String, Object > eventValue = new HashMap < String, Object >();

        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), eventName, eventValue);
    }

    private void trackInAppPurchaseEvent() {


        sDebugLog("trackInAppPurchaseEvent   ");

        // Asks AppsFlyer to validate the last purchase with the store key, signature and JSON,
        // reporting buyPrice in USD. It needs buyedPurchase to be non-null.
        AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(getApplicationContext(), appActivity.base64EncodedPublicKey, appActivity.buyedPurchase.getSignature(), appActivity.buyedPurchase.getOriginalJson(), appActivity.buyPrice, "USD", null);
    }

    public static void trackInAppPurchaseEventFromJS(float price, String contentType, String contentID, String receiptID) {

        sDebugLog("trackInAppPurchaseEventFromJS   ");
        Map < String, Object > eventValue = new HashMap < String, Object >();


        // Builds a standard purchase event with quantity 1 and revenue in USD from the values
        // script passes.
        eventValue.put("af_content_id", contentID);
        eventValue.put("af_quantity", 1);
        eventValue.put("af_currency", "USD");
        eventValue.put("af_revenue", price);
        eventValue.put("af_receipt_id", receiptID);
        eventValue.put("af_content_type", contentType);


        AppsFlyerLib.getInstance().trackEvent(appActivity.getApplicationContext(), "af_purchase", eventValue);
    }

    public static void trackGameEvent(String eventName, String name1, int value1,
                                      String name2, int value2, String name3, int value3) {

        sDebugLog("trackGameEvent   " + eventName);

        Map < String, Object > eventValue = new HashMap < String, Object >();
        // An empty parameter name means that slot is left out. For example,
        // ("level_end","level",5,"",0,"",0) sends only {level:5}.
        if (!name1.equals("")) {
            sDebugLog("name1=" + name1 + " p1=" + value1);
            eventValue.put(name1, value1);
        }
        if (!name2.equals("")) {
            sDebugLog("name2=" + name2 + " p2=" + value2);
            eventValue.put(name2, value2);
        }
        if (!name3.equals("")) {
            sDebugLog("name3=" + name3 + " p3=" + value3);
            eventValue.put(name3, value3);
        }

        AppsFlyerLib.getInstance().trackEvent(appActivity.getApplicationContext(), eventName, eventValue);
    }

    public static String getAFUID() {

        // Returns the ID that AppsFlyer assigned to this install. gotoGoogleSub also puts it into
        // the subscription payload.
        String uid = AppsFlyerLib.getInstance().getAppsFlyerUID(appActivity.getApplicationContext());

        return uid;
    }

    public static boolean getAFInitResult() {

        return appActivity.afLoadSuccess;
    }

    //Basic Methods

    public static String getVersionName() {
        String versionName = "";
        // When the package lookup fails, the stack trace is printed and the empty string is
        // returned.
        try {
            versionName = appActivity.getApplicationContext().getPackageManager().
                    getPackageInfo(appActivity.getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sDebugLog("getVersionName   " + versionName);
        return versionName;
    }

    public static String getNetStatus() {
        String netStatus = "";

        ConnectivityManager cm = (ConnectivityManager) appActivity.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives "NoNet". Connected types other than Wi-Fi and mobile fall
        // through and return the empty string.
        if (info == null){
            return "NoNet";
        }
        int nType = info.getType();
        if (nType==ConnectivityManager.TYPE_WIFI) {
            netStatus = "WIFI";
        } else if (nType==ConnectivityManager.TYPE_MOBILE) {
            int nSubType = info.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) appActivity.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Both branches give "Celluar", so every mobile connection reports the same value
            // whatever its subtype or roaming state.
            if(nSubType==TelephonyManager.NETWORK_TYPE_UMTS
                    && !telephonyManager.isNetworkRoaming()) {
                netStatus = "Celluar";
            } else {
                netStatus = "Celluar";
            }
        }
        return netStatus;
    }

    public static String getAndroidDeviceId() {
        sDebugLog("AndroidStudio   AppActivity   getAndroidDeviceId:" + DeviceUtils.getDeviceUUID(appActivity));
        // The device UUID is fetched twice, once for the log line and once for the return value.
        return DeviceUtils.getDeviceUUID(appActivity);
    }

    public static String getMediaSource() {

        return _mediaSource;
    }

    public static String getCampaign() {

        return _campaign;
    }

    public static String getAdgroupID() {

        return _adgroupID;
    }

    public static String getAfMessage() {

        return _afMessage;
    }

    /**
     * A connected mobile network takes priority over Wi-Fi. When neither is connected, the empty
     * string is returned.
     */
    public static String getIPAddress() {

        String ipstr = "";
        ConnectivityManager con = (ConnectivityManager) appActivity.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mobile = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mobile != null && mobile.isConnected()) {
            ipstr = getLocalIpAddress();
            System.out.println("local ip" + ipstr);


        } else if (wifi.isConnected()) {
            // Wi-Fi reports its address as a packed int, which intToIp turns into dotted text.
            WifiManager wifiManager = (WifiManager) appActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // 此处获取的是数字ip，通过下面的方法可以得到用String表示的IP地址
            ipstr = intToIp(info.getIpAddress());
            System.out.println("wifi ip" + ipstr);

        }

        return ipstr;

    }


    public static String getLocalIpAddress() {
        // Returns the first non-loopback IPv4 address over all interfaces. It returns null when
        // none exists or when listing the interfaces throws.
        try {
            for (Enumeration < NetworkInterface > en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration < InetAddress > enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipv4 = inetAddress.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ipv4)) {
                            return ipv4;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            sErrorLog("local ip" + ex.toString());
        }
        return null;
    }

    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    //直接向服务器查询
    public static void queryGoodsByProductID() {

        // Restores owned products on request from script. Results arrive through getRestoreOrder
        // callbacks, and isPaymentOK ends at 3.
        sDebugLog("QueryGoods   ");

        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Set to 0 first, so a poll made during the query reads pending.
                appActivity.isPaymentOK = 0;

                if (appActivity.mHelper == null) {
                    // A missing helper gives -2 here, while the buy paths use -3 for the same
                    // case.
                    appActivity.isPaymentOK = -2;
                    return;

                }

                if (appActivity.iabHelperResult == 0) {

                    appActivity.isPaymentOK = -3;
                    return;
                }




                try {
                    // Asks for inventory without SKU details, passing NOAD_AND_SUBS_PRODUCTS to
                    // the query. The listener runs after the store answers.
                    appActivity.mHelper.queryInventoryAsync(false,null, NOAD_AND_SUBS_PRODUCTS, new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            if (result.isFailure()) {
                                sDebugLog("QueryGoods Failure ");
                                appActivity.isPaymentOK = -2;
                                return;

                            } else {
                                sDebugLog("mGotInventoryBeforeBuyGoodListener was successful.");
                                sDebugLog("sku:" + inventory.getAllOwnedSkus().toString());
                                // The last of the four products is checked on its own. A missing
                                // purchase sends a failure callback that names its ID.
                                Purchase mPurchase = inventory.getPurchase(NOAD_AND_SUBS_PRODUCTS.get(NOAD_AND_SUBS_PRODUCTS.size()-1));
                                if (mPurchase==null){
                                    appActivity.isPaymentOK = 3;

                                    appActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.getRestoreOrderFailFormNative(\"" + NOAD_AND_SUBS_PRODUCTS.get(NOAD_AND_SUBS_PRODUCTS.size()-1) + "\");");
                                        }
                                    });
                                    sDebugLog("get Goods Id Filed.");
                                }else{
                                    String dataBase64 = Base64.encodeToString(mPurchase.getOriginalJson().getBytes(), Base64.NO_WRAP);
                                    final String returnData = "\"" + mPurchase.getSku() + "\" , \"" + dataBase64 + "\" , \"" + mPurchase.getSignature() + "\"";
                                    sDebugLog("iapqueryGoodsByProductIDToJs: " + returnData);
                                    appActivity.isPaymentOK = 3;
                                    appActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.getRestoreOrderSuccessFormNative(" + returnData + ");");
                                        }
                                    });

                                    sDebugLog("mGotInventoryBeforeBuyGoodListener  end.");
                                }
                                int tgCount = 0;

                                // The loop stops one short of the end because the last entry was
                                // already handled above.
                                for(int i = 0; i<NOAD_AND_SUBS_PRODUCTS.size()-1;i++) {
                                    Purchase mPurchaseItem = inventory.getPurchase(NOAD_AND_SUBS_PRODUCTS.get(i));
                                    if (mPurchaseItem!= null ){
                                        sDebugLog("originalJson  "+mPurchaseItem.getOriginalJson());
                                        String dataBase64 = Base64.encodeToString(mPurchaseItem.getOriginalJson().getBytes(), Base64.NO_WRAP);
                                        final String returnData = "\"" + mPurchaseItem.getOrderId() + "\" , \"" + dataBase64 + "\" , \"" + mPurchaseItem.getSignature() + "\"";
                                        sDebugLog("iapqueryGoodsByProductIDToJs: " + returnData);
                                        appActivity.isPaymentOK = 3;
                                        tgCount = 1;
                                        appActivity.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.getRestoreOrderSuccessFormNative(" + returnData + ");");
                                            }
                                        });

                                    }
                                }


                                // Reached when none of the earlier entries is owned. With
                                // [a,b,c,d] and only b owned, script receives a fail naming d,
                                // then a success for b, and this branch does not run.
                                if (tgCount==0) {
                                    sDebugLog("no GoogleSubs Info ");
                                    appActivity.isPaymentOK = 3;
                                    appActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.getRestoreOrderFailFormNative();");
                                        }
                                    });
                                }

                            }

                        }
                    });
                } catch (IabHelper.IabAsyncInProgressException e) {
                    sErrorLog("queryGoodsByProductID fail ");
                }

            }
        });
    }

    //Google Sub&ResSub

    public static void gotoGoogleSub(final String buyGoodsID, final String buyPrice,final String userID) {
        // Like buyGoodsByProductID, this runs on the caller's thread and signals only through
        // isPaymentOK.
        sDebugLog("gotoGoogleSub start +  "+userID);


        if (appActivity.mHelper == null) {
            sDebugLog("gotoGoogleSub mHelper == null");

            appActivity.isPaymentOK = -3;
            return;
        }
        if (appActivity.iabHelperResult == 0) {
            sDebugLog("gotoGoogleSub iabHelperResult == 0");

            appActivity.isPaymentOK = -3;
            return;
        }

        if (appActivity.mHelper.mAsyncInProgress) {
            sDebugLog("gotoGoogleSub mHelper.mAsyncInProgress == true");

            appActivity.isPaymentOK = -2;
            return;
        } else {
            String uuid = DeviceUtils.getDeviceUUID(appActivity);
            // Fetching the advertising ID blocks on Play services, and it throws
            // IllegalStateException when called on the main thread. getAdvertisingId catches that
            // exception and returns the empty string.
            String advertisingId = AppActivity.getAdvertisingId();
            String afUID = AppActivity.getAFUID();
            // The subscription payload adds the advertising ID and the AppsFlyer UID. For example,
            // "42|abc|<ad id>|<af uid>", which is then Base64 encoded.
            String payload = userID+"|"+uuid+"|"+advertisingId+"|"+afUID;

            String encodedPayload = Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP);

            sDebugLog("gotoGoogleStore buy sub payload+  " + payload);
            appActivity.buyPrice = buyPrice;
            try {
                appActivity.isPaymentOK = 0;
                // Uses the same request code 10002 as one-time purchases, and onActivityResult
                // passes both kinds to the helper.
                appActivity.mHelper.launchSubscriptionPurchaseFlow(appActivity, buyGoodsID, 10002,
                        appActivity.mGotoGoogleSubFinishedListener, encodedPayload);
            } catch (Exception e) {
                appActivity.isPaymentOK = -2;
                e.printStackTrace();
            }

        }

    }

    /**
     * Runs once at billing setup. It reports unconsumed goods to script, then reports active
     * subscriptions or sends a none callback.
     */
    public static void queryGoogleSubsStateByProductIDs() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (appActivity.mHelper == null) {
                    return;

                }

                if (appActivity.iabHelperResult == 0) {
                    return;
                }

                try {
                    // With no extra SKU lists, the query returns what the account already owns.
                    appActivity.mHelper.queryInventoryAsync(false,null, null, new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            if (result.isFailure()) {
                                sDebugLog("Query GoogleSubs Failure ");
                                //没有未消费的，道具继续拉取
                                appActivity.startCheckLocalOrderAtInitToJs();
                                return;
                            }

                            // The list is created on first use and only appended to here.
                            // initConsumeStartFromJs later consumes its contents.
                            if (appActivity.goodsPurchaseList==null) appActivity.goodsPurchaseList = new ArrayList<Purchase>();
                            sDebugLog("order id length:" + GOODSIDINSHOP.size());
                            for (int i = 0; i < GOODSIDINSHOP.size(); i++) {
                                Purchase inAppPurchase = inventory.getPurchase(GOODSIDINSHOP.get(i));
                                if (inAppPurchase != null && appActivity.verifyDeveloperPayload(inAppPurchase)) {
                                    appActivity.goodsPurchaseList.add(inAppPurchase);
                                    sDebugLog("We have Consuming good = " + inAppPurchase.getSku());
                                }
                            }

                            if (appActivity.goodsPurchaseList.size() > 0) {
                                //有未消费的，不继续拉取道具
                                String netStatus = getNetStatus();
                                // Strings are compared by reference. This matches only because
                                // getNetStatus returns these same literals, which are interned.
                                // When offline, leftovers are neither sent nor replaced by
                                // startCheckLocalOrderAtInitToJs.
                                if (netStatus == "WIFI" || netStatus == "Celluar") {
                                    for (int i = 0; i < appActivity.goodsPurchaseList.size(); i++) {
                                        appActivity.sendOrderToJs(appActivity.goodsPurchaseList.get(i), appActivity.goodsPurchaseList.size());
                                    }
                                }
                            } else {
                                //没有未消费的，道具继续拉取
                                appActivity.startCheckLocalOrderAtInitToJs();
                            }

                            sDebugLog("queryGoogleSubsStateByProductIDs was successful.");
                            sDebugLog("sku:" + inventory.getAllOwnedSkus().toString());

                            int tgCount = 0;

                            // As in queryGoodsByProductID, the last product is left out. Here each
                            // owned earlier product is sent as a restored subscription.
                            for(int i = 0; i<NOAD_AND_SUBS_PRODUCTS.size()-1;i++) {
                                Purchase mPurchaseItem = inventory.getPurchase(NOAD_AND_SUBS_PRODUCTS.get(i));
                                if (mPurchaseItem!= null){
                                    sDebugLog("originalJson  "+mPurchaseItem.getOriginalJson());
                                    String dataBase64 = Base64.encodeToString(mPurchaseItem.getOriginalJson().getBytes(), Base64.NO_WRAP);
                                    final String returnData = "\"" + mPurchaseItem.getOrderId() + "\" , \"" + dataBase64 + "\" , \"" + mPurchaseItem.getSignature() + "\"";
                                    sDebugLog("iapqueryGoodsByProductIDToJs: " + returnData);
                                    appActivity.isPaymentOK = 1;
                                    tgCount = 1;
                                    appActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.iapRestoreSubscribeAtInitFromNative(" + returnData + ");");
                                        }
                                    });

                                }
                            }


                            // isPaymentOK is 1 after this query whether or not any subscription
                            // was found.
                            if (tgCount==0) {
                                sDebugLog("no GoogleSubs Info ");
                                appActivity.isPaymentOK = 1;
                                appActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.iapRestoreSubscribeAtInitFromNativeNone();");
                                                                            }
                                });
                            }

                        }
                    });
                } catch (IabHelper.IabAsyncInProgressException e) {
                    sErrorLog("queryGoogleSubsStateByProductIDs fail");
                }

            }
        });
    }

    public static void startInitFaceBook() {
        // Must run before login or share, because it creates callbackManager and shareDialog,
        // which the other Facebook methods and onActivityResult use.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appActivity.initFacebook();
            }
        });
    }

    public static void loginToFaceBook() {
        sDebugLog("fb loginToFaceBook");
        //当前类必须实现callbackManager
        try {
            // Runs on the caller's thread. The login result comes back through onActivityResult to
            // callbackManager, and from there to the callback registered in initFacebook.
            LoginManager.getInstance().logInWithReadPermissions(appActivity, Arrays.asList("public_profile"));
        }catch(Exception ex){
            sDebugLog("fb exception " + ex.toString());
        }
    }

    public static void logoutToFaceBook() {
        sDebugLog("fb: logoutToFaceBook");
        LoginManager.getInstance().logOut();
        // Logs out first, then confirms to script. No check is made that a session existed.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.logoutToFaceBookCallBack();");
            }
        });
    }

    public static boolean checkFaceBookIsLogin() {
        sDebugLog("fb checkFaceBookIsLogin");
        boolean isLogin = false;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Counts as logged in only when a current token exists and has not expired.
        if (accessToken != null && !accessToken.isExpired()){
            isLogin = true;
        }
        String netStatus = getNetStatus();

        // The profile fetch is started asynchronously, so the boolean is returned before
        // setUserImgAndCountry reaches script.
        if (isLogin){
            //直接获取用户信息
            if (netStatus == "WIFI" || netStatus == "Celluar") {
                getLoginInfo(accessToken,false);
            }
        }
        return isLogin;
    }

    private void initFacebook(){
        callbackManager = CallbackManager.Factory.create();
        // Login results go to script as loginToFaceBookCallBack(status, flag): 1 for success
        // through getLoginInfo, 2 for cancel and 3 for error. The flag is -1 unless the success
        // came from a fresh login.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                sDebugLog("fb login succ.") ;
                getLoginInfo(loginResult.getAccessToken(),true);
            }

            @Override
            public void onCancel() {
                sDebugLog("fb login on cancel." );
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.loginToFaceBookCallBack(2,-1);");
                    }
                });
            }

            @Override
            public void onError(FacebookException exception) {
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.loginToFaceBookCallBack(3,-1);");
                    }
                });
                sDebugLog("fb login error." + exception.toString());
            }
        });
        shareDialog = new ShareDialog(appActivity);
        // Callback registration
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                sDebugLog("fb share succ.");
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.shareToFaceBookCallBack(1);");
                    }
                });
            }
            @Override
            public void onCancel() {
                sDebugLog("fb share coCancel.");
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.shareToFaceBookCallBack(2);");
                    }
                });
            }
            @Override
            public void onError(FacebookException e) {
                sDebugLog("fb share onError.");
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.shareToFaceBookCallBack(3);");
                    }
                });
            }
        });

    }

    public static void shareToFacebook(String txt, String url){
        sDebugLog("share to facebook:"+url);
        sDebugLog("share to facebook:"+url);
        // Builds a link share with the text as its quote. It runs on the caller's thread and needs
        // shareDialog from initFacebook.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setQuote(txt)
                .setContentUrl(Uri.parse(url))
                .build();
        shareDialog.show(content);
    }

    public static void getLoginInfo(AccessToken accessToken, final Boolean is_from_login) {
        // Fetches the profile for the token. On success it sends picture URL, country code and
        // user ID to script, then the login callback.
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object means the Graph request failed, and in that case nothing
                        // is sent to script.
                        if( object != null){
                            sDebugLog("fb: "+object.toString());

                            String userId = object.optString("id");
                            String userNickName = object.optString("name");
                            String imgUrl = object.optJSONObject("picture").optJSONObject("data").optString("url");
                            JSONObject jsAddress = object.optJSONObject("address");
                            String countryCode = "";
                            if (jsAddress != null){
                                // The country code is lowercased, so "US" becomes "us". It stays
                                // empty when the profile has no address.
                                countryCode = jsAddress.optString("country_code");
                                countryCode = countryCode.toLowerCase();
                            }
                            final String returnData = "\"" + imgUrl + "\" , \""+countryCode+"\" , \""+userId+"\"";
                            sDebugLog("fb returnData:"+"SDKManager.instance.setUserImgAndCountry("+returnData+");");

                            appActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.setUserImgAndCountry("+returnData+");");
                                    // 1,1 marks a profile fetched after an interactive login; 1,-1
                                    // marks one fetched by checkFaceBookIsLogin.
                                    if (is_from_login){
                                        Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.loginToFaceBookCallBack(1,1);");
                                    }else{
                                        Cocos2dxJavascriptJavaBridge.evalString("SDKManager.instance.loginToFaceBookCallBack(1,-1);");
                                    }
                                }
                            });

                        }
                    }
                });
        // 查询的字段
        Bundle parameters = new Bundle();
        // Requests the ID, the name, a 100 by 100 picture and the address. getLoginInfo reads the
        // picture URL and the address country code from this response.
        parameters.putString("fields", "id,name,picture.width(100).height(100),address");
        request.setParameters(parameters);
        request.executeAsync();
    }

    static String getAdvertisingId() {
        // Returns the empty string when Play services fails or the call comes from the main
        // thread; each caught exception is only printed.
        String ad="";

        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appActivity.getApplicationContext());
            ad = adInfo.getId();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

        return ad;
    }

    static void sDebugLog(String message) {
        // Both loggers use AsyncHttpClient's shared log instance under TAG: debug here, error in
        // sErrorLog.
        AsyncHttpClient.log.d(TAG, message);
    }

    static void sErrorLog(String message) {
        AsyncHttpClient.log.e(TAG, message);
    }




}
