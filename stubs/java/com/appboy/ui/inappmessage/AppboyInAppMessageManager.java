/*
 * Stand-in for com.appboy.ui.inappmessage.AppboyInAppMessageManager of the old Appboy (Braze) SDK,
 * which no registry serves. With no SDK there are no in-app messages to subscribe to; the call
 * only logs.
 */
package com.appboy.ui.inappmessage;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AppboyInAppMessageManager {

    private static final AppboyInAppMessageManager instance = new AppboyInAppMessageManager();

    public static AppboyInAppMessageManager getInstance() {
        return instance;
    }

    public void ensureSubscribedToInAppMessageEvents(Context context) {
        Log.d("Appboy", "in-app message events subscribed");
    }

    /** The activity that would show in-app messages (between its onResume and onPause); none arrive here. */
    public void registerInAppMessageManager(Activity activity) {
        Log.d("Appboy", "in-app messages registered for " + activity);
    }

    public void unregisterInAppMessageManager(Activity activity) {
        Log.d("Appboy", "in-app messages unregistered for " + activity);
    }
}
