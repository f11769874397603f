/*
 * Robolectric tests of the Facebook calls: login, the login check, logout, cancelled and failed
 * logins, and sharing. Each is judged by the JavaScript callbacks that AppActivity logs. Every
 * call opens a screen for a result, and Launch.answer plays the reply that screen sends back.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.Launch.answer;
import static org.cocos2dx.javascript.Launch.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Launch.start();
        AppActivity.startInitFaceBook();
    }

    @Test
    public void loginCheckAndLogout() {
        assertFalse(AppActivity.checkFaceBookIsLogin());
        AppActivity.loginToFaceBook();
        // The reply's extras carry the token and profile. The country code reaches JavaScript
        // lower-cased, so "JP" becomes "jp".
        answer(activity, Activity.RESULT_OK, new Intent().putExtra("access_token", "token").putExtra("id", "1001")
                .putExtra("name", "Ann").putExtra("picture", "https://pictures.example/ann.png")
                .putExtra("country_code", "JP"));
        String profile = "SDKManager.instance.setUserImgAndCountry(\"https://pictures.example/ann.png\" , \"jp\" , \"1001\");";
        // Login sends the picture, country and id first, then code 1. The second number is 1 after
        // a fresh login and -1 when checkFaceBookIsLogin finds an existing session.
        assertEquals(Arrays.asList(profile, "SDKManager.instance.loginToFaceBookCallBack(1,1);"), js());

        ShadowLog.clear();
        assertTrue(AppActivity.checkFaceBookIsLogin());
        assertEquals(Arrays.asList(profile, "SDKManager.instance.loginToFaceBookCallBack(1,-1);"), js());

        AppActivity.logoutToFaceBook();
        assertTrue(js().contains("SDKManager.instance.logoutToFaceBookCallBack();"));
        assertFalse(AppActivity.checkFaceBookIsLogin());
    }

    @Test
    public void cancelledAndFailedLogins() {
        AppActivity.loginToFaceBook();
        answer(activity, Activity.RESULT_CANCELED, null);
        AppActivity.loginToFaceBook();
        answer(activity, Activity.RESULT_OK, new Intent().putExtra("error", "network"));
        // Code 2 means the screen was cancelled, and 3 means the reply carried an error. Neither
        // leaves the player logged in.
        assertEquals(Arrays.asList("SDKManager.instance.loginToFaceBookCallBack(2,-1);",
                "SDKManager.instance.loginToFaceBookCallBack(3,-1);"), js());
        assertFalse(AppActivity.checkFaceBookIsLogin());
    }

    @Test
    public void shareOpensTheShareScreenAndReportsItsAnswer() {
        AppActivity.shareToFacebook("My tank won, join me", "https://example.com/tank");
        // The share screen's intent carries the quote and the link; an OK result reports 1 and a
        // cancel reports 2.
        Intent screen = answer(activity, Activity.RESULT_OK, null);
        assertEquals("My tank won, join me", screen.getStringExtra("quote"));
        assertEquals("https://example.com/tank", screen.getStringExtra("link"));
        AppActivity.shareToFacebook("My tank won, join me", "https://example.com/tank");
        answer(activity, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("SDKManager.instance.shareToFaceBookCallBack(1);",
                "SDKManager.instance.shareToFaceBookCallBack(2);"), js());
    }
}
