/*
 * Handles push messaging events passed in by GCMBaseReceiver. After registration it uploads a
 * device token for a logged-in user and schedules a registration retry if that upload fails.
 * Incoming pushes are forwarded to RideService by copying their extras into a service intent.
 * onMessage drops pushes unless the account is in state 2, while onGetTaxiNotification skips that
 * check and adds the "gettaxiNotification" flag. Static helpers cancel posted notifications by id,
 * and a ServiceConnection keeps the bound RideService in two fields.
 */
package com.veldevia.android.gcm;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.veldevia.android.core.IRideService;
import com.veldevia.android.core.RideService;
import com.veldevia.android.loaders.UpdateGCMTokenTask;
import com.veldevia.android.model.DeviceProfile;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import unnamed.Logger;

import java.io.IOException;

public class GCMReceiver extends GCMBaseReceiver {
	protected boolean mRidesServiceBound;
	protected IRideService mRidesService;
	protected RidesServiceConnection mRidesServiceConnection = new RidesServiceConnection();

	public GCMReceiver() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	public void onRegistered(Context context, String registrationId) throws IOException {
		Logger.d("GCM", "Registration ID: " + registrationId);
		// The registration id is only logged; the token uploaded comes from DeviceProfile instead.
		updateUserProfile(context);
	}

	@Override
	public void onUnregistered(Context context) {
		Logger.d("GCM", "onUnregistered");
		super.onUnregistered(context);
	}

	@Override
	public void onError(Context context, String errorId) {
		Logger.d("GCM", "onError");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Account state 2 means the user is logged in
		if (Settings.getInstance().getAccountState() != 2) {
			Logger.d("GCM", "Ignoring push because user are not loged in anymore");
			return;
		}
		Logger.d("GCM", "Hooray! I got message");
		Intent commandIntent = RideService.createIntent(context);
		// putExtras copies every extra of the push intent, so RideService receives the full
		// payload.
		commandIntent.putExtras(intent);
		context.startService(commandIntent);
	}

	@Override
	protected void onGetTaxiNotification(Context context, Intent intent) {
		Logger.d("GCM", "Hooray! I got message");
		Intent commandIntent = RideService.createIntent(context);
		commandIntent.putExtras(intent);
		// Lets RideService tell this kind of notification apart from a regular push delivered
		// through onMessage.
		commandIntent.putExtra("gettaxiNotification", true);
		context.startService(commandIntent);
	}

	private void onServiceBounded() {
	}
	
	private void updateUserProfile(Context context) {
		// Tokens are sent only for account state 2; any other state just logs an error and uploads
		// nothing.
		if (Settings.getInstance().getAccountState() == 2) {
			UpdateGCMTokenTask task = new UpdateGCMTokenTask() {
				@Override
				protected void onPostExecute(LoaderResponse result) {
					super.onPostExecute(result);
					// Any error in the upload result schedules a new registration attempt, which
					// in turn calls onRegistered and retries the upload.
					if (result.getThrowable() != null) {
						GCMReceiver.this.scheduleRegistrationRetry(GCMReceiver.this);
					}
				}
			};
			Bundle data = new Bundle();
			data.putString("phone", Settings.getInstance().getUser().getPhone());
			// The phone identifies the user and the token is generated from the current device
			// profile.
			data.putString("token", DeviceProfile.createFromDevice().getDeviceGeneratedToken());
			DeviceUtils.compatExecuteOnExecutor(task, data);
		} else 
			Logger.e("GCM", "Attempt to send token for not active user");
		
	}
	
    /**
     * Any exception while cancelling, such as a missing notification service, is logged and
     * swallowed so callers never have to handle it.
     */
    public static void cancelNotification(Context context, int notif_id) {
    	try {
	        String ns = Context.NOTIFICATION_SERVICE;
	        NotificationManager nMgr = (NotificationManager) context.getSystemService(ns);
	        nMgr.cancel(notif_id);
        } catch (Exception e){
        	Logger.e("GCM", "Could not cancel notification");
        }
    }
	public static void cancelRideNotification(Context context) {
		// Always passes the id 12345, so only a notification posted under that id is removed.
		cancelNotification(context, 12345);
	}

	/**
	 * Tracks the RideService binding. The binder is cast to RideService.LocalBinder, and
	 * both fields are cleared on disconnect.
	 */
	private class RidesServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mRidesServiceBound = true;
			// The returned binder is cast directly, which works only when RideService runs in the
			// same process.
			mRidesService = ((RideService.LocalBinder) service).getService();
			onServiceBounded();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mRidesServiceBound = false;
			mRidesService = null;
		}
	}
}
