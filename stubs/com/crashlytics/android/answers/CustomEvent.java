// Stand-in for Answers (com.crashlytics.sdk.android:answers), which Maven Central does not serve.
package com.crashlytics.android.answers;

public class CustomEvent {
    public CustomEvent(String eventName) {
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
