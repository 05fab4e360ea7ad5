// Stand-in for the consent SDK (stubs/), under the short names the app calls it by: the entry point (consent information and consent form).
package a2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class f_2 {
    // One consent information per process.
    private static final c_2 INFO = new c_2();

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(e_2 error);
    }

    // Gives the consent information.
    public static c_2 a(Context context) {
        return INFO;
    }

    // No form is ever required: the listener is told, with no error.
    public static void b(Activity activity, OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
