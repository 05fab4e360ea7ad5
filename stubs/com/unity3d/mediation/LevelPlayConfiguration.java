// Stand-in for the LevelPlay ad SDK (stubs/): the configuration passed on init success (empty here).
package com.unity3d.mediation;

public final class LevelPlayConfiguration {
    LevelPlayConfiguration() {
    }
}
