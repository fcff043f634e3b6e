/*
 * Started service that opens the app's launch activity and then stops itself. On API 26 and above
 * it first goes foreground with an empty notification, id 1598, which it cancels once the work is
 * done. If there is no active ride, or its status is "Unknown", the launch intent is turned into a
 * VIEW intent whose URI asks for the widget order action and carries the "customExtras" string.
 * Any exception still cancels the notification and stops the service, then is reported to
 * Crashlytics.
 */
package com.veldevia.android.legacy.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.model.Ride;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import unnamed.Logger;
import unnamed.AppHolder;

public class UpdateWidgetService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service only works by being started.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Called before the try, so a failure here is not caught by the handler below.
		startForegroundNotification();
		try {
			Logger.log("GettWidgetService", "onStart");
			String extras = intent.getStringExtra("customExtras");

			Context context = this.getBaseContext();
			Intent i = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
			Ride ride = AppHolder.getInstance().getActiveRide();

			// No active ride: open the app on the widget order screen
			if(ride == null || "Unknown".equalsIgnoreCase(ride.getStatus())) {
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.putExtra("PARAM_WIDGET_ORDER", extras);
				i.setAction("android.intent.action.VIEW");
				final Uri.Builder builder = new Uri.Builder();
				// Builds a URI with scheme gett, an empty authority and the query
				// action=widget_order.
				builder.scheme("gett").authority("").appendQueryParameter("action", "widget_order");
				i.setData(builder.build());
			}

			startActivity(i);
			cancelWidgetNotification();
			stopSelf();
			super.onStart(intent, startId);
		} catch(Exception e) {
			// Cleanup runs before reporting, so a Crashlytics failure cannot skip it.
			cancelWidgetNotification();
			stopSelf();

			// Reporting errors are swallowed so this catch block never throws.
			try{
				FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
				crashlytics.log("intent = " + intent);
				crashlytics.log("startId = " + startId);
				crashlytics.recordException(e);
			} catch(Exception ignored) {}
		}
	}

	public final void startForegroundNotification() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Notification notification = new NotificationCompat.Builder(this, Enums.NotificationChannelType.RIDE.getChannelId())
					.setContentTitle("")
					.setContentText("")
					.build();

			// From API 34 the foreground call takes an explicit service type, here special use.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
				startForeground(1598, notification);
			} else {
				startForeground(1598, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
			}
		}
	}

	public final void cancelWidgetNotification() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
			// The id must match the one passed to startForeground.
			notificationManager.cancel(1598);
		}
	}
}
