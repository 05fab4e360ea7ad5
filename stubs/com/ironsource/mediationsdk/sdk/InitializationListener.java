// Stand-in for the ironSource ad SDK (stubs/): the listener told when init completes.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
