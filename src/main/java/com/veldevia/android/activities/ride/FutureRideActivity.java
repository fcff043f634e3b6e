/*
 * Shows the details of a scheduled ride and lets the user cancel it. The ride comes from the
 * launching intent or, after recreation, from the saved bundle, and onCreateActivity fills every
 * label from it, hiding groups that have no data. The cancel button opens CancelFragmentDialog;
 * confirming runs CancelRideTask. On success the ride is marked cancelled, added to history and
 * the settings are saved, and then either the server's fee message is shown or the screen finishes
 * with RESULT_OK.
 */
package com.veldevia.android.activities.ride;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.order.CancellationPolicyActivityLegacy;
import com.veldevia.android.fragments.popup.CancelFragmentDialog;
import com.veldevia.android.fragments.popup.ICancelRidePopup;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.CancelOrderResponse;
import com.veldevia.android.model.Reference;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.StringUtils;
import com.veldevia.android.utils.TimeUtils;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.CancelRideTask;
import unnamed.DateUtils;
import unnamed.DialogFactory;
import unnamed.LoaderResult;
import unnamed.NetworkUtils;

public class FutureRideActivity extends BaseActivity {

    /**
     * The ride on screen: set in onCreateActivity, passed to the cancel dialog and the cancel
     * request, and saved across recreation.
     */
    private Ride ride;

    @Override
    protected void onDetach() {

    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {

        // The up arrow is handled in onOptionsItemSelected, which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.future_details);

        // Set Actionbar title and home icon
        setTitle(R.string.FutureRide_Title);
        Button cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });

        // The intent supplies the ride, and a saved copy replaces it, so changes made before a
        // recreation are kept.
        ride = (Ride) getIntent().getSerializableExtra("PARAM_ORDER");
        if (savedInstanceState != null && savedInstanceState.containsKey("_ride")) {
            ride = (Ride) savedInstanceState.getSerializable("_ride");
        }

        if (ride != null) {
            // The cancel button is hidden when the ride says the client may not cancel it.
            if (!ride.isCancellableByClient()) {
                cancelButton.setVisibility(View.GONE);
            }
        }
        // set pickup address
        ((TextView) findViewById(R.id.lbl_from)).setText(ride.getPickupAddress());

        // if trip has no destination address
        if (ride.getDestinationLocation() == null) {
            // The whole destination group is hidden when there is no destination location,
            // whatever the address text holds.
            findViewById(R.id.to_group).setVisibility(View.GONE);

        } else {
            ((TextView) findViewById(R.id.lbl_to)).setText(ride.getDestinationAddress());
        }

