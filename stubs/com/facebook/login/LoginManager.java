// Stand-in for the Facebook SDK's login manager (a sign-in service, not to be had here): login
// opens Facebook's login screen, whose answer comes back through the CallbackManager. RESULT_OK
// carries the user's token ("access_token", "expires" in ms) and profile ("id", "name",
// "picture", "country_code"); an "error" extra gives onError; RESULT_CANCELED gives onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 0xFB01;
    private static final long DEFAULT_TOKEN_LIFE_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else if (resultCode == Activity.RESULT_OK && data != null) {
                try {
                    AccessToken token = new AccessToken(data.getStringExtra("access_token"),
                            new Date(data.getLongExtra("expires", System.currentTimeMillis() + DEFAULT_TOKEN_LIFE_MILLIS)),
                            profile(data));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } catch (JSONException e) {
                    callback.onError(new FacebookException(e.getMessage()));
                }
            } else {
                callback.onCancel();
            }
        });
    }

    private static JSONObject profile(Intent data) throws JSONException {
        JSONObject user = new JSONObject()
                .put("id", data.getStringExtra("id"))
                .put("name", data.getStringExtra("name"))
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", data.getStringExtra("picture"))));
        if (data.hasExtra("country_code")) {
            user.put("address", new JSONObject().put("country_code", data.getStringExtra("country_code")));
        }
        return user;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Needs an installed activity that handles this action; the real SDK opens its own login
        // activity or the Facebook app.
        activity.startActivityForResult(new Intent(ACTION_LOGIN)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // Clears only the token; the real SDK also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
