/*
 * Stand-in for com.crashlytics.android.answers.Answers (Fabric Answers, an event-analytics service that no
 * registry serves any more): the sign-up event the old registration screen logs. Without the service
 * nothing is reported. Only the members the app calls.
 */
package com.crashlytics.android.answers;

public final class Answers {

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logSignUp(SignUpEvent event) {
    }
}
