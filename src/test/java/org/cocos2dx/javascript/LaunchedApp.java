/*
 * Base class for the Robolectric tests. Before each test it resets LevelPlayHelper's static ad
 * state and the stub store, redirects standard output into a buffer and launches AppActivity. The
 * scripts the game receives land in that buffer, and game() and scripts() read and clear it.
 * idle() and idleFor() run the main looper, where the stub clients post their results, so call
 * them before checking output.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.PlayStore;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Launches AppActivity as Android does, in a fresh process, and records the scripts the game receives. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedApp {

    protected AppActivity activity;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void launch() throws Exception {
        // Robolectric keeps statics between tests; a new process starts with no ads created
        Object[][] fresh = {{"mRewardedAd", null}, {"mInterstitialAd", null}, {"isLoadRewardedAd", false},
                {"isLoadInterstitialAd", false}, {"canGetReward", false}, {"reload_time", 2}, {"interstitialReloadTime", 2}};
        for (Object[] value : fresh) {
            Field field = LevelPlayHelper.class.getDeclaredField((String) value[0]);
            field.setAccessible(true);
            // Each name must match a static field of LevelPlayHelper, or getDeclaredField throws;
            // the retry waits start at 2, as the back-off test expects.
            field.set(null, value[1]);
        }
        // Clears the owned purchases and the next flow state left by an earlier test.
        PlayStore.reset();
        out = System.out;
        // Redirected before launch so the init scripts are captured; autoflush writes each println
        // at once.
        System.setOut(new PrintStream(received, true));
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs the callbacks posted during init, such as billing setup and ad loads.
        idle();
    }

    @After
    public void restoreOut() {
        System.setOut(out);
    }

    /** What the game received since the last call. */
    protected String game() {
        String text = received.toString();
        // Reset so that each call returns only output newer than the last call.
        received.reset();
        return text;
    }

    /** The same, without the log lines. */
    protected List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (String line : game().split("\n")) {
            if (!line.isEmpty() && !line.startsWith("vv.log(")) {
                scripts.add(line);
            }
        }
        return scripts;
    }

    protected static void idle() {
        // Runs only tasks that are already due; tasks posted with a delay wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Calls a static method of AppActivity, private too, as the engine's bridge does. */
    protected static void bridge(String name, Object... args) throws Exception {
        for (Method method : AppActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                // Every declared method with this name and argument count is invoked, and the
                // return value is dropped; arguments are passed as given, so a type mismatch
                // throws.
                method.invoke(null, args);
            }
        }
    }
}
