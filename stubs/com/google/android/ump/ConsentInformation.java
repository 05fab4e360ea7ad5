// Stand-in for Google's User Messaging Platform consent SDK (stubs/): the consent information.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    private boolean updated;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    ConsentInformation() {
    }

    // Updates the consent information; always succeeds, on the main thread.
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onUpdated, OnConsentInfoUpdateFailureListener onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            updated = true;
            onUpdated.onConsentInfoUpdateSuccess();
        });
    }

    // Whether ads may be requested: true once the update has succeeded.
    public boolean canRequestAds() {
        // Starts false in every process here; the UMP SDK can return true before any update, from
        // consent stored on an earlier run.
        return updated;
    }
}
