// Stand-in for the ironSource ad SDK (stubs/): the placement passed with reward and click callbacks (empty here).
package com.ironsource.mediationsdk.model;

/**
 * Empty here; ironSource's Placement gives the reward name and amount.
 */
public final class Placement {
}
