/*
 * Fetches one ride's details off the main thread and saves them to the ride cache.
 * enqueueRideDetails packs the user phone and ride ID into an Intent and queues it; onHandleWork
 * later reads them back, skips non-positive IDs, calls fetchRide, and saves the returned data only
 * when a response arrives with no error, logging the error or null response otherwise.
 */
package com.veldevia.android.legacy;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.veldevia.android.legacy.model.Ride;

import unnamed.Logger;
import unnamed.AppProfile;
import unnamed.DefaultGeocodeService;
import unnamed.ServiceResponse;

/**
 * Background job that fetches one ride's details and stores the result in the ride cache (AppProfile).
 */
public class OrderDetailsJobService extends JobIntentService {


    public static void enqueueRideDetails(Context context, final String userPhone, final long rideID) {
        Intent intent = new Intent(context, OrderDetailsJobService.class);
        intent.putExtra("USER_PHONE", userPhone);
        intent.putExtra("RIDE_ID", rideID);
        // JobIntentService requires every piece of work enqueued for one service class to use the
        // same job ID, so 1799 must stay fixed for this class.
        enqueueWork(context, OrderDetailsJobService.class, 1799, intent);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        Logger.log("Work");
        String phone = intent.getStringExtra("USER_PHONE");
        // Defaults to 0 when the extra is missing, which the check below treats as no ride and
        // skips.
        long rideID = intent.getLongExtra("RIDE_ID", 0);


        if (rideID > 0) {
            // The long ride ID is narrowed to int for fetchRide.
            ServiceResponse<Ride> response = new DefaultGeocodeService().fetchRide(phone, (int) rideID, null);

            if (response != null && response.getError() == null) {
                Logger.log("On order details job success. save ride to cache");
                // success
                AppProfile.getInstance().saveRide(response.getData());
            } else {
                Logger.logError("Server Error: " + (response == null ? "api response is null" : String.valueOf(response.getError())));
            }
        }

    }
}
