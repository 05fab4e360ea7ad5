// Stand-in for the LevelPlay ad SDK (stubs/): the privacy flags; accepted, with no effect.
package com.unity3d.mediation;

public final class LevelPlayPrivacySettings {
    public static void setCOPPA(boolean value) {
    }

    public static void setGDPRConsent(boolean value) {
    }

    public static void setCCPA(boolean value) {
    }
}
