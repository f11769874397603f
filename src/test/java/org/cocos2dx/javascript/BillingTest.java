/*
 * Robolectric tests of in-app billing as the game drives it: init, buying, cancelling, consuming,
 * subscribing and restoring. They run against the IabHelper stub, which keeps owned purchases in
 * SharedPreferences and completes a purchase only when the buy screen's result is fed back.
 * startGame launches the app, inits Facebook and sets the product list. answerPaid plays the store
 * returning a paid purchase, and bought builds the JavaScript line that the game should then
 * receive.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.Launch.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = startGame();
    }

    private static AppActivity startGame() {
        AppActivity activity = Launch.start();
        AppActivity.startInitFaceBook();
        // The ids the game sells, comma-separated; every test sets this before calling
        // billingInitFromJS.
        AppActivity.setPayOrderInfo("sub_week,sub_month,sub_year,noads,gem1,gem2");
        return activity;
    }

    /** The store's buy screen answers: paid, with the purchase's JSON and signature; returns the JSON. */
    private String answerPaid() throws Exception {
        // peek leaves the buy screen queued for Launch.answer to take. The purchase JSON echoes
        // the sku and developer payload that the buy intent carried.
        Intent buy = shadowOf(activity).peekNextStartedActivityForResult().intent;
        String json = new JSONObject().put("orderId", "GPA.1").put("productId", buy.getStringExtra("sku"))
                .put("purchaseToken", "token").put("developerPayload", buy.getStringExtra("developerPayload"))
                .toString();
        // RESPONSE_CODE 0 is the store's OK; the data and signature extras become the Purchase
        // that the helper stores and reports.
        Launch.answer(activity, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", "signature"));
        return json;
    }

    private static String bought(String json) {
        // The purchase JSON reaches JavaScript Base64-encoded with NO_WRAP, so no line break
        // splits the string literal.
        return "SDKManager.instance.androidBuySuccessFormJava(\"GPA.1\" , \""
                + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP) + "\" , \"signature\");";
    }

    @Test
    public void setUpWithNothingOwned() {
        AppActivity.billingInitFromJS();
        assertTrue(js().contains("SDKManager.instance.initCheckOrderAndroidStart();"));
        assertTrue(js().contains("SDKManager.instance.iapRestoreSubscribeAtInitFromNativeNone();"));
    }

    @Test
    public void buyingPaidCancelledBusyAndConsumed() throws Exception {
        // Before billingInitFromJS the buy is refused, and the payment state reads -3.
        AppActivity.buyGoodsByProductID("gem1", "0.99", 7);
        assertEquals(-3, AppActivity.getPaymentState());

        AppActivity.billingInitFromJS();
        AppActivity.buyGoodsByProductID("gem1", "0.99", 7);
        // The gem2 buy comes while gem1's screen is still open. The state then reads -2, and only
        // gem1's screen is answered below.
        AppActivity.buyGoodsByProductID("gem2", "1.99", 7);
        assertEquals(-2, AppActivity.getPaymentState());
        String json = answerPaid();
        // 1 marks a paid purchase; -1 below marks a cancelled one.
        assertEquals(1, AppActivity.getPaymentState());
        assertTrue(js().contains(bought(json)));
        // Consuming gem1 after the game has saved it removes gem1 from the store, so the next init
        // does not report it again.
        AppActivity.consumeOrderAfterSaveInGameFromJs();
        assertTrue(Launch.log("CURVEBATTLE").contains("mConsumeOrderAfterSaveInGameListener success + gem1"));

        AppActivity.buyGoodsByProductID("gem2", "1.99", 7);
        // Cancelling the screen sets state -1; iapFailToJs then tells the game which product
        // failed.
        Launch.answer(activity, Activity.RESULT_CANCELED, null);
        assertEquals(-1, AppActivity.getPaymentState());
        AppActivity.iapFailToJs("gem2");
        assertTrue(js().contains("SDKManager.instance.iapBuyGoodsFail(\"gem2\");"));
    }

    @Test
    public void unconsumedGoodsGoToTheGameAtTheNextSetUp() throws Exception {
        AppActivity.billingInitFromJS();
        AppActivity.buyGoodsByProductID("gem1", "0.99", 7);
        String json = answerPaid();

        // This fresh launch shares the same preferences, so init reports the unconsumed gem1 with
        // its order id, Base64 JSON, signature, sku and a trailing "1".
        activity = startGame();
        AppActivity.billingInitFromJS();
        assertTrue(js().contains("SDKManager.instance.initAddAndroidOrder(\"GPA.1\" , \""
                + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP) + "\" , \"signature\" , \"gem1\" , \"1\");"));
        // initConsumeStartFromJs consumes what init reported, so the third launch finds nothing
        // owned.
        AppActivity.initConsumeStartFromJs();

        startGame();
        // Clearing the log keeps the earlier launches' lines out of the check below.
        ShadowLog.clear();
        AppActivity.billingInitFromJS();
        assertTrue(js().contains("SDKManager.instance.initCheckOrderAndroidStart();"));
        assertFalse(String.join("\n", js()).contains("initAddAndroidOrder"));
    }

    @Test
    public void subscribingSendsThePlayersIdsInThePayload() throws Exception {
        AppActivity.billingInitFromJS();
        // The payload must decode to the player id, device id, advertising id and getAFUID value,
        // joined by '|'.
        AppActivity.gotoGoogleSub("sub_month", "4.99", "u42");
        Intent buy = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("subs", buy.getStringExtra("itemType"));
        assertEquals("u42|" + AppActivity.getAndroidDeviceId() + "|" + AppActivity.getAdvertisingId() + "|"
                        + AppActivity.getAFUID(),
                new String(Base64.decode(buy.getStringExtra("developerPayload"), Base64.NO_WRAP)));
        String json = answerPaid();
        assertEquals(1, AppActivity.getPaymentState());
        assertTrue(js().contains(bought(json)));
    }

    @Test
    public void restoringFindsTheNoAdsProductOnlyWhenOwned() throws Exception {
        AppActivity.billingInitFromJS();
        // With nothing owned, restoring reports noads as not found.
        AppActivity.queryGoodsByProductID();
        assertTrue(js().contains("SDKManager.instance.getRestoreOrderFailFormNative(\"noads\");"));

        AppActivity.buyGoodsByProductID("noads", "2.99", 7);
        String json = answerPaid();
        ShadowLog.clear();
        // Once noads is bought and left unconsumed, the query finds it and passes its Base64 JSON
        // and signature.
        AppActivity.queryGoodsByProductID();
        assertTrue(js().contains("SDKManager.instance.getRestoreOrderSuccessFormNative(\"noads\" , \""
                + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP) + "\" , \"signature\");"));
    }
}
