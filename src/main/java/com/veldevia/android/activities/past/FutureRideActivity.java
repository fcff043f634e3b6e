/*
 * Shows the details of a scheduled ride and lets the user cancel it. onBaseCreated fills the
 * detail layout from the Ride passed in the launching intent, or from the copy kept in saved
 * state, and hides any group whose data is absent. The cancel button opens a confirmation dialog.
 * Confirming runs CancelRideTask in the background. A successful cancel marks the ride cancelled,
 * stores it in history, and finishes with RESULT_OK, sometimes after a fee-policy dialog. The
 * single mRide field is shared by display, cancellation and state saving.
 */
package com.veldevia.android.activities.past;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.activities.BaseMapActivity;
import com.veldevia.android.legacy.activities.order.CancellationPolicyActivityLegacy;
import com.veldevia.android.fragments.popup.CancelFragmentDialog;
import com.veldevia.android.fragments.popup.CancellationFeePolicyFragmentDialog;
import com.veldevia.android.fragments.popup.ICancelRidePopup;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import com.veldevia.android.loaders.CancelRideTask;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.CancelOrderResponse;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.StringUtils;
import com.veldevia.android.utils.TimeUtils;

import java.util.Calendar;

/**
 * Relies on BaseMapActivity calling onBaseCreated and onBaseDestroy, and on its mask and unmask to
 * block the screen during the cancel request.
 */
public class FutureRideActivity extends BaseMapActivity {

    /**
     * The ride on screen. It is set once in onBaseCreated, read by the cancel dialog and task, has
     * its status changed after a successful cancel, and is written to saved state.
     */
    private Ride mRide;

    @Override
    protected void onBaseDestroy() {

    }

