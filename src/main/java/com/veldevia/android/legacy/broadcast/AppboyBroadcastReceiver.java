/*
 * Tracks analytics for push broadcasts by matching the intent action against two action strings
 * built from the app's package name. When a push arrives, the receipt is tracked. If the push's
 * "extra" bundle carries the server-event marker, a custom Appboy event with the campaign name is
 * logged and an in-app trigger is tracked. An uninstall-tracking push is only logged, and an
 * opened notification routes the user and is tracked. Exceptions raised while handling are caught
 * and logged instead of leaving the receiver.
 */
package com.veldevia.android.legacy.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appboy.Appboy;
import com.appboy.models.outgoing.AppboyProperties;
import com.appboy.push.AppboyNotificationUtils;

import unnamed.AnalyticsTracker;
import unnamed.Logger;

/**
 * Receiver for Appboy push intents,
 * it takes care about proper tracking of analytics events on every push related actions
 */
public class AppboyBroadcastReceiver extends BroadcastReceiver
{
	private static final String LOG_TAG = "AppboyBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		final String packageName = context.getPackageName();
		// Both actions are prefixed with this app's package name, so only broadcasts carrying that
		// exact prefix match.
		final String pushReceivedAction = packageName + ".intent.APPBOY_PUSH_RECEIVED";
		final String notificationOpenedAction = packageName + ".intent.APPBOY_NOTIFICATION_OPENED";

		final String action = intent.getAction();

		Logger.log(LOG_TAG, "Received intent with action " + action);

		try
		{
			if (pushReceivedAction.equals(action))
			{
				Logger.log(LOG_TAG, "Received push notification.");
				AnalyticsTracker.getInstance().trackPushReceived();

				// If the intent has no extras, the next line throws into the catch below, after
				// the receipt has already been tracked.
				final Bundle push = intent.getExtras();
				final Bundle extraBundle = push.getBundle("extra");
				// Only the key's presence matters, not its value; the campaign name may be absent,
				// and then null is passed as the property.
				if (extraBundle != null && extraBundle.containsKey("IS_GETT_SERVER_EVENT"))
				{
					// register custom event when in-app message triggered from the server
					final AppboyProperties prop = new AppboyProperties();
					prop.addProperty("campaign_name", extraBundle.getString("campaign_name"));
					Appboy.getInstance(context).logCustomEvent("IAM Trigger", prop);
					AnalyticsTracker.getInstance().trackInAppMessageTriggered(); // track analytics event
				}
			}
			else if (AppboyNotificationUtils.isUninstallTrackingPush(intent.getExtras()))
			{
				// This check runs before the opened check and looks only at the extras, so any
				// non-received intent marked as uninstall tracking is logged here and never
				// routed.
				Logger.log(LOG_TAG, "Got uninstall tracking push");
			}
			else if (notificationOpenedAction.equals(action))
			{
				AppboyNotificationUtils.routeUserWithNotificationOpenedIntent(context, intent);
				AnalyticsTracker.getInstance().trackNotificationOpened();
			}
			else
			{
				final String logMsg = String.format("Ignoring intent with unsupported action %s", action);
				Logger.log(LOG_TAG, logMsg);
			}
		}
		catch (Exception ignore)
		{
			// The exception is reduced to its string form, so the stack trace is not logged.
			Logger.log(LOG_TAG, "Failed to handle intent with action " + action + ": " + ignore);
		}
	}
}
