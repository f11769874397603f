// Stand-in for the Facebook SDK's access token (a sign-in service, not to be had here): the
// token that a login gives, with the profile of the user it was given to.
package com.facebook;

import org.json.JSONObject;

import java.util.Date;

public class AccessToken {
    private static AccessToken sCurrentAccessToken;
    private final String mToken;
    private final Date mExpires;
    final JSONObject mUser;

    public AccessToken(String token, Date expires, JSONObject user) {
        mToken = token;
        mExpires = expires;
        mUser = user;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Held in memory only; the real SDK also caches the token across restarts.
        sCurrentAccessToken = accessToken;
    }

    public boolean isExpired() {
        return new Date().after(mExpires);
    }
}
