// Stand-in for the LevelPlay ad SDK (stubs/): what the rewarded and interstitial ad units share, one ad unit
// with its own ready state, loading from the AdNetwork.
package com.unity3d.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class AdUnit<L extends AdUnit.Listener> {
    // The callbacks both ad listeners have.
    public interface Listener {
        void onAdLoaded(LevelPlayAdInfo adInfo);

        void onAdLoadFailed(LevelPlayAdError error);

        void onAdDisplayed(LevelPlayAdInfo adInfo);

        void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo);

        void onAdClosed(LevelPlayAdInfo adInfo);
    }

    private final String adUnitId;
    private L listener;
    private boolean ready;

    protected AdUnit(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(L listener) {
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

    // The ad is used up once shown.
    public void showAd(Activity activity) {
        LevelPlayAdInfo info = new LevelPlayAdInfo(adUnitId);
        if (!ready) {
            post(() -> listener.onAdDisplayFailed(new LevelPlayAdError(1, "No ad ready to show"), info));
            return;
        }
        ready = false;
        post(() -> shown(listener, info));
    }

    // Displayed, then closed.
    protected void shown(L listener, LevelPlayAdInfo info) {
        listener.onAdDisplayed(info);
        listener.onAdClosed(info);
    }

    // Callbacks come on the main thread.
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
