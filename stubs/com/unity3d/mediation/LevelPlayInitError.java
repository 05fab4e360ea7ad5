// Stand-in for the LevelPlay ad SDK (stubs/): the init error type (init never fails here).
package com.unity3d.mediation;

public final class LevelPlayInitError {
    private LevelPlayInitError() {
    }
}
