/*
 * Shows a reservation confirmation with the pickup time, address, optional flight details and an
 * optional coupon disclaimer, all copied from the fragment arguments into public fields by
 * readArguments. When the redesign flag and the inherited useDrawerSheet flag are both true, show
 * reads the arguments and calls showDrawerSheet instead of adding a dialog. Otherwise show adds
 * the fragment. onCreate then reads the arguments, and onActivityCreated makes the dialog
 * non-cancelable and fills it through populateViews. The yes button reports to the
 * CardDialogListener held in the inherited popupListener field, which comes from setCallback or
 * onAttach. Without a listener, the button dismisses the dialog.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.controls.FrameLayoutWithTextView;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.settings.Settings;

import java.util.Date;

import unnamed.AppConfig;
import unnamed.CardDialogListener;
import unnamed.TimeUtils;

@SuppressLint("ValidFragment")
public class ReservationFragmentDialog extends RedesignDialogFragmentDrawerSheetHandle {

    /**
     * Filled by readArguments and read by populateViews, so readArguments must run before the
     * views are populated.
     */
    public Date pickupTime;
    public Geocode address;
    public FlightInformation flightInfo;
    /**
     * Stays false when there are no arguments, matching getBoolean's default when the key is
     * absent.
     */
    public boolean couponReservation = false;

    /**
     * Passes a null activity to the parent constructor.
     */
    public static ReservationFragmentDialog newInstance() {
        return new ReservationFragmentDialog(null);
    }

    public ReservationFragmentDialog(LegacyBaseMapActivity activity) {
        super(activity);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // In drawer sheet mode the content is shown in the sheet instead of a dialog
        if (AppConfig.getInstance().isRedesignEnabled() && useDrawerSheet) {
            // This path commits no transaction, so the onCreate call that normally runs
            // readArguments is not triggered by it; the fields are filled here before the sheet is
            // shown.
            readArguments();
            showDrawerSheet();
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, where commit would throw; the addition can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public void setCallback(CardDialogListener callback) {
        this.popupListener = callback;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // An activity implementing CardDialogListener overrides any callback set earlier through
        // setCallback.
        if (activity instanceof CardDialogListener) {
            this.popupListener = (CardDialogListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopupGeneralTheme);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reservation_popup_fragment_dialog, container, false);
        // Consume touches so they do not reach the views below
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    public final void populateViews() {
        getView().findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener, the dialog is not dismissed here and the listener decides what
                // happens next; otherwise it closes through the Dialog if one exists, and falls
                // back to dismissAllowingStateLoss.
                if (popupListener != null) {
                    ((CardDialogListener) popupListener).onDialogAction(ReservationFragmentDialog.this);
                } else if (getDialog() != null) {
                    getDialog().dismiss();
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
        ((TextView) getView().findViewById(R.id.lbl_time)).setText(TimeUtils.formatDateTime(pickupTime));
        ((TextView) getView().findViewById(R.id.lbl_first_row)).setText(address.getFirstRow());
        // An empty second row is hidden rather than shown blank.
        if (!TextUtils.isEmpty(address.getSecondRow())) {
            ((TextView) getView().findViewById(R.id.lbl_second_row)).setText(address.getSecondRow());
        } else {
            getView().findViewById(R.id.lbl_second_row).setVisibility(View.GONE);
        }

        // Flight details need a non-empty flight number; without one, both flight labels and the
        // connector view are hidden, and with one only an empty date is hidden.
        if (flightInfo != null && !TextUtils.isEmpty(flightInfo.getFlightNumber())) {
            ((TextView) getView().findViewById(R.id.lbl_flight_number)).setText(flightInfo.getFlightNumber());
            if (!TextUtils.isEmpty(flightInfo.getFlightDate())) {
                ((TextView) getView().findViewById(R.id.lbl_flight_date)).setText(flightInfo.getFlightDate());
            } else {
                getView().findViewById(R.id.lbl_flight_date).setVisibility(View.GONE);
            }
        } else {
            getView().findViewById(R.id.lbl_flight_number).setVisibility(View.GONE);
            getView().findViewById(R.id.lbl_flight_date).setVisibility(View.GONE);
            getView().findViewById(R.id.connector).setVisibility(View.GONE);
        }
        // The disclaimer text depends on the Russia setting and appears only for coupon
        // reservations.
        if (couponReservation) {
            getView().findViewById(R.id.lbl_coupon_declaimer).setVisibility(View.VISIBLE);
            ((com.veldevia.android.legacy.controls.FrameLayoutWithTextView) getView().findViewById(R.id.lbl_coupon_declaimer)).setText
                    (Settings.getInstance().isRussia() ?
                            getResources().getString(R.string.CouponMultiRide_reservation_declaimer_ru) :
                            getResources().getString(R.string.CouponMultiRide_reservation_declaimer));
        } else {
            getView().findViewById(R.id.lbl_coupon_declaimer).setVisibility(View.GONE);
        }
    }

    public final void readArguments() {
        if (getArguments() != null) {
            pickupTime = (Date) getArguments().getSerializable("PARAM_TIME");
            address = (Geocode) getArguments().getSerializable("PARAM_GEOCODE");
            flightInfo = (FlightInformation) getArguments().getSerializable("PARAM_FLIGHT_NUMBER");
            couponReservation = getArguments().getBoolean("PARAM_COUPON_RESERVATION");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);
        // Because the dialog is non-cancelable, back presses and outside taps do not close it;
        // only the yes button path does.
        setCancelable(false);
        populateViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Public no-argument constructor for framework recreation; unlike newInstance, it does not
     * call the activity-taking parent constructor.
     */
    public ReservationFragmentDialog() {
    }

}
