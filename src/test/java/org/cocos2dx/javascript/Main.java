/*
 * Runs the app as an interactive harness. main runs the nested Run class under JUnit so that
 * Robolectric's runner can host AppActivity, and exits with 0 when the run passed and 1 otherwise.
 * run reads commands line by line, calls each one through reflection and prints its result or
 * error. It then idles the main looper, which delivers posted callbacks and lists the started
 * intents before the next line is read.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric hosts the app. AppActivity is launched as Android would launch it, then
 * each line of standard input, "Class.method arg ...", is called as the game script calls it
 * through the engine's bridge. Printed as they come: what the game receives (evalString), the
 * app's log lines, what each call returns and each intent the app asks Android to start.
 */
public class Main {

    public static void main(String[] args) {
        boolean ok = true;
        // Failures, including an exception thrown out of run, are printed to standard error.
        for (Failure failure : JUnitCore.runClasses(Run.class).getFailures()) {
            System.err.println(failure.getTrace());
            ok = false;
        }
        System.exit(ok ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        @Test
        public void run() throws Exception {
            // Log lines go to standard output, mixed in with the scripts.
            ShadowLog.stream = System.out;
            AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            idle(activity);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // A blank line splits into a single empty word and is skipped.
                String[] words = line.trim().split("\\s+");
                if (words[0].isEmpty()) {
                    continue;
                }
                try {
                    Object returned = call(activity, words);
                    if (returned != null) {
                        System.out.println("returned: " + (returned instanceof String ? "\"" + returned + "\"" : returned));
                    }
                } catch (Exception e) {
                    // A reflective call wraps the method's own exception, so the cause is shown
                    // when there is one.
                    System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
                }
                idle(activity);
            }
        }

        /** Calls org.cocos2dx.javascript.Class.method, private too; instance methods on the activity. */
        private static Object call(AppActivity activity, String[] words) throws Exception {
            // The last dot separates class from method: "AppActivity.pay 100zuanshi0.99 Diamonds
            // 0.99 1" names org.cocos2dx.javascript.AppActivity and pay with four arguments. A
            // word with no dot makes substring throw, and run prints that as an error.
            int dot = words[0].lastIndexOf('.');
            Class<?> type = Class.forName("org.cocos2dx.javascript." + words[0].substring(0, dot));
            for (Method method : type.getDeclaredMethods()) {
                Class<?>[] params = method.getParameterTypes();
                // The first declared method with this name and argument count is used, so
                // overloads with the same number of arguments are not told apart.
                if (method.getName().equals(words[0].substring(dot + 1)) && params.length == words.length - 1) {
                    Object[] values = new Object[params.length];
                    for (int i = 0; i < params.length; i++) {
                        String word = words[i + 1];
                        // Words are converted by parameter type. int and float are parsed, and a
                        // String[] is split on commas, so "a,b" gives two elements. Any other type
                        // gets the word itself.
                        values[i] = params[i] == int.class ? Integer.valueOf(word)
                                : params[i] == float.class ? Float.valueOf(word)
                                : params[i] == String[].class ? word.split(",") : word;
                    }
                    method.setAccessible(true);
                    // Instance methods run on the launched activity.
                    return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : activity, values);
                }
            }
            throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " arguments");
        }

        private static void idle(AppActivity activity) {
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every intent started since the last check, printing its action and data, and
            // its package if one is set.
            for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
                    intent = shadowOf(activity).getNextStartedActivity()) {
                System.out.println("startActivity: " + intent.getAction() + " " + intent.getDataString()
                        + (intent.getPackage() != null ? " package=" + intent.getPackage() : ""));
            }
        }
    }
}
