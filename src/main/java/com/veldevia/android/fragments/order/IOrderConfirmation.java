/*
 * Callbacks a confirmation screen uses to pass user actions to its host: opening editors for
 * reference, pickup, destination, note, flight and custom fields, showing promos, cards and
 * balance, changing the scheduled time, and placing or closing the order. Most actions have two
 * overloads, and the single-argument forms near the end serve the older confirmation screen.
 */
package com.veldevia.android.fragments.order;

import com.veldevia.android.fragments.popup.DivisionPromoDialog;
import com.veldevia.android.model.CarDivision;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.model.FullAddressHolder;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.PromoInfo;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.order_fields.GenericOrderField;
import com.veldevia.android.model.order_fields.OrderField;

/**
 * GenericOrderField and OrderField here come from model.order_fields, not from the legacy package
 * that IGenericOrderField imports.
 */
public interface IOrderConfirmation {

    void onReferenceClicked(String referenceToDriver, CarDivision originalDivision);

    void onRideScheduleAtChanged(long rideScheduledAt);

    void onPickupAddressClicked(Geocode dest, FullAddressHolder pickup, boolean isOnlyOneAirport);

    void onDestinationClicked(Geocode dest, FullAddressHolder pickup, boolean isOnlyOneAirport);

    void onNoteToDriverClicked(String refferenceToDriver, boolean isRoutingWhenDone);

    void onFlightNumberClicked(Geocode dest, FlightInformation flightInformation);

    void onOpenBusinessPromo(String promoType);

    /**
     * Opens the division promo fragment and returns it as an object
     *
     * @return the fragment that was opened
     */
    DivisionPromoDialog openDivisionPromo(PromoInfo promoInfo, boolean backOnDismiss);

    void onGenericFieldFieldClicked(GenericOrderField orderField, String getInitialValue);

    /**
     * The index is a boxed Integer, so callers may pass null.
     */
    void onGenericSingleChoiceListFieldClicked(OrderField orderField, Integer selectedValueIndex);

    void makeOrder(Ride ride);

    void onFavoriteButtonClicked();

    void closeOrderConfirmation();

    void onOpenOutstandingBalance();

    void onAddCardClicked();

    void onAddCardClicked(String returnBackAfterPurchase);

    // The old confirmation screen's (fragments/order/OrderConfirmationFragment) forms of the calls.
    void onReferenceClicked(String reference);

    void onPickupAddressClicked(Geocode pickup);

    void onDestinationClicked(Geocode destination);

    void onNoteToDriverClicked(String note);

    /**
     * CompanyExtraField is written with its full package name because it is not imported.
     */
    void onCompanyExtraFieldAtClicked(com.veldevia.android.model.CompanyExtraField field, int position);

    void setPricingMenuVisible(boolean visible);
}
