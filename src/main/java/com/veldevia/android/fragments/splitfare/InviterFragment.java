/*
 * Shows a one-button split-fare invitation screen for the ride loaded from the app profile and
 * sends the button press to one of four host callbacks. The host activity must implement IInviter.
 * onAttach stores it, onCreate reads the mode from the arguments, and onActivityCreated builds the
 * UI once the view exists. The subtitle and the click branch both depend on the ride's payment
 * type and on whether the card manager holds an unexpired card. Each exit path records a
 * split-screen analytics event tagged with getSource(), including the up and back handlers when
 * the host calls them.
 */
package com.veldevia.android.fragments.splitfare;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;

public class InviterFragment extends AnimationFragment {
    private TextView mTextViewTitle;
    private TextView mTextViewSubtitle;
    private Button mButtonYes;
    private IInviter callback;

    private int currentMode;
    private boolean isFirstTime;
    private Ride ride;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing fast here lets every later use of callback assume a non-null host.
        if (!(activity instanceof IInviter)) {
            throw new RuntimeException("Parent activity must implement IWelcomeInviter interface");
        }
        callback = (IInviter) activity;
        callback.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The retained instance keeps fields such as currentMode across configuration changes,
        // while onAttach still refreshes callback for each new host activity.
        setRetainInstance(true);

        if (getArguments() != null) {
            // With no arguments at all, currentMode keeps its field default of 0. With arguments
            // but no key, it gets 3. getSource maps 3 to "driver on the way" and anything else,
            // including 0, to "onboard".
            currentMode = getArguments().getInt("PARAM_STATE", 3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.split_fare_invite_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI calls getView(), which is only non-null after onCreateView, so it runs here
        // rather than in onCreate.
        initUI();
        initAnimation();
    }

    private void initUI() {
        mTextViewTitle = (TextView) getView().findViewById(R.id.lbl_title);
        mTextViewSubtitle = (TextView) getView().findViewById(R.id.lbl_subtitle);
        mButtonYes = (Button) getView().findViewById(R.id.btn_yes);

        // Load the current ride from the profile
        ride = AppProfile.getInstance().loadRide();

        mTextViewTitle.setText(R.string.split_fare_invite_title);
        // The category match ignores case, so any casing of the transportation service type picks
        // the transportation title.
        mTextViewTitle.setText(getString(unnamed.ServiceTypes.TRANSPORTATION.equalsIgnoreCase(ride.getRideDivision().getCategory())
                ? R.string.split_fare_invite_title_transportation
                : R.string.split_fare_invite_title));

        // Setup the appropriate subtitle text and callback depending on whether the
        // ride is pay with gett or not.
        if (ride.getPaymentType() == 4) {
            // Gett ride - make the subtitle invisible
            mTextViewSubtitle.setVisibility(View.INVISIBLE);
        } else {
            // The subtitle for payment types other than 4 checks only for any unexpired card, not
            // the card on this ride.
            if (Settings.getInstance().getCreditCardManager().hasUnexpiredCard()) {
                mTextViewSubtitle.setText(R.string.split_fare_invite_subtitle_switch_card);
            } else {
                mTextViewSubtitle.setText(R.string.split_fare_invite_subtitle_add_card);
            }
        }

        mButtonYes.setText(R.string.general_pop_up_dialog_btn_next);

        // Hiding btn_no and its divider leaves the layout with a single "next" action.
        getView().findViewById(R.id.btn_no).setVisibility(View.GONE);
        getView().findViewById(R.id.divider).setVisibility(View.GONE);

        // There are four outcomes. Payment type 4 with card status 1 opens the contact list. Type
        // 4 with any other status reports a card error. Any other type with an unexpired card
        // switches to card. Otherwise the user is sent to add a card. The second analytics flag is
        // true on every branch here and false in the up and back handlers.
        mButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ride.getPaymentType() == 4) {
                    if (ride.getCardStatus() == 1) {
                        // Gett ride with a valid card!
                        callback.onOpenContactList();
                        MixPanelNew.Instance().eventSplitScreen(isFirstTime, true, true, true, getSource(), String.valueOf(ride.getId()));
                    } else {
                        // Gett ride with invalid card!
                        callback.onCreditCardError();
                        MixPanelNew.Instance().eventSplitScreen(isFirstTime, true, true, false, getSource(), String.valueOf(ride.getId()));
                    }
                } else {
                    // Not a Gett ride
                    if (Settings.getInstance().getCreditCardManager().hasUnexpiredCard()) {
                        // Yes even if the specific card isn't valid or no card is selected
                        callback.onChangeToCreditCard();
                        // The fourth flag is sent as false on this branch whatever the ride's card
                        // status is.
                        MixPanelNew.Instance().eventSplitScreen(isFirstTime, true, true, false, getSource(), String.valueOf(ride.getId()));
                    } else {
                        callback.onInviterAddCreditCard();
                        // The third flag is false only on this branch, matching the missing
                        // unexpired card.
                        MixPanelNew.Instance().eventSplitScreen(isFirstTime, true, false, false, getSource(), String.valueOf(ride.getId()));
                    }
                }
            }
        });
    }

    /**
     * This takes no MenuItem, so it does not override Fragment.onOptionsItemSelected. It only logs
     * the exit event and needs ride, which is loaded by initUI.
     */
    public void onOptionsItemSelected() {
        MixPanelNew.Instance().eventSplitScreen(isFirstTime, false, Settings.getInstance().getCreditCardManager().hasUnexpiredCard(), (ride.getCardStatus() == 1), getSource(), String.valueOf(ride.getId()));
    }

    public void onBackPressed() {
        // This logs the same exit event as the up handler, with the live card availability and
        // card status 1 check as flags.
        MixPanelNew.Instance().eventSplitScreen(isFirstTime, false, Settings.getInstance().getCreditCardManager().hasUnexpiredCard(), (ride.getCardStatus() == 1), getSource(), String.valueOf(ride.getId()));
    }

    public String getSource() {
        // For example, a mode of 3 gives "driver on the way", while 0 or 5 give "onboard".
        return currentMode == 3 ? "driver on the way" : "onboard";
    }
}
