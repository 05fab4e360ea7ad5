// Stand-in for the ironSource ad SDK (stubs/): an ad error, with an error code and a message.
package com.ironsource.mediationsdk.logger;

/**
 * The code and message cannot be read back from this stub, unlike ironSource's getErrorCode() and
 * getErrorMessage().
 */
public final class IronSourceError {
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
