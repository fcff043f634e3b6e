/*
 * Builds the three-slot tab bar shown at the bottom of the screen during a ride. `updateRide`
 * rejects a null ride or an id of zero or less, copies the ride and hands the copy to `updateUI`.
 * `updateUI` picks the types for the first two slots from the ride and the card settings, then
 * reads their tags back to pick the third slot and fill `mMoreList`. `buildTab` writes the type
 * into the view tag and sets the text, the icon and a click listener. Each listener goes through a
 * logging handler to the host activity's `IInTaxiBottomPanel` callbacks, so `onCreate` (which
 * builds the shared spinner animation) and `onCreateView` must run before any update.
 */
package com.veldevia.android.fragments.current;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.veldevia.android.R;
import com.veldevia.android.controls.map.MapImageFactory;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;
import unnamed.Logger;

import java.util.ArrayList;

public class InTaxiBottomPanelFragment extends BaseFragment {

    /**
     * Set only when the host activity implements `IInTaxiBottomPanel`. Every tab click and the
     * MORE list are delivered through it.
     */
    private IInTaxiBottomPanel mCallbacks;
    /**
     * A fixed 400dp converted to pixels in `onCreate` and returned by `getViewHeight`; it is not
     * measured from the inflated layout.
     */
    private float viewSize;

