// Stand-in for the consent SDK (stubs/), under the short names the app calls it by: the consent information.
package a2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class c_2 {
    private boolean updated;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(e_2 error);
    }

    c_2() {
    }

    // Updates the consent information; always succeeds, on the main thread.
    public void a(Activity activity, d_2 params, OnConsentInfoUpdateSuccessListener onUpdated,
            OnConsentInfoUpdateFailureListener onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            updated = true;
            onUpdated.onConsentInfoUpdateSuccess();
        });
    }

    // Whether ads may be requested: true once the update has succeeded.
    public boolean b() {
        return updated;
    }
}
