// Stand-in for the MoPub ad SDK's banner view (an ad service, not served here): its ad server
// fills every request, reporting the loaded banner on the calling thread.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    private BannerAdListener mBannerAdListener;

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The stand-in's ad server fills every ad unit alike.
    public void setAdUnitId(String adUnitId) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mBannerAdListener = listener;
    }

    // The stand-in's banner is never refreshed.
    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void loadAd() {
        // Reported at once, and the view stays empty; the real banner loads later and shows the
        // ad.
        if (mBannerAdListener != null) {
            mBannerAdListener.onBannerLoaded(this);
        }
    }

    public void destroy() {
        mBannerAdListener = null;
    }
}
