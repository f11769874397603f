// Stand-in for the MoPub ad SDK's set-up configuration (an ad service, not served here).
package com.mopub.common;

public class SdkConfiguration {
    public static class Builder {
        /**
         * The ad unit id is ignored, unlike the real builder.
         */
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
