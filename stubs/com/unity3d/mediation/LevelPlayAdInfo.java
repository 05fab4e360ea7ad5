// Stand-in for the LevelPlay ad SDK (stubs/): the info passed with ad callbacks.
package com.unity3d.mediation;

/**
 * Only toString() shows the id here; LevelPlay's LevelPlayAdInfo also offers getAdUnitId() and
 * revenue getters.
 */
public final class LevelPlayAdInfo {
    private final String adUnitId;

    public LevelPlayAdInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "LevelPlayAdInfo{adUnitId=" + adUnitId + "}";
    }
}
