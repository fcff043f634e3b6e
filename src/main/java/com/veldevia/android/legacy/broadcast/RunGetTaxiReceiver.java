/*
 * Handles a broadcast whose action matches com.veldevia.android.legacy.OPEN_URL in any letter case
 * and that carries a DATA string. It marks the session logged out and resets the config, the
 * preferences and the cache. It then stores the string as the application's pending URL and
 * relaunches the app's launch activity with CLEAR_TOP.
 */
package com.veldevia.android.legacy.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldevia.android.GetTaxiApplication;
import com.veldevia.android.legacy.settings.ApplicationSettings;

import unnamed.AppConfig;
import unnamed.CacheManager;
import unnamed.SessionUtils;

public class RunGetTaxiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent.getAction().equalsIgnoreCase("com.veldevia.android.legacy.OPEN_URL")) {
			final String s = intent.getStringExtra("DATA");
			// Without a DATA extra nothing is reset and nothing is launched.
			if (s == null) return;

			SessionUtils.setLoggedOut(true);
			AppConfig.getInstance().reset();
			ApplicationSettings.getInstance().clearPreferences();
			CacheManager.getInstance().clear();
			GetTaxiApplication.setPendingUrl(s);

			final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(launchIntent);
		}
	}
}
