/*
 * Stand-in for com.braze.BrazeActivityLifecycleCallbackListener of the Braze marketing SDK, which
 * no registry serves. The real listener opens and closes the SDK session with the activities;
 * here there is no SDK, so the callbacks only log.
 */
package com.braze;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class BrazeActivityLifecycleCallbackListener implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "Braze";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "session open: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "session close: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
