// Stand-in for the LevelPlay ad SDK (stubs/): one rewarded ad unit, with its own ready state.
package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.AdUnit;
import com.unity3d.mediation.LevelPlayAdInfo;

public final class LevelPlayRewardedAd extends AdUnit<LevelPlayRewardedAdListener> {
    public LevelPlayRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    // Displayed, rewarded, then closed.
    @Override
    protected void shown(LevelPlayRewardedAdListener listener, LevelPlayAdInfo info) {
        listener.onAdDisplayed(info);
        listener.onAdRewarded(new LevelPlayReward(), info);
        listener.onAdClosed(info);
    }
}
