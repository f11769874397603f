// Stand-in for the Facebook SDK's link to share (a sign-in service, not to be had here).
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the Facebook SDK's class, this stub extends no shared content base and holds only a quote
 * and link.
 */
public class ShareLinkContent {
    private final String mQuote;
    private final Uri mContentUrl;

    private ShareLinkContent(Builder builder) {
        mQuote = builder.mQuote;
        mContentUrl = builder.mContentUrl;
    }

    public String getQuote() {
        return mQuote;
    }

    public Uri getContentUrl() {
        return mContentUrl;
    }

    public static class Builder {
        private String mQuote;
        private Uri mContentUrl;

        public Builder setQuote(String quote) {
            mQuote = quote;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
