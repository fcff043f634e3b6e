/*
 * Fetches one ride's details in the background and caches them as the app's current ride.
 * enqueueOrderDetails puts the phone and ride id into an intent and queues it under one fixed job
 * id. onHandleWork then runs off the main thread, calls the server synchronously, and stores the
 * ride only when a response arrives without an error; failures are only logged.
 */
package com.veldevia.android;

import android.content.Context;
import android.content.Intent;

import com.veldevia.android.model.Ride;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;
import unnamed.AppState;
import unnamed.Logger;
import androidx.core.app.JobIntentService;

public class OrderDetailsJobService extends JobIntentService {

    private static final String TAG = OrderDetailsJobService.class.getSimpleName();

    public static void enqueueOrderDetails(Context context, String userId, int requestId) {
        Intent work = new Intent(context, OrderDetailsJobService.class);
        work.putExtra("USER_PHONE", userId);
        work.putExtra("RIDE_ID", requestId);
        // JobIntentService requires the same job id for every enqueue of one service class, here
        // 1799.
        enqueueWork(context, OrderDetailsJobService.class, 1799, work);
    }

    @Override
    protected void onHandleWork(Intent work) {
        Logger.debug("Work");
        String userPhone = work.getStringExtra("USER_PHONE");
        // A missing ride id becomes 0 and is still sent to the server.
        int rideId = work.getIntExtra("RIDE_ID", 0);
        ServerApi api = new ServerApi();
        BaseResponse<Ride> response = api.getOrderDetail(userPhone, rideId);
        // Success means a response arrived with no throwable; its body then replaces the cached
        // current ride.
        if (null != response && null == response.getThrowable()) {
            Logger.debug("On order details job success. save ride to cache");
            AppState.getInstance().setCurrentRide(response.getBody());
        } else {
            Logger.error("Server Error: " + (null != response? String.valueOf(response.getThrowable()) : "api response is null"));
        }
    }

}
