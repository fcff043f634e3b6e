/*
 * Lets the user rate the driver of a finished ride on the watch. Each rating change sends
 * "rating|rideId" on /gettaxi/rate_driver to every connected node and then shows a thank-you
 * confirmation. The driver name and ride id come from the extras that GetTaxiWearableService
 * forwards from the Completed notification.
 */
package com.veldevia.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.WatchViewStub;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

public class RateDriverActivity extends Activity implements RatingBar.OnRatingBarChangeListener {

    private RatingBar ratingBar;
    private static final String TAG = RateDriverActivity.class.getSimpleName();
    private GoogleApiClient mGoogleApiClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_driver);
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                ratingBar = (RatingBar) stub.findViewById(R.id.rtb_rda_rating_stars);
                ratingBar.setOnRatingBarChangeListener(RateDriverActivity.this);

                String driverName = getIntent().getStringExtra("param_driver_name");
                TextView title = (TextView) stub.findViewById(R.id.lbl_title);
                // A null or empty driver name is replaced by an empty string, so the format
                // resource still gets its argument.
                title.setText(getString(R.string.rate_driver, TextUtils.isEmpty(driverName) ? "" : driverName));
            }
        });

        // No connection callbacks are registered; each send connects its own client and uses await().
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        Log.w(TAG, "onRatingChanged");

        String rideId = getIntent().getStringExtra("param_ride_id");
        if (!TextUtils.isEmpty(rideId)) {
            // The rating is truncated to an int, so 3.5 stars with ride id r42 sends the
            // default-charset bytes of "3|r42". Without a ride id nothing is sent, but the
            // thank-you is still shown.
            String messageToSend = String.valueOf((int) rating) + "|" + rideId;
            sendMessage("/gettaxi/rate_driver", messageToSend.getBytes())  ;
        }

        Intent intentConfirmationActivity = new Intent(this, ConfirmationActivity.class);
        intentConfirmationActivity.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
        intentConfirmationActivity.putExtra(ConfirmationActivity.EXTRA_MESSAGE, getResources().getString(R.string.thank_you));
        // CLEAR_TASK makes the confirmation the only activity in its task.
        intentConfirmationActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentConfirmationActivity);
    }

    private void sendMessage(final String messagePath, final byte[] data) {
        // The client is built here but connected on the worker thread with blockingConnect, which
        // must not run on the main thread. A failed connect returns before any send. The finally
        // block disconnects the client after all nodes are tried, even if a call throws.
        final GoogleApiClient client = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        // The thread is not joined, so the confirmation starts at once and delivery finishes in
        // the background.
        new Thread( new Runnable() {
            @Override
            public void run() {
                if (!client.blockingConnect().isSuccess()) {
                    Log.v(TAG, "MESSAGE ERROR: failed to connect");
                    return;
                }
                try {
                // Each connected node is sent the message once. Failures are only logged, and
                // nothing is retried.
                NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(client).await();
                for (Node node : nodes.getNodes()) {
                    MessageApi.SendMessageResult r = Wearable.MessageApi.sendMessage(client, node.getId(), messagePath, data).await();
                    if (r.getStatus().isSuccess() == true) {
                        Log.v(TAG, "Message sent to : " + node.getDisplayName()); }
                    else {
                        Log.v(TAG, "MESSAGE ERROR: failed to send Message");
                    }
                }
                } finally {
                    client.disconnect();
                }
            } }).start();
    }

}
