// Stand-in for the LevelPlay ad SDK (stubs/): the privacy flags; stored, with no effect.
package com.unity3d.mediation;

public final class LevelPlayPrivacySettings {
    private static boolean coppa;
    private static boolean gdprConsent;
    private static boolean ccpa;

    public static void setCOPPA(boolean value) {
        coppa = value;
    }

    public static void setGDPRConsent(boolean value) {
        gdprConsent = value;
    }

    public static void setCCPA(boolean value) {
        ccpa = value;
    }
}
