// Stand-in for Google's User Messaging Platform consent SDK (stubs/): a consent error (never produced here).
package com.google.android.ump;

public final class FormError {
    private final int code;
    private final String message;

    FormError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
