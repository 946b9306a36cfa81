package com.parse;

/**
 * Robolectric makes a new FishApplication for each test in one JVM, while Parse keeps static
 * state and refuses a second initialize; this drops that state between tests.
 */
public class ParseReset {
    public static void reset() {
        Parse.destroy();
        Parse.disableLocalDatastore();
    }
}
