/*
 * Runs on the watch as the wearable-layer endpoint of the taxi flow. It turns messages from
 * connected nodes into activities, confirmations and notifications, and turns order-update data
 * items into a single ride notification. Data enters through onMessageReceived and onDataChanged.
 * onDataChanged passes fields to buildWearableOnlyNotification, whose PendingIntents start this
 * same service again so onStartCommand can act on the param_command extra. One GoogleApiClient,
 * connected in onCreate and disconnected in onDestroy, is shared by asset loading and sendMessage;
 * both block on await() and must stay off the main thread.
 */
package com.veldevia.android;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import android.support.wearable.activity.ConfirmationActivity;
import android.util.Log;

import com.veldevia.android.common.Constants;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.IOException;
import java.io.InputStream;

public class GetTaxiWearableService extends WearableListenerService implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {

    private static final String TAG = GetTaxiWearableService.class.getSimpleName();
    /**
     * Shared by loadBitmapFromAsset and sendMessage. It exists only between onCreate and
     * onDestroy, and connect() returns before the connection is made.
     */
    private GoogleApiClient mGoogleApiClient;


    public GetTaxiWearableService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"WearableService created");
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts this sticky service after killing it;
        // there is no command to run, so it only stays sticky.
        if (intent == null) {
            return START_STICKY;
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // param_command is set by the PendingIntents built in buildWearableOnlyNotification. A
        // missing extra reads as 0, and a value matching neither constant falls through to
        // START_STICKY with no effect.
        if (intent.getIntExtra("param_command",0) == Constants.I_BE_RIGHT_THERE_CODE) {
            notificationManager.cancel(Constants.WATCH_NOTIFICATION_ID);

            Log.w(TAG, "onStartCommand");
            // The payload is null, so the path alone is the signal. sendMessage works on its own
            // thread, so this returns at once and the confirmation shows without waiting for
            // delivery.
            sendMessage("/gettaxi/i_be_right_there", null);
            Intent intentConfirmationActivity = new Intent(this, ConfirmationActivity.class);
            intentConfirmationActivity.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
            intentConfirmationActivity.putExtra(ConfirmationActivity.EXTRA_MESSAGE, getResources().getString(R.string.thank_you));
            // NEW_TASK is required to start an activity from a service context; CLEAR_TASK makes
            // the confirmation the only activity in its task.
            intentConfirmationActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentConfirmationActivity);
        } else if (intent.getIntExtra("param_command",0) == Constants.SHOW_RATE_DRIVER) {

            notificationManager.cancel(Constants.WATCH_NOTIFICATION_ID);

            Intent rateDriverIntent = new Intent(this, RateDriverActivity.class);
            rateDriverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Forwards the ride and driver extras that were copied into the PendingIntent when the
            // Completed notification was built. Either may be null if param_optional was missing
            // or empty.
            rateDriverIntent.putExtra("param_driver_name", intent.getStringExtra("param_driver_name"));
            rateDriverIntent.putExtra("param_ride_id", intent.getStringExtra("param_ride_id"));
            startActivity(rateDriverIntent);
        }

        return START_STICKY;
    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        Log.e(TAG, "Message received");

        // The paths checked below are distinct, so a message triggers at most one branch. Payload
        // bytes are decoded with the platform default charset. For locating_you the text is the
        // pickup location that PickupActivity displays; a null payload opens nothing.
        if (messageEvent.getPath().equals("/gettaxi/locating_you")) {
            Log.e(TAG, "Message received: LOCATING_YOU_PATH");
            String pickUpLocation = null;
            byte[] msgData = messageEvent.getData();
            if (msgData != null) {
                pickUpLocation = new String(msgData);
                startActivity(PickupActivity.makeIntent(this, pickUpLocation));
            }
        }

        if (messageEvent.getPath().equals("/gettaxi/locating_you_error") || messageEvent.getPath().equals("/gettaxi/order_taxi/error")) {
            Log.e(TAG, "Message received: LOCATING_YOU_ERROR_PATH or ORDER_TAXI_ERROR_PATH");
            byte[] msgData = messageEvent.getData();
            if (msgData != null) {
                Intent intentConfirmationActivity = new Intent(this, ConfirmationActivity.class);
                intentConfirmationActivity.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.FAILURE_ANIMATION);
                intentConfirmationActivity.putExtra(ConfirmationActivity.EXTRA_MESSAGE, new String(msgData));
                intentConfirmationActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentConfirmationActivity);
            }
        }

        if (messageEvent.getPath().equals("/gettaxi/order_taxi/success")) {
            Log.e(TAG, "Message received: ORDER_TAXI_SUCCESS_PATH");

            // This is an implicit broadcast by action. Only a LocatingTaxiActivity that is
            // currently resumed has its receiver registered to catch it and close the waiting
            // screen.
            Intent intent = new Intent(LocatingTaxiActivity.ACTION_CLOSE);
            sendBroadcast(intent);
        }

        if (messageEvent.getPath().equals("/gettaxi/order/locating/error")) {
            Log.e(TAG, "Message received: ORDER_LOCATING_ERROR_PATH");

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_gettaxi)
                    .setContentTitle(getResources().getString(R.string.failed_to_locate_taxi_title))
                    .setContentText(getResources().getString(R.string.failed_to_locate_taxi));
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // Uses id 1 rather than WATCH_NOTIFICATION_ID. Notifying again with the same id
            // replaces the earlier notification.
            notificationManager.notify(1, notificationBuilder.build());

        }
    }


    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // Only TYPE_CHANGED items on the order-update path are handled; deletions and other paths
        // are ignored. WearableListenerService calls this on a background thread, which the
        // blocking asset load relies on.
        for (DataEvent event : dataEvents) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                if ("/gettaxi/order/update".equals(event.getDataItem().getUri().getPath())) {
                    DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();

                    // A missing key gives null here. A null image falls back to a bundled drawable
                    // in loadBitmapFromAsset, and a null param_optional reaches
                    // buildWearableOnlyNotification as a null array.
                    String status = dataMap.getString("param_status");
                    String title = dataMap.getString("param_title");
                    String message = dataMap.getString("param_message");
                    Asset profileAsset = dataMap.getAsset("param_image");

                    Bitmap bitmap = loadBitmapFromAsset(profileAsset);
                    buildWearableOnlyNotification(status,title, message, bitmap, dataMap.getStringArray("param_optional"));
                }
            }
        }
    }

    /**
     * Keeps one ride notification under WATCH_NOTIFICATION_ID and updates it for each status.
     * Cancelled or Rejected remove it. Every other status, including null because
     * equalsIgnoreCase(null) is false, posts or replaces it. Matching ignores case, so "waiting"
     * and "WAITING" both add the right-there action.
     */
    private void buildWearableOnlyNotification(String status,String title, String message, Bitmap bitmap, String... params){
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        if ("Cancelled".equalsIgnoreCase(status) || "Rejected".equalsIgnoreCase(status)) {
            notificationManager.cancel(Constants.WATCH_NOTIFICATION_ID);
        } else {

            // The big text and the summary both repeat the message, so the full text shows when
            // expanded. Auto-cancel removes the notification once its content is tapped.
            Notification.Builder builder =  new Notification.Builder(this)
                    .setSmallIcon(R.drawable.ic_gettaxi)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setStyle(new Notification.BigTextStyle()
                            .bigText(message)
                            .setSummaryText(message))
                    .setLargeIcon(bitmap);

            if ("Waiting".equalsIgnoreCase(status)) {
                Intent wearableIntent = new Intent(this, GetTaxiWearableService.class);
                wearableIntent.putExtra("param_command", Constants.I_BE_RIGHT_THERE_CODE);
                // Request codes 101 and 102 keep the two command PendingIntents distinct, because
                // the system treats intents that differ only in extras as the same.
                // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
                PendingIntent pendingIntent = PendingIntent.getService(this, 101, wearableIntent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.addAction(android.R.drawable.ic_menu_myplaces, getResources().getString(R.string.i_be_right_there), pendingIntent);
            } else if ("Completed".equalsIgnoreCase(status)) {

                Intent wearableIntent = new Intent(this, GetTaxiWearableService.class);
                wearableIntent.putExtra("param_command", Constants.SHOW_RATE_DRIVER);
                // param_optional is read as {ride id, driver name}. For example, {"r42", nameText}
                // yields param_ride_id r42 and param_driver_name nameText, and onStartCommand
                // forwards both to RateDriverActivity.
                if (params != null && params.length > 0) {
                    wearableIntent.putExtra("param_ride_id", params[0]);
                    wearableIntent.putExtra("param_driver_name", params[1]);
                }

                Intent rateDriverIntent = new Intent(this, RateDriverActivity.class);
                rateDriverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                rateDriverIntent.putExtra("param_driver_name", wearableIntent.getStringExtra("param_driver_name"));
                rateDriverIntent.putExtra("param_ride_id", wearableIntent.getStringExtra("param_ride_id"));
                PendingIntent pendingIntent = PendingIntent.getService(this, 102, wearableIntent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // Tapping the notification itself triggers the rate action
                Notification.WearableExtender wearableExtender = new Notification.WearableExtender().setContentAction(0);
                // This is the only action added in this branch, so it sits at index 0, the index
                // that setContentAction refers to. It carries no title and uses an empty drawable
                // as its icon.
                builder.addAction(new Notification.Action(R.drawable.empty, null, pendingIntent));
                builder.extend(wearableExtender);
            }
            notificationManager.notify(Constants.WATCH_NOTIFICATION_ID, builder.build());
        }
    }


    /**
     * Turns the profile image asset into a Bitmap. A null asset yields the bundled default
     * background, and an asset the data layer cannot resolve yields null. Otherwise the stream is
     * decoded and closed in the finally block even if decoding throws. getFdForAsset(...).await()
     * blocks, so this must not run on the main thread.
     */
    public Bitmap loadBitmapFromAsset(Asset asset) {
        if (asset == null) {
            return BitmapFactory.decodeResource(this.getResources(), R.drawable.dude_background);
        }

        InputStream assetInputStream = Wearable.DataApi.getFdForAsset(
                mGoogleApiClient, asset).await().getInputStream();

        if (assetInputStream == null) {
            Log.w(TAG, "Requested an unknown Asset.");
            return null;
        }
        try {
            return BitmapFactory.decodeStream(assetInputStream);
        } finally {
            try {
                assetInputStream.close();
            } catch (IOException e) {
                Log.w(TAG, "Could not close asset stream", e);
            }
        }
    }


    private void sendMessage(final String messagePath, final byte[] data) {
        // A new thread per call keeps the blocking node lookup and sends off the caller's thread,
        // which for onStartCommand is the main thread. Each connected node gets the message once.
        // Failures are only logged, and nothing is retried.
        new Thread( new Runnable() {
            @Override
            public void run() {
                NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
                for (Node node : nodes.getNodes()) {
                    MessageApi.SendMessageResult r = Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), messagePath, data).await();
                    if (r.getStatus().isSuccess() == true) {
                        Log.v(TAG, "Message sent to : " + node.getDisplayName()); }
                    else {
                        Log.v(TAG, "MESSAGE ERROR: failed to send Message");
                    }
                }
            } }).start();
    }

}