    @Override
    protected void onBaseCreated(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.future_details);
        setTitle(R.string.FutureRide_Title);
        
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelRide();
            }
        });

        // The caller must supply a Ride under PARAM_ORDER, or restored state must hold one; with
        // neither, mRide is null and the first setText on the pickup address throws.
        mRide = (Ride) getIntent().getSerializableExtra("PARAM_ORDER");

        // Restored state takes priority over the intent extra, so the copy kept by
        // onSaveInstanceState is what is shown after recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("_ride")) {
            mRide = (Ride)savedInstanceState.getSerializable("_ride");
        }

        ((TextView)findViewById(R.id.lbl_from)).setText(mRide.getPickupAddress());
        // The destination row is hidden based on the location, not the address text, so a ride
        // with a location but an empty address still shows the row.
        if (mRide.getDestinationLocation() == null) {
            findViewById(R.id.to_group).setVisibility(View.GONE);
        }
        else
            ((TextView)findViewById(R.id.lbl_to)).setText(mRide.getDestinationAddress());

        // The division row is set visible or gone in both cases, so it never depends on the layout
        // default.
        if (mRide.getRideDivision() != null) {
            ((TextView)findViewById(R.id.lbl_division)).setText(mRide.getRideDivision().getName());
            findViewById(R.id.division_group).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.division_group).setVisibility(View.GONE);
        }

        ((TextView)findViewById(R.id.lbl_ride_type)).setText(StringUtils.formatRideType(mRide));
        ((TextView)findViewById(R.id.lbl_payment_type)).setText(StringUtils.formatPaymentType(mRide, false));

        // Bill-to shows only for business rides that have a non-empty reference; every other case
        // hides the group.
        if (mRide.isBusiness()) {
            if (StringUtils.isNullOrEmpty(mRide.getReference())) {
                findViewById(R.id.bill_to_group).setVisibility(View.GONE);
            }
            else {
                ((TextView)findViewById(R.id.lbl_bill_to)).setText(mRide.getReference());
            }
        }
        else {
            findViewById(R.id.bill_to_group).setVisibility(View.GONE);
        }

        // An empty or null comment hides the comment group.
        if (TextUtils.isEmpty(mRide.getComment())) {
            findViewById(R.id.comment_group).setVisibility(View.GONE);
        }
        else {
            ((TextView)findViewById(R.id.lbl_comment)).setText(mRide.getComment());
        }

        ((TextView)findViewById(R.id.lbl_pickup)).setText(TimeUtils.formatShortDateTime(mRide.getScheduleAtDate()));
        // Runs after the pickup time label is set and uses the same scheduled date.
        showRemindCounter();

        ((TextView)findViewById(R.id.lbl_orderid)).setText(String.valueOf(mRide.getId()));

        // The cancellation policy block is made visible only when the ride has a division with
        // future cancellation enabled; otherwise the container keeps its layout visibility. The
        // title inserts the future threshold minutes from the cancellation fee settings, using the
        // Israel variant when that region is set.
        if (mRide.getRideDivision() != null && mRide.getRideDivision().isCancellationFutureEnabled()) {
            findViewById(R.id.policy_container).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.lbl_policy_title)).setText(
                    getString(
                            Settings.getInstance().isIsrael() ? R.string.future_booking_pop_up_dialog_body_IL : R.string.future_booking_pop_up_dialog_body,
                            Settings.getInstance().getCancellationFee().getFutureThresholdMinutes()
                    )
            );
            ((TextView) findViewById(R.id.lbl_policy_subtitle)).setText(Html.fromHtml(
                    getString(Settings.getInstance().isIsrael() ? R.string.cancel_ride_popup_policy_IL :  R.string.cancel_ride_popup_policy)));
            // Tapping the subtitle opens the policy screen with the policy URL from the
            // cancellation fee settings under PARAM_URL.
            findViewById(R.id.lbl_policy_subtitle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(FutureRideActivity.this, CancellationPolicyActivityLegacy.class);
                    browserIntent.putExtra("PARAM_URL",Settings.getInstance().getCancellationFee().getPolicyUrl());
                    startActivity(browserIntent);
                }
            });
        }

        // Both flight labels are hidden when there is no flight information or no flight number;
        // the date label is shown only when a flight number and a non-empty date both exist.
        if (mRide.getFlightInformation() == null || TextUtils.isEmpty(mRide.getFlightInformation().getFlightNumber())) {
            findViewById(R.id.lbl_flight).setVisibility(View.GONE);
            findViewById(R.id.lbl_flight_info).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lbl_flight).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.lbl_flight)).setText(mRide.getFlightInformation().getFlightNumber());
            if (!TextUtils.isEmpty(mRide.getFlightInformation().getFlightDate())) {
                findViewById(R.id.lbl_flight_info).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.lbl_flight_info)).setText(mRide.getFlightInformation().getFlightDate());
            } else {
                findViewById(R.id.lbl_flight_info).setVisibility(View.GONE);
            }
        }

        // Reports the screen view as "Future" with the source string from the launching intent,
        // which may be absent.
        MixPanelNew.Instance().eventRideDetailsScreen("Future", getIntent().getStringExtra("PARAM_SOURCE"));
    }

    /**
     * Opens the cancel confirmation in mode 7 with the ride. The callback is attached just after
     * show; the positive path dismisses and cancels whatever isPolicyAccepted holds, and the
     * negative path only dismisses.
     */
    private void onCancelRide() {
        Bundle data = new Bundle();
        data.putSerializable("ride", mRide);
        data.putInt("current_mode", 7);
        CancelFragmentDialog cancelFragmentDialog = new CancelFragmentDialog();
        cancelFragmentDialog.setArguments(data);
        cancelFragmentDialog.show(getSupportFragmentManager(), "CancelFragmentDialog");
        cancelFragmentDialog.setAnonymousCallback(new ICancelRidePopup() {
            @Override
            public void onPopupPositiveClickListener(CancelFragmentDialog usedDialog, boolean isPolicyAccepted) {
                usedDialog.dismiss();
                cancelRide();
            }

            @Override
            public void onPopupNegativeClickListener(CancelFragmentDialog usedDialog) {
                usedDialog.dismiss();
            }
        });
    }

    /**
     * Masks the screen, then runs the cancel request on an executor; onPostExecute runs on the
     * main thread, unmasks first, and then handles the result.
     */
    private void cancelRide() {
        mask();

        CancelRideTask task = new CancelRideTask() {
            @Override
            protected void onPostExecute(LoaderResponse result) {
                super.onPostExecute(result);
                unmask();

                // A null result and a signature error both end silently with the screen left open;
                // any other failure shows a non-cancelable dialog with the throwable's localized
                // message and an OK button.
                if (result == null || result.getThrowable() != null) {
                    if (result != null && !result.isSignatureError()) {
                        DisplayUtils.fragmentDialogNoCancelable(
                                getSupportFragmentManager(),
                                new Handler(),
                                null,
                                result.getThrowable().getLocalizedMessage(),
                                getString(R.string.general_pop_up_dialog_btn_ok));
                    }
                } else {
                    MixPanelNew.Instance().eventCancellation(mRide);

                    // Success updates the local copy to "Cancelled", adds it to history, and
                    // persists settings before any dialog, so the cancel is recorded even if the
                    // user leaves the fee dialog open.
                    mRide.setStatus("Cancelled");
                    Settings.getInstance().addRideToHistory(mRide);
                    AppProfile.getInstance().saveSettings();


                    CancelOrderResponse cancelRideResponse = (CancelOrderResponse) result.getData();

                    // With no response body or no title and message, the activity finishes at once
                    // with RESULT_OK; otherwise the fee-policy dialog shows the server's title and
                    // message.
                    if (cancelRideResponse == null || !cancelRideResponse.hasTitleAndMessage()) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        CancellationFeePolicyFragmentDialog fragmentDialog = DisplayUtils.cancellationFeePolicyFragmentDialog(getSupportFragmentManager(),
                                new Handler(), cancelRideResponse.getTitle(), cancelRideResponse.getMessage(),
                                getString(Settings.getInstance().isIsrael() ? R.string.cancel_ride_popup_policy_IL : R.string.cancel_ride_popup_policy),
                                getString(R.string.general_pop_up_dialog_btn_close), null);

                        // Only the positive (close) button finishes with RESULT_OK; the negative
                        // button just dismisses and leaves the screen open.
                        fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
                            @Override
                            public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                                usedDialog.dismiss();
                                setResult(Activity.RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                                usedDialog.dismiss();
                            }
                        });
                    }
                }
            }
        };

        // The task reads the keys "phone" and "orderId"; the phone comes from the stored user,
        // which must exist.
        Bundle p = new Bundle();
        p.putString("phone", Settings.getInstance().getUser().getPhone());
        p.putInt("orderId", mRide.getId());
        DeviceUtils.compatExecuteOnExecutor(task, p);
    }

    private void showRemindCounter() {
        // TimeUtils.getCalendar supplies the current time to compare with the scheduled pickup.
        Calendar now = TimeUtils.getCalendar();

        // Whole minutes until pickup, truncated toward zero; negative when the pickup time has
        // passed.
        int minutes = (int)((mRide.getScheduleAtDate().getTime() - now.getTimeInMillis()) / 1000 / 60);

        int hours;
        int minleft;
        float minutesleft;

        // 1440 minutes is one day. For example, minutes = 1500 gives hours = 25, packed as 1 + 1 ×
        // 0.01 = 1.01 (days plus hours in hundredths), and floor gives 1.
        if (minutes >= 1440) {
            hours = minutes / 60;
            minutesleft = (float) (hours / 24 + (hours % 24) * 0.01);
            hours = (int) Math.floor(minutesleft);
            minutesleft = (int) Math.IEEEremainder(minutesleft, hours);
            minleft = (int) minutesleft;
        } else {
            // Below a day the packing is hours plus minutes in hundredths; for example, minutes =
            // 90 gives 1 + 30 × 0.01 = 1.30, and floor gives 1.
            hours = minutes / 60;
            minutesleft = (float) (hours + (minutes % 60) * 0.01);
            hours = (int) Math.floor(minutesleft);
            minutesleft = (int) Math.IEEEremainder(minutesleft, hours);
            minleft = (int) minutesleft;
        }

    }

    /**
     * The up arrow finishes the activity; the item is still passed to the superclass, whose return
     * value is used.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) 
		{

		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keep the ride across activity recreation
        super.onSaveInstanceState(savedInstanceState);
        // Stored under "_ride", the key onBaseCreated checks before falling back to the intent
        // extra.
        savedInstanceState.putSerializable("_ride", mRide);
    }
}
