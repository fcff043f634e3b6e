/*
 * Home-screen widget provider that gives each widget instance three buttons, for home, work and
 * order, and turns their taps into a service start. onUpdate sets, for each button of each widget,
 * a broadcast PendingIntent aimed back at this provider. onReceive recognises those custom actions
 * and passes the action string to UpdateWidgetService, started as a foreground service on Android
 * O and later. Deleted, enabled and disabled broadcasts are routed to the matching callbacks by
 * hand, with enable and disable also tracked as events, and anything else goes to the base class.
 */
package com.veldevia.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.veldevia.android.R;

import unnamed.EventTracker;
import unnamed.Logger;

public class GettWidgetProvider extends AppWidgetProvider {

	// start widget update
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Logger.log("GettWidgetProvider", "onUpdate");
		// An empty id array means the loop runs zero times and nothing is updated.
		final int N = appWidgetIds.length;

		// One RemoteViews is shared by all ids. Each pass overwrites its click intents before
		// pushing it, so each widget receives intents carrying its own id.
		final RemoteViews views = new RemoteViews(context.getPackageName(), 
				R.layout.widget_layout);

		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];

			// Click events
			bindClickIntents(context, views, appWidgetId);

			// Tell the AppWidgetManager to perform an update on the current app
			// widget
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	private void bindClickIntents(Context context, RemoteViews views, final int appWidgetId) {
		Logger.log("GettWidgetProvider", "set order mode");

		// Create broadcast Intents back to this provider
		Intent modeButtonIntentHome = new Intent(context, GettWidgetProvider.class);
		modeButtonIntentHome.setAction("android.gettaxi.appwidget.action.home");
		Intent modeButtonIntentWork = new Intent(context, GettWidgetProvider.class);
		modeButtonIntentWork.setAction("android.gettaxi.appwidget.action.work");
		Intent modeButtonIntentOrder = new Intent(context, GettWidgetProvider.class);
		modeButtonIntentOrder.setAction("android.gettaxi.appwidget.action.order");

		// Keep track of the widget id
		modeButtonIntentHome.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		modeButtonIntentWork.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		modeButtonIntentOrder.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

		// Attach an on-click broadcast to each button
		PendingIntent modeButtonPI = PendingIntent.getBroadcast(context, appWidgetId,
				modeButtonIntentHome, PendingIntent.FLAG_IMMUTABLE);
		PendingIntent modeButtonPI1 = PendingIntent.getBroadcast(context, appWidgetId,
				modeButtonIntentWork, PendingIntent.FLAG_IMMUTABLE);
		PendingIntent modeButtonPI2 = PendingIntent.getBroadcast(context, appWidgetId,
				modeButtonIntentOrder, PendingIntent.FLAG_IMMUTABLE);

		views.setOnClickPendingIntent(R.id.home, modeButtonPI);
		views.setOnClickPendingIntent(R.id.work, modeButtonPI1);
		views.setOnClickPendingIntent(R.id.order, modeButtonPI2);
	}

	//See what kind of intent you get
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("GettWidgetProvider", "onReceive");
		// Every check calls equals on the constant, so a null action does not throw and falls
		// through to super.onReceive.
		String action = intent.getAction();
		Logger.log("GettWidgetProvider", "action:" + action);

		// handle the deleted action
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			Logger.log("GettWidgetProvider", "onDeleted");

			// Missing extras and a missing id both give INVALID_APPWIDGET_ID, and then onDeleted
			// is not called.
			final int appWidgetId = (intent.getExtras() != null) ? intent
					.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
							AppWidgetManager.INVALID_APPWIDGET_ID)
							: AppWidgetManager.INVALID_APPWIDGET_ID;

					if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
						this.onDeleted(context, new int[] { appWidgetId });
					}
		} else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(intent.getAction())) {
			Logger.log("GettWidgetProvider", "onEnabled");
			EventTracker.getInstance().trackEvent("Android widget addition");
			this.onEnabled(context);
		} else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent
				.getAction())) {
			Logger.log("GettWidgetProvider", "onDisabled");
			EventTracker.getInstance().trackEvent("Android widget removal");
			this.onDisabled(context);
		} else if ("android.gettaxi.appwidget.action.home".equalsIgnoreCase(action)
				|| "android.gettaxi.appwidget.action.work".equalsIgnoreCase(action)
				|| "android.gettaxi.appwidget.action.order".equalsIgnoreCase(action)) {
			if (intent.getExtras() != null) {
				// The widget id is only logged. The update request that follows covers every
				// instance of this provider, not just the tapped one.
				int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
				Logger.log("GettWidgetProvider", "appWidgetId:" + appWidgetId +
						", action:" + action);
			}
			// Custom actions match case-insensitively, and the raw action string is passed on.
			requestWidgetUpdate(context, action);
		} else {
			try {
				// Exceptions from the base class handling are swallowed.
				super.onReceive(context, intent);
			} catch (Exception ex) {}
		}
	}

	private void requestWidgetUpdate(Context context, String action) {
		// Ids of every widget instance of this provider go under EXTRA_APPWIDGET_IDS. The action
		// goes under "customExtras", which UpdateWidgetService reads.
		int[] allWidgetIds = AppWidgetManager.getInstance(context).
				getAppWidgetIds(new ComponentName(context, GettWidgetProvider.class));

		Intent serviceIntent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
		serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
		serviceIntent.putExtra("customExtras", action);

		// A service started with startForegroundService must call startForeground soon after.
		// UpdateWidgetService does this as its first step in onStart.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			ContextCompat.startForegroundService(context, serviceIntent);
		} else {
			context.startService(serviceIntent);
		}
	}

}
