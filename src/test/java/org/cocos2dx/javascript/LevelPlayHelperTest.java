/*
 * Checks LevelPlayHelper's ad flow through the scripts it sends to the game. Both ads load at
 * launch, and showing an ad plays its callbacks in order and then loads the next ad. A failed load
 * is retried on the main looper after a growing delay. AdNetwork.failNextLoad(509) makes the next
 * load fail, and idleFor moves Robolectric's clock so each retry can be timed to the millisecond.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.unity3d.mediation.AdNetwork;

import java.util.List;

import org.junit.Test;

public class LevelPlayHelperTest extends LaunchedApp {

    @Test
    public void initCreatesAndLoadsBothAds() {
        String game = game();
        assertTrue(game.contains("onRewardedAdLoaded('{}');"));
        assertTrue(game.contains("onInterstitialAdLoaded('{}');"));
    }

    @Test
    public void rewardedAdRewardsThenTheNextLoadsAndWithNoneReadyItLoads() {
        game();
        LevelPlayHelper.showRewardVideo();
        idle();
        // Order: displayed, reward, closed, the game's videoAdsCallback, then the next ad loaded.
        assertEquals(List.of("onRewardedAdDisplayed('{}');", "onRewardedAdReward('{}');", "onRewardedAdClosed('{}');",
                "videoAdsCallback('{}');", "onRewardedAdLoaded('{}');"), scripts());

        // The ready ad is shown and its reload fails; game() discards that output, so the second
        // call starts with no ad ready and only loads.
        AdNetwork.failNextLoad(509);
        LevelPlayHelper.showRewardedAd();
        idle();
        game();
        LevelPlayHelper.showRewardedAd();
        idle();
        assertEquals(List.of("onRewardedAdLoaded('{}');"), scripts());
    }

    @Test
    public void interstitialIsDisplayedThenTheNextLoads() {
        game();
        LevelPlayHelper.showInterstitialAd();
        idle();
        assertEquals(List.of("onInterstitialAdDisplayed('{}');", "onInterstitialAdClosed('{}');",
                "onInterstitialAdLoaded('{}');"), scripts());
    }

    @Test
    public void failedLoadsAreRetriedAfterAWaitThatDoublesUpTo30Seconds() {
        assertBackOff(LevelPlayHelper::showRewardVideo, "onRewardedAdLoadFailed('{\"code\":509}');", "onRewardedAdLoaded('{}');");
        assertBackOff(LevelPlayHelper::showInterstitial, "onInterstitialAdLoadFailed('{\"code\":509}');", "onInterstitialAdLoaded('{}');");
    }

    private void assertBackOff(Runnable show, String failed, String loaded) {
        AdNetwork.failNextLoad(509);
        show.run();
        idle();
        assertTrue(game().contains(failed));
        // The wait doubles from 2 s and then stays at 30 s: each failure arrives exactly at its
        // wait and not 1 ms before.
        for (int seconds : new int[] {2, 4, 8, 16, 30, 30}) {
            AdNetwork.failNextLoad(509);
            idleFor(seconds * 1000L - 1);
            assertFalse(game().contains(failed));
            idleFor(1);
            assertTrue(game().contains(failed));
        }
        // With no failure queued, the next retry, 30 s later, loads an ad.
        idleFor(30000);
        assertTrue(game().contains(loaded));
    }

    @Test
    public void openTestViewAsksForTheTestSuite() {
        LevelPlayHelper.openTestView();
        assertEquals("com.unity3d.mediation.TEST_SUITE", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
