/*
 * Drives AppActivity end to end under Robolectric, using LaunchedApp's fresh launch, output
 * capture and reflective bridge. Each test clears what the game has received with game(), calls
 * AppActivity's static entry points or its bridge methods, and runs the main looper with idle().
 * It then checks the scripts printed for the game, the view tree or the intents started. The
 * billing cases steer the stub store through PlayStore.setNextFlowState, which the stub client
 * resets after one flow. The ad cases make the next load fail with AdNetwork.failNextLoad.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PlayStore;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.mediation.AdNetwork;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AppActivityTest extends LaunchedApp {

    /**
     * The content view's first child is the layout that holds the GL view and the splash; later
     * children are drawn above earlier ones, so index 1 covers index 0.
     */
    private ViewGroup frame() {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void launchCoversTheGlViewWithTheWhiteSplashAndStartsTheHelpers() {
        assertEquals(2, frame().getChildCount());
        assertTrue(frame().getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertEquals(Color.WHITE, ((ColorDrawable) frame().getChildAt(1).getBackground()).getColor());
        // Nothing has cleared the buffer since launch, so the init scripts of both helpers are
        // still in it.
        String game = game();
        assertTrue(game.contains("vv.log( 'initLevelPlay');"));
        assertTrue(game.contains("onGpBillingNativeCallback('{\"event\":\"init_ok\"}');"));
    }

    @Test
    public void gameInitedRemovesTheSplashAndReportsTheSisterGameOnceSeen() {
        // Discards the launch output so the assertions below see only what gameInited produced.
        game();
        AppActivity.gameInited();
        idle();
        // Only the GL view remains once the splash is removed.
        assertEquals(1, frame().getChildCount());
        assertFalse(game().contains("InstalledCooking2"));

        PackageInfo sister = new PackageInfo();
        sister.packageName = "com.cooking.fever.summer.journey";
        // Robolectric's package manager now reports the sister package as installed.
        shadowOf(activity.getPackageManager()).installPackage(sister);
        AppActivity.gameInited();
        idle();
        assertTrue(game().contains("InstalledCooking2(\"1\");"));

        // The report still arrives after the package is removed, so a sister game that was seen
        // once keeps being reported.
        shadowOf(activity.getPackageManager()).removePackage(sister.packageName);
        AppActivity.gameInited();
        idle();
        assertTrue(game().contains("InstalledCooking2(\"1\");"));
    }

    @Test
    public void payReportsCancelAndOwnedItemsAndRejectsUnsignedPurchases() {
        game();
        // No flow state is set, so the stub flow ends as canceled and the game gets the SKU, the
        // cancel text and 0.
        AppActivity.pay("100zuanshi0.99", "Diamonds", 0.99f, 1);
        idle();
        assertEquals("PurchesCallback(\"100zuanshi0.99,User canceled the purchase,0\");\n", game());
        // The in-process flag is false again once the canceled flow has ended.
        assertFalse(activity.getBillingFlowInProcess());

        PlayStore.setNextFlowState(Purchase.PurchaseState.PURCHASED);
        AppActivity.pay("550zuanshi4.99", "Diamonds", 4.99f, 1);
        idle();
        // The stub purchase fails the signature check, so the game hears nothing and only a log
        // line under the MainActivity tag records it.
        assertEquals("", game());
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> log.msg.startsWith("Invalid signature on purchase")));

        // The unverified purchase stays owned in the stub store, so buying it again ends as
        // already owned, reported with a space before the message.
        AppActivity.pay("550zuanshi4.99", "Diamonds", 4.99f, 1);
        idle();
        assertEquals("PurchesCallback(\"550zuanshi4.99, The user already owns this item,0\");\n", game());

        // A SKU with no loaded details never produces a script for the game.
        AppActivity.pay("no.such.sku", "Nothing", 1f, 1);
        idle();
        assertEquals("", game());
    }

    @Test
    public void pricesTitlesAndDescriptionsComeFromTheLoadedDetails() {
        // GetPriceById gives the currency code and the amount, GetPriceBySku only the amount; both
        // give an empty string for an unknown SKU.
        assertEquals("USD 0.99", AppActivity.GetPriceById("100zuanshi0.99"));
        assertEquals("16.99", AppActivity.GetPriceBySku("2400zuanshi16.99"));
        assertEquals("", AppActivity.GetPriceById("no.such.sku"));
        assertEquals("", AppActivity.GetPriceBySku("no.such.sku"));
        assertEquals("100 Diamonds", activity.getSkuTitle("100zuanshi0.99"));
        assertEquals("A pack of 100 diamonds", activity.getSkuDescription("100zuanshi0.99"));
        assertEquals("", activity.getSkuTitle("no.such.sku"));
        assertFalse(activity.isPurchased("100zuanshi0.99"));
    }

    @Test
    public void verifyPurchaseRejectsMissingPartsAndThePlaceholderKey() {
        // Rejected with empty data, with an empty signature, and also with both parts given.
        assertFalse(AppActivity.verifyPurchase("", "c2lnbmF0dXJl"));
        assertFalse(AppActivity.verifyPurchase("{\"productId\":\"100zuanshi0.99\"}", ""));
        assertFalse(AppActivity.verifyPurchase("{\"productId\":\"100zuanshi0.99\"}", "c2lnbmF0dXJl"));
    }

    @Test
    public void storeRateAndWebViewStartViewIntents() throws Exception {
        // The store link opens with ACTION_VIEW and is pinned to the Play Store package.
        bridge("openByAppStroe", "market://details?id=com.cooking.fever.summer.journey");
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.cooking.fever.summer.journey", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // Rate builds the store page URL from the app's own package id.
        bridge("Rate");
        idle();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=org.cocos2dx.javascript", rate.getDataString());
        assertEquals("com.android.vending", rate.getPackage());

        // The web link has no package set, so Android lets any app that can view the URL handle
        // it.
        bridge("toWebView", "https://example.com/news");
        idle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/news", web.getDataString());
        assertNull(web.getPackage());
    }

    @Test
    public void rewardVideoPaysTheGameAndOnlyLoadsWhenNoneIsReady() throws Exception {
        game();
        // Launch has already loaded a rewarded ad; the next load is set to fail with code 509.
        assertTrue(IronSource.isRewardedVideoAvailable());
        AdNetwork.failNextLoad(509);
        bridge("showRewardVideo");
        idle();
        // Showing pays the game through videoAdsCallback, and the failed reload leaves no ad
        // ready.
        assertTrue(game().contains("videoAdsCallback(\"admob\");"));
        assertFalse(IronSource.isRewardedVideoAvailable());

        // With no ad ready the call only loads one: no reward reaches the game, and an ad is ready
        // afterwards.
        bridge("showRewardVideo");
        idle();
        assertFalse(game().contains("videoAdsCallback"));
        assertTrue(IronSource.isRewardedVideoAvailable());
    }

    @Test
    public void interstitialIsShownAndAFailedLoadIsLoadedAgain() throws Exception {
        assertTrue(IronSource.isInterstitialReady());
        AdNetwork.failNextLoad(509);
        // Showing takes the interstitial at once, before the looper runs; idling then ends with
        // one ready again despite the failed load.
        bridge("showInterstitial");
        assertFalse(IronSource.isInterstitialReady());
        idle();
        assertTrue(IronSource.isInterstitialReady());
    }
}
