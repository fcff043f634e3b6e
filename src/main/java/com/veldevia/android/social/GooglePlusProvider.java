/*
 * Connects a GoogleApiClient with the Plus API and profile scope, then runs one job chosen by the
 * PARAM_TYPE extra. The job is either building a User from the current Plus person and sending it
 * through UserUpdater, or launching a PlusShare intent for text with a link or for an image
 * stream. The client connects in onStart and disconnects in onStop. Failures go through
 * resolveConnection, whose resolution screen reports back to onActivityResult under request code
 * 4949 before a reconnect. onConnected may run several times, so jobPending limits the job to one
 * run per activity instance.
 */
package com.veldevia.android.social;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.veldevia.android.R;
import com.veldevia.android.model.User;
import com.veldevia.android.settings.Settings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;

import unnamed.BaseActivity;
import unnamed.DateUtils;
import unnamed.EventTracker;
import unnamed.Logger;
import unnamed.UserUpdateCallback;
import unnamed.UserUpdater;

/**
 * Google+ Provider: updates the user profile from the Google+ profile, or shares a post or a photo on Google+.
 */
public class GooglePlusProvider extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
                                                                GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built in onCreateActivity; connecting and disconnecting follow onStart and onStop, and
     * callbacks arrive on this activity.
     */
    private GoogleApiClient apiClient;

    /**
     * Last failure passed to onConnectionFailed and read by resolveConnection; cleared once a
     * resolution returns RESULT_OK.
     */
    private ConnectionResult connectionResult;

    /** Indicator that user already invoked resolution dialog */
    private boolean resolutionInProgress;

    /** Current action type indicator requested by caller activity */
    private String paramType;
    /**
     * The initializer is overwritten in onCreateActivity, where a missing extra yields false; the
     * value is passed on to UserUpdater.
     */
    private boolean promoEmail = true;

    /** Indicator that requested action was performed or not */
    private boolean jobPending;

    @Override
    protected void initViews() {
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        Logger.info("GT/GooglePlusProvider", "Creating GooglePlusProvider");
        paramType = getIntent().getStringExtra("PARAM_TYPE");
        promoEmail = getIntent().getBooleanExtra("PARAM_PROMO_EMAIL", false);
        // Set before any connection is made, so the first onConnected runs the job.
        jobPending = true;

        // No default action exists, so a launch without PARAM_TYPE fails during creation.
        if (paramType == null) {
            throw new RuntimeException("There is missing InteropConstants.PARAM_TYPE in launching intent");
        }

        // Only built here; the first connect happens in onStart.
        apiClient = new GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(Plus.API, Plus.PlusOptions.builder().build())
            .addScope(Plus.SCOPE_PLUS_PROFILE)
            .build();

        trackEvent("GooglePlusProvider - onBaseCreated");

    }

    @Override
    protected void onStart() {
        super.onStart();

        Logger.info("GT/GooglePlusProvider", "Connection to play services");
        // Asynchronous: the outcome arrives in onConnected or onConnectionFailed.
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Disconnects only an established connection; a client still connecting is left as is.
        if (apiClient.isConnected()) {
            Logger.info("GT/GooglePlusProvider", "Disconnect from play services");
            apiClient.disconnect();
        }
    }

    /**
     * <p> To resolve an API issue, try to start a resolution request intent, and then wait
     * for the result in onActivityResult() of this activity.
     * if this result succeeds, then attempt to reconnect immediately in the
     * the result task callback.
     * </p>
     * <p>The resolution is started only once at a time.</p>
     */
    private void resolveConnection() {
        // Three cases: no resolution running and one available starts it; no resolution running
        // and none available cancels and finishes; a resolution already running does nothing and
        // waits for onActivityResult.
        if (!resolutionInProgress && connectionResult.hasResolution()) {
            try {
                resolutionInProgress = true;
                // Request code 4949 is how onActivityResult recognises the return from this
                // resolution screen.
                connectionResult.startResolutionForResult(GooglePlusProvider.this, 4949);
            } catch (IntentSender.SendIntentException e) {
                // Clearing the flag lets the failure from the next connect attempt start a
                // resolution again.
                resolutionInProgress = false;
                // Return to the default state and attempt to connect to get an updated ConnectionResult.
                apiClient.connect();
            }
        } else if (!resolutionInProgress) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.info("GT/GooglePlusProvider", "onConnectionFailed " + connectionResult);

        // Stored first, because resolveConnection reads the field, not the argument.
        this.connectionResult = connectionResult;
        resolveConnection();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Logger.info("GT/GooglePlusProvider", "Connection success, now do requested job: " + paramType);

        // Perform the requested job only once
        if (jobPending) {
            // Cleared before the work starts, so a reconnect after suspension or resolution does
            // not repeat the job.
            jobPending = false;

            if ("ACTION_PROFILE".equalsIgnoreCase(paramType)) {
                // With no current person the job cannot be done, so the activity cancels.
                if (Plus.PeopleApi.getCurrentPerson(apiClient) != null) {
                    Person person = Plus.PeopleApi.getCurrentPerson(apiClient);

                    User serverUser = new User();
                    // The phone comes from the locally stored user and the remaining fields from
                    // the Plus account, so the update carries both.
                    serverUser.setPhone(Settings.getInstance().getUser().getPhone());
                    serverUser.setFirstName(person.getName().getGivenName());
                    serverUser.setLastName(person.getName().getFamilyName());
                    serverUser.setEmail(Plus.AccountApi.getAccountName(apiClient));
                    // Requests a larger avatar by rewriting the size parameter; for example a URL
                    // ending in "sz=50" becomes "sz=512", and a URL without that text stays
                    // unchanged.
                    serverUser.setPictureUrl(person.getImage().getUrl().replace("sz=50", "sz=512"));
                    if(person.hasBirthday()) {
                        // Birthday text is parsed with the pattern yyyy-MM-dd into milliseconds;
                        // without a birthday the field is not set.
                        serverUser.setBirthday(DateUtils.parseToMillis(person.getBirthday(), "yyyy-MM-dd"));
                    }

                        // The activity stays open until one of these callbacks finishes it with
                        // the update outcome.
                        UserUpdater.updateUser(serverUser, promoEmail, true, new UserUpdateCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            hideLoading();
                            setResult(RESULT_OK);
                            finish();
                        }
                        @Override
                        public void onError(Throwable error) {
                            hideLoading();
                            Intent intent = new Intent();
                            // The error text goes back to the caller in PARAM_HAS_ERROR; it is
                            // null when the throwable has no message.
                            intent.putExtra("PARAM_HAS_ERROR", error.getMessage());
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        }
                    });
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            } else if ("ACTION_SHARE_POST".equalsIgnoreCase(paramType)) {
                Intent shareIntent = new PlusShare.Builder(this)
                        .setType("text/plain")
                        .setText(getIntent().getStringExtra("PARAM_SHARE_TEXT"))
                        .setContentUrl(Uri.parse(getIntent().getStringExtra("PARAM_SHARE_LINK")))
                        .getIntent();

                try {
                    // Request code 33 tells onActivityResult this was the share screen; that
                    // branch finishes without setting a result.
                    startActivityForResult(shareIntent, 33);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getString(R.string.Error_GooglePlusNotAvailable), Toast.LENGTH_LONG).show();
                    // Result code 22 marks a missing share app, the same code VkProvider uses for
                    // a failed action.
                    setResult(22);
                    finish();
                }
            } else if ("ACTION_SHARE_PHOTO".equalsIgnoreCase(paramType)) {
                Bundle extras = getIntent().getExtras();
                // The photo share reads its caption from PARAM_TEXT, while the post share reads
                // PARAM_SHARE_TEXT.
                Uri mediaUri = (Uri) extras.getParcelable("PARAM_FILE_URI");

                Intent shareIntent = new PlusShare.Builder(this)
                        .setType("image/*")
                        .setText(extras.getString("PARAM_TEXT"))
                        .addStream(mediaUri)
                        .getIntent();

                try {
                    startActivityForResult(shareIntent, 33);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getString(R.string.Error_GooglePlusNotAvailable), Toast.LENGTH_LONG).show();
                    setResult(22);
                    finish();
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.info("GT/GooglePlusProvider", "onConnectionSuspended");
        // Reconnects straight away; jobPending keeps the job from running again once connected.
        apiClient.connect();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intentData) {
        super.onActivityResult(requestCode, responseCode, intentData);

        Logger.info("GT/GooglePlusProvider",
            "onActivityResult " + intentData + " responseCode is Activity.RESULT_OK " + (responseCode == RESULT_OK));


        // Example: a resolution returning RESULT_OK clears the stored failure and reconnects,
        // while a cancelled resolution (4949 with another code) falls to the last branch and
        // finishes.
        if (requestCode == 4949 && responseCode == RESULT_OK) {
            resolutionInProgress = false;
            connectionResult = null;

            // Skips connect when an attempt is already underway.
            if (!apiClient.isConnecting()) {
                apiClient.connect();
            }
        } else if (requestCode == 33) {
            finish();
        } else {
            // Also reached by a resolution the user cancelled.
            Logger.error("GT/GooglePlusProvider", "Unexpected error ocured, finish this session");
            finish();
        }

    }

    /** Hides the loading indicator (the base screen's progress). */
    private void hideLoading() {
        hideProgress();
    }

    private void trackEvent(String event) {
        EventTracker.getInstance().trackEvent(event);
    }
}
