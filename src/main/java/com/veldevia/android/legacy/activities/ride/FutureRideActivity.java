/*
 * Shows the details of a scheduled ride and lets the rider cancel it. onCreateContent takes the
 * Ride from the launching intent's "PARAM_ORDER" extra, or from the "_ride" entry that
 * onSaveInstanceState writes, and fills the labels, reference rows, policy block and flight lines
 * from it. Pressing Cancel opens a confirmation dialog through showCancelDialog. A positive answer
 * calls requestCancelRide, which sends the order id and user phone through
 * ActivityNavigator.cancelOrder. On success it marks the held ride as cancelled and finishes with
 * RESULT_OK.
 */
package com.veldevia.android.legacy.activities.ride;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.activities.order.CancellationPolicyActivityLegacy;
import com.veldevia.android.legacy.fragments.popup.CancelFragmentDialog;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.model.CancelOrderResponse;
import com.veldevia.android.legacy.model.Reference;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;

import java.util.Calendar;

import unnamed.CancelListener;
import unnamed.CardDialogListener;
import unnamed.AnalyticsTracker;
import unnamed.GeoUtils;
import unnamed.RideTextUtils;
import unnamed.TimeUtils;
import unnamed.AppConfig;
import unnamed.ActivityNavigator;
import unnamed.LoaderResult;
import unnamed.DialogHelper;
import unnamed.ActivityNavigator.ResultCallback;

/**
 * Show Future ride info.
 */
public class FutureRideActivity extends LegacyBaseMapActivity {

