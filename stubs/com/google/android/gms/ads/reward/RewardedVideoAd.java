// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which Maven Central does not serve.
package com.google.android.gms.ads.reward;

/** Holds its listener; nothing here loads a video, so it is never loaded. */
public class RewardedVideoAd {
    private RewardedVideoAdListener rewardedVideoAdListener;

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public RewardedVideoAdListener getRewardedVideoAdListener() {
        return rewardedVideoAdListener;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        rewardedVideoAdListener = listener;
    }
}
