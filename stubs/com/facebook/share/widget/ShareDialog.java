// Stand-in for the Facebook SDK's share dialog (a sign-in service, not to be had here): show
// opens Facebook's share screen with the quote and the link; its answer comes back through the
// CallbackManager: RESULT_OK posted, RESULT_CANCELED cancelled, an "error" extra an error.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final int SHARE_REQUEST_CODE = 0xFB02;
    private final Activity mActivity;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(SHARE_REQUEST_CODE, (resultCode, data) -> {
            if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(ShareLinkContent content) {
        // Needs an installed activity that handles this action; the real dialog opens the Facebook
        // app or a web page.
        mActivity.startActivityForResult(new Intent(ACTION_SHARE)
                .putExtra("quote", content.getQuote())
                .putExtra("link", String.valueOf(content.getContentUrl())), SHARE_REQUEST_CODE);
    }
}
