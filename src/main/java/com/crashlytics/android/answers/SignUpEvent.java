/*
 * Stand-in for com.crashlytics.android.answers.SignUpEvent (Fabric Answers, no longer served): a sign-up
 * event with its custom attributes, handed to the Answers stand-in. Only the members the app calls.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class SignUpEvent {

    private final Map<String, String> customAttributes = new LinkedHashMap<>();

    public SignUpEvent putCustomAttribute(String key, String value) {
        customAttributes.put(key, value);
        return this;
    }
}
