// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), which Maven Central does not serve.
package com.crashlytics.android;

/** Accepts reports and sends nothing. */
public final class Crashlytics {
    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
    }
}
