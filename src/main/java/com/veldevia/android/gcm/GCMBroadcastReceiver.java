/*
 * Receives push intents from the system, logs them and hands each one to
 * GCMBaseReceiver.runIntentInService for handling.
 */
package com.veldevia.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Logger;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger.e("BUGBUG", "Got gcm intent");
		GCMBaseReceiver.runIntentInService(context, intent);
	}
}
