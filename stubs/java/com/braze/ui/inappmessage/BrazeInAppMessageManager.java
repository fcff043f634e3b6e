/*
 * Stand-in for com.braze.ui.inappmessage.BrazeInAppMessageManager of the Braze marketing SDK,
 * which no registry serves. The real manager subscribes once to the SDK's in-app message events;
 * here it keeps only whether it has subscribed, and with no SDK no message ever arrives.
 */
package com.braze.ui.inappmessage;

import android.content.Context;
import android.util.Log;

public class BrazeInAppMessageManager {

    private static final BrazeInAppMessageManager instance = new BrazeInAppMessageManager();

    private boolean subscribed;

    public static BrazeInAppMessageManager getInstance() {
        return instance;
    }

    public synchronized void ensureSubscribedToInAppMessageEvents(Context context) {
        if (!subscribed) {
            subscribed = true;
            Log.d("Braze", "in-app message events subscribed");
        }
    }
}
