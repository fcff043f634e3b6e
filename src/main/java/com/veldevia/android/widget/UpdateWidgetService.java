/*
 * Short-lived service that opens the app in response to a widget tap and then stops itself. It
 * reads the action string from "customExtras" and builds the package's launch intent. When there
 * is no current ride, or its display status is "Unknown", it also adds the action, an ACTION_VIEW
 * action and a gett-scheme URI with query action=widget_order before starting the activity. On
 * Android O and later it first enters the foreground and cancels that notification when done.
 */
package com.veldevia.android.widget;

import com.veldevia.android.legacy.GettApplication;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.veldevia.android.R;
import com.veldevia.android.model.Ride;

import unnamed.AppState;
import unnamed.CrashReporter;
import unnamed.Logger;

public class UpdateWidgetService extends Service {
	
	@Override
	public void onStart(Intent intent, int startId) {
		// Runs first, outside the try, so the foreground requirement from startForegroundService
		// is met even if later steps throw.
		startForegroundNotification();
		try {
			Logger.log("GettWidgetService", "onStart");
			String action = intent.getStringExtra("customExtras");
			Intent startAppIntent = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			Ride curRide = AppState.getInstance().getCurrentRide();
			if(curRide==null || "Unknown".equalsIgnoreCase(curRide.getDisplayStatus())) {
				// CLEAR_TOP with SINGLE_TOP reuses a running instance of the launch activity
				// instead of stacking a new one.
				startAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startAppIntent.putExtra("PARAM_WIDGET_ORDER", action);
				startAppIntent.setAction(Intent.ACTION_VIEW);
				Uri.Builder builder = new Uri.Builder();
				builder.scheme("gett").authority("").appendQueryParameter("action", "widget_order");
				startAppIntent.setData(builder.build());
			}
			// With an active ride whose status is not "Unknown", the plain launch intent is used
			// unchanged. Any exception here, including a null launch intent, goes to the catch
			// block.
			startActivity(startAppIntent);
			cancelForegroundNotification();
			this.stopSelf();
			super.onStart(intent, startId);
		} catch (Exception ex) {
			// On failure the service cleans up just as on success, then logs the intent, start id
			// and exception to the crash reporter, and errors while reporting are swallowed.
			cancelForegroundNotification();
			this.stopSelf();
			try {
				CrashReporter.log("intent = " + intent);
				CrashReporter.log("startId = " + startId);
				CrashReporter.logException(ex);
			} catch (Exception ex1) {}
		}
	}

	private void startForegroundNotification() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// Uses the same notification id that cancelForegroundNotification cancels.
			startForeground(1598,
					new NotificationCompat.Builder(this,
							GettApplication.getContext().getString(R.string.rideChannelId))
							.setContentTitle("").setContentText("").build());
		}
	}

	private void cancelForegroundNotification() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationManager mNotificationManager = (NotificationManager) getBaseContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(1598);
		}
		}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null because binding is not supported; the service is only started.
		return null;
	}
}
