// Stand-in for the ironSource ad SDK (stubs/): the info passed with ad callbacks (empty here).
package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * Carries nothing here; ironSource's AdInfo reports the ad network, revenue and other details.
 */
public final class AdInfo {
}
