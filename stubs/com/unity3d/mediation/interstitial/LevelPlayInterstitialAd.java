// Stand-in for the LevelPlay ad SDK (stubs/): one interstitial ad unit, with its own ready state.
package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.AdUnit;

public final class LevelPlayInterstitialAd extends AdUnit<LevelPlayInterstitialAdListener> {
    public LevelPlayInterstitialAd(String adUnitId) {
        super(adUnitId);
    }
}