    /**
     * Entries for the MORE overflow sheet. The list is rebuilt on each `updateUI` and passed as is
     * to the callback when MORE is clicked.
     */
    private ArrayList<String> mMoreList;
    /**
     * One animation object shared by every split-fare status icon; `buildTab` starts it while
     * approvals are pending and clears it otherwise.
     */
    private RotateAnimation mRotateAnimation;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IInTaxiBottomPanel)
            mCallbacks = (IInTaxiBottomPanel) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts density-independent pixels to pixels, e.g. 400dp on a display with density 2.0
        // gives 800px.
        viewSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());
        // Rotates a full turn around the view's own centre (0.5, 0.5 relative to self), linearly,
        // every 700ms, repeating until cleared.
        mRotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setDuration(700);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Needs the view to exist, since `getView()` is dereferenced directly; `getView()` returns
     * null before `onCreateView` and after the view is destroyed.
     */
    public View getContainerFirst() {
        return getView().findViewById(R.id.first_tab);
    }

    /**
     * Updates the tab buttons for the given ride.
     */
    private void updateUI(Ride loadRide) {
        // Ride updates can arrive while the fragment has no view; the case is recorded to
        // Crashlytics and the update is dropped rather than building tabs.
        if (getView() == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("InTaxiBottomPanelFragment getView() is null"));
            return;
        }

        // A fresh list each time, so overflow entries from an earlier ride state never carry over
        // into the new MORE sheet.
        mMoreList = new ArrayList<String>();

        View containerFirst = getView().findViewById(R.id.first_tab);
        View containerSecond = getView().findViewById(R.id.second_tab);
        View containerThird = getView().findViewById(R.id.third_tab);

        // First slot: split fare when the ride's division exists and enables it, otherwise invite
        // friends.
        if (loadRide.getRideDivision() != null && loadRide.getRideDivision().isSplitFareEnable()) {
            buildTab(loadRide, containerFirst, "SPLIT_FARE");
        } else {
            buildTab(loadRide, containerFirst, "INVITE_FRIENDS");
        }

        // Second slot: payment settings when credit cards are allowed and the payment type is not
        // 2, otherwise order details.
        if (Settings.getInstance().getCreditCardManager().isAllowCreditCards() && loadRide.getPaymentType() != 2) {
            buildTab(loadRide, containerSecond, "PAYMENT_SETTINGS");
        } else {
            buildTab(loadRide, containerSecond, "ORDER_DETAILS");
        }


        // The tags that `buildTab` just wrote decide the third slot. For example, split fare plus
        // payment settings gives MORE with order details and invite friends, plus WIFI when the
        // Wi-Fi state is nonzero and the user owns the ride. That is two or three overflow
        // entries.
        if ("SPLIT_FARE".equalsIgnoreCase(containerFirst.getTag().toString()) && "PAYMENT_SETTINGS".equalsIgnoreCase(containerSecond.getTag().toString())) {
            // * if both split fare &  payment are available then more
            mMoreList.add("ORDER_DETAILS");
            mMoreList.add("INVITE_FRIENDS");
            if (loadRide.getWiFiState() != 0 && loadRide.isOwner()) {
                mMoreList.add("WIFI");
            }
            buildTab(loadRide, containerThird, "MORE");

        } else if ("SPLIT_FARE".equalsIgnoreCase(containerFirst.getTag().toString()) && "ORDER_DETAILS".equalsIgnoreCase(containerSecond.getTag().toString())) {
            if (loadRide.getWiFiState() != 0 && loadRide.isOwner()) {
                mMoreList.add("INVITE_FRIENDS");
                mMoreList.add("WIFI");
                buildTab(loadRide, containerThird, "MORE");
            } else {
                buildTab(loadRide, containerThird, "INVITE_FRIENDS");
            }
        } else if ("INVITE_FRIENDS".equalsIgnoreCase(containerFirst.getTag().toString()) && "PAYMENT_SETTINGS".equalsIgnoreCase(containerSecond.getTag().toString())) {
            if (loadRide.getWiFiState() != 0 && loadRide.isOwner()) {
                mMoreList.add("ORDER_DETAILS");
                mMoreList.add("WIFI");
                buildTab(loadRide, containerThird, "MORE");
            } else {
                buildTab(loadRide, containerThird, "ORDER_DETAILS");
            }
        } else {
            // The only remaining pairing is invite friends plus order details. Here the third slot
            // is WIFI, which `buildTab` hides when the ride isn't Wi-Fi eligible, leaving
            // `mMoreList` empty.
            buildTab(loadRide, containerThird, "WIFI");
        }

    }

    /**
     * The tag is set first so `updateUI` can read back the chosen type. Visibility is reset to
     * visible because an earlier build may have hidden this container. A type matching no branch
     * only gets the tag and visibility.
     */
    private void buildTab(Ride loadRide, View container, String type) {
        container.setTag(type);
        container.setVisibility(View.VISIBLE);
        if ("SPLIT_FARE".equalsIgnoreCase(type)) {
            ((TextView) container.findViewById(R.id.text)).setText(R.string.InTaxi_Item_split_fare);
            ((ImageView) container.findViewById(R.id.img)).setImageResource(R.drawable.ic_tabs_split);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSplitFareClicked();
                }
            });

            // The status icon appears only when split-fare participants exist. The owner sees the
            // "on" icon if any participant approved, the spinning pending icon if any await
            // approval, and the failed icon otherwise; a non-owner always sees "on".
            if (loadRide.getSplitFareParticipants() != null && loadRide.getSplitFareParticipants().hasParticipants()) {
                container.findViewById(R.id.image_status).setVisibility(View.VISIBLE);
                if (loadRide.isOwner()) {
                    if (loadRide.getSplitFareParticipants().countApproved() > 0) {
                        // The same status view may still be spinning from an earlier update, so
                        // the animation is cleared before a static icon is shown.
                        container.findViewById(R.id.image_status).clearAnimation();
                        ((ImageView) container.findViewById(R.id.image_status)).setImageResource(R.drawable.ic_split_circle_on);
                    } else {
                        if (loadRide.getSplitFareParticipants().countAwaitingApproval() > 0) {
                            ((ImageView) container.findViewById(R.id.image_status)).setImageResource(R.drawable.split_fare_pending);
                            container.findViewById(R.id.image_status).startAnimation(mRotateAnimation);
                        } else {
                            container.findViewById(R.id.image_status).clearAnimation();
                            ((ImageView) container.findViewById(R.id.image_status)).setImageResource(R.drawable.ic_split_circle_failed);
                        }
                    }
                } else {
                    ((ImageView) container.findViewById(R.id.image_status)).setImageResource(R.drawable.ic_split_circle_on);
                }
            } else {
                container.findViewById(R.id.image_status).clearAnimation();
                // Clearing the animation before hiding stops the shared rotation from running on
                // an invisible view.
                container.findViewById(R.id.image_status).setVisibility(View.GONE);
            }
        } else if ("INVITE_FRIENDS".equalsIgnoreCase(type)) {
            // Invite friends is hidden when the ride has a line; in that case no text, icon or
            // listener is set by this call.
            if (!loadRide.hasLine()) {
                ((TextView) container.findViewById(R.id.text)).setText(R.string.InTaxi_Item_invite_friends);
                ((ImageView) container.findViewById(R.id.img)).setImageResource(R.drawable.ic_tab_invite_friends);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onInviteFriendClicked();
                    }
                });
            } else {
                container.setVisibility(View.GONE);
            }
        } else if ("PAYMENT_SETTINGS".equalsIgnoreCase(type)) {
            container.setTag("PAYMENT_SETTINGS");
            // Label choice: no stored cards gives "add card"; cards with tipping enabled give
            // "payment and tip"; otherwise "payment".
            if (Settings.getInstance().getCreditCardManager().hasCreditCards()) {
                if (loadRide.getRideDivision() != null && loadRide.getRideDivision().isTipEnabled()) {
                    ((TextView) container.findViewById(R.id.text)).setText(getString(R.string.InTaxi_Item_payment_and_tip));
                } else {
                    ((TextView) container.findViewById(R.id.text)).setText(getString(R.string.InTaxi_Item_payment));
                }
            } else {
                ((TextView) container.findViewById(R.id.text)).setText(getString(R.string.InTaxi_Item_add_card));
            }
            // Set image view
            if (loadRide.getPaymentType() == 4) {
                // Payment type 4 shows the default card's icon, or the add-card icon when no
                // default card exists. Other payment types show the country's cash icon when cards
                // exist, else the add-card icon.
                CreditCard card = Settings.getInstance().getCreditCardManager().getDefaultCard();
                if (card != null) {
                    ((ImageView) container.findViewById(R.id.img)).setImageDrawable(Settings.getInstance().getCreditCardManager().getDefaultCard().getCardIcon());
                } else {
                    ((ImageView) container.findViewById(R.id.img)).setImageDrawable(getResources().getDrawable(R.drawable.ic_add_card_tabs));
                }
            } else {
                if (Settings.getInstance().getCreditCardManager().hasCreditCards()) {
                    ((ImageView) container.findViewById(R.id.img)).setImageResource(MapImageFactory.getCashIconIdByCountry(Settings.getInstance().getCountryCode()));
                } else {
                    ((ImageView) container.findViewById(R.id.img)).setImageDrawable(getResources().getDrawable(R.drawable.ic_add_card_tabs));
                }
            }

            // Unlike the other tabs, this listener calls the activity callback directly, so no log
            // line is written for payment clicks.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallbacks.onPaymentPageClicked();
                }
            });
        } else if ("ORDER_DETAILS".equalsIgnoreCase(type)) {
            ((TextView) container.findViewById(R.id.text)).setText(R.string.InTaxi_Item_ride_info);
            ((ImageView) container.findViewById(R.id.img)).setImageResource(R.drawable.ic_tab_info);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOrderDetailsClicked();
                }
            });
        } else if ("MORE".equalsIgnoreCase(type)) {
            ((TextView) container.findViewById(R.id.text)).setText(R.string.InTaxi_Item_more);
            ((ImageView) container.findViewById(R.id.img)).setImageResource(R.drawable.ic_tabs_more);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMoreClicked();
                }
            });
        } else if ("WIFI".equalsIgnoreCase(type)) {
            // WIFI is built only for the ride owner with a nonzero Wi-Fi state; otherwise the
            // container is hidden, matching the eligibility test in `updateUI`.
            if (loadRide.getWiFiState() != 0 && loadRide.isOwner() ) {
                ((TextView) container.findViewById(R.id.text)).setText(R.string.inTaxi_free_wifi);
                ((ImageView) container.findViewById(R.id.img)).setImageResource(R.drawable.ic_tab_wifi);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onWifiClicked();
                    }
                });
            }else{
                container.setVisibility(View.GONE);
            }
        }
    }


    private void onMoreClicked() {
        Logger.d("InTaxiBottomPanelFragment", "onMoreClicked");
        // Hands over the list instance from the most recent `updateUI`, so a later update replaces
        // what a subsequent MORE click sends.
        mCallbacks.onMoreClicked(mMoreList);
    }

    private void onSplitFareClicked() {
        Logger.d("InTaxiBottomPanelFragment", "onSplitFareClicked");
        mCallbacks.onSplitFareClicked();
    }

    private void onInviteFriendClicked() {
        Logger.d("InTaxiBottomPanelFragment", "onInviteFriendClicked");
        mCallbacks.onInviteFriendClicked();
    }

    private void onOrderDetailsClicked() {
        Logger.d("InTaxiBottomPanelFragment", "onOrderDetailsClicked");
        mCallbacks.onOrderDetailsClicked();
    }

    private void onWifiClicked() {
        Logger.d("InTaxiBottomPanelFragment", "onWifiClicked");
        mCallbacks.onWifiClicked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to `container`; the fragment framework adds the returned view
        // itself.
        return inflater.inflate(R.layout.intaxi_bottom_bar_new, container, false);
    }
    //*************************************************************
    //******************* Public Methods **************************
    //*************************************************************


    public float getViewHeight() {
        // The fixed 400dp height computed in `onCreate`, not the view's measured height.
        return viewSize;
    }

    public void updateRide(Ride loadRide) {
        // A ride id of zero or below is treated the same as a null ride: recorded, and the tabs
        // are left unchanged.
        if (loadRide == null || loadRide.getId() <= 0) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("InTaxiBottomPanelFragment newRide is null or id equal 0"));
        } else {
            try {
                // Any exception from copy or from building the tabs is logged under one message,
                // and the rest of the update is skipped.
                Ride tempRide = loadRide.copy();
                updateUI(tempRide);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("InTaxiBottomPanelFragment clone exception", e));
            }
        }
    }


}
