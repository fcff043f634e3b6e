/*
 * Shows the watch's waiting screen after a taxi order is sent. It closes with a "Ride Requested"
 * success confirmation when GetTaxiWearableService broadcasts ACTION_CLOSE, and then leaves a
 * contacting-drivers notification in place of the screen.
 */
package com.veldevia.android;

import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.core.app.NotificationManagerCompat;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.WatchViewStub;
import android.widget.TextView;
import com.veldevia.android.common.Constants;

public class LocatingTaxiActivity extends Activity {
    private TextView mTextView;
    public final static String ACTION_CLOSE = "com.veldevia.android.action.close";
    private LocatingTaxiBroadcastReceiver mReceiver;

    private class LocatingTaxiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive( Context context, Intent intent ) {
            // The confirmation is started for a result, so onActivityResult can finish this screen
            // only after the animation returns.
            if (intent.getAction().equals(ACTION_CLOSE)) {
                Intent intentConfirmationActivity = new Intent(LocatingTaxiActivity.this, ConfirmationActivity.class);
                intentConfirmationActivity.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
                intentConfirmationActivity.putExtra(ConfirmationActivity.EXTRA_MESSAGE, "Ride Requested");
                startActivityForResult(intentConfirmationActivity, CONFIRMATION_ACTIVITY_REQUEST_CODE);
            }
        }
    }

    public final static int CONFIRMATION_ACTIVITY_REQUEST_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locating_taxi);
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {

            }
        });
        mReceiver = new LocatingTaxiBroadcastReceiver();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause, so a close broadcast sent
        // while this screen is not in front is missed.
        registerReceiver(mReceiver, new IntentFilter(ACTION_CLOSE));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver( mReceiver );

    }

    public static Intent makeIntent(Context context) {
        Intent intentLocatingTaxiActivity = new Intent(context, LocatingTaxiActivity.class);
        // NEW_TASK allows launching from a non-activity context; CLEAR_TASK makes this screen the
        // only activity in its task.
        intentLocatingTaxiActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intentLocatingTaxiActivity;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked, so any result code counts. The notification uses
        // WATCH_NOTIFICATION_ID, the id that GetTaxiWearableService later replaces with order
        // updates or cancels, so it marks the pending ride until the first update arrives.
        if (requestCode == CONFIRMATION_ACTIVITY_REQUEST_CODE) {
            finish();


            Notification.Builder builder =  new Notification.Builder(this)
                    .setSmallIcon(R.drawable.ic_gettaxi)
                    .setContentTitle(getResources().getString(R.string.contacting_drivers))
                    .setContentText(getResources().getString(R.string.contacting_drivers_msg))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_dude_main));
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.notify(Constants.WATCH_NOTIFICATION_ID, builder.build());
        }
    }
}
