/*
 * Runs the order-confirmation screen for one pending Ride, taken from the arguments or from saved
 * state. Its fields are shown through OrderConfirmationFieldsAdapter, and every edit reported by
 * the host or the adapter changes that same Ride in place and then redraws rows by tag. Changes to
 * pickup, destination, schedule or division restart loader 1, which fetches a fixed price and
 * hands it to onFixedPriceChanged. The order button logs an event, then runs a chain of checks and
 * popups that ends in callback.makeOrder. The host must implement IOrderConfirmation, and bus
 * events arrive only between onStart and onStop.
 */
package com.veldevia.android.fragments.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.veldevia.android.R;
import com.veldevia.android.activities.order.TouDivisionActivity;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.controls.bubble.BubbleFrameLayout;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import com.veldevia.android.fragments.popup.DivisionPromoDialog;
import com.veldevia.android.fragments.popup.FixedPriceFragmentDialog;
import com.veldevia.android.fragments.popup.FutureFragmentDialog;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IFuturePopup;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import com.veldevia.android.helpers.HorizontalLineDecorator;
import com.veldevia.android.legacy.helpers.OffsatableDividerItemDecorator;
import com.veldevia.android.helpers.OrderConfirmationFieldsAdapter;
import com.veldevia.android.loaders.BaseFixedChargeLoader;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.Coupon;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.FixPriceEntity;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.PaymentTypeHolder;
import com.veldevia.android.model.PromoInfo;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.ShortCodeResponse;
import com.veldevia.android.legacy.model.order_fields.GenericOrderField;
import com.veldevia.android.model.order_fields.OrderField;
import com.veldevia.android.model.order_fields.PickupDestinationOrderField;
import com.veldevia.android.model.order_fields.SingleChoiceListOrderField;
import unnamed.EventBus;
import com.veldevia.android.otto.events.DivisionSelectedEvent;
import com.veldevia.android.otto.events.UnsupportedAreaEvent;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.LocalizationManager;
import unnamed.Logger;
import com.veldevia.android.utils.OrderValidator;
import com.veldevia.android.utils.StringUtils;
import unnamed.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The loader callbacks carry the fixed-price fetch, IAdapterOrderConfirmation receives clicks from
 * the field rows, and IFuturePopup receives the date chosen in FutureFragmentDialog.
 */
public class DynamicOrderConfirmationFragment extends NoneClickableFragment implements LoaderManager.LoaderCallbacks<LoaderResponse>, IAdapterOrderConfirmation, IFuturePopup {

    /**
     * Built in onActivityCreated, so it is null before then; isValid tests for that, while
     * onConfirmClicked relies on the button existing only after that point.
     */
    private OrderValidator mOrderValidator;
    /**
     * The single Ride that every handler mutates in place; the same object goes to the adapter,
     * the fixed-price loader and callback.makeOrder. Only updateRide and a restore from saved
     * state replace it.
     */
    private Ride currentRide;
    /**
     * Assigned only in onDivisionSelected, when a scheduled time had to be cleared, and set back
     * to null once shown; while it is non-null, isBusy returns true.
     */
    private GeneralFragmentDialog pendingDialog;
    /**
     * The host activity, cast in onAttach; nearly every action that leaves this screen goes
     * through it.
     */
    private IOrderConfirmation callback;
    private OrderConfirmationFieldsAdapter mFieldsAdapter;
    /**
     * Stays -1 until onPaymentTypeUpdate records a choice; onDivisionSelected keeps this type when
     * the new division contains it and otherwise takes the division's default.
     */
    private int mSelectedPaymentType = -1;
    /**
     * Set to true by most ride edits and carried through saved state; nothing in this class sets
     * it back to false.
     */
    private boolean isRideChanged;
    /**
     * The card picked for a type-4 payment; where it is null, the credit-card manager's default
     * card is used instead.
     */
    private CreditCard mSelectedCard;

    public DynamicOrderConfirmationFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws at once when the host lacks IOrderConfirmation, so a wrong host fails on attach
        // instead of at the first callback.
        if (activity instanceof IOrderConfirmation)
            callback = (IOrderConfirmation) activity;
        else
            throw new IllegalStateException("Parent activity must implement IOrderConfirmation interface");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields across configuration changes; onActivityCreated
        // still reads the saved bundle whenever it holds a ride.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dynamic_order_confirmation, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int leftMarginInDp;
        int rightMarginInDp;

        // A new validator on each view creation; its error fields are read again inside the popup
        // callbacks set up by onConfirmClicked.
        mOrderValidator = new OrderValidator();

        // Restoring depends on the saved ride being present. The screen-appears event is sent only
        // in the other branch, so a rebuild from saved state does not log it twice.
        if (savedInstanceState != null && savedInstanceState.getSerializable("currentRide") != null) {
            currentRide = (Ride) savedInstanceState.getSerializable("currentRide");
            mSelectedCard = (CreditCard) savedInstanceState.getSerializable("mSelectedCard");
            mSelectedPaymentType = savedInstanceState.getInt("mSelectedPaymentType");
            isRideChanged = savedInstanceState.getBoolean("isRideChanged");
        } else {
            // A fresh start needs PARAM_ORDER in the arguments; the selected card starts as the
            // manager's default card, which may be null when no card is saved.
            currentRide = (Ride) getArguments().getSerializable("PARAM_ORDER");
            mSelectedCard = Settings.getInstance().getCreditCardManager().getDefaultCard();

            sendOrderConfirmationScreenAppearsEvent();

        }
        

