// Stand-in for the ironSource ad SDK (stubs/): the static entry point, with one rewarded video and one interstitial.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.unity3d.mediation.AdNetwork;

public final class IronSource {
    private static LevelPlayRewardedVideoListener rewardedListener;
    private static LevelPlayInterstitialListener interstitialListener;
    private static boolean rewardedReady;
    private static boolean interstitialReady;

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    // Consent and metadata are accepted; they change nothing here.
    public static void setConsent(boolean value) {
    }

    public static void setMetaData(String key, String value) {
    }

    // Always succeeds.
    public static void init(Context context, String appKey, InitializationListener listener) {
        post(listener::onInitializationComplete);
    }

    public static void loadRewardedVideo() {
        Integer error = AdNetwork.takeLoadError();
        post(() -> {
            rewardedReady = error == null;
            if (rewardedReady) {
                rewardedListener.onAdAvailable(new AdInfo());
            } else {
                rewardedListener.onAdUnavailable();
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedReady;
    }

    // Opened, rewarded, closed; the video is used up.
    public static void showRewardedVideo() {
        if (!rewardedReady) {
            post(() -> rewardedListener.onAdShowFailed(new IronSourceError(1, "No ad ready to show"), new AdInfo()));
            return;
        }
        rewardedReady = false;
        // The reward always comes between opened and closed here; in ironSource, onAdRewarded can
        // arrive after onAdClosed.
        post(() -> {
            AdInfo info = new AdInfo();
            rewardedListener.onAdOpened(info);
            rewardedListener.onAdRewarded(new Placement(), info);
            rewardedListener.onAdClosed(info);
        });
    }

    public static void loadInterstitial() {
        Integer error = AdNetwork.takeLoadError();
        post(() -> {
            interstitialReady = error == null;
            if (interstitialReady) {
                interstitialListener.onAdReady(new AdInfo());
            } else {
                interstitialListener.onAdLoadFailed(new IronSourceError(error, "No fill"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    // Opened, show succeeded, closed; the interstitial is used up.
    public static void showInterstitial() {
        if (!interstitialReady) {
            post(() -> interstitialListener.onAdShowFailed(new IronSourceError(1, "No ad ready to show"), new AdInfo()));
            return;
        }
        interstitialReady = false;
        post(() -> {
            AdInfo info = new AdInfo();
            interstitialListener.onAdOpened(info);
            interstitialListener.onAdShowSucceeded(info);
            interstitialListener.onAdClosed(info);
        });
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    // Callbacks come on the main thread.
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
