/*
 * Shows the pickup location sent from the connected device and runs a delayed-confirmation
 * countdown on it. Letting the timer finish orders a taxi: it sends /gettaxi/order_taxi to every
 * connected node and opens LocatingTaxiActivity. Tapping the timer instead sends
 * /gettaxi/order_canceled and closes the screen. Both sends run on their own threads using the
 * activity's shared GoogleApiClient. mPendingSends and mDestroyed together make the client
 * disconnect only once the activity is destroyed and no send is still running.
 */
package com.veldevia.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.DelayedConfirmationView;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.Collection;
import java.util.HashSet;

public class PickupActivity extends Activity implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, DelayedConfirmationView.DelayedConfirmationListener
    {

    private static final String TAG = PickupActivity.class.getSimpleName();
    private GoogleApiClient mGoogleApiClient;
    /**
     * Counts send threads that have started and not yet finished. It is changed only under this
     * activity's lock, together with mDestroyed.
     */
    private int mPendingSends;
    private boolean mDestroyed;

    private TextView mPickupLocationTextView;

    /**
     * Extra key written by makeIntent and read after the layout inflates. Without it, no text is
     * shown and no countdown starts.
     */
    private static final String PICKUP_ACTIVITY_PICKUP_KEY = "pickup_key";

        private DelayedConfirmationView delayedConfirmationView;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_pickup);
            final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
            stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
                @Override
                public void onLayoutInflated(WatchViewStub stub) {

                    mPickupLocationTextView = (TextView) stub.findViewById(R.id.tv_pa_pickupLocation_text);

                    // The countdown starts only when a location was passed, so an intent without
                    // the pickup extra leaves the screen idle and sends nothing.
                    String pickupLocation = getIntent().getStringExtra(PICKUP_ACTIVITY_PICKUP_KEY);
                    if (pickupLocation != null) {
                        mPickupLocationTextView.setText(pickupLocation);

                        delayedConfirmationView = (DelayedConfirmationView) findViewById(R.id.delayed_confirmation);
                        // The resource holds seconds, which are converted to milliseconds; for
                        // example, 5 becomes 5000 ms.
                        delayedConfirmationView.setTotalTimeMs(getResources().getInteger(R.integer.delay_numb_seconds) * 1000);
                        delayedConfirmationView.start();
                        delayedConfirmationView.setListener(PickupActivity.this);
                    }
                }
            });


            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Wearable.API)
                    .addOnConnectionFailedListener(this)
                    .addConnectionCallbacks(this)
                    .build();
            mGoogleApiClient.connect();
        }

        @Override
        protected void onDestroy() {
            // If a send thread is still running, disconnecting is left to the last endSend;
            // otherwise the client is released here. Both checks run under the same lock, so they
            // see a consistent count.
            synchronized (this) {
                mDestroyed = true;
                if (mPendingSends == 0) {
                    mGoogleApiClient.disconnect();
                }
            }
            super.onDestroy();
        }

        /**
         * Called on the caller's thread before the send thread starts, so the count is already
         * raised if onDestroy runs while the send is still in flight.
         */
        private synchronized void beginSend() {
            mPendingSends++;
        }

        private synchronized void endSend() {
            mPendingSends--;
            if (mDestroyed && mPendingSends == 0) {
                mGoogleApiClient.disconnect();
            }
        }


        /**
         * A null location is stored as it is and leads to the idle screen described in onCreate.
         */
        public static Intent makeIntent(Context context, String pickupLocation) {

            Intent pickupActivityIntent = new Intent(context, PickupActivity.class);
            pickupActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            pickupActivityIntent.putExtra(PICKUP_ACTIVITY_PICKUP_KEY, pickupLocation);
            return pickupActivityIntent;
        }


        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {

        }

        @Override
        public void onConnected(Bundle bundle) {

        }

        @Override
        public void onConnectionSuspended(int i) {

        }

        /**
         * Runs when the countdown ends without a tap. The send thread and the LocatingTaxiActivity
         * launch proceed independently, so the waiting screen can appear before the order message
         * reaches any node.
         */
        @Override
        public void onTimerFinished(View view) {

            Log.w(TAG, "onTimerFinished");
            beginSend();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (String node : getNodes()) {
                        // The payload is null, so the path alone signals the order. Results are
                        // only logged, and both outcomes are logged at error level.
                        MessageApi.SendMessageResult r = Wearable.MessageApi.sendMessage(mGoogleApiClient, node, "/gettaxi/order_taxi", null).await();
                        if (!r.getStatus().isSuccess()) {

                            Log.e(TAG, "ERROR: failed to send Message: " + r.getStatus());
                        } else {
                            Log.e(TAG, "Success: Message sent" + r.getStatus());
                        }
                    }
                    endSend();
                }
            }).start();

            Intent locatingTaxiActivityIntent = LocatingTaxiActivity.makeIntent(this);
            startActivity(locatingTaxiActivityIntent);
        }

        /**
         * Clearing the listener keeps a later onTimerFinished from ordering a taxi. finish()
         * follows right after the thread starts, which is why beginSend comes first: the client
         * stays connected until endSend.
         */
        @Override
        public void onTimerSelected(View view) {
            // cancel the timer if the user selects it
            Log.w(TAG, "onTimerSelected");
            ((DelayedConfirmationView) view).setListener(null);
            // now send Cancel message
            beginSend();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (String node : getNodes()) {
                        MessageApi.SendMessageResult r = Wearable.MessageApi.sendMessage(mGoogleApiClient, node, "/gettaxi/order_canceled", null).await();
                        if (!r.getStatus().isSuccess()) {

                            Log.e(TAG, "ERROR: failed to send Message: " + r.getStatus());
                        } else {
                            Log.e(TAG, "Success: Message sent" + r.getStatus());
                        }
                    }
                    endSend();
                }
            }).start();
            finish();
        }

        // Collects the ids of all connected nodes; blocks, so call it off the main thread
        private Collection<String> getNodes() {
            // A set, so a node reported twice is messaged once. An empty result leaves the send
            // loops with nothing to do, and the caller still reaches endSend.
            HashSet<String> results = new HashSet<String>();
            NodeApi.GetConnectedNodesResult nodes =
                    Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
            for (Node node : nodes.getNodes()) {
                results.add(node.getId());
            }
            return results;
        }
}
