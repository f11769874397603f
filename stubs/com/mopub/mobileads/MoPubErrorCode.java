// Stand-in for the MoPub ad SDK's error codes (an ad service, not served here); the stand-in's
// ad server fills every request, so none is reported.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    /**
     * Only one value here; the real enum has many more codes.
     */
    NO_FILL
}
