// Stand-in for the Facebook SDK's Graph API request (a sign-in service, not to be had here): a
// "me" request for a token from a login answers the requested fields of that user's profile,
// for any other token a null object; it calls back on the calling thread.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        JSONObject object = null;
        if (mAccessToken != null && mAccessToken.mUser != null) {
            object = new JSONObject();
            String fields = mParameters.getString("fields", "id,name");
            try {
                for (String field : fields.split(",")) {
                    // Field modifiers after a dot are dropped, so the stored value comes back
                    // whole.
                    String name = field.split("\\.")[0];
                    object.putOpt(name, mAccessToken.mUser.opt(name));
                }
            } catch (JSONException e) {
                object = null;
            }
        }
        // Called back before executeAsync returns; the real SDK answers later, once its server
        // replies.
        mCallback.onCompleted(object, new GraphResponse());
    }
}
