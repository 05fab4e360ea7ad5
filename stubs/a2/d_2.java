// Stand-in for the consent SDK (stubs/), under the short names the app calls it by: the consent request parameters.
package a2;

public final class d_2 {
    private d_2() {
    }

    // Builder for the parameters.
    public static final class a_2 {
        // Marks a user under the age of consent; no consent form is shown here, so it changes nothing.
        public a_2 b(boolean underAgeOfConsent) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
