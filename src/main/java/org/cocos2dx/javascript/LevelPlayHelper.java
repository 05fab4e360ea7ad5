/*
 * Runs one rewarded ad and one interstitial ad through the LevelPlay SDK and passes every ad event
 * to the game script. `init` posts SDK initialization to the UI thread; success creates both ads,
 * and each starts loading at once. Each ad reloads immediately after closing, or after a delay
 * after a load or display failure; the delay doubles each time and is capped at 30 seconds. The
 * show methods only show an ad that is ready, and otherwise start a load. The `isLoad` flags stop
 * a second load while one is running. `canGetReward` decides whether closing a rewarded ad also
 * calls `videoAdsCallback`.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.LevelPlayPrivacySettings;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class LevelPlayHelper {
    public static AppActivity app;
    public static Context context;

    private static final  String AD_UNIT_ID_REWARDED = "wifybihk1y3t7fvv";
    private static final  String AD_UNIT_ID_INTERSTITIAL = "y4iz8ad05mg2dqfv";

    private static final String APP_KEY = "7cb1875d";

    private static LevelPlayRewardedAd mRewardedAd;
    private static LevelPlayInterstitialAd mInterstitialAd;

    /**
     * Each flag is set when a load starts and cleared in `onAdLoaded` or `onAdLoadFailed`. While
     * it is true, the matching load method returns at once.
     */
    private static  boolean isLoadRewardedAd = false;
    private static  boolean isLoadInterstitialAd = false;

    /**
     * Cleared when a rewarded show begins and set by `onAdRewarded`. `onAdClosed` therefore calls
     * `videoAdsCallback` only when that same show granted a reward.
     */
    private static boolean canGetReward = false;

    /**
     * The cast requires an `AppActivity`. `app` must be set before anything else, because `log`
     * and `runJsCode` use it.
     */
    public static void init(Context context) {
        LevelPlayHelper.context = context;
        LevelPlayHelper.app = (AppActivity)context;
        LevelPlayHelper.app.runOnUiThread(new Runnable() {
            @Override public void run() {
                LevelPlayHelper.initLevelPlay();
            }
        });
    }

    public static void initLevelPlay() {
        log("initLevelPlay");

        // Privacy settings are fixed values applied before `LevelPlay.init`; no user choice is
        // read.
        LevelPlayPrivacySettings.setCOPPA(false);
        LevelPlayPrivacySettings.setGDPRConsent(true);
        LevelPlayPrivacySettings.setCCPA(true);

        LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(APP_KEY).build();
        LevelPlayInitListener initListener = new LevelPlayInitListener() {
            @Override
            public void onInitSuccess(LevelPlayConfiguration config) {
                log("LevelPlayInitListener-onInitSuccess");

                // Both ad objects are created only here. After `onInitFailed` nothing is created,
                // there is no retry, and the show methods just log that the ad is null.
                createRewardedAd();
                createInterstitialAd();
            }

            @Override
            public void onInitFailed(LevelPlayInitError error) {
                log("LevelPlayInitListener-onInitFailed");

            }
        };

        // 使用报告的配置和可选监听器初始化 SDK
        LevelPlay.init(context, initRequest, initListener);

    }

    /**
     * Seconds before the next rewarded load retry. The load-failure and display-failure paths
     * share it, and a successful load resets it to 2. Starting at 2, repeated failures wait 2, 4,
     * 8, 16, 30, 30… seconds, because 16 doubles to 32 and is capped at 30.
     */
    private static int reload_time = 2;
    /**
     * A second call logs and keeps the existing ad and listener, so the listener is attached only
     * once.
     */
    public static void createRewardedAd() {
        log("createRewardedAd: "+AD_UNIT_ID_REWARDED);
        // Keep the existing ad instance if there is one
        if (mRewardedAd != null) {
            log("loadRewardedAd mRewardedAd is already exists");
            return;
        }

        // Create new rewarded ad instance
        mRewardedAd = new LevelPlayRewardedAd(AD_UNIT_ID_REWARDED);

        // Set up listener to handle ad events
        mRewardedAd.setListener(new LevelPlayRewardedAdListener() {
            public void onAdLoaded(LevelPlayAdInfo adInfo) {
                log("onAdLoaded " + adInfo.toString());
                runJsCode("onRewardedAdLoaded","{}");
                reload_time = 2;
                isLoadRewardedAd = false;
            }

            public void onAdLoadFailed(LevelPlayAdError error) {
                log("onAdLoadFailed "+error.getErrorCode()+" " + error.getErrorMessage());
                runJsCode("onRewardedAdLoadFailed","{\"code\":" + error.getErrorCode() + "}");
                // The flag is cleared before the retry is scheduled; otherwise the delayed
                // `loadRewardedAd` would return at its guard and loading would stop for good.
                isLoadRewardedAd = false;

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                            public void run() {
                                loadRewardedAd();
                            }
                },reload_time*1000);
                reload_time = reload_time*2;
                if(reload_time>30){
                    reload_time=30;
                }
            }

            public void onAdDisplayed(LevelPlayAdInfo adInfo) {
                log("onAdDisplayed");
                runJsCode("onRewardedAdDisplayed","{}");
            }

            public void onAdDisplayFailed(LevelPlayAdError adError, LevelPlayAdInfo adInfo) {
                log("onAdDisplayFailed " + adError.getErrorMessage());
                runJsCode("onRewardedAdDisplayFailed","{}");
                // A failed show also schedules a reload with the same back-off, so a fresh ad can
                // replace the one that failed.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadRewardedAd();
                    }
                },reload_time*1000);
                reload_time = reload_time*2;
                if(reload_time>30){
                    reload_time=30;
                }
            }

            public void onAdClicked(LevelPlayAdInfo adInfo) {
                log("onAdClicked");
                runJsCode("onRewardedAdClicked","{}");
            }

            @Override
            public void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo adInfo) {
                log("onAdRewarded");
                //奖励
                runJsCode("onRewardedAdReward","{}");
                canGetReward=true;
            }

            public void onAdClosed(LevelPlayAdInfo adInfo) {
                log("onAdClosed");
                runJsCode("onRewardedAdClosed","{}");


                if(canGetReward){
                    runJsCode("videoAdsCallback","{}");
                }
                // Reloads straight away, with no delay, so the next rewarded ad is ready for the
                // next show.
                loadRewardedAd();
            }

            public void onAdInfoChanged(LevelPlayAdInfo adInfo) {
                log("onAdInfoChanged");
            }
        });

        // Load the ad
        loadRewardedAd();
    }

    /**
     * Returns while a load is in progress. The SDK `loadAd` call runs on the UI thread, and its
     * result comes back through the listener callbacks.
     */
    public static void loadRewardedAd() {
        log("loadRewardedAd1");
        if(isLoadRewardedAd){
            return;
        }
        isLoadRewardedAd=true;

        if(mRewardedAd==null){
            log("loadRewardedAd mRewardedAd is null");
            return;
        }

        app.runOnUiThread(()-> {
            log("loadRewardedAd2");
            mRewardedAd.loadAd();
        });
    }

    /**
     * Just delegates to `showRewardedAd`.
     */
    public static void showRewardVideo(){
        log("showRewardVideo");
        showRewardedAd();
    }

    public static void showRewardedAd(){
        log("showRewardedAd1");
        if(mRewardedAd==null){
            log("showRewardedAd mRewardedAd null");
            return;
        }
        // When no ad is ready, a load is started instead and the call returns. The script hears
        // nothing from this call, only later load events.
        if (!mRewardedAd.isAdReady()) {
            log("广告未就绪，无法show");
            loadRewardedAd();
            return;
        }

        app.runOnUiThread(()-> {
            log("showRewardedAd2");
            // Reset on the UI thread right before `showAd`, so a reward from an earlier show
            // cannot trigger `videoAdsCallback` for this one.
            canGetReward=false;
            mRewardedAd.showAd(app);
        });
    }

    /**
     * Retry delay for the interstitial, kept separate from `reload_time`. It follows the same
     * steps (2, 4, 8, 16, 30 seconds) and resets to 2 on a successful load.
     */
    private static int interstitialReloadTime = 2;
    /**
     * Same pattern as `createRewardedAd`: it creates the ad once, attaches the listener, then
     * starts the first load.
     */
    public static void createInterstitialAd(){
        log("createInterstitialAd: "+AD_UNIT_ID_INTERSTITIAL);

        if(mInterstitialAd!=null){
            log("createInterstitialAd mInterstitialAd already exists");

            return;
        }

        mInterstitialAd = new LevelPlayInterstitialAd(AD_UNIT_ID_INTERSTITIAL);
        mInterstitialAd.setListener(new LevelPlayInterstitialAdListener() {
            @Override
            public void onAdLoaded(LevelPlayAdInfo adInfo) {
                log("Interstitial onAdLoaded "+adInfo.toString());
                runJsCode("onInterstitialAdLoaded","{}");
                interstitialReloadTime = 2;
                isLoadInterstitialAd = false;
            }

            @Override
            public void onAdLoadFailed(LevelPlayAdError error) {
                log("Interstitial onAdLoadFailed code:"+error.getErrorCode()+" msg:"+error.getErrorMessage());
                runJsCode("onInterstitialAdLoadFailed","{\"code\":" + error.getErrorCode() + "}");
                // Cleared before scheduling so the delayed `loadInterstitialAd` can pass its
                // guard.
                isLoadInterstitialAd = false;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitialAd();
                    }
                },interstitialReloadTime*1000);
                interstitialReloadTime = interstitialReloadTime*2;
                if(interstitialReloadTime>30){
                    interstitialReloadTime = 30;
                }
            }

            @Override
            public void onAdDisplayed(LevelPlayAdInfo adInfo) {
                log("Interstitial onAdDisplayed");
                runJsCode("onInterstitialAdDisplayed","{}");
            }

            @Override
            public void onAdDisplayFailed(LevelPlayAdError adError, LevelPlayAdInfo adInfo) {
                log("Interstitial onAdDisplayFailed "+adError.getErrorMessage());
                runJsCode("onInterstitialAdDisplayFailed","{}");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitialAd();
                    }
                },interstitialReloadTime*1000);
                interstitialReloadTime = interstitialReloadTime*2;
                if(interstitialReloadTime>30){
                    interstitialReloadTime = 30;
                }
            }

            @Override
            public void onAdClicked(LevelPlayAdInfo adInfo) {
                log("Interstitial onAdClicked");
                runJsCode("onInterstitialAdClicked","{}");
            }

            @Override
            public void onAdClosed(LevelPlayAdInfo adInfo) {
                log("Interstitial onAdClosed");
                runJsCode("onInterstitialAdClosed","{}");

                // Reloads at once after closing. Interstitials grant no reward, so there is no
                // `canGetReward` check here.
                loadInterstitialAd();
            }

            @Override
            public void onAdInfoChanged(LevelPlayAdInfo adInfo) {
                log("Interstitial onAdInfoChanged");
            }
        });

        // 加载广告
        loadInterstitialAd();
    }

    /**
     * Returns while a load is in progress. The SDK `loadAd` call runs on the UI thread.
     */
    public static void loadInterstitialAd(){
        log("loadInterstitialAd1");
        if(isLoadInterstitialAd){
            return;
        }
        isLoadInterstitialAd=true;

        if(mInterstitialAd==null){
            log("loadInterstitialAd mInterstitialAd is null");
            return;
        }

        app.runOnUiThread(()-> {
            log("loadInterstitialAd2");
            mInterstitialAd.loadAd();
        });
    }

    public static void showInterstitial(){
        log("showInterstitial");
        showInterstitialAd();
    }

    public static void showInterstitialAd(){
        log("showInterstitialAd1");
        if(mInterstitialAd==null){
            log("showInterstitialAd mInterstitialAd null");
            return;
        }
        // When no ad is ready, a load is started instead, and the script gets no event from this
        // call.
        if (!mInterstitialAd.isAdReady()) {
            log("插屏广告未就绪，无法show");
            loadInterstitialAd();
            return;
        }

        app.runOnUiThread(()-> {
            log("showInterstitialAd2");
            mInterstitialAd.showAd(app);
        });
    }

    /**
     * Opens the SDK test suite using the stored context.
     */
    public static void openTestView() {
        LevelPlay.launchTestSuite(context);
    }

    /**
     * Escapes backslashes first, then quotes and line breaks, before evaluating `vv.log` on the GL
     * thread.
     */
    public static void log(String text) {
        // keep the text a valid single-quoted script literal
        String escaped = String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        app.runOnGLThread(()->Cocos2dxJavascriptJavaBridge.evalString("vv.log( '"+escaped+"');"));
    }

    public static void runJsCode(String callbackName, String jsonData){
        // `jsonData` is inserted without escaping, so it must not contain a single quote,
        // backslash or line break. Every call in this class passes `{}` or an object holding a
        // numeric error code.
        app.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(callbackName + "('" + jsonData + "');"));
    }
}