        // Runs before the adapter is built, so the first draw never shows a type-4 payment when
        // neither a selected nor a default card exists.
        checkRidePaymentType(currentRide);
        RecyclerView fieldsList = (RecyclerView) getView().findViewById(R.id.field_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        fieldsList.setLayoutManager(layoutManager);
        mFieldsAdapter = new OrderConfirmationFieldsAdapter(getActivity(), currentRide, callback, this);
        fieldsList.setAdapter(mFieldsAdapter);

        // Margins are mirrored for right-to-left layouts: left 55 and right 10 in LTR, left 10 and
        // right 55 in RTL.
        leftMarginInDp = LocalizationManager.isRTL()?10:55;
        rightMarginInDp = LocalizationManager.isRTL()?55:10;

        fieldsList.addItemDecoration(new OffsatableDividerItemDecorator(getActivity(), leftMarginInDp, rightMarginInDp));
        fieldsList.addItemDecoration(new HorizontalLineDecorator(getActivity(), LocalizationManager.isRTL()));


        // With PARAM_DIVISION present, onDivisionSelected builds the order button and starts the
        // price check itself; the event is marked not automatic, so no "division unavailable"
        // notice appears. It must run after the adapter exists because the handler calls
        // mFieldsAdapter.updateRide.
        if (getArguments() != null && getArguments().getSerializable("PARAM_DIVISION") != null) {
            onDivisionSelected(new DivisionSelectedEvent((CarDivision) getArguments().getSerializable("PARAM_DIVISION"),false));
        } else {
            buildOrderButton(currentRide != null?currentRide.getScheduleAtDate():null);
            checkForFixPrice();
        }

        // Shown only when all three settings flags agree. The runnable runs 500 ms later and
        // checks isAdded, the activity and the ride again, since the fragment may be gone by then.
        if(Settings.getInstance().isFavIconInOrderConfirmScreen() && Settings.getInstance().isShowFtueForOrderConfirmation() && AppProfile.getInstance().isShowOrderConfirmationFavoriteFtue()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The bubble only appears for a ride without a destination; it is anchored to
                    // the adapter's favorite row.
                    if (isAdded() && getActivity() != null && currentRide != null && currentRide.getDestinationLocation() == null) {
                        ClientEvents.getInstance().eventFirstTimeUseBubbleAppears(currentRide, "favorites_on_the_order_confirmation_screen");
                        BubbleFrameLayout bubbleLayout = (BubbleFrameLayout) getActivity().findViewById(R.id.bubble_container);
                        bubbleLayout.setVisibility(View.VISIBLE);
                        bubbleLayout.setBubbleAnchor(mFieldsAdapter.getFavoriteTypeAnchor());
                        bubbleLayout.setFtueSource(1);
                        // The profile flag is cleared as soon as the bubble is shown, so the third
                        // condition above keeps it from showing on later visits.
                        AppProfile.getInstance().setShowOrderConfirmationFavoritesFtue(false);

                        MixPanelNew.Instance().eventFavoriteFtu();
                    }
                }
            }, 500);
        }
        // Runs after the adapter is set up because the banner's click handlers call mFieldsAdapter
        // and onPaymentTypeClicked.
        buildCouponOffer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus registration follows onStart and onStop, so onUnsupportedArea and onDivisionSelected
        // are not called while the screen is stopped.
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.unregister(this);
    }

    private void checkForFixPrice() {
        // The price is fetched only when the division shows estimates and the ride either has a
        // destination or its division disables destinations. restartLoader drops any earlier run,
        // so the fetch uses the ride as it is now.
        if (currentRide.getRideDivision().isShowEstimateCost() && (currentRide.getDestinationLocation() != null || currentRide.getRideDivision().hasDisabledDestination())) {
            getLoaderManager().restartLoader(1, null, this);
        }
    }


    /**
     * Shows the coupon banner only for a private ride whose coupon total is non-zero, and records
     * the result on the ride with setCouponRide, which onConfirmClicked reports later. It runs
     * again from onUpdateField and onDivisionSelected, so every branch sets its own texts,
     * visibility and click handler.
     */
    private void buildCouponOffer() {
        final View mBalanceGroup = getView().findViewById(R.id.balance_group_confirm);
        final double amount = getCouponAmountForRide();
        if (!currentRide.isBusiness() && amount != 0) {
            mBalanceGroup.setVisibility(View.VISIBLE);
            currentRide.setCouponRide(true);
            TextView balanceView = (TextView) getView().findViewById(R.id.balance_amount);

            final String currency = Settings.getInstance().getCouponCurrency();
            if (LocalizationManager.isCurrencyBonus(currency)) {
                // For bonus currencies the sign is dropped and up to two decimals are kept, with
                // no currency symbol: -12.5 shows "12.5" and 7.0 shows "7".
                final DecimalFormat currencyFormat = new DecimalFormat("#0.##");
                double amountShow = amount;
                if (amountShow < 0) {
                    amountShow = Math.abs(amountShow);
                }
                final String amountShow2 = String.valueOf(currencyFormat.format(amountShow));
                balanceView.setText(amountShow2);
            } else {
                String balance = StringUtils.buildIntegerFloatPriceWithCurrency(amount, currency);
                balanceView.setText(StringUtils.applyCurrencyTextSizeStyle(balance, currency));
            }

            TextView balanceTextPart1 = (TextView) getView().findViewById(R.id.balance_part_1);
            TextView balanceTextPart2 = (TextView) getView().findViewById(R.id.balance_part_2);
            // The three branches depend on the card state. If cards exist and the ride already
            // pays with type 4, the banner is only informative. If cards exist but another type is
            // set, a tap opens the payment sheet. If there is no card, a tap starts adding one
            // through the adapter.
            if (Settings.getInstance().getCreditCardManager().hasCreditCards() && currentRide.getPaymentType() == 4) {
                balanceTextPart1.setText(getResources().getString(R.string.CouponMultiRide_orderScreen_use_part1));
                balanceTextPart1.setTextColor(getResources().getColor(R.color.guid_c3));
                balanceTextPart2.setText(Settings.getInstance().isRussia() ? getResources().getString(R.string.CouponMultiRide_orderScreen_use_part2_ru) : getResources().getString(R.string.CouponMultiRide_orderScreen_use_part2));
                balanceTextPart2.setTextColor(getResources().getColor(R.color.guid_c3));
                balanceTextPart2.setVisibility(View.VISIBLE);
                // Clearing the listener removes one left from an earlier call that took one of the
                // clickable branches.
                mBalanceGroup.setOnClickListener(null);
            } else if (Settings.getInstance().getCreditCardManager().hasCreditCards()) {
                balanceTextPart1.setText(Settings.getInstance().isRussia() ? getResources().getString(R.string.CouponMultiRide_orderScreen_switchCredit_ru) : getResources().getString(R.string.CouponMultiRide_orderScreen_switchCredit));
                balanceTextPart1.setTextColor(getResources().getColor(R.color.guid_c9));
                if (Settings.getInstance().isRussia()) {
                    balanceTextPart2.setText(getResources().getString(R.string.CouponMultiRide_orderScreen_default_ru_part2));
                    balanceTextPart2.setTextColor(getResources().getColor(R.color.guid_c9));
                } else {
                    // Part 2 is hidden here but made visible again only by the first branch, so
                    // each branch sets it explicitly.
                    balanceTextPart2.setVisibility(View.GONE);
                }
                mBalanceGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClientEvents.getInstance().eventOrderConfirmationBalanceClicked("switch_to_card");
                        onPaymentTypeClicked();
                    }
                });
            } else {
                balanceTextPart1.setText(Settings.getInstance().isRussia() ? getResources().getString(R.string.CouponMultiRide_orderScreen_AddCredit_ru) : Settings.getInstance().isUnitedKingdom() ? getResources().getString(R.string.CouponMultiRide_orderScreen_AddCredit_uk) : getResources().getString(R.string.CouponMultiRide_orderScreen_AddCredit));
                balanceTextPart1.setTextColor(getResources().getColor(R.color.guid_c9));
                if (Settings.getInstance().isRussia()) {
                    balanceTextPart2.setText(getResources().getString(R.string.CouponMultiRide_orderScreen_default_ru_part2));
                    balanceTextPart2.setTextColor(getResources().getColor(R.color.guid_c9));
                } else {
                    balanceTextPart2.setVisibility(View.GONE);
                }
                mBalanceGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClientEvents.getInstance().eventOrderConfirmationBalanceClicked("add_card");
                        mFieldsAdapter.onAddCardFromCouponBanner();
                    }
                });
            }
        } else {
            // The flag is reset as well, so a ride that switches to business or runs out of
            // coupons stops counting as a coupon ride.
            mBalanceGroup.setVisibility(View.GONE);
            currentRide.setCouponRide(false);
        }
    }

    /**
     * Adds up the usable coupon value. A valid coupon in usage-limit state 1 adds its per-use
     * maximum, a valid coupon in state 0 adds its remaining amount, and other states or invalid
     * coupons add nothing. Example: valid state 1 with max 10, valid state 0 with 25.5 remaining,
     * plus one invalid coupon, gives 35.5.
     */
    private double getCouponAmountForRide() {
        List<Coupon> coupons = Settings.getInstance().getCoupons();
        double result = 0.0;
        for (Coupon coupon : coupons) {
            if (coupon.isCouponValid() && coupon.getUsageLimitState() == 1) {
                result += coupon.getMaxAmountPerUsageNumeric();
            } else if (coupon.isCouponValid() && coupon.getUsageLimitState() == 0) {
                result += coupon.getRemainingAmountNumeric();
            }
        }
        return result;
    }

    public boolean isRideChanged() {
        return isRideChanged;
    }

    /** True while a popup waits between the confirm button and the order (pendingDialog). */
    public boolean isBusy() {
        // pendingDialog is assigned only in onDivisionSelected and cleared when shown, so this is
        // true while a schedule notice waits behind a division promo.
        return pendingDialog != null;
    }

    /** True while the fixed price is loading. */
    public boolean isLoading() {
        // isAdded is checked first, so the loader manager is asked only while the fragment is
        // attached; loader 1 is the only loader started here.
        return isAdded() && getLoaderManager().hasRunningLoaders();
    }

    /** Whether the order would pass the checks the confirm button runs. */
    public boolean isValid() {
        // Runs the same validator as the order button, without the outstanding-balance step before
        // it or the card, note and terms steps after it.
        return currentRide != null && mOrderValidator != null && mOrderValidator.validate(getContext(), currentRide, mSelectedCard);
    }

    /** Redraws the rows of these field tags. */
    public void updateFields(ArrayList<String> tags) {
        // Does nothing before onActivityCreated has created the adapter, or when the tag list is
        // null.
        if (mFieldsAdapter != null && tags != null) {
            for (String tag : tags) {
                mFieldsAdapter.notifyFieldChangedByTag(tag);
            }
        }
    }

    /** Redraws every row. */
    public void refresh() {
        if (mFieldsAdapter != null) {
            mFieldsAdapter.notifyDataSetChanged();
        }
    }

    /** Lets the rider press the order button, or not. */
    public void setOrderEnabled(boolean enabled) {
        // getView is null before onCreateView and after the view is destroyed, so calls at those
        // times are ignored.
        if (getView() != null) {
            getView().findViewById(R.id.btn_confirm).setEnabled(enabled);
        }
    }

    /** Hides the order's field rows. */
    public void hideFieldsPanel() {
        if (getView() != null) {
            // Only the list is hidden; the coupon banner and the order button stay visible.
            getView().findViewById(R.id.field_list).setVisibility(View.GONE);
        }
    }

    /** Closes the confirmation: back past its back-stack entry (the host adds it under its tag). */
    public void dismissConfirmation() {
        if (isAdded()) {
            // popBackStack matches back-stack entry names, so this closes the screen only when its
            // entry was added under the same string as the fragment's tag; with INCLUSIVE, that
            // entry and everything above it are popped.
            getParentFragmentManager().popBackStack(getTag(), androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * The outstanding balance appears only in the payment row, so only that row is redrawn.
     */
    public void onOutstandingBalanceChanged() {
        mFieldsAdapter.notifyFieldChangedByTag("payment_type");
    }

    public void onFixedPriceChanged(FixPriceEntity fixedPrice) {
        // A price is applied only when the ride has a destination or its division disables
        // destinations, and when the price's division id is 0 or matches the current division.
        // Example: a price for division 7 that arrives after a switch to division 9 is dropped.
        if (fixedPrice != null && (currentRide.getDestinationLocation() != null || currentRide.getRideDivision().hasDisabledDestination())) {
            if (fixedPrice.getDivisionId() == 0 || fixedPrice.getDivisionId() == currentRide.getRideDivision().getId()) {

                boolean isToShowAgain = false;
                // Here we have to check whether the fixed price changed
                if ((currentRide.getFixPrice() == null)
                        || (fixedPrice.getCharge() == null)
                        || (currentRide.getFixPrice().getCharge() == null)
                        || !fixedPrice.getCharge().equals(currentRide.getFixPrice().getCharge())
                        || currentRide.getFixPrice().isOptOut()) {
                    // The popup is shown again when there was no earlier price, when either charge
                    // is null, when the charge text differs, or when the rider had opted out.
                    // Example: old charge "25" and new charge "25", not opted out, gives false.
                    isToShowAgain = true;
                }
                currentRide.setFixPrice(fixedPrice);
                if (!currentRide.getRideDivision().hasDisabledDestination()) {
                    // The price popup opens only for divisions with a destination, a non-empty
                    // charge, a changed price, and this screen on top of the back stack. A price
                    // that arrives under another screen only updates the ride.
                    if (!TextUtils.isEmpty(currentRide.getFixPrice().getCharge()) && isToShowAgain && isFragmentOnTop()) {
                        onFixedPriceInfoClicked();
                    }
                }

            }
        }
        // These run even when the price was dropped or null; a failed fetch passes null here, so
        // the row is still redrawn and the ride is marked changed.
        mFieldsAdapter.notifyFieldChangedByTag("pickup&destination");
        isRideChanged = true;
    }

    public void onDestinationAddressChanged(Geocode newAddress) {
        currentRide.setDestinationLocation(newAddress);
        // The old price is cleared before the new fetch, so the row never pairs the new address
        // with the old price. If checkForFixPrice does not start a fetch, the ride stays without a
        // price.
        currentRide.setFixPrice(null);
        mFieldsAdapter.notifyFieldChangedByTag("pickup&destination");
        checkForFixPrice();
        isRideChanged = true;
    }

    public void onPickupAddressChanged(Geocode newAddress, ShortCodeResponse shortCodeResponse) {
        currentRide.setPickupLocation(newAddress);
        currentRide.setFixPrice(null);
        mFieldsAdapter.notifyFieldChangedByTag("pickup&destination");
        // The short-code note is copied into the ride only when the rider has not written a note,
        // so a note typed by hand is never overwritten.
        if (shortCodeResponse != null && !TextUtils.isEmpty(shortCodeResponse.getNoteToDriver()) && TextUtils.isEmpty(currentRide.getComment())) {
            currentRide.setComment(shortCodeResponse.getNoteToDriver());
            mFieldsAdapter.notifyFieldChangedByTag("note_to_supplier");
        }
        checkForFixPrice();
        isRideChanged = true;
    }

    /**
     * The favorite address becomes the ride's pickup, as a changed pickup (the old screen's pickup is the
     * address a favorite is chosen for).
     */
    public void setFavorite(com.veldevia.android.model.FavoriteGeocode geocode) {
        // No short-code response is passed, so the ride's note to the driver stays as it is.
        onPickupAddressChanged(geocode, null);
    }

    public void onFlightNumberChanged(FlightInformation flightInformation) {
        // Unlike address changes, this neither sets isRideChanged nor starts a new price fetch.
        currentRide.setFlightInformation(flightInformation);
        mFieldsAdapter.notifyFieldChangedByTag("pickup&destination");
    }

    public void onCreditCardAdded() {
        // The new default card becomes the selected card and the ride switches to type 4.
        // mSelectedPaymentType is left unchanged, so a later division change picks its type from
        // that field or from the division default.
        mSelectedCard = Settings.getInstance().getCreditCardManager().getDefaultCard();
        currentRide.setPaymentType(4);
        mFieldsAdapter.notifyFieldChangedByTag("payment_type");
    }

    public void onUpdateRideFromFixedPrice(Geocode pickupLocation, Geocode destinationLocation, FixPriceEntity fixedPrice) {
        // Both addresses and the price are applied together without a new fetch, since the price
        // comes from the caller.
        currentRide.setPickupLocation(pickupLocation);
        currentRide.setDestinationLocation(destinationLocation);
        currentRide.setFixPrice(fixedPrice);
        mFieldsAdapter.notifyFieldChangedByTag("pickup&destination");
        isRideChanged = true;
    }

    public Ride getCurrentRide() {
        return currentRide;
    }

    public Date getRideScheduleAt() {
        return currentRide.getScheduleAtDate();
    }

    public void updateRide(Ride ride, CarDivision carDivision) {
        // When attached, the new ride takes the given division if one is passed, gets its payment
        // type checked, and then replaces currentRide. When not attached, the fragment removes
        // itself, drops the ride and records a non-fatal report.
        if(isAdded()) {
            if (carDivision != null) {
                ride.setRideDivision(carDivision);
            }
            checkRidePaymentType(ride);
            mFieldsAdapter.updateRide(ride);
            currentRide = ride;
        } else {
            // commitAllowingStateLoss lets the removal go through even after the host has saved
            // its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            Logger.e("dev_user","update ride was called on DynamicOrderConfirmation but fragment is not added");
            FirebaseCrashlytics.getInstance().log("fragment getView() is " + getView());
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Update ride was called on DynamicOrderConfirmation but fragment is not added"));
        }
    }

    public void onOrderFieldChanged(GenericOrderField field, String value) {
        // The field's name keys the stored value and its tag selects the row to redraw;
        // setFieldValue below uses one string for both.
        currentRide.putGenericField(field.getName(), value);
        mFieldsAdapter.notifyFieldChangedByTag(field.getTag());
        isRideChanged = true;
    }

    /** A generic field's value by its name, as onOrderFieldChanged sets it (the name is also the field's tag here). */
    public void setFieldValue(String key, String value) {
        currentRide.putGenericField(key, value);
        mFieldsAdapter.notifyFieldChangedByTag(key);
        isRideChanged = true;
    }

    /** A yes/no generic field: its value is "true" or "false" (generic fields hold text). */
    public void setFieldFlag(String key, boolean value) {
        setFieldValue(key, String.valueOf(value));
    }

    /**
     * The region of the order: the country code of the ride's pickup, null without a pickup.
     */
    public String getSelectedRegion() {
        Geocode pickup = currentRide != null ? currentRide.getPickupLocation() : null;
        return pickup != null ? pickup.getCountryCode() : null;
    }

    public void onNoteToDriverChanged(String note, boolean isRoutingWhenDone) {
        // When isRoutingWhenDone is true, the note screen was opened from
        // requestAdditionalDetailsDialog after onConfirmClicked's earlier checks passed, so
        // ordering resumes at the terms step.
        currentRide.setComment(note);
        mFieldsAdapter.notifyFieldChangedByTag("note_to_supplier");
        isRideChanged = true;
        if (isRoutingWhenDone) {
            if (isShowTermsPopup()) {
                showTermsPopup(currentRide.getRideDivision(), 38);
            } else {
                callback.makeOrder(currentRide);
            }
        }
    }

    public void onReferenceChanged(String reference) {
        // Only the reference row is redrawn; the price does not depend on it here.
        currentRide.setReference(reference);
        mFieldsAdapter.notifyFieldChangedByTag("reference");
        isRideChanged = true;
    }

    public void onSingleChoiceChanged(SingleChoiceListOrderField field, int key) {
        // Stores the chosen key under the field's name; onDivisionSelected keeps the value when
        // the next division has a field with the same name.
        currentRide.putSingleChoiceListField(field.getName(), key);
        mFieldsAdapter.notifyFieldChangedByTag(field.getTag());
        isRideChanged = true;
    }

    /** The same choice for a legacy field (the legacy pickup screen's): by its name and tag, as above. */
    public void onSingleChoiceChanged(com.veldevia.android.legacy.model.order_fields.SingleChoiceListOrderField field, int key) {
        currentRide.putSingleChoiceListField(field.getName(), key);
        mFieldsAdapter.notifyFieldChangedByTag(field.getTag());
        isRideChanged = true;
    }

    /**
     * Acts only on a type-4 ride with no card, neither selected nor default. It then falls back to
     * the division's default when that is not 4, else to type 2 if the division lists it, else to
     * 1, else to 0. Example: default 4, division lists {4, 1}, no cards: the result is type 1.
     */
    private void checkRidePaymentType(Ride ride) {
        if (ride != null) {
            CreditCard defaultCard;
            if (mSelectedCard != null) {
                defaultCard = mSelectedCard;
            } else {
                defaultCard = Settings.getInstance().getCreditCardManager().getDefaultCard();
            }
            if (ride.getPaymentType() == 4 && defaultCard == null) {
                if (ride.getRideDivision().getDefaultPaymentType() != 4) {
                    ride.setPaymentType(ride.getRideDivision().getDefaultPaymentType());
                } else if (ride.getRideDivision().containsPaymentType(2)) {
                    ride.setPaymentType(2);
                } else if (ride.getRideDivision().containsPaymentType(1)) {
                    ride.setPaymentType(1);
                } else {
                    ride.setPaymentType(0);
                }
            }
        }
    }

    @Override
    public void onFixedPriceInfoClicked() {
        // The second button is offered only when the price allows opting out; with null the dialog
        // has one button. currentRide.getFixPrice() must be non-null when this is called.
        FixedPriceFragmentDialog fixedPriceFragmentDialog = DisplayUtils.fragmentFixedPriceDialog(
                getChildFragmentManager(),
                new Handler(),
                currentRide.getFixPrice(),
                getString(R.string.general_pop_up_dialog_btn_ok),
                currentRide.getFixPrice().isCanOptOut() ? getString(R.string.general_pop_up_dialog_btn_no_thanks) : null);
        fixedPriceFragmentDialog.setAnonymousCallback(new IGeneralPopup() {
            @Override
            public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                // The price is checked again in each callback because a new fetch or a cleared
                // destination may have removed it while the dialog was open;
                // dismissAllowingStateLoss lets the dialog close even after state is saved.
                usedDialog.dismissAllowingStateLoss();
                if (currentRide.getFixPrice() != null) {
                    currentRide.getFixPrice().setOptOut(false);
                }
            }

            @Override
            public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                usedDialog.dismissAllowingStateLoss();
                if (currentRide.getFixPrice() != null) {
                    currentRide.getFixPrice().setOptOut(true);
                }
                // Only opting out redraws the pickup and destination row; accepting keeps the
                // price already shown.
                mFieldsAdapter.notifyFieldChangedByTag("pickup&destination");
            }
        });
    }

    @Override
    public void onTimeOfArrivalClicked() {
        // Three outcomes are possible. If the division disables scheduling, its note is shown. If
        // scheduling is card-only and no card is saved, an add-card popup is shown. Otherwise the
        // date picker opens with the ride and its current time.
        if(currentRide.getRideDivision().getFutureOrderSettings().isEnable()){
            if (currentRide.getRideDivision().getFutureOrderSettings().isCreditCardOnly() &&
                    !Settings.getInstance().getCreditCardManager().hasCreditCards()) {
                GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialog(
                        getChildFragmentManager(),
                        new Handler(),
                        getString(R.string.general_pop_up_dialog_title_future),
                        Settings.getInstance().isUnitedStates() ? getString(R.string.general_pop_up_dialog_body_future_us) : (Settings.getInstance().isUnitedKingdom()?getString(R.string.general_pop_up_dialog_body_future_uk):getString(R.string.general_pop_up_dialog_body_future)),
                        getString(R.string.general_pop_up_dialog_card_mendatory_btn_add_card),
                        getString(R.string.general_pop_up_dialog_btn_cancel)
                );
                fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
                    @Override
                    public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                        callback.onAddCardClicked();
                        usedDialog.dismiss();
                    }

                    @Override
                    public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                        usedDialog.dismiss();
                    }
                });
            } else {
                FutureFragmentDialog fragmentDialog = FutureFragmentDialog.newInstance();
                // The chosen date comes back through onFutureDateSelected, since this fragment is
                // the picker's listener.
                fragmentDialog.setOnDateChangeListener(this);
                Bundle data = new Bundle();
                data.putSerializable("ride", currentRide);
                data.putSerializable("time", currentRide.getScheduleAtDate());
                fragmentDialog.setArguments(data);
                fragmentDialog.show(getChildFragmentManager(), "FRAGMENT_TAG");
            }
        } else {
            DisplayUtils.fragmentDialog(getChildFragmentManager(), new Handler(), null, currentRide.getRideDivision().getFutureOrderSettings().getDisableNote(), getString(R.string.general_pop_up_dialog_btn_ok), null);
        }
    }

    @Override
    public void onClearDestinationClicked() {
        // A confirmation is asked for only outside the United States, and only when the ride has a
        // fixed price the rider has not opted out of. Clearing drops the price in both paths and
        // starts no new fetch.
        if (!Settings.getInstance().isUnitedStates() && currentRide.isFixedPriceRide() && !currentRide.getFixPrice().isOptOut()) {
            GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialog(getChildFragmentManager(),
                    new Handler(),
                    getString(R.string.general_pop_up_dialog_exit_title),
                    getString(R.string.general_pop_up_dialog_exit_dest_body),
                    getString(R.string.general_pop_up_dialog_btn_ok),
                    getString(R.string.general_pop_up_dialog_btn_cancel));
            fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
                @Override
                public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                    usedDialog.dismiss();
                    currentRide.setDestinationLocation(null);
                    currentRide.setFixPrice(null);
                    mFieldsAdapter.notifyFieldChangedByTag("pickup&destination");
                    isRideChanged = true;
                }

                @Override
                public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                    usedDialog.dismiss();
                }
            });
        } else {
            currentRide.setDestinationLocation(null);
            currentRide.setFixPrice(null);
            mFieldsAdapter.notifyFieldChangedByTag("pickup&destination");
            isRideChanged = true;
        }
    }

    @Override
    public void onPaymentTypeClicked() {
        ArrayList<PaymentTypeHolder> paymentTypes = new ArrayList<PaymentTypeHolder>();
        int[] availablePaymentTypes = currentRide.getRideDivision().getPaymentTypes();
        boolean hasCardPaymentType = false;
        boolean hasCashPaymentType = false;
        int selectedPosition = -1;
        int i = 0;
        CreditCard defaultCard;
        if (mSelectedCard != null) {
            defaultCard = mSelectedCard;
        } else {
            defaultCard = Settings.getInstance().getCreditCardManager().getDefaultCard();
        }
        // Starts as an empty string so the equals check below never runs on null.
        String defaultCardId = "";
        if (defaultCard != null) {
            defaultCardId = defaultCard.getCardId();
        }
        for (int paymentType : availablePaymentTypes) {
            switch (paymentType) {
                case 1:
                    hasCashPaymentType = true;
                    paymentTypes.add(new PaymentTypeHolder(1, null));
                    if (paymentType == currentRide.getPaymentType()) {
                        selectedPosition = i;
                    }
                    i++;
                    break;
                case 4:
                    hasCardPaymentType = true;
                    for (CreditCard card : Settings.getInstance().getCreditCardManager().getCreditCards()) {
                        paymentTypes.add(new PaymentTypeHolder(4, card));
                        // A card row is marked selected only when the ride pays with type 4 and
                        // the card's id equals the selected or default card's id. Example: types
                        // {1, 4, 2}, two cards, ride on type 4 with the second card gives rows [1,
                        // card 1, card 2, 2, 20], and position 2 selected.
                        if (paymentType == currentRide.getPaymentType() && defaultCardId.equals(card.getCardId())) {
                            selectedPosition = i;
                        }
                        i++;
                    }
                    break;
                case 2:
                    paymentTypes.add(new PaymentTypeHolder(2, null));
                    if (paymentType == currentRide.getPaymentType()) {
                        selectedPosition = i;
                    }
                    i++;
                    break;
                default:
                    break;
            }
        }
        // Extra rows go after the payment rows and never become the selected position, so
        // selectedPosition stays -1 when no payment row matched. Row 22 carries the ride's concur
        // state as its holder.
        if (hasCardPaymentType) {
            paymentTypes.add(new PaymentTypeHolder(20, null));
        }
        if(DisplayUtils.showBusinessPromo() && Settings.getInstance().isBusinessPromotionOrderEnabled()){
            paymentTypes.add(new PaymentTypeHolder(21, null));
        }
        if(Settings.getInstance().getUser().isConcurEnabled() && (hasCardPaymentType || hasCashPaymentType)) {
            paymentTypes.add(new PaymentTypeHolder(22, Integer.valueOf(currentRide.getConcurState())));
        }
        PaymentBottomSheetFragment paymentBottomSheetFragment = new PaymentBottomSheetFragment();
        Bundle params = new Bundle();
        params.putSerializable("PARAM_PAYMENT_TYPES", paymentTypes);
        params.putInt("PARAM_SELECTED_PAYMENT_TYPE", selectedPosition);
        paymentBottomSheetFragment.setArguments(params);

        // The sheet is added to the activity's fragment manager in R.id.full_container under its
        // back-stack name, so the back button removes it.
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("GT/PaymentBottomSheetFragment");
        transaction.add(R.id.full_container, paymentBottomSheetFragment, "GT/PaymentBottomSheetFragment").commit();
    }

    @Override
    public void onUpdateField(String fieldName) {
        // Every field update from the adapter rebuilds the coupon banner; the field name is not
        // looked at.
        buildCouponOffer();
    }

    public void onPaymentTypeUpdate(PaymentTypeHolder paymentTypeHolder) {
        // Every choice is recorded, including 20 and 21 which leave the ride's payment type as it
        // is; onDivisionSelected later reuses this value only if the new division contains it.
        mSelectedPaymentType = paymentTypeHolder.getType();
        switch (paymentTypeHolder.getType()) {
            case 1:
                currentRide.setPaymentType(1);
                break;
            case 2:
                currentRide.setPaymentType(2);
                break;
            case 4:
                // Card rows carry the card as their holder. The adapter is given the card, and
                // when DisplayUtils.isCardInObList accepts it, the host opens the
                // outstanding-balance screen.
                mSelectedCard = (CreditCard) paymentTypeHolder.getPaymentHolder();
                currentRide.setPaymentType(4);
                mFieldsAdapter.updateSelectedCard(mSelectedCard);
                if (DisplayUtils.isCardInObList(mSelectedCard)) {
                    callback.onOpenOutstandingBalance();
                }
                break;
            case 20:
                callback.onAddCardClicked();
                break;
            case 21:
                callback.onOpenBusinessPromo("order");
                break;
            default:
                break;
        }
        // The payment row is redrawn for every choice, including those that change nothing on the
        // ride.
        mFieldsAdapter.notifyFieldChangedByTag("payment_type");
    }

    public void onConcurStateChanged(boolean isOn) {
        // The concur toggle is kept on the ride as 2 for on and 0 for off, and
        // onPaymentTypeClicked passes it back into row 22.
        currentRide.setConcurState(isOn? 2 : 0);
        mFieldsAdapter.notifyFieldChangedByTag("payment_type");
    }

    @Override
    public void onFutureDateSelected(FutureFragmentDialog usedDialog, final Date date) {
        // The button text and the host are updated with the chosen date at once, before the ride
        // itself is changed below; the host gets 0 when the date is null.
        buildOrderButton(date);
        callback.onRideScheduleAtChanged(date != null?date.getTime():0);
        // The two null-safe clauses together mean "the date differs": stored null and new D,
        // stored D and new null, or two different dates all pass, while two nulls or equal dates
        // change nothing.
        if ((currentRide.getScheduleAtDate() != null && !currentRide.getScheduleAtDate().equals(date)) || (date != null && !date.equals(currentRide.getScheduleAtDate()))) {
            // For a future date on a private ride whose division has cancellation fees, the fee
            // policy popup appears while the profile still asks for it. The body is formatted with
            // the fee's future threshold in minutes.
            if (date != null && currentRide.getRideDivision().isCancellationEnabled() && !currentRide.isBusiness() && AppProfile.getInstance().showCancellationFeeFutureOrder()) {
                GeneralFragmentDialog fragmentDialog = DisplayUtils.cancellationFeePolicyFragmentDialog(
                        getChildFragmentManager(),
                        new Handler(),
                        getString(R.string.future_booking_pop_up_dialog_title),
                        getString(Settings.getInstance().isIsrael() ? R.string.future_booking_pop_up_dialog_body_IL
                                        : R.string.future_booking_pop_up_dialog_body,
                                Settings.getInstance().getCancellationFee().getFutureThresholdMinutes()),
                        getString(Settings.getInstance().isIsrael() ? R.string.cancel_ride_popup_policy_IL : R.string.cancel_ride_popup_policy),
                        getString(R.string.general_pop_up_dialog_btn_ok),
                        getString(R.string.general_pop_up_dialog_btn_cancel)
                );
                fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
                    @Override
                    public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                        usedDialog.dismiss();
                        // Only accepting the popup records it in the profile and commits the date;
                        // cancelling leaves the ride's schedule as it was.
                        AppProfile.getInstance().setShowCancellationFeeFutureOrder();
                        currentRide.setScheduleAtDate(date);
                        mFieldsAdapter.notifyFieldChangedByTag("pickup&destination");
                        mFieldsAdapter.notifyFieldChangedByTag("time_of_arrival");
                        checkForFixPrice();
                        isRideChanged = true;
                    }

                    @Override
                    public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                        usedDialog.dismiss();
                    }
                });
            } else {
                // Both the address row and the arrival-time row show scheduling data, and the
                // price is fetched again for the new time.
                currentRide.setScheduleAtDate(date);
                mFieldsAdapter.notifyFieldChangedByTag("pickup&destination");
                mFieldsAdapter.notifyFieldChangedByTag("time_of_arrival");
                checkForFixPrice();
                isRideChanged = true;
            }
        }
    }

    private void buildOrderButton(Date scheduleAtDate) {
        Button orderButton = (Button) getView().findViewById(R.id.btn_confirm);

        String message;

        // The title comes from the division's messages, with its future variant when a date is
        // set; only without a ride or a division are the local strings used.
        if(currentRide!=null && currentRide.getRideDivision()!=null) {
            if(scheduleAtDate == null) {
                message = currentRide.getRideDivision().getMessages().getOrderConfirmationButtonTitle();
            } else {
                message = currentRide.getRideDivision().getMessages().getOrderConfirmationButtonTitleForFuture();
            }
        } else {
            message = getString(scheduleAtDate!=null ? R.string.confirmation_screen_book_now : R.string.confirmation_screen_order_now);
        }

        orderButton.setText(message);
        // The listener is set again on each call, so the latest call's fragment state handles the
        // click.
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });
    }

    /**
     * Only builds the dialog; the caller decides when to show it. A null negative text is passed
     * through as it is, and isCancelable controls back and outside taps.
     */
    private GeneralFragmentDialog makeDialog(String title, String body, String buttonYes, String buttonNo, boolean isCancelable) {
        GeneralFragmentDialog fragmentDialog = GeneralFragmentDialog.newInstance();
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("text", body);
        data.putString("positive", buttonYes);
        data.putString("negative", buttonNo);
        fragmentDialog.setArguments(data);
        fragmentDialog.setCancelable(isCancelable);
        return fragmentDialog;
    }

    @Subscribe
    public void onUnsupportedArea(UnsupportedAreaEvent event) {
        // Not cancelable, so the rider can only press OK, which closes the whole confirmation
        // through the host. No negative text is given, so the empty negative handler is never
        // needed.
        GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(),
                new Handler(),
                getString(R.string.general_pop_up_dialog_title_notice),
                getString(R.string.OrderConfirmation_DivisionsNotAvailable),
                getString(R.string.general_pop_up_dialog_btn_ok),
                null);
        fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
            @Override
            public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                usedDialog.dismiss();
                callback.closeOrderConfirmation();
            }

            @Override
            public void onPopupNegativeClickListener(DialogFragment usedDialog) {
            }
        });
    }

    @Subscribe
    public void onDivisionSelected(final DivisionSelectedEvent event) {
        CarDivision prevDivision = currentRide.getRideDivision();
        Logger.i("GT/DynamicOrderConfirmationFragment", "Selected division changed, update ride");
        int newPaymentType;
        // Example: the rider had picked type 1; a division listing {4, 1} keeps type 1, while a
        // division listing only {4} gets its default.
        if(event.getCarDivision().containsPaymentType(mSelectedPaymentType)) {
            newPaymentType = mSelectedPaymentType;
            Logger.i("GT/DynamicOrderConfirmationFragment", "found user selected payment type, apply it [" + newPaymentType + "]");
        } else {
            newPaymentType = event.getCarDivision().getDefaultPaymentType();
            Logger.i("GT/DynamicOrderConfirmationFragment", "apply division default payment type  [" + newPaymentType + "]");
        }
        currentRide.setPaymentType(newPaymentType);
        if (currentRide.getScheduleAtDate() != null) {
            if (!event.getCarDivision().getFutureOrderSettings().isEnable()) {
                currentRide.setScheduleAtDate(null);
                callback.onRideScheduleAtChanged(0);
                Logger.i("GT/DynamicOrderConfirmationFragment", "Schedule rides are disabled now so clear scheduleAtDate");
                // Only built here; it is shown at the end of this method, or after the division
                // promo closes.
                pendingDialog = makeDialog(getString(R.string.general_pop_up_dialog_title_notice), event.getCarDivision().getFutureOrderSettings().getDisableNote(), getString(R.string.general_pop_up_dialog_btn_ok), null, true);
            } else if (event.getCarDivision().getFutureOrderSettings().getMinimumTimeInMin() > (currentRide.getScheduleAtDate().getTime() - System.currentTimeMillis()) / 60000) {
                currentRide.setScheduleAtDate(null);
                callback.onRideScheduleAtChanged(0);
                Logger.i("GT/DynamicOrderConfirmationFragment", "new minimum future ride time is grater then selected so clear scheduleAtDate");
                pendingDialog = makeDialog(getString(R.string.general_pop_up_dialog_title_notice), event.getCarDivision().getMessages().getScheduleAtNotValid(), getString(R.string.general_pop_up_dialog_btn_ok), null, true);
            }
        }

        // Copies are taken because the ride's own maps are cleared in place next; the copies let
        // values move over to fields of the new division with the same name.
        HashMap<String, String> oldGenericFields = new HashMap<String, String>(currentRide.getGenericFields());
        HashMap<String, Integer> oldSingleChoiceListFields = new HashMap<String, Integer>(currentRide.getSingleChoiceListFields());

        currentRide.getGenericFields().clear();
        currentRide.getSingleChoiceListFields().clear();


        // The division is set before the loop, and the loop walks the new division's fields.
        currentRide.setRideDivision(event.getCarDivision());
        boolean hasNoteToDriverField = false;
        boolean hasReferenceField = false;
        for (OrderField field : event.getCarDivision().getOrderFields()) {
            if ("pickup&destination".equals(field.getType())) {
                // The cast relies on every field of type "pickup&destination" being a
                // PickupDestinationOrderField.
                PickupDestinationOrderField pickupField = (PickupDestinationOrderField) field;
                // Only the first matching branch runs. A disabled destination clears the
                // destination and the price. Disabled estimates clear an existing price. An empty
                // destination clears the price. After that, address notes are dropped when the
                // division hides the full address; the pickup must be non-null here.
                if (!pickupField.getDestinationEnabled()) {
                    currentRide.setDestinationLocation(null);
                    currentRide.setFixPrice(null);
                    Logger.i("GT/DynamicOrderConfirmationFragment", "New division has disabled destination so clear it in ride including fixed price entity");
                } else if (!pickupField.getEstimatePricingEnabled() && currentRide.getFixPrice() != null) {
                    currentRide.setFixPrice(null);
                    Logger.i("GT/DynamicOrderConfirmationFragment", "Estimated pricing is disable so clear it in ride");
                } else if (currentRide.getDestinationLocation() == null) {
                    currentRide.setFixPrice(null);
                    Logger.i("GT/DynamicOrderConfirmationFragment", "Destination enable but empty so clear estimated pricing in ride");
                }
                if (!pickupField.getShowFullAddressForPickup()) {
                    currentRide.getPickupLocation().setAddressNotes(null);
                }
                if (!pickupField.getShowFullAddressForDestination()) {
                    if (currentRide.getDestinationLocation() != null) {
                        currentRide.getDestinationLocation().setAddressNotes(null);
                    }
                }
            } else if ("generic".equals(field.getType())) {
                // Only non-null values under the same name move over. Example: old {"po": "123",
                // "dept": "A"} and a new division with only a generic field "po" leave {"po":
                // "123"}.
                if (oldGenericFields.get(field.getName()) != null) {
                    currentRide.getGenericFields().put(field.getName(), oldGenericFields.get(field.getName()));
                    Logger.i("GT/DynamicOrderConfirmationFragment", "Found same generic field with name " + field.getName() + ". Move its value.");
                }
            } else if ("note_to_supplier".equals(field.getType())) {
                hasNoteToDriverField = true;
            } else if ("reference".equals(field.getType())) {
                hasReferenceField = true;
            } else if ("single_choice_list".equals(field.getType())) {
                if (oldSingleChoiceListFields.get(field.getName()) != null) {
                    currentRide.getSingleChoiceListFields().put(field.getName(), oldSingleChoiceListFields.get(field.getName()));
                    Logger.i("GT/DynamicOrderConfirmationFragment", "Found same single choice list field with name " + field.getName() + ". Move its value.");
                }
            }
        }
        // The reference and the note are cleared only when the new division has no field for them,
        // so a value for a field that is no longer shown is not carried along.
        if (!hasReferenceField && !TextUtils.isEmpty(currentRide.getReference())) {
            currentRide.setReference(null);
            Logger.i("GT/DynamicOrderConfirmationFragment", "Reference field is not needed anymore. Clear it");
        }
        if (!hasNoteToDriverField && !TextUtils.isEmpty(currentRide.getComment())) {
            currentRide.setComment(null);
            Logger.i("GT/DynamicOrderConfirmationFragment", "Note to driver field is not needed anymore. Clear it");
        }
        // The business flag follows the division before buildCouponOffer runs below, since the
        // banner is hidden for business rides.
        currentRide.setBusiness(event.getCarDivision().isBusiness());
        // The type chosen above may be 4 with no card available; this swaps it for the fallback
        // before the adapter draws it.
        checkRidePaymentType(currentRide);
        checkForFixPrice();
        mFieldsAdapter.updateRide(currentRide);
        buildOrderButton(currentRide.getScheduleAtDate());
        buildCouponOffer();
        // noDivision is true when both service ids add up to zero or less, for example both 0. An
        // automatic switch then shows the notice if noDivision holds or the ids differ: 3 to 3
        // shows nothing, 3 to 5 does.
        boolean noDivision = prevDivision.getServiceId() + event.getCarDivision().getServiceId() <= 0;
        if (event.isAutomatic() && (noDivision || prevDivision.getServiceId() != event.getCarDivision().getServiceId())) {
            DisplayUtils.fragmentDialog(getChildFragmentManager(),
                    new Handler(),
                    getString(R.string.general_pop_up_dialog_title_notice),
                    getString(R.string.OrderConfiramtion_SelectedDivisionNotAvailable, prevDivision.getName()),
                    getString(R.string.general_pop_up_dialog_btn_ok),
                    null);
        }

        // When a promo opens, the pending notice waits for the promo's positive button; otherwise
        // it is shown now. It uses getFragmentManager, not the child manager the other popups use.
        if (!checkForDivisionPromo(event) && pendingDialog != null) {
            pendingDialog.show(getFragmentManager(), "FRAGMENT_TAG");
            pendingDialog = null;
        }
    }

    private boolean checkForDivisionPromo(DivisionSelectedEvent event) {
        // Only a selection made by the rider with general promo info opens the promo. When the
        // negative button is not flagged null and exists, it is moved into the positive slot,
        // which leaves a single button.
        if (!event.isAutomatic() && event.getCarDivision() != null && event.getCarDivision().hasGeneralPromoInfo()) {
            final PromoInfo promoInfo = event.getCarDivision().getGeneralPromoInfo();
            if (!promoInfo.isNegativeButtonNull() && promoInfo.getNegativeButton() != null) {
                promoInfo.setPositiveButton(promoInfo.getNegativeButton());
                promoInfo.setNegativeButton(null);
            }
            // The host must return the dialog it opened, because the callback is attached to it
            // right after.
            DivisionPromoDialog divisionPromoDialog = callback.openDivisionPromo(promoInfo, true);
            if (!promoInfo.isShowOnEveryClick()) {
                //promotion is shown only once, clear it
                event.getCarDivision().setGeneralPromoInfo(null);
            }
            divisionPromoDialog.setAnonymousCallback(new IGeneralPopup() {
                @Override
                public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                    if (pendingDialog != null) {
                        pendingDialog.show(getFragmentManager(), "FRAGMENT_TAG");
                        pendingDialog = null;
                    }
                }

                // The promo's negative button does nothing, so a pending notice stays queued and
                // isBusy stays true.
                @Override
                public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                }
            });
            return true;
        }
        return false;
    }

    private boolean isFragmentOnTop() {
        // The check uses the top back-stack entry's name, compared without case, not whether the
        // view is visible; an empty back stack gives false.
        final int pos = getFragmentManager().getBackStackEntryCount() - 1;
        return pos >= 0 && "GT/DynamicOrderConfirmationFragment".equalsIgnoreCase(getFragmentManager().getBackStackEntryAt(pos).getName());
    }

    private void onConfirmClicked() {
        // Logs a snapshot of the ride before any check runs. The pickup must be non-null, while
        // the destination, the division and their fields are reported as null or 0 when absent.
        ClientEvents.getInstance().eventOrderConfirmationOrderButtonClicked(
                currentRide.getRideDivision() != null?currentRide.getRideDivision().getId():0,
                currentRide.getRideDivision() != null?currentRide.getRideDivision().getName():null,
                currentRide.isBusiness() ? "business" : "private",
                Enums.PaymentType.getPaymentTypeKey(currentRide.getPaymentType()),
                currentRide.getRideDivision() != null?currentRide.getRideDivision().getCategory():null,
                currentRide.getPickupLocation().getAddressType(),
                Double.toString(currentRide.getPickupLocation().getLatitude()),
                Double.toString(currentRide.getPickupLocation().getLongitude()),
                currentRide.getDestinationLocation() != null?currentRide.getDestinationLocation().getAddressType():null,
                currentRide.getDestinationLocation() != null?Double.toString(currentRide.getDestinationLocation().getLatitude()):null,
                currentRide.getDestinationLocation() != null?Double.toString(currentRide.getDestinationLocation().getLongitude()):null,
                currentRide.getRideDivision() != null?currentRide.getRideDivision().getEstimateTimeInt():0,
                currentRide.isFutureOrder(),
                currentRide.isFixedPriceRide(),
                Settings.getInstance().getUser().getBalance() > 0,
                !TextUtils.isEmpty(currentRide.getComment()),
                Settings.getInstance().isFirstRide(),
                DisplayUtils.isConcurEnabled(currentRide),
                currentRide.isCouponRide()
        );

        // A private ride with an outstanding balance goes to the balance screen first, and the
        // order stops there.
        if (!currentRide.isBusiness() && Settings.getInstance().shouldShowOutstandingBalance()) {
            callback.onOpenOutstandingBalance();
        } else if (!mOrderValidator.validate(getContext(), currentRide, mSelectedCard)) {
            // On failure the adapter marks the failing rows. With exactly one error field, a
            // tailored popup offers a way to fix it; with several, only the message and OK are
            // shown.
            mFieldsAdapter.onFieldValidationFailed();
            if (mOrderValidator.getErrorFields().size() == 1) {
                GeneralFragmentDialog fragmentDialog;
                // For an expired card: when an unexpired card exists, the popup has a single OK,
                // whose handler opens the payment sheet. Otherwise it offers Add plus OK, and Add
                // starts adding a card.
                if (mOrderValidator.getErrorFields().contains(OrderValidator.CreditCardExpiredFuture) || mOrderValidator.getErrorFields().contains(OrderValidator.CreditCardExpiredNow)) {
                    fragmentDialog = DisplayUtils.fragmentDialog(getChildFragmentManager(),
                            new Handler(),
                            null,
                            mOrderValidator.getMessage(),
                            Settings.getInstance().getCreditCardManager().hasUnexpiredCard() ? getString(R.string.general_pop_up_dialog_btn_ok) : getString(R.string.general_pop_up_dialog_btn_add),
                            Settings.getInstance().getCreditCardManager().hasUnexpiredCard() ? null : getString(R.string.general_pop_up_dialog_btn_ok));
                } else if (mOrderValidator.getErrorFields().contains(OrderValidator.CashRideWithBalanceNoCard)) {
                    ClientEvents.getInstance().eventOrderConfirmationAvailableBalancePopupAppears();
                    fragmentDialog = DisplayUtils.fragmentDialog(getChildFragmentManager(),
                            new Handler(),
                            getString(R.string.BalanceFeature_SuggestionTitle),
                            mOrderValidator.getMessage(),
                            getString(R.string.general_pop_up_dialog_card_mendatory_btn_add_card),
                            getString(R.string.general_pop_up_dialog_btn_skip));
                } else if (mOrderValidator.getErrorFields().contains(OrderValidator.CashRideWithBalanceWithCard)) {
                    ClientEvents.getInstance().eventOrderConfirmationAvailableBalancePopupAppears();
                    fragmentDialog = DisplayUtils.fragmentDialog(getChildFragmentManager(),
                            new Handler(),
                            getString(R.string.BalanceFeature_SuggestionTitle),
                            mOrderValidator.getMessage(),
                            getString(R.string.general_pop_up_dialog_btn_switch),
                            getString(R.string.general_pop_up_dialog_btn_skip));
                } else if (mOrderValidator.getErrorFields().contains(OrderValidator.ArrivalTimeOnlyFuture)) {
                    fragmentDialog = DisplayUtils.fragmentDialog(getChildFragmentManager(), new Handler(), null, mOrderValidator.getMessage(), getString(R.string.general_pop_up_dialog_btn_add), getString(R.string.general_pop_up_dialog_btn_ok));
                } else {
                    fragmentDialog = DisplayUtils.fragmentDialog(getChildFragmentManager(),
                            new Handler(),
                            null,
                            mOrderValidator.getMessage(),
                            !mOrderValidator.isCompanyExtraFieldRequired() && !mOrderValidator.getErrorFields().contains(OrderValidator.CreditCardSelect) ? getString(R.string.general_pop_up_dialog_btn_add) : getString(R.string.general_pop_up_dialog_btn_ok),
                            !mOrderValidator.isCompanyExtraFieldRequired() && !mOrderValidator.getErrorFields().contains(OrderValidator.CreditCardSelect) ? getString(R.string.general_pop_up_dialog_btn_cancel) : null);
                }
                fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
                    @Override
                    public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                        usedDialog.dismiss();
                        // Error fields are checked in a fixed order and the first match decides
                        // the action, so CreditCardAdd wins over any later match. The full-address
                        // cases reopen the address screens with their last argument set to true.
                        if (mOrderValidator.getErrorFields().contains(OrderValidator.CreditCardAdd)) {
                            callback.onAddCardClicked();
                        } else if (mOrderValidator.getErrorFields().contains(OrderValidator.Destination) || mOrderValidator.getErrorFields().contains(OrderValidator.DestinationFuture)) {
                            callback.onDestinationClicked(currentRide.getDestinationLocation(), currentRide.getRideDivision().getPickupDestinationAddress(2), false);
                        } else if (mOrderValidator.getErrorFields().contains(OrderValidator.Comment)) {
                            callback.onNoteToDriverClicked(currentRide.getComment(), false);
                        } else if (mOrderValidator.getErrorFields().contains(OrderValidator.Reference)) {
                            callback.onReferenceClicked(currentRide.getReference(), currentRide.getRideDivision());
                        } else if (mOrderValidator.getErrorFields().contains(OrderValidator.PickupFullAddressMandatory)) {
                            callback.onPickupAddressClicked(currentRide.getPickupLocation(), currentRide.getRideDivision().getPickupDestinationAddress(1), true);
                        } else if (mOrderValidator.getErrorFields().contains(OrderValidator.DestinationFullAddressMandatory)) {
                            callback.onDestinationClicked(currentRide.getDestinationLocation(), currentRide.getRideDivision().getPickupDestinationAddress(2), true);
                        } else if (mOrderValidator.getErrorFields().contains(OrderValidator.CreditCardExpiredFuture) || mOrderValidator.getErrorFields().contains(OrderValidator.CreditCardExpiredNow)) {
                            if (Settings.getInstance().getCreditCardManager().hasUnexpiredCard()) {
                                onPaymentTypeClicked();
                            } else {
                                callback.onAddCardClicked();
                            }
                        } else if (mOrderValidator.getErrorFields().contains(OrderValidator.CashRideWithBalanceNoCard)) {
                            MixPanelNew.Instance().eventBalancePopup(false);
                            ClientEvents.getInstance().eventOrderConfirmationAvailableBalancePopupButtonClicked("add_card");
                            callback.onAddCardClicked("Balance popup when ordering");
                        } else if (mOrderValidator.getErrorFields().contains(OrderValidator.CashRideWithBalanceWithCard)) {
                            ClientEvents.getInstance().eventOrderConfirmationAvailableBalancePopupButtonClicked("switch");
                            MixPanelNew.Instance().eventBalancePopup(false);
                            // Switching means picking type 4 with the selected or default card,
                            // exactly as a card row in the sheet would. No order is placed; the
                            // rider presses the button again.
                            mSelectedPaymentType = 4;
                            onPaymentTypeUpdate(new PaymentTypeHolder(4, mSelectedCard != null ? mSelectedCard : Settings.getInstance().getCreditCardManager().getDefaultCard()));
                        } else if (mOrderValidator.getErrorFields().contains(OrderValidator.ArrivalTimeOnlyFuture)) {
                            onTimeOfArrivalClicked();
                        }
                    }

                    @Override
                    public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                        usedDialog.dismiss();
                        // Skipping either balance suggestion orders right away and does not reach
                        // the card-mandatory, pickup-note and terms steps further down.
                        if (mOrderValidator.getErrorFields().contains(OrderValidator.CashRideWithBalanceNoCard) || mOrderValidator.getErrorFields().contains(OrderValidator.CashRideWithBalanceWithCard)) {
                            ClientEvents.getInstance().eventOrderConfirmationAvailableBalancePopupButtonClicked("skip");
                            MixPanelNew.Instance().eventBalancePopup(true);
                            callback.makeOrder(currentRide);
                        }
                    }
                });
            } else {
                DisplayUtils.fragmentDialog(getChildFragmentManager(),
                        new Handler(),
                        null,
                        mOrderValidator.getMessage(),
                        getString(R.string.general_pop_up_dialog_btn_ok),
                        null);
            }
        } else {
            // Passing validation saves the selected card as the profile's default before any later
            // popup or the order.
            if (mSelectedCard != null) {
                AppProfile.getInstance().setDefaultCreditCard(mSelectedCard.getCardId());
            }
            // When cancellation fees require a card, a private ride with no saved card gets an
            // add-card popup and no order.
            if (Settings.getInstance().getCancellationFee().isCreditCardMandatory() &&
                    !Settings.getInstance().getCreditCardManager().hasCreditCards() && !currentRide.isBusiness()) {
                GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialog(
                        getChildFragmentManager(),
                        new Handler(),
                        getString(R.string.card_require_pop_up_dialog_title),
                        getString(R.string.card_require_pop_up_dialog_body),
                        getString(R.string.general_pop_up_dialog_card_mendatory_btn_add_card),
                        getString(R.string.general_pop_up_dialog_btn_cancel)
                );
                fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
                    @Override
                    public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                        callback.onAddCardClicked();
                        usedDialog.dismiss();
                    }

                    @Override
                    public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                        usedDialog.dismiss();
                    }
                });
            } else if (isRequestAdditionalDetails()) {
                requestAdditionalDetailsDialog();
            } else if (isShowTermsPopup()) {
                showTermsPopup(currentRide.getRideDivision(), 38);
            } else {
                callback.makeOrder(currentRide);
            }
        }
    }

    @Override
    public void onClearFlightNumberClicked() {
        // Like onFlightNumberChanged, this neither marks the ride changed nor fetches a new price.
        currentRide.setFlightInformation(null);
        mFieldsAdapter.notifyFieldChangedByTag("pickup&destination");
    }

    private boolean isShowTermsPopup() {
        // Decides whether the terms activity runs before ordering. It is read at all three places
        // that would otherwise call makeOrder directly.
        boolean terms = false;
        if (currentRide.getRideDivision().isShowTermsPopup()) {
            if (!currentRide.getRideDivision().isShowTermsPopupOnce() || AppProfile.getInstance().isDivisionTermsPopupAccepted(currentRide.getRideDivision().getId())) {
                terms = true;
            }
        }
        return terms;
    }

    private boolean isRequestAdditionalDetails() {
        // True only for a pickup of geocode type "route" whose house, zip, housing, building,
        // entrance and address notes are all empty, and whose ride has no note. Example: a route
        // pickup with zip "12345" gives false.
        return currentRide.getPickupLocation().containsType("route") && (TextUtils.isEmpty(currentRide.getPickupLocation().getHouse()) &&
                TextUtils.isEmpty(currentRide.getPickupLocation().getZip()) &&
                TextUtils.isEmpty(currentRide.getPickupLocation().getHousing()) &&
                TextUtils.isEmpty(currentRide.getPickupLocation().getBuilding()) &&
                TextUtils.isEmpty(currentRide.getPickupLocation().getEntrance()) &&
                TextUtils.isEmpty(currentRide.getPickupLocation().getAddressNotes()) && TextUtils.isEmpty(currentRide.getComment()));
    }

    private void showTermsPopup(CarDivision carDivision, int requestCode) {
        // The terms screen receives the division's id, name, terms URL and message texts. Its
        // result comes back to onActivityResult with the same request code, and 38 is the only one
        // used here.
        Intent intent = new Intent(getActivity(), TouDivisionActivity.class);
        intent.putExtra("PARAM_DIVISIONS_ID", carDivision.getId());
        intent.putExtra("PARAM_DIVISIONS_NAME", carDivision.getName());
        intent.putExtra("PARAM_URL", carDivision.getTermsUrl());
        intent.putExtra("PARAM_TERMS_TITLE", carDivision.getMessages().getTermsTitleText());
        intent.putExtra("PARAM_TERMS_BUTTON", carDivision.getMessages().getTermsButtonText());
        intent.putExtra("PARAM_TERMS_HEADER", carDivision.getMessages().getTermsHeaderText());
        startActivityForResult(intent, requestCode);
    }

    private void requestAdditionalDetailsDialog() {
        // Not cancelable, so the rider must choose. Add opens the note screen in routing mode,
        // which resumes ordering from onNoteToDriverChanged; skip goes straight on to the terms or
        // the order.
        GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialogNoCancelable(
                getChildFragmentManager(),
                new Handler(),
                null,
                getString(R.string.RequiredField_Add_Pickup_Note_Body),
                getString(R.string.general_pop_up_dialog_btn_only_add),
                getString(R.string.general_pop_up_dialog_btn_skip)
        );
        fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
            @Override
            public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                usedDialog.dismiss();
                MixPanelNew.Instance().eventNoteToDriverRequestForRoutes(true);
                callback.onNoteToDriverClicked(currentRide.getComment(), true);
            }

            @Override
            public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                usedDialog.dismiss();
                MixPanelNew.Instance().eventNoteToDriverRequestForRoutes(false);
                if (isShowTermsPopup()) {
                    showTermsPopup(currentRide.getRideDivision(), 38);
                } else {
                    callback.makeOrder(currentRide);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the terms screen logs the screen-appears event again. Only RESULT_OK
        // places the order; any other result leaves the rider on this screen.
        if (requestCode == 38) {
            sendOrderConfirmationScreenAppearsEvent();
            if (resultCode == Activity.RESULT_OK) {
                callback.makeOrder(currentRide);
            }
        }

        // Every result, whatever its request code, is also passed to the child fragment tagged
        // FavoriteBottomSheetFragment when one is present.
        final Fragment favFragment = getChildFragmentManager().findFragmentByTag("FavoriteBottomSheetFragment");
        if (favFragment != null) {
            favFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public androidx.loader.content.Loader<LoaderResponse> onCreateLoader(int id, Bundle args) {
        // Only id 1 builds a loader; any other id gets null. The progress mask appears only when
        // this screen is on top, and the loader takes the application context, the user's phone
        // and the current ride.
        switch (id) {
            case 1:
                if(isFragmentOnTop()) {
                    showProgress("DynamicOrderConfirmationFragment - mask");
                }
                return new BaseFixedChargeLoader(getActivity().getApplicationContext(), Settings.getInstance().getUserPhone(), currentRide);
        }
        return null;
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<LoaderResponse> loader, LoaderResponse response) {
        // The loader is destroyed as soon as it reports, so it keeps no old result, and each new
        // fetch goes through restartLoader again.
        getLoaderManager().destroyLoader(loader.getId());

        // On success the mask is removed and the price is applied. On an error that is not a
        // signature error, the price path runs with null. A signature error or a null response
        // matches neither branch and leaves the mask as it is.
        if (response != null && response.getThrowable() == null) {
            switch (loader.getId()) {
                case 1:
                    dismissProgress();
                    FixPriceEntity fixedPrice = (FixPriceEntity) response.getData();
                    onFixedPriceChanged(fixedPrice);
                    break;
            }
        } else if (response != null && !response.isSignatureError()) {
            dismissProgress();
            switch (loader.getId()) {
                case 1:
                    onFixedPriceChanged(null);
                    // Only for error code 160 is the server's message shown, and then only when
                    // this screen is on top.
                    if (response.getThrowable().getErrorCode() == 160) {
                        if (isFragmentOnTop()) {
                            DisplayUtils.fragmentDialog(getChildFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), response.getThrowable().getMessage(), getString(R.string.general_pop_up_dialog_btn_ok), null);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<LoaderResponse> loader) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the four fields restored in onActivityCreated; that restore runs only when the
        // saved ride is present.
        super.onSaveInstanceState(outState);
        outState.putSerializable("currentRide", currentRide);
        outState.putSerializable("mSelectedCard", mSelectedCard);
        outState.putInt("mSelectedPaymentType", mSelectedPaymentType);
        outState.putBoolean("isRideChanged", isRideChanged);
    }
    
    /**
     * Called on a fresh start and after the terms screen returns. It does nothing without a ride,
     * needs a non-null pickup, and reports whether the coupon total is above zero.
     */
    private void sendOrderConfirmationScreenAppearsEvent(){
        if(currentRide != null) {
            ClientEvents.getInstance().eventOrderConfirmationScreenAppears(
                    currentRide.getRideDivision() != null ? currentRide.getRideDivision().getId() : 0,
                    currentRide.getRideDivision() != null ? currentRide.getRideDivision().getName() : null,
                    currentRide.isBusiness() ? "business" : "private",
                    Enums.PaymentType.getPaymentTypeKey(currentRide.getPaymentType()),
                    currentRide.getRideDivision() != null ? currentRide.getRideDivision().getCategory() : null,
                    currentRide.getPickupLocation().getAddressType(),
                    Double.toString(currentRide.getPickupLocation().getLatitude()),
                    Double.toString(currentRide.getPickupLocation().getLongitude()),
                    currentRide.getRideDivision() != null ? currentRide.getRideDivision().getEstimateTimeInt() : 0,
                    Settings.getInstance().getUser().getBalance() > 0,
                    Settings.getInstance().isFirstRide(),
                    getCouponAmountForRide() > 0.0
            );
        }
    }
}
