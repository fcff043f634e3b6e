package com.veldevia.android.activities.utils;

import android.content.Intent;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.veldevia.android.activities.ScreenManager;
import com.veldevia.android.settings.AppProfile;

@SuppressLint("NewApi")
public class AppExitTool {

    /**
     * Records the exit timestamp and closes every activity. The process is killed only when no
     * current activity is found.
     */
    public static void ExitApp() {
        Activity currentActivity = ScreenManager.instance().getCurrentActivity();
        if (currentActivity != null) {
            AppProfile.getInstance().setTimeStampOnExit();
            // Stopping the ride service needs a context, so this happens only when an activity is
            // available.
            // The ride service is named, not referenced (as ScreenManager names the old screens).
            currentActivity.stopService(new Intent().setClassName(currentActivity.getApplicationContext(), "com.veldevia.android.core.RideService"));
            ScreenManager.instance().closeAllActivities();
        } else {
            AppProfile.getInstance().setTimeStampOnExit();
            ScreenManager.instance().closeAllActivities();
            // No activity is available, so the process is ended directly
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
