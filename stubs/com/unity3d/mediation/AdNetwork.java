// Stand-in for the LevelPlay ad SDK (stubs/): the in-process ad network shared by both ad APIs; it always has fill.
package com.unity3d.mediation;

public final class AdNetwork {
    // Error code for the next load, or null when the next load has fill.
    private static Integer nextLoadError;

    // Test hook: the next load of any ad (either API) fails with no fill and this code, once.
    public static synchronized void failNextLoad(int errorCode) {
        nextLoadError = errorCode;
    }

    // Called by each load: returns the queued error code and clears it, or null if the load succeeds.
    public static synchronized Integer takeLoadError() {
        Integer code = nextLoadError;
        nextLoadError = null;
        return code;
    }
}
