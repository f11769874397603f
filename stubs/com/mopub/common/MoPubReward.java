// Stand-in for the MoPub ad SDK's reward (an ad service, not served here): what a completed
// rewarded video earns.
package com.mopub.common;

/**
 * Empty here; the real reward has a label and an amount.
 */
public class MoPubReward {
}
