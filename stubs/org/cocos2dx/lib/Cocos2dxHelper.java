// Stand-in for the Cocos2d-x engine (stubs/): there is no GL thread, so tasks run in order on the
// main looper.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {

    private static final Handler glThread = new Handler(Looper.getMainLooper());

    public static void runOnGLThread(final Runnable runnable) {
        glThread.post(runnable);
    }
}
