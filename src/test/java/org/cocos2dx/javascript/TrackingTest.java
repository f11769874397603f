/*
 * Robolectric tests of attribution and event tracking through AppsFlyerLib. The first test
 * launches with no conversion data and expects "organic" fields. It then sets the static
 * AppsFlyerLib.conversionData before a second launch to see attributed values, and the finally
 * clears it so later tests start organic. Events are checked in the messages logged under the
 * AppsFlyer tag.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.Launch.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Test
    public void attributionIsOrganicUnlessTheInstallWasAttributed() {
        Launch.start();
        assertTrue(AppActivity.getAFInitResult());
        assertEquals("organic", AppActivity.getMediaSource());
        assertEquals("organic", AppActivity.getCampaign());
        assertEquals("organic", AppActivity.getAdgroupID());
        assertEquals("organic install", AppActivity.getAfMessage());

        Map<String, String> attributed = new HashMap<>();
        attributed.put("media_source", "facebook_ads");
        attributed.put("campaign", "spring");
        attributed.put("adgroup_id", "42");
        attributed.put("af_message", "non-organic install");
        AppsFlyerLib.conversionData = attributed;
        try {
            Launch.start();
        } finally {
            AppsFlyerLib.conversionData = null;
        }
        assertEquals("facebook_ads", AppActivity.getMediaSource());
        assertEquals("spring", AppActivity.getCampaign());
        assertEquals("42", AppActivity.getAdgroupID());
        assertEquals("non-organic install", AppActivity.getAfMessage());
    }

    @Test
    public void gameAdAndPurchaseEventsAreTracked() {
        Launch.start();
        // The arguments are name/value pairs: ("level", 3), ("", 0) and ("stars", 2). The asserts
        // require the pair with an empty name and 0 to be left out of the event.
        AppActivity.trackGameEvent("level_end", "level", 3, "", 0, "stars", 2);
        String event = log("AppsFlyer").get(0);
        assertTrue(event, event.startsWith("level_end {") && event.contains("level=3") && event.contains("stars=2"));
        assertFalse(event, event.contains("=0"));

        // The purchase is logged as af_purchase, with the revenue, USD currency, content type,
        // content id and receipt id.
        AppActivity.trackInAppPurchaseEventFromJS(0.99f, "gem", "gem1", "GPA.1");
        String purchase = log("AppsFlyer").get(1);
        for (String value : new String[] {"af_purchase {", "af_revenue=0.99", "af_currency=USD",
                "af_content_id=gem1", "af_content_type=gem", "af_receipt_id=GPA.1"}) {
            assertTrue(purchase, purchase.contains(value));
        }

        AppActivity.requestBannerAd();
        // A banner request is logged as an event that carries no values.
        assertTrue(log("AppsFlyer").contains("Ad_Banner_LoadRequest {}"));
    }

    @Test
    public void idsAreKept() {
        Launch.start();
        String uid = AppActivity.getAFUID();
        assertFalse(uid.isEmpty());
        // A second call gives the same id, so the id is kept rather than made again.
        assertEquals(uid, AppActivity.getAFUID());
        assertFalse(AppActivity.getAdvertisingId().isEmpty());
    }
}
