// Stand-in for the LevelPlay ad SDK (stubs/): the reward passed with onAdRewarded (empty here).
package com.unity3d.mediation.rewarded;

/**
 * Empty here; LevelPlay's reward gives a name and an amount.
 */
public final class LevelPlayReward {
    LevelPlayReward() {
    }
}
