// Stand-in for the consent SDK (stubs/), under the short names the app calls it by: a consent error (never produced here).
package a2;

public final class e_2 {
    private final int code;
    private final String message;

    e_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    // The error code.
    public int a() {
        return code;
    }

    // The error message.
    public String b() {
        return message;
    }
}
