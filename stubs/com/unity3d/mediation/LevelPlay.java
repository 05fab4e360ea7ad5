// Stand-in for the LevelPlay ad SDK (stubs/): the static entry point (init and the test suite).
package com.unity3d.mediation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class LevelPlay {
    // Always succeeds, on the main thread.
    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitSuccess(new LevelPlayConfiguration()));
    }

    // There is no test-suite screen here, so this only starts an intent that names it.
    public static void launchTestSuite(Context context) {
        context.startActivity(new Intent("com.unity3d.mediation.TEST_SUITE").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
