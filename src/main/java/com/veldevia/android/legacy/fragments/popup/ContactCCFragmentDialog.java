/*
 * Offers customer care contact options: call, email and close. onActivityCreated runs
 * setupButtons, which asks canCallCustomerCare whether calling is allowed for the profile's stored
 * ride, enables or greys out the call button, and wires each button to dismiss the dialog and then
 * notify the ContactListener. canCallCustomerCare allows calling for VIP company members outside
 * Israel, VIP users and RFM level 1 users. It also allows it for an active ride, for a last ride
 * that ended within the configured window, and for an upcoming ride at most 8 hours away.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.User;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.gettdesign.util.UtilsKt;

import java.util.Date;
import java.util.List;

import unnamed.AnalyticsEventTracker;
import unnamed.AppProfile;
import unnamed.DateFormatUtils;

public class ContactCCFragmentDialog extends DialogFragment {

    /**
     * Set through setListener; while it is null, buttons only dismiss and no click analytics are
     * tracked.
     */
    public ContactListener listener;

    public final void setupButtons() {

        // Uses the ride stored in the app profile, which may be null.
        boolean allowCall = canCallCustomerCare(AppProfile.getInstance().loadRide());

        // Setup callCC button
        if (allowCall) {
            getView().findViewById(R.id.call_cc).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            if (listener != null) {
                                AnalyticsEventTracker.getInstance().trackContactPopupClicked("call_cc");
                                listener.onCallClicked();
                            }
                        }
                    }
            );
        } else {
            // When calling is not allowed the button stays visible but disabled, with its label,
            // text colour and top icon switched to the informative tint.
            AppCompatTextView contactCcTextView = (AppCompatTextView) getView().findViewById(R.id.call_cc);
            contactCcTextView.setEnabled(false);
            contactCcTextView.setText(getString(R.string.ContactCCDialog_CallButton_disabled));
            contactCcTextView.setTextColor(UtilsKt.gettColor(requireContext(), com.veldevia.gettdesign.R.attr.iconInformative));

            // mutate() gives this drawable its own state, so the tint does not change other uses
            // of the same icon.
            Drawable drawable = DrawableCompat.wrap(UtilsKt.gettDrawable(requireContext(), R.drawable.ic_cc_call)).mutate();
            DrawableCompat.setTint(drawable, UtilsKt.gettColor(requireContext(), com.veldevia.gettdesign.R.attr.iconInformative));

            contactCcTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        AnalyticsEventTracker.getInstance().trackCallingCcPopupAppears(allowCall);

        // Setup emailCC button
        getView().findViewById(R.id.email_cc).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            AnalyticsEventTracker.getInstance().trackContactPopupClicked("email_cc");
                            // The email button always passes false for enforcePopup.
                            listener.onEmailClicked(false);
                        }
                    }
                }
        );

        // Setup close button
        getView().findViewById(R.id.btn_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            AnalyticsEventTracker.getInstance().trackContactPopupClicked("close");
                            listener.onCloseClicked();
                        }
                    }
                }
        );
    }

    /**
     * The rules are tried in order, and each one runs only while no earlier rule has granted
     * calling.
     */
    public final boolean canCallCustomerCare(Ride ride) {
        User user = Settings.getInstance().getUser();
        // 1) VIP company members outside Israel, VIP users and RFM level 1 users can always call CC
        boolean result = (user.hasAnyVipCompanyWithId() && !ApplicationSettings.getInstance().isIsrael()) || user.isVip() || user.getRfm() == 1;


        // 2) Other users can perform Call CC for the following rules only:
        if (!result) {

            // 2.1) Have ongoing ride
            if (ride != null) {
                // An ongoing ride needs a positive id and must be active.
                result = ride.getId() > 0L && ride.isActive();
            }

            // 2.2) Have an order that finished within the configured window
            if (!result) {
                Date rideDate = null;
                List<Ride> rideList = Settings.getInstance().getRidesHistory();
                if (rideList != null && rideList.size() > 0) {
                    // Only the first entry of the ride history is used for the drop-off time.
                    rideDate = Settings.getInstance().getRidesHistory().get(0).getDropOffTime();
                }
                if (rideDate != null) {
                    int secondsBetween = DateFormatUtils.secondsBetween(
                            rideDate,
                            new Date(DateFormatUtils.newCalendar().getTimeInMillis()));
                    // A window of 0 or less turns this rule off. Otherwise the elapsed seconds
                    // must lie between 0 and the window: 600 with a window of 1800 passes, and a
                    // negative count fails.
                    if (Settings.getInstance().getCallCcWindowAfterRide() > 0 && secondsBetween >= 0 && secondsBetween <= Settings.getInstance().getCallCcWindowAfterRide()) {
                        result = true;
                    }
                }
            }
        }
        // 3) Have an upcoming ride within 8 hours
        if (!result && Settings.getInstance().getUpcomingRide() != null) {

            Date now = new Date(DateFormatUtils.newCalendar().getTimeInMillis());
            Date pickTimeFd = Settings.getInstance().getUpcomingRide().getScheduleAtDate();
            int hours = DateFormatUtils.hoursBetween(now, pickTimeFd);
            // Any count up to 8 grants at once, so 5 returns true, while 9 falls through and
            // returns the earlier result.
            if (hours <= 8) {
                return true;
            }
        }
        return result;
    }


    public void setListener(ContactListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupButtons runs here because it looks views up through getView().
        setShowsDialog(true);
        setupButtons();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back press or outside touch notifies onCloseClicked like the close button, but without
        // click analytics.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCloseClicked();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopupGeneralTheme);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_cc_fragment_dialog, container, false);
        // prevent the background view to act as the dialog
        // registruje dotyk na viev, pre to ze dialog sa vykreslil na celu obrazovku
        view.setOnTouchListener((v, event) -> true);
        return view;
    }

    /**
     * Interface to connect calling of the fragment dialog with listener implementation
     */
    public interface ContactListener {
        void onCallClicked();

        void onEmailClicked(boolean enforcePopup);

        void onCloseClicked();
    }

}
