// Stand-in for the LevelPlay ad SDK (stubs/): one interstitial ad unit, with its own ready state.
package com.unity3d.mediation.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.AdNetwork;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public final class LevelPlayInterstitialAd {
    private final String adUnitId;
    private LevelPlayInterstitialAdListener listener;
    private boolean ready;

    public LevelPlayInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Integer error = AdNetwork.takeLoadError();
        post(() -> {
            ready = error == null;
            if (ready) {
                listener.onAdLoaded(new LevelPlayAdInfo(adUnitId));
            } else {
                listener.onAdLoadFailed(new LevelPlayAdError(error, "No fill"));
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    // Displayed, then closed; the ad is used up.
    public void showAd(Activity activity) {
        LevelPlayAdInfo info = new LevelPlayAdInfo(adUnitId);
        if (!ready) {
            post(() -> listener.onAdDisplayFailed(new LevelPlayAdError(1, "No ad ready to show"), info));
            return;
        }
        ready = false;
        post(() -> {
            listener.onAdDisplayed(info);
            listener.onAdClosed(info);
        });
    }

    // Callbacks come on the main thread.
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