    /**
     * Ride shown on screen. It is read in onCreateContent, given status "Cancelled" after a
     * successful cancel, and saved across recreation.
     */
    public Ride ride;
    public Toolbar toolbar;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.future_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material_private));
        toolbar.setTitle(R.string.FutureRide_Title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.bringToFront();
        AnalyticsTracker.getInstance().trackFutureRideShown();

        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().trackCancelClicked();

                showCancelDialog();
            }
        });

        Intent intent = getIntent();
        ride = (Ride) intent.getSerializableExtra("PARAM_ORDER");

        // A saved state wins over the intent extra, so after recreation the screen shows the ride
        // as last held, including any status set by a cancel.
        if(savedInstanceState != null && savedInstanceState.containsKey("_ride"))
            ride = (Ride) savedInstanceState.getSerializable("_ride");

        // The Cancel button is hidden for rides the client may not cancel; otherwise it stays as
        // the layout defines it.
        if (ride != null && !ride.isCancellableByClient())
            btnCancel.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.lbl_from)).setText(ride.getPickupAddressText());
        // The destination, division and comment groups each collapse when the ride lacks that
        // field, so only filled sections take space.
        if (ride.getDestination() == null)
            findViewById(R.id.to_group).setVisibility(View.GONE);
        else
            ((TextView) findViewById(R.id.lbl_to)).setText(ride.getDestinationAddressText());
        if (ride.getDivision() != null)
        {
            ((TextView) findViewById(R.id.lbl_division)).setText(ride.getDivision().getName());
            findViewById(R.id.division_group).setVisibility(View.VISIBLE);
        }
        else
            findViewById(R.id.division_group).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.lbl_ride_type)).setText(RideTextUtils.getRideTypeText(ride, this));
        ((TextView) findViewById(R.id.lbl_payment_type)).setText(RideTextUtils.getPaymentTypeText(ride, this));
        // One reference_item row is inflated for each reference whose title and value are both
        // non-empty; other references are skipped. Each row is inflated with the group as parent
        // but not attached, so it gets the group's layout params and addView adds it once.
        if (ride.hasReferences()) {
            LinearLayout rootGroup = (LinearLayout) findViewById(R.id.reference_group);
            LinearLayout item;
            TextView title;
            TextView value;
            for (Reference ref : ride.getReferences()) {
                if (!TextUtils.isEmpty(ref.getTitle()) && !TextUtils.isEmpty(ref.getValue())) {
                    item = (LinearLayout) getLayoutInflater().inflate(R.layout.reference_item, rootGroup, false);

                    title = (TextView) item.findViewById(R.id.title_reference);
                    title.setText(ref.getTitle());

                    value = (TextView) item.findViewById(R.id.lbl_reference);
                    value.setText(ref.getValue());

                    rootGroup.addView(item);
                }
            }
        }
        if (TextUtils.isEmpty(ride.getComment()))
            findViewById(R.id.comment_group).setVisibility(View.GONE);
        else
            ((TextView) findViewById(R.id.lbl_comment)).setText(ride.getComment());
        // The schedule time text may carry a time-zone label; see buildTimeText.
        Spannable sp = buildTimeText();
        ((TextView) findViewById(R.id.lbl_time)).setText(sp);
        computeRemainingTime();
        ((TextView) findViewById(R.id.lbl_orderid)).setText(String.valueOf(ride.getId()));

        // The cancellation-policy block appears only when the ride's division enables future
        // cancellation. Its title embeds the user's cancellation fee text, and Israel uses its own
        // strings for both title and subtitle.
        if(ride.getDivision() != null && ride.getDivision().isCancellationFutureEnabled()) {
            findViewById(R.id.policy_container).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lbl_policy_title)).setText(getString(Settings.getInstance().isIsrael() ? R.string.future_booking_pop_up_dialog_body_IL : R.string.future_booking_pop_up_dialog_body, Settings.getUserSettings().getCancellationFeeText()));
            ((TextView) findViewById(R.id.lbl_policy_subtitle)).setText(Html.fromHtml(getString(Settings.getInstance().isIsrael() ? R.string.cancel_ride_popup_policy_IL : R.string.cancel_ride_popup_policy)));
            // Tapping the policy subtitle opens the policy page, passing the URL from the user's
            // cancellation-fee settings as "PARAM_URL".
            findViewById(R.id.lbl_policy_subtitle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(FutureRideActivity.this, CancellationPolicyActivityLegacy.class);
                    i.putExtra("PARAM_URL", Settings.getUserSettings().getCancellationFee().getPolicyUrl());
                    startActivity(i);
                }
            });
        }

        // The flight number line needs a non-empty flight number. The date line is shown only when
        // that number exists and the date is non-empty as well.
        if(ride.getFlightInformation() == null || TextUtils.isEmpty(ride.getFlightInformation().getFlightNumber())){
            findViewById(R.id.lbl_flight).setVisibility(View.GONE);
            findViewById(R.id.lbl_flight_info).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lbl_flight).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lbl_flight)).setText(ride.getFlightInformation().getFlightNumber());
            if(!TextUtils.isEmpty(ride.getFlightInformation().getFlightDate())){
                findViewById(R.id.lbl_flight_info).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.lbl_flight_info)).setText(ride.getFlightInformation().getFlightDate());
            } else {
                findViewById(R.id.lbl_flight_info).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onMapReady() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if(!isNavigationLocked())
                    finish();
                else return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("_ride", ride);
    }

    /**
     * Sends the cancel request and handles the reply. Call it only after the user has confirmed in
     * showCancelDialog. A progress dialog is shown here and hidden first thing in the callback,
     * whatever the outcome.
     */
    public final void requestCancelRide() {
        showProgress("future - cancelRide");

        ResultCallback callback = new ResultCallback() {
            @Override
            public void onPostExecute(LoaderResult result) {
                super.onPostExecute(result);

                FutureRideActivity.this.hideProgressDialog();

                // On success the ride is stored as "Cancelled" in Settings and AppConfig is told
                // before any dialog appears. The local state is therefore updated even if the user
                // never closes the dialog.
                if (result != null && result.getError() == null) {
                    ride.setStatus("Cancelled");
                    Settings.getInstance().updateRide(ride);
                    AppConfig.getInstance().onRideCancelled();

                    CancelOrderResponse response = (CancelOrderResponse) result.getData();
                    // When the server sends a title and message, they are shown first. Only the
                    // close button (negative) finishes with RESULT_OK; the policy-labelled button
                    // just dismisses and leaves the screen open. Without a title and message, the
                    // activity finishes at once.
                    if(response!= null && response.hasTitleAndMessage()) {
                        DialogHelper.showDialog(FutureRideActivity.this.getSupportFragmentManager(),
                                new Handler(), response.getTitle() , response.getMessage(),  getString(Settings.getInstance().isIsrael() ? R.string.cancel_ride_popup_policy_IL : R.string.cancel_ride_popup_policy),
                                getString(R.string.general_pop_up_dialog_btn_close), null, FutureRideActivity.this)
                                .setCallback(new CardDialogListener() {
                                    @Override
                                    public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle handle) {
                                        handle.dismiss();
                                    }

                                    @Override
                                    public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle handle) {
                                        handle.dismiss();
                                        FutureRideActivity.this.setResult(RESULT_OK);
                                        FutureRideActivity.this.finish();
                                    }
                                });
                    } else {
                        FutureRideActivity.this.setResult(RESULT_OK);
                        FutureRideActivity.this.finish();
                    }
                } else if (result != null && !result.isErrorHandled()) {
                    DialogHelper.showDialog(FutureRideActivity.this.getSupportFragmentManager(),
                            new Handler(),  null,result.getError().getLocalizedMessage(), getString(R.string.general_pop_up_dialog_btn_ok), FutureRideActivity.this);
                }

            }
        };

        // The request payload holds the user's phone and the order id narrowed to int.
        Bundle data = new Bundle();
        data.putString("phone", ApplicationSettings.getInstance().getUserPhone());
        data.putInt("orderId", (int) ride.getId());
        ActivityNavigator.cancelOrder(callback, data);
    }

    /**
     * Builds the schedule text. If the ride has no order time zone id, or that zone matches the
     * device's, the date is formatted in the user's settings time zone with no label. Only when
     * TimeUtils reports the order zone as different is the date formatted in that zone and
     * followed by "<display name> time zone".
     */
    public final Spannable buildTimeText() {
        String timeText;
        String locationText = "";
        Spannable span;

        if(ride.getOrderTimeZone() == null || GeoUtils.isEmpty(ride.getOrderTimeZone().getTimeZoneId())) {
            timeText = TimeUtils.formatDate(ride.getScheduleAtDate(), Settings.getUserSettings().getTimeZone().getTimeZoneId()) + " ";
        } else if (TimeUtils.isOtherTimeZone(TimeUtils.getCalendar(ride.getOrderTimeZone()).getTimeZone(), Calendar.getInstance().getTimeZone(), ride.getOrderTimeZone().getTimeZoneId(), Calendar.getInstance().getTimeZone().getID())){
            timeText = TimeUtils.formatDate(ride.getScheduleAtDate(), ride.getOrderTimeZone().getTimeZoneId()) + " ";
            locationText = ride.getOrderTimeZone().getDisplayName() + " time zone";
        } else {
            timeText = TimeUtils.formatDate(ride.getScheduleAtDate(), Settings.getUserSettings().getTimeZone().getTimeZoneId()) + " ";
        }

        // The label string is passed separately, together with the grey colour and size resources.
        // With no label, as in the same-zone case, the text is just the formatted date followed by
        // two spaces.
        span = GeoUtils.buildSpannable(this, timeText + " " + locationText,  locationText,  R.color.gray30, R.dimen.guid_dim_24, null, 0);

        return span ;
    }

    /**
     * Opens the cancel confirmation in mode 7 with the ride as an argument. The listener is
     * attached after show and records the yes or no choice before dismissing.
     */
    public final void showCancelDialog() {
        Bundle data = new Bundle();
        data.putSerializable("ride", ride);
        data.putInt("current_mode", 7);

        CancelFragmentDialog dialog = new CancelFragmentDialog(this);
        dialog.setArguments(data);

        dialog.show(getSupportFragmentManager(), "CancelFragmentDialog");
        dialog.setCancelListener(new CancelListener() {
                     @Override
                     public void onPositive(CancelFragmentDialog dialog) {
                         AnalyticsTracker.getInstance().trackCancelConfirmation("yes");

                         dialog.dismiss();
                         // The dialog is dismissed before the request starts, so only the progress
                         // dialog is visible during the call.
                         requestCancelRide();
                     }

                     @Override
                     public void onNegative(RedesignDialogFragmentDrawerSheetHandle dialog) {
                         AnalyticsTracker.getInstance().trackCancelConfirmation("no");

                         dialog.dismiss();
                     }
                 }
        );
    }

    public final void computeRemainingTime() {
        long dateRemaining = ride.getScheduleAtDate().getTime() - TimeUtils.now().getTimeInMillis();
        int valueTime;

        if (dateRemaining / 1000 / 60 >= 1440) {
            valueTime = (int) (dateRemaining / 1000 / 60 / 60);
            double newValTime = (float) (valueTime / 24 + (valueTime % 24) * 0.01);
            valueTime = (int) Math.floor(newValTime);
            Math.IEEEremainder(newValTime, valueTime);
        } else {
            valueTime = (int) (dateRemaining / 1000 / 60);
            double newValTime = (float) (valueTime / 60 + (valueTime % 60) * 0.01);
            valueTime = (int) Math.floor(newValTime);
            Math.IEEEremainder(newValTime, valueTime);
        }
    }
}
