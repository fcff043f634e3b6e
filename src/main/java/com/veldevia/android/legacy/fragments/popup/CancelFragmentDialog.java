/*
 * Builds and shows the ride cancellation confirmation, either as a fragment dialog or as a drawer
 * sheet. onCreate, or show in activity mode, runs loadArguments. It reads the ride and mode from
 * the arguments and calls configureCancelState, which fills the inherited title, text, comment,
 * policy, button labels and paymentEnabled fields from the mode, the fee settings and the ride
 * timing. onCreateView then picks a layout from paymentEnabled, and onActivityCreated runs
 * populateViews, which writes those fields into the views and wires Yes and No to the cancel
 * listener or to dismiss. Analytics events are tracked while configuring and on each button press.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.CancellationFee;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.ui.base.BaseActivity;
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity;
import com.veldevia.gettdesign.util.UtilsKt;

import unnamed.AnalyticsEventTracker;
import unnamed.AppProfile;
import unnamed.CancelListener;
import unnamed.DateFormatUtils;
import unnamed.DeliveryConstants;
import unnamed.Logger;
import unnamed.RideAnalytics;
import unnamed.ServiceLocator;
import unnamed.UserSessionManager;

@SuppressLint("ValidFragment")
public class CancelFragmentDialog extends RedesignDialogFragmentDrawerSheetHandle {
    public CancelFragmentDialog() {
        super();
    }

    public CancelFragmentDialog(BaseActivity<?> activity) {
        super(activity);
    }

    /**
     * Whether cancellation fees can apply; computed in loadArguments from the car class flags, and
     * cleared in configureCancelState when the late-waiver rule is met.
     */
    public boolean feeApplicable;
    /**
     * Read from the try_again argument; in mode 1 it moves the title into the body and drops the
     * title.
     */
    public boolean tryAgain;
    /**
     * Reset to true by loadArguments and set to false when the comment already says no fee
     * applies, so the extra no-fee note is not added on top of it.
     */
    public boolean showNoFeeNote;

    /**
     * Called only from loadArguments, after ride, rideType, feeApplicable, showNoFeeNote and
     * tryAgain are set. It branches first on modes 2 and 1. When a fee can apply and fee settings
     * exist, it then branches on modes 3/4, 5 and the rest; otherwise it repeats modes 3/4 and 5
     * with the disabled-fee comment.
     */
    private void configureCancelState() {
        // The car class message becomes the default title; later branches may replace or clear it.
        if (ride != null && ride.getRideCarClass() != null) {
            title = ride.getRideCarClass().getMessages().getCancellationDialogTitle();
        }

        CancellationFee cancellationFee = Settings.getUserSettings().getCancellationFee();

        // Mode 2 takes only the delivery or return texts; for other categories the title set above
        // stays and this method leaves text unset.
        if (rideType == 2) {
            loadCancelMessages();
        } else if (rideType == 1) {
            // On a retry the car class title is shown as the body instead, falling back to the
            // default body string when it is empty.
            if (tryAgain) {
                text = title;
                title = null;
                if (TextUtils.isEmpty(text)) {
                    text = getLocalizedString(R.string.cancel_ride_popup_default_body);
                }
            } else {
                loadCancelMessages();
            }
            AnalyticsEventTracker.getInstance().trackRadarCancellationPopup(ride);
        } else if (feeApplicable && cancellationFee != null) {
            if (rideType == 3 || rideType == 4) {
                paymentEnabled = true;

                // Future orders show the reserved-driver text, and the comment depends on how late
                // the ride is against its scheduled time.
                if (ride.isOrderedAsFutureOrder()) {
                    text = getLocalizedString(R.string.cancel_ride_popup_future_driver_reserved_body);

                    // Seconds elapsed since the scheduled time; a schedule 600000 ms in the past
                    // gives 600.0.
                    float secondsSinceScheduled = (DateFormatUtils.newCalendar().getTimeInMillis() - ride.getScheduleAtDate().getTime()) / 1000.f;
                    // A positive waiver limit that has been reached turns fees off and leaves
                    // comment unset: with a limit of 300, being 600 seconds late is not below 300,
                    // so feeApplicable becomes false. A limit of 0 or less never waives.
                    if (cancellationFee.getWaiveFeeForLateGreaterThanSeconds() > 0 && !(secondsSinceScheduled < cancellationFee.getWaiveFeeForLateGreaterThanSeconds())) {
                        feeApplicable = false;
                    } else if (ride.isDelivery()) {
                        comment = Settings.getUserSettings().getDeliverySettings().getCancelComment();
                    } else {
                        int futureThreshold = ApplicationSettings.getInstance().isIsrael() ? R.string.cancel_ride_popup_future_driver_reserved_comment1_IL : R.string.cancel_ride_popup_future_driver_reserved_comment1;
                        comment = getFormattedString(futureThreshold, cancellationFee.getFutureThresholdMinutes());
                    }
                    AnalyticsEventTracker.getInstance().trackCancellationConfirmPopup(ride, text, comment);
                } else {
                    // The ETA is truncated to whole minutes: 150 s gives 2.5, cast to 2, so the
                    // minutes body shows "2"; 90 s gives 1 and the seconds body.
                    int minutes = ride != null ? (int) (ride.getEtaInSec() / 60f) : 0;
                    if (minutes <= 1) {
                        text = getLocalizedString(R.string.cancel_ride_popup_driver_on_the_way_body_seconds);
                    } else {
                        text = getFormattedString(R.string.cancel_ride_popup_driver_on_the_way_body_minute, String.valueOf(minutes));
                    }

                    // A fee is due once the driver has been assigned for at least the threshold in
                    // seconds. Assigned 120 s ago with a threshold of 180 gives false and the
                    // no-fee comment; a missing assignment time also gives false.
                    boolean isfee = ride.getDriverAssignedAt() != null && !((DateFormatUtils.newCalendar().getTimeInMillis() - ride.getDriverAssignedAt().getTime()) / 1000.f < cancellationFee.getThreshold());
                    if (ride.isDelivery()) {
                        comment = Settings.getUserSettings().getDeliverySettings().getCancelComment();
                    } else if (!isfee) {
                        // The comment itself already states there is no fee, so the extra note is
                        // suppressed.
                        showNoFeeNote = false;
                        int fee = ApplicationSettings.getInstance().isIsrael() ? R.string.cancel_ride_popup_post_order_comment1_no_fee_IL : R.string.cancel_ride_popup_post_order_comment1_no_fee;
                        comment = getFormattedString(fee, cancellationFee.getThresholdMinutes());
                    } else {
                        int withFee = ApplicationSettings.getInstance().isIsrael() ? R.string.cancel_ride_popup_post_order_comment1_with_fee_IL : R.string.cancel_ride_popup_post_order_comment1_with_fee;
                        comment = getFormattedString(withFee, cancellationFee.getThresholdMinutes());
                    }
                    AnalyticsEventTracker.getInstance().trackCancellationConfirmPopup(ride, text, comment);
                }
            } else if (rideType == 5) {
                // The driver-arrived text always gets a with-fee comment; future orders quote the
                // future threshold minutes, others the post-order threshold minutes.
                paymentEnabled = true;
                text = getLocalizedString(R.string.cancel_ride_popup_driver_arrived_body);
                if (ride.isOrderedAsFutureOrder()) {
                    int fee = ApplicationSettings.getInstance().isIsrael() ? R.string.cancel_ride_popup_future_driver_reserved_comment1_IL : R.string.cancel_ride_popup_future_driver_reserved_comment1;
                    comment = getFormattedString(fee, cancellationFee.getFutureThresholdMinutes());
                } else {
                    int withFee = ApplicationSettings.getInstance().isIsrael() ? R.string.cancel_ride_popup_post_order_comment1_with_fee_IL : R.string.cancel_ride_popup_post_order_comment1_with_fee;
                    comment = getFormattedString(withFee, cancellationFee.getThresholdMinutes());
                }
                AnalyticsEventTracker.getInstance().trackDriverArrivedCancelPopup(ride, text, comment);
            } else {
                // The ride counts as beyond the threshold when it has no schedule or starts at
                // least futureThreshold seconds from now. For example, 3600 s ahead with a
                // threshold of 1800 is beyond and shows the plain future body without a payment
                // section.
                boolean beyondThreshold = ride.getScheduleAtDate() == null || (ride.getScheduleAtDate().getTime() - DateFormatUtils.newCalendar().getTimeInMillis()) / 1000.f >= cancellationFee.getFutureThreshold();
                if (beyondThreshold || ride.getDriver() == null) {
                    text = getLocalizedString(R.string.cancel_ride_popup_future_body);
                } else {
                    // If Driver is reserved, display different message
                    paymentEnabled = true;
                    text = getLocalizedString(R.string.cancel_ride_popup_future_driver_reserved_body);
                    int futureThreshold = ApplicationSettings.getInstance().isIsrael() ? R.string.cancel_ride_popup_future_driver_reserved_comment1_IL : R.string.cancel_ride_popup_future_driver_reserved_comment1;
                    comment = getFormattedString(futureThreshold, cancellationFee.getFutureThresholdMinutes());
                }
            }
        } else if (rideType == 3 || rideType == 4) {
            paymentEnabled = true;

            double minutes = ride != null ? ride.getEtaInSec() / 60f : 0;
            if (minutes <= 1) {
                text = getLocalizedString(R.string.cancel_ride_popup_driver_on_the_way_body_seconds);
            } else {
                text = getFormattedString(R.string.cancel_ride_popup_driver_on_the_way_body_minute, String.valueOf((int) minutes));
            }

            if (ride.isDelivery()) {
                comment = Settings.getUserSettings().getDeliverySettings().getCancelComment();
            } else {
                comment = getLocalizedString(R.string.cancel_ride_popup_post_order_comment1_disable);
            }

            AnalyticsEventTracker.getInstance().trackCancellationConfirmPopup(ride, text, comment);
        } else if (rideType == 5) {
            paymentEnabled = true;
            text = getLocalizedString(R.string.cancel_ride_popup_driver_arrived_body);
            comment = getLocalizedString(R.string.cancel_ride_popup_post_order_comment1_disable);
            AnalyticsEventTracker.getInstance().trackDriverArrivedCancelPopup(ride, text, comment);
        } else {
            // Remaining modes without fees show only the future body, and paymentEnabled stays
            // false.
            text = getLocalizedString(R.string.cancel_ride_popup_future_body);
        }

        // Modes 1 and 2 take their button labels from the delivery settings for return and
        // delivery categories; every other case uses the generic yes and no strings.
        if (rideType != 2 && rideType != 1) {
            positiveText = getLocalizedString(R.string.general_pop_up_dialog_btn_yes);
            negativeText = getLocalizedString(R.string.general_pop_up_dialog_btn_no);
        } else {
            if (matchesRideType(DeliveryConstants.RETURN_TYPE)) {
                positiveText = Settings.getUserSettings().getDeliverySettings().getReturnCancelYes();
            } else if (matchesRideType(DeliveryConstants.DELIVERY_TYPE)) {
                positiveText = Settings.getUserSettings().getDeliverySettings().getDeliveryCancelYes();
            } else {

                positiveText = getLocalizedString(R.string.general_pop_up_dialog_btn_yes);
            }

            if (matchesRideType(DeliveryConstants.RETURN_TYPE)) {
                negativeText = Settings.getUserSettings().getDeliverySettings().getReturnCancelNo();
            } else if (matchesRideType(DeliveryConstants.DELIVERY_TYPE)) {
                negativeText = Settings.getUserSettings().getDeliverySettings().getDeliveryCancelNo();
            } else {

                negativeText = getLocalizedString(R.string.general_pop_up_dialog_btn_no);
            }
        }

        // Delivery rides get no policy link; the others get the regional policy text and a
        // listener that opens the policy page.
        if (!ride.isDelivery()) {

            int policyID = ApplicationSettings.getInstance().isIsrael() ? R.string.cancel_ride_popup_policy_IL : R.string.cancel_ride_popup_policy;
            policy = getLocalizedString(policyID);
            policyClickListener = createPolicyClickListener();
        }
    }

    /**
     * Compares case-insensitively. Returns false when the ride, its car class or category is null.
     */
    public final boolean matchesRideType(String serviceType) {
        return ride != null && ride.getRideCarClass() != null && ride.getRideCarClass().getCategory() != null && ride.getRideCarClass().getCategory().equalsIgnoreCase(serviceType);
    }

    /**
     * The cancellation policy page of the user's cancellation fee settings, or null without them.
     */
    private static String getCancellationPolicyUrl() {
        CancellationFee cancellationFee = Settings.getUserSettings().getCancellationFee();
        return cancellationFee != null ? cancellationFee.getPolicyUrl() : null;
    }

    @NonNull
    public final View.OnClickListener createPolicyClickListener() {

        if (activity != null) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleWebViewActivity.Companion.openCancellationPolicy(activity, getCancellationPolicyUrl());
                }
            };
        } else {

            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        SimpleWebViewActivity.Companion.openCancellationPolicy(getActivity(), getCancellationPolicyUrl());
                    }
                }
            };
        }
    }

    /**
     * Used on the drawer-sheet path in show, where it does to the comment string what
     * populateViews does to the comment label. It appends the no-fee note when fees apply, the
     * ride has free cancellation, the note is not suppressed and the region is not Israel. Without
     * a payment section it clears comment and policy instead.
     */
    public final void appendNoFeeNote() {
        if (paymentEnabled) {
            if (feeApplicable && ride.hasFreeCancellation() && showNoFeeNote) {
                if (!ApplicationSettings.getInstance().isIsrael()) {
                    comment += " " + getLocalizedString(R.string.cancel_ride_popup_post_order_comment2_no_fee);
                }
            }
        } else {
            comment = null;
            policy = null;
        }
    }

    /**
     * Does nothing without arguments. The ride comes from the ride argument, then from the ride
     * stored in the profile; with neither, the dialog dismisses and returns before any state is
     * configured.
     */
    public final void loadArguments() {
        if (getArguments() != null) {
            ride = (Ride) getArguments().getSerializable("ride");

            if (ride == null) {
                ride = AppProfile.getInstance().loadRide();
            }

            if (ride == null) {
                dismiss();
                return;
            }

            rideType = getArguments().getInt("current_mode");
            showNoFeeNote = true;
            // Fees can apply only if the car class enables cancellation and, for future orders,
            // also enables future cancellation.
            feeApplicable = ride != null && ride.getRideCarClass() != null && ride.getRideCarClass().isCancellationEnabled()
                    && (!ride.isOrderedAsFutureOrder() || ride.getRideCarClass().isCancellationFutureEnabled());
            tryAgain = getArguments().getBoolean("try_again", false);
            configureCancelState();
        }
    }

    /**
     * The Yes handler casts this listener back to CancelListener before calling onPositive.
     */
    public void setCancelListener(CancelListener listener) {
        popupListener = listener;
    }

    /**
     * Sets both texts only for the delivery or return category; for others, title and text stay
     * untouched.
     */
    public final void loadCancelMessages() {
        if (matchesRideType(DeliveryConstants.DELIVERY_TYPE)) {

            text = Settings.getUserSettings().getDeliverySettings().getDeliveryCancelBody();
            title = Settings.getUserSettings().getDeliverySettings().getDeliveryCancelTitle();

        } else if (matchesRideType(DeliveryConstants.RETURN_TYPE)) {

            text = Settings.getUserSettings().getDeliverySettings().getReturnCancelBody();
            title = Settings.getUserSettings().getDeliverySettings().getReturnCancelTitle();
        }
    }

    /**
     * The source is only logged; display goes through the overridden show.
     */
    public void showWithSource(FragmentManager fragmentManager, String tag, String source) {
        Logger.debug("showWithSource source = " + source);
        show(fragmentManager, tag);
    }

    /**
     * Called on the drawer-sheet path, so the two labels trade places before showDrawerSheet.
     */
    public final void swapButtonTexts() {
        String temp = positiveText;
        positiveText = negativeText;
        negativeText = temp;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after the view exists, which populateViews needs because it looks views up through
        // getView().
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);
        populateViews();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back press or outside touch is handled like No, without its analytics report: the
        // listener's onNegative if one is set, dismiss otherwise.
        super.onCancel(dialog);

        if (popupListener != null) {
            popupListener.onNegative(this);
        } else {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created, and loading the arguments here makes
        // paymentEnabled known by the time onCreateView picks the layout.
        setStyle(STYLE_NO_TITLE, R.style.PopupGeneralTheme);
        loadArguments();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout follows paymentEnabled, which configureCancelState set during onCreate.
        View v;

        // If this is a no-payment dialog, just display additional comment
        if (paymentEnabled) {
            v = inflater.inflate(R.layout.cancel_ride_driver_assign, container, false);
        } else {
            v = inflater.inflate(R.layout.cancel_ride_no_driver, container, false);
        }

        // prevent the background view to act as the dialog registruje dotk na viev pre to ze dialog sa vykreslil na celu obrazovku
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Empty title, body or button labels hide their views. The body is parsed as HTML.
     */
    private void populateViews() {
        if (!TextUtils.isEmpty(title)) {
            ((TextView) getView().findViewById(R.id.lbl_title)).setText(title);
        } else {
            getView().findViewById(R.id.lbl_title).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(text)) {
            ((TextView) getView().findViewById(R.id.lbl_body)).setText(Html.fromHtml(text));
        } else {
            getView().findViewById(R.id.lbl_body).setVisibility(View.GONE);
        }

        // Populate "Yes" button if provided
        if (!TextUtils.isEmpty(positiveText)) {
            final Button yesButton = ((Button) getView().findViewById(R.id.btn_yes));
            yesButton.setText(positiveText);
            yesButton.setTextColor(UtilsKt.gettColor(requireContext(), com.veldevia.gettdesign.R.attr.textSecondary));
            yesButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            yesButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The report carries the texts chosen in configureCancelState, so
                            // analytics records what the user was shown.
                            RideAnalytics.reportRideStatus(rideType, true, ride, text, comment);

                            // Tells the session whether to ask for a cancellation reason next,
                            // based on hasPaymentOption.
                            ServiceLocator.get(UserSessionManager.class).setShowCancellationReason(hasPaymentOption());
                            if (popupListener != null) {
                                ((CancelListener) popupListener).onPositive(CancelFragmentDialog.this);
                            } else {
                                dismiss();
                            }
                        }
                    }
            );
        } else {
            getView().findViewById(R.id.btn_yes).setVisibility(View.GONE);
            // The divider sits between the two buttons, so it is hidden when either button is
            // missing.
            getView().findViewById(R.id.divider).setVisibility(View.GONE);
        }

        // Populate "No" button if provided
        if (!TextUtils.isEmpty(negativeText)) {
            Button noButton = ((Button) getView().findViewById(R.id.btn_no));
            noButton.setText(negativeText);
            noButton.setTextColor(UtilsKt.gettColor(requireContext(), com.veldevia.gettdesign.R.attr.textPrimary));
            noButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            noButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            RideAnalytics.reportRideStatus(rideType, false, ride, text, comment);

                            if (popupListener != null) {
                                popupListener.onNegative(CancelFragmentDialog.this);
                            } else {
                                dismiss();
                            }
                        }
                    }
            );
        } else {
            getView().findViewById(R.id.btn_no).setVisibility(View.GONE);
            getView().findViewById(R.id.divider).setVisibility(View.GONE);
        }

        // Comment and policy are only filled in the payment layout; the no-payment layout is left
        // as inflated.
        if (paymentEnabled) {
            // Set the dialog footer message
            if (!TextUtils.isEmpty(comment)) {
                ((TextView) getView().findViewById(R.id.lbl_comment)).setText(comment);
            } else {
                getView().findViewById(R.id.lbl_comment).setVisibility(View.GONE);
            }

            if (feeApplicable) {
                // Same no-fee conditions as appendNoFeeNote, applied to the label instead of the
                // comment string.
                if (ride.hasFreeCancellation() && showNoFeeNote) {
                    if (!ApplicationSettings.getInstance().isIsrael()) {
                        ((TextView) getView().findViewById(R.id.lbl_comment)).append(" " + getLocalizedString(R.string.cancel_ride_popup_post_order_comment2_no_fee));
                    }
                }

                // The policy link appears only when fees apply and a policy text was set, which
                // configureCancelState does only for non-delivery rides.
                TextView policyLabel = (TextView) getView().findViewById(R.id.lbl_policy);
                if (policy != null && !policy.isEmpty()) {
                    policyLabel.setVisibility(View.VISIBLE);
                    policyLabel.setText(Html.fromHtml(policy));
                    policyLabel.setOnClickListener(policyClickListener);
                } else {
                    policyLabel.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {

        try {
            // In activity mode no fragment transaction is made: state is loaded, adjusted and
            // shown here as a drawer sheet.
            if (activityMode) {
                loadArguments();
                appendNoFeeNote();
                swapButtonTexts();
                showDrawerSheet();
            } else {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                // Prefers the loaded ride and falls back to the ride argument, because the field
                // can still be null before onCreate has run.
                Ride trackedRide = ride != null ? ride : (getArguments() != null ? (Ride) getArguments().getSerializable("ride") : null);
                if (trackedRide != null) {
                    AnalyticsEventTracker.getInstance().trackFutureBookingCancelPopup(trackedRide.getId());
                }

                // Allowing state loss lets the add go through even after the host has saved its
                // state.
                ft.commitAllowingStateLoss();
            }
        } catch (IllegalStateException exception) {
            // Showing after the state was saved is ignored
        }
    }
}
