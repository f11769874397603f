/*
 * Robolectric tests of the ad calls that the game makes into AppActivity. They cover the banner's
 * placement and show/hide, a banner surviving activity recreation, and the interstitial and
 * rewarded-video flows. Results are checked through the JavaScript lines that AppActivity logs.
 * Each test starts from Launch.start, and every assert follows its call directly, so the ad calls
 * must complete synchronously in these runs.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.Launch.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mopub.mobileads.MoPubView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Launch.start();
    }

    @Test
    public void bannerLoadsHiddenAtTheBottomAndSwitches() {
        AppActivity.requestBannerAd();
        // The test has no accessor for the banner, so it reads the activity's moPubView field by
        // reflection; gravity and visibility are checked on the banner's parent layout, not on the
        // MoPubView itself.
        MoPubView banner = ReflectionHelpers.getField(activity, "moPubView");
        View bannerLayout = (View) banner.getParent();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) bannerLayout.getLayoutParams()).gravity);
        // A newly requested banner starts hidden (GONE), and switchBannerAd(true) or
        // switchBannerAd(false) toggles only that parent layout.
        assertEquals(View.GONE, bannerLayout.getVisibility());
        AppActivity.switchBannerAd(true);
        assertEquals(View.VISIBLE, bannerLayout.getVisibility());
        AppActivity.switchBannerAd(false);
        assertEquals(View.GONE, bannerLayout.getVisibility());
    }

    @Test
    public void bannerShowsInTheRecreatedActivity() {
        // The calls below are static, so the assert holds only if the second requestBannerAd
        // attaches the banner to the newest activity's window rather than to the destroyed one.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.requestBannerAd();
        AppActivity recreated = controller.recreate().get();
        AppActivity.requestBannerAd();
        MoPubView banner = ReflectionHelpers.getField(recreated, "moPubView");
        assertEquals(recreated.getWindow().getDecorView(), banner.getRootView());
    }

    @Test
    public void interstitialShowsOnlyOnceLoaded() {
        // Showing before any load must do nothing and log no JavaScript at all.
        AppActivity.showInterstitialAd();
        assertTrue(js().isEmpty());
        AppActivity.loadInterstitialAd();
        assertTrue(AppActivity.isInterstitialAdReady());
        assertTrue(js().contains("NetManager.instance.serverDotData(\"AdInsertLoadSucc\");"));
        AppActivity.showInterstitialAd();
        assertTrue(js().contains("SDKManager.instance.interstitialAdClosedCallback();"));
        // Showing uses up the loaded ad, so another load is needed before the next show.
        assertFalse(AppActivity.isInterstitialAdReady());
    }

    @Test
    public void rewardedVideoLoadsThenPlaysToItsEnd() {
        AppActivity.requestRewardedVideo();
        assertTrue(AppActivity.isRewardVedioLoadOK());
        assertTrue(js().contains("SDKManager.instance.AdVideoLoadedByNative();"));
        // Clearing the log lets the next assert compare the exact, ordered callbacks that a single
        // show produces: started, completed, closed.
        ShadowLog.clear();
        AppActivity.showRewardedVideo();
        assertEquals(Arrays.asList("SDKManager.instance.rewardedVideoStartedCallback();",
                "SDKManager.instance.rewardedVideoCompletedCallback();",
                "SDKManager.instance.rewardedVideoClosedCallback();"), js());
        assertFalse(AppActivity.isRewardVedioLoadOK());
    }
}