        // show division group only if there is a division
        if (ride.getRideDivision() != null) {
            ((TextView) findViewById(R.id.lbl_division)).setText(ride.getRideDivision().getName());
            // The division group shows the division name and is hidden when the ride has no
            // division.
            findViewById(R.id.division_group).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.division_group).setVisibility(View.GONE);
        }

        // set ride type and payment type
        ((TextView) findViewById(R.id.lbl_ride_type)).setText(StringUtils.formatRideType(ride));

        ((TextView) findViewById(R.id.lbl_payment_type)).setText(StringUtils.formatPaymentType(ride, false));

        // if references are enabled, then set references
        if (ride.hasReferences()) {
            LinearLayout rContainerLayout = (LinearLayout) findViewById(R.id.reference_group);

            List<Reference> references = ride.getReferencesFields();
            for (Reference reference : references) {
                // Only references with both a non-empty title and a non-empty value get a row; the
                // rest are skipped.
                if (!TextUtils.isEmpty(reference.getTitle()) && !TextUtils.isEmpty(reference.getValue())) { // make sure name and value is set

                    LayoutInflater inflater = getLayoutInflater();
                    // Inflated against the container without attaching, so it takes the
                    // container's layout params, and is then added explicitly.
                    LinearLayout rLayout =
                            (LinearLayout) inflater.inflate(R.layout.reference_item, rContainerLayout, false);

                    // set reference name & value
                    ((TextView) rLayout.findViewById(R.id.title_reference)).setText(reference.getTitle());
                    ((TextView) rLayout.findViewById(R.id.lbl_reference)).setText(reference.getValue());

                    rContainerLayout.addView(rLayout);
                }
            }
        }

        // hide comment group if there is no comment
        if (TextUtils.isEmpty(ride.getComment())) {
            // TextUtils.isEmpty is also true for null, so a missing comment hides the group as
            // well.
            findViewById(R.id.comment_group).setVisibility(View.GONE);

        } else {
            ((TextView) findViewById(R.id.lbl_comment)).setText(ride.getComment());
        }

        // set Pickup date + time
        ((TextView) findViewById(R.id.lbl_pickup)).setText(TimeUtils.formatShortDateTime(ride.getScheduleAtDate()));

        // compute the time left until pickup
        computeTimeUntilRide();

        // set Order Id
        ((TextView) findViewById(R.id.lbl_orderid)).setText(String.valueOf(ride.getId()));

        //if cancellation policy is on, then show it
        if (ride.getRideDivision() != null && ride.getRideDivision().isCancellationFutureEnabled()) {
            // Shown only when the division has future cancellation enabled. The title uses the
            // future threshold minutes from the cancellation fee settings as its format argument,
            // and Israeli settings choose the _IL strings for both texts.
            findViewById(R.id.policy_container).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lbl_policy_title)).setText(
                    getString(Settings.getInstance().isIsrael()
                                    ? R.string.future_booking_pop_up_dialog_body_IL
                                    : R.string.future_booking_pop_up_dialog_body
                            , Settings.getInstance().getCancellationFee().getFutureThresholdMinutes()));

            ((TextView) findViewById(R.id.lbl_policy_subtitle)).setText(
                    Html.fromHtml(getString(Settings.getInstance().isIsrael()
                                    ? R.string.cancel_ride_popup_policy_IL
                                    : R.string.cancel_ride_popup_policy)
                    ));

            // Tapping the subtitle opens the policy page with the policy URL from the cancellation
            // fee settings.
            findViewById(R.id.lbl_policy_subtitle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //open cancellation policy
                    Intent intent = new Intent(FutureRideActivity.this, CancellationPolicyActivityLegacy.class);
                    intent.putExtra("PARAM_URL", Settings.getInstance().getCancellationFee().getPolicyUrl());
                    startActivity(intent);
                }
            });
        }

        // set flight info if exists
        if (ride.getFlightInformation() != null && !TextUtils.isEmpty(ride.getFlightInformation().getFlightNumber())) {
            // The flight number shows only when it is non-empty, and the date label also needs a
            // non-empty date; with no flight number both are hidden.
            findViewById(R.id.lbl_flight).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lbl_flight)).setText(ride.getFlightInformation().getFlightNumber());

            if (!TextUtils.isEmpty(ride.getFlightInformation().getFlightDate())) {
                findViewById(R.id.lbl_flight_info).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.lbl_flight_info)).setText(ride.getFlightInformation().getFlightDate());
            } else {
                findViewById(R.id.lbl_flight_info).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.lbl_flight).setVisibility(View.GONE);
            findViewById(R.id.lbl_flight_info).setVisibility(View.GONE);
        }

        // track scheduled ride screen
        MixPanelNew.Instance().eventRideDetailsScreen("Future", getIntent().getStringExtra("PARAM_SOURCE"));
    }


    /**
     * Opens the confirmation dialog with the ride and a mode of 7 as its arguments. Confirming
     * dismisses it and starts cancelRide; declining only dismisses it.
     */
    private void showCancelDialog() {

        Bundle dialogArgs = new Bundle();
        dialogArgs.putSerializable("ride", ride);
        dialogArgs.putInt("current_mode", 7);

        // display the cancel confirmation dialog
        CancelFragmentDialog dialog = new CancelFragmentDialog();
        dialog.setArguments(dialogArgs);
        dialog.show(getSupportFragmentManager(), "CancelFragmentDialog");

        dialog.setAnonymousCallback(new ICancelRidePopup() {

            @Override
            public void onPopupPositiveClickListener(CancelFragmentDialog ride_cdf, boolean add) {

                // dismiss the dialog
                ride_cdf.dismiss();

                // send the cancel request
                cancelRide();
            }

            @Override
            public void onPopupNegativeClickListener(CancelFragmentDialog ride_cdf) {

                // close the dialog
                ride_cdf.dismiss();
            }
        });
    }


    /**
     * Shows progress and sends the user's phone and the ride id to CancelRideTask; onPostExecute
     * hands the result to handleResult.
     */
    private void cancelRide() {

        // sending cancel order
        showProgress("future - cancelRide");

        CancelRideTask cancelRideTask = new CancelRideTask() {

            @Override
            protected void onPostExecute(Object data) {
                handleResult((LoaderResult)data);
            }

            protected void handleResult(LoaderResult result) {
                // hideProgress runs for every result, including null.
                super.onPostExecute(result);

                // hide loading view
                hideProgress();

                // check the result
                if ((result != null) && (result.getError() == null)) {

                    // track cancel ride
                    MixPanelNew.Instance().eventCancellation(ride);

                    // set the order state to cancelled
                    ride.setStatus("Cancelled");
                    // The ride is marked "Cancelled" before it goes into history, and saveSettings
                    // then persists that history.
                    Settings.getInstance().addRideToHistory(ride);

                    AppProfile.getInstance().saveSettings();

                    // get order result
                    CancelOrderResponse order = (CancelOrderResponse) result.getData();

                    // if order isn't null, then show dialog
                    if (order != null && order.hasTitleAndMessage()) {

                        // display the response
                        DisplayUtils.cancellationFeePolicyFragmentDialog(getSupportFragmentManager(), new Handler(), order.getTitle(),
                                order.getMessage(),
                                getString(Settings.getInstance().isIsrael()
                                        ? R.string.cancel_ride_popup_policy_IL
                                        : R.string.cancel_ride_popup_policy
                                ),
                                getString(R.string.general_pop_up_dialog_btn_close),
                                null)
                                .setAnonymousCallback(new IGeneralPopup() {

                                    // Confirming the fee dialog finishes with RESULT_OK; closing
                                    // it only dismisses it, so the screen stays open on the now
                                    // cancelled ride.
                                    @Override
                                    public void onPopupPositiveClickListener(DialogFragment dialog) {

                                        // remove the dialog
                                        dialog.dismiss();
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                    @Override
                                    public void onPopupNegativeClickListener(DialogFragment dialog) {
                                        // remove the dialog
                                        dialog.dismiss();
                                    }
                                });

                    } else {

                        // set result and finish
                        setResult(RESULT_OK);
                        // Without a title and message, the screen closes at once with RESULT_OK.
                        finish();
                    }

                } else if ((result != null) && !result.isErrorHandled()) {

                    // Errors marked as handled show nothing here, and a null result matches
                    // neither branch.
                    DialogFactory.showDialog(getSupportFragmentManager(), new Handler(), null, result.getError().getLocalizedMessage(),
                            getString(R.string.general_pop_up_dialog_btn_ok));
                }
            }
        };

        // The request carries the current user's phone from settings and the ride id.
        Bundle params = new Bundle();
        params.putString("phone", Settings.getInstance().getUser().getPhone());
        params.putInt("orderId", ride.getId());

        NetworkUtils.executeTask(cancelRideTask, params);
    }

    /**
     * Turns the minutes until pickup into a value with the remainder in hundredths: 1500 minutes
     * gives 25 hours, 1 day and time 1.01, while 90 minutes gives time 1.30. floor is the whole
     * part. phase is the IEEE remainder of time by floor cast to int, which is 0 in both examples.
     * Under 60 minutes floor is 0, so the remainder is NaN and the cast gives 0.
     */
    private void computeTimeUntilRide() {

        // check how many minutes left of ride
        int minutes = (int) ((ride.getScheduleAtDate().getTime() - DateUtils.getCalendar().getTimeInMillis()) / 1000 / 60);
        float time, floor;
        int phase;

        // A day or more counts days plus leftover hours; less than a day counts hours plus
        // leftover minutes.
        if (minutes >= 24 * 60) {
            int hours = minutes / 60;
            int days = hours / 24;

            time = (float) (days + (hours % 24) * 0.01);
            floor =	(int) Math.floor(time);
            phase = (int) Math.IEEEremainder(time, floor );

        } else {
            int hours = minutes / 60;

            time = (float) (hours + (minutes % 60) * 0.01);
            floor =	(int) Math.floor(time);
            phase = (int) Math.IEEEremainder(time, floor );
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The up arrow finishes the screen, and the call still goes on to super.
                finish();

                break;
            }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "_ride", the key onCreateActivity checks ahead of the intent's copy.
        outState.putSerializable("_ride", ride);
    }
}
