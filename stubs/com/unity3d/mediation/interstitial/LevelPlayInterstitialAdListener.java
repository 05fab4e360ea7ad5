// Stand-in for the LevelPlay ad SDK (stubs/): the interstitial ad listener.
package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.AdUnit;
import com.unity3d.mediation.LevelPlayAdInfo;

public interface LevelPlayInterstitialAdListener extends AdUnit.Listener {
    void onAdClicked(LevelPlayAdInfo adInfo);

    void onAdInfoChanged(LevelPlayAdInfo adInfo);
}
