// Stand-in for the LevelPlay ad SDK (stubs/): the rewarded ad listener.
package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.AdUnit;
import com.unity3d.mediation.LevelPlayAdInfo;

public interface LevelPlayRewardedAdListener extends AdUnit.Listener {
    void onAdClicked(LevelPlayAdInfo adInfo);

    void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo adInfo);

    void onAdInfoChanged(LevelPlayAdInfo adInfo);
}
