/*
 * Shows the inviter the split-fare step for the current ride, with one "next" button. The subtitle
 * and the button's action both depend on the ride's payment type and on whether a credit card is
 * stored. onAttach binds the host and switches it to inviter mode. onActivityCreated fills the
 * views and then runs initViews. It reuses the invitee layout and hides the second button and the
 * divider.
 */
package com.veldevia.android.legacy.fragments.splitfare;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;

import unnamed.AppConfig;
import unnamed.ServiceTypes;
import unnamed.WelcomeInviterListener;

public class InviterFragment extends AnimationFragment {

    public WelcomeInviterListener mHost;

    public Ride mRide;

    public TextView mTitle;
    public TextView mSubTitle;
    public Button mYes;

    public int mState;

    public final void setUpTextAndButtons() {

        mTitle = (TextView) getView().findViewById(R.id.lbl_title);
        mSubTitle = (TextView) getView().findViewById(R.id.lbl_subtitle);
        mYes = (Button) getView().findViewById(R.id.btn_yes);

        // The ride is read at setup time; the click handler uses this same instance.
        mRide = AppConfig.getInstance().getCurrentRide();
        mTitle.setText(R.string.split_fare_invite_title);
        mTitle.setText(getString(ServiceTypes.TRANSPORTATION.equalsIgnoreCase(mRide.getCategory()) ?  R.string.split_fare_invite_title_transportation : R.string.split_fare_invite_title));
        // Payment type 4 hides the subtitle with INVISIBLE, which keeps its layout space;
        // otherwise the subtitle depends on whether a card is stored.
        if (mRide.getPaymentType() == 4) {
            mSubTitle.setVisibility(View.INVISIBLE);
        } else if (Settings.getInstance().getCreditCardManager().hasCreditCard(false)) {

        	mSubTitle.setText(R.string.split_fare_invite_subtitle_switch_card);

        } else {

            mSubTitle.setText(R.string.split_fare_invite_subtitle_add_card );

        }

        mYes.setText(R.string.general_pop_up_dialog_btn_next);

        // Only one action exists here, so the second button and its divider are removed from the
        // layout.
        getView().findViewById(R.id.btn_no).setVisibility(View.GONE);
        getView().findViewById(R.id.divider).setVisibility(View.GONE);

        mYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Mirrors the subtitle choice. For payment type 4, a card status of 1 calls
                // onFutureRideSingleNext and any other status calls onFutureRideNext. Otherwise
                // the user switches the card if one is stored, or adds one if not.
                if (mRide.getPaymentType() == 4) {
                    if (mRide.getCardStatus() == 1) {
						mHost.onFutureRideSingleNext();
					} else {
						mHost.onFutureRideNext();
					}
                } else if (Settings.getInstance().getCreditCardManager().hasCreditCard(false)) {

                    mHost.switchCard();

                } else {

                    mHost.addCard();

                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        setUpTextAndButtons();
        initViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof WelcomeInviterListener)) {
            throw new RuntimeException("Parent activity must implement IWelcomeInviter interface");
        }

        mHost = (WelcomeInviterListener) activity;
        // true puts the host into inviter mode; InviteeFragment passes false.
        mHost.setInviterMode(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        if(getArguments() != null) {

            // Reads 3 when the key is absent; when there is no arguments bundle at all, mState
            // keeps its default of 0.
            mState = getArguments().getInt("PARAM_STATE", 3);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.split_fare_invite_fragment, container, false);
    }
}
