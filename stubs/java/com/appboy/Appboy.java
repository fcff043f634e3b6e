/*
 * Stand-in for com.appboy.Appboy, the entry point of the old Appboy (now Braze) marketing SDK, which no
 * registry serves. With no SDK nothing is sent: the current user and the push token are only kept, a
 * session is opened and closed per activity (openSession is true for a new one), and in-app messages
 * never arrive, so a refresh does nothing.
 */
package com.appboy;

import android.app.Activity;
import android.content.Context;

public class Appboy {

    private static Appboy instance;

    private AppboyUser currentUser = new AppboyUser(null);
    private String pushToken;
    private Activity sessionActivity;

    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy();
        }
        return instance;
    }

    public synchronized boolean openSession(Activity activity) {
        boolean newSession = sessionActivity == null;
        sessionActivity = activity;
        return newSession;
    }

    public synchronized boolean closeSession(Activity activity) {
        if (sessionActivity == activity) {
            sessionActivity = null;
            return true;
        }
        return false;
    }

    public void requestInAppMessageRefresh() {
    }

    public synchronized boolean changeUser(String userId) {
        if (userId != null && userId.equals(currentUser.getUserId())) {
            return false;
        }
        currentUser = new AppboyUser(userId);
        return true;
    }

    public synchronized AppboyUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getAppboyPushMessageRegistrationId() {
        return pushToken;
    }

    public synchronized Appboy registerAppboyPushMessages(String registrationId) {
        this.pushToken = registrationId;
        return this;
    }

    /** A custom event with its properties; nothing is sent without the SDK. */
    public void logCustomEvent(String eventName, com.appboy.models.outgoing.AppboyProperties properties) {
    }
}
