// Stand-in for the MoPub ad SDK's rewarded videos (an ad service, not served here): its ad
// server fills every request; a shown video plays to its end and closes, calling back on the
// calling thread.
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
    private static MoPubRewardedVideoListener sListener;
    private static final Set<String> sLoadedAdUnitIds = new HashSet<>();

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    public static void loadRewardedVideo(String adUnitId) {
        sLoadedAdUnitIds.add(adUnitId);
        if (sListener != null) {
            sListener.onRewardedVideoLoadSuccess(adUnitId);
        }
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return sLoadedAdUnitIds.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        if (!sLoadedAdUnitIds.remove(adUnitId) || sListener == null) {
            return;
        }
        sListener.onRewardedVideoStarted(adUnitId);
        // The reward is given at once and no video is shown; the real SDK gives it when playback
        // ends.
        sListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
        sListener.onRewardedVideoClosed(adUnitId);
    }
}
