/*
 * Declares what the lines ordering sheet must show on its presenter's behalf: the confirmation
 * with ride and card, the journey summary, tabs and balance, addresses, route and walking path,
 * the eta, loading, and the pickup, drop-off, payment and passenger pickers.
 * MapLinePickerPresenterImpl calls showConfirmation, showRoute, showMessage, onSlideOffset,
 * onAddCardRequested, showPaymentOptions and the pickup, drop-off and passenger pickers.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.legacy.model.CreditCard;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.model.WalkingPathResponse;
import com.google.android.gms.maps.model.LatLng;

/**
 * The lines ordering sheet (legacy MapLinesPickerFragment) as its presenter (MapLinePickerPresenter) sees
 * it: the confirmation, the journey summary and tabs, the balance, the addresses and route, the eta, the
 * walking path and the pickers. The members are the ones the fragment provides.
 */
public interface MapLinePickerView {

    /**
     * The presenter always passes false for payLaterActive and the default card's
     * UiHelper.hasOutstandingBalance result as the last argument.
     */
    void showConfirmation(Ride ride, CreditCard creditCard, boolean payLaterActive, boolean hasOutstandingBalance);
    /**
     * Takes both the sheet's expansion and the journey summary's expand progress, each from 0 to
     * 1.
     */
    void onSlideOffset(float ratio);
    void loadWalkingIcon();
    void onAddCardRequested();
    void setAddressesInfo(String pickUpTitle, String pickUpInfo, String dropOffTitle, String dropOffInfo, String firstLineEta);
    void updateJourneySummary(String headerLeftText, String headerMiddleText, String headerLeftCarNumber, String headerEtaText, String headerOrderDetailsText, String contentLeftBottomText, int contentLeftBottomTextStyle, boolean contentMiddleTopTextFaded);
    void updateTabs(String minimumAddressCount, int pickupTextStyle, int destinationTextStyle, String carClassName, int carClassIcon, Drawable drawable, boolean payLaterActive, boolean userHasPhoneNumber);
    void showBalance(String allowedBalance, String clientPayCurrency, String balanceText, int allowedBalanceColor, int balanceTextColor, boolean userHasPhoneNumber);
    void showMessage(String message);
    void setAddresses(Geocode pickupAddress, Geocode destinationAddress);
    void showPickupSelection();
    void setEta(String etaText, int etaSeconds);
    /**
     * Called with the ride's car class and payment type, only when the ride and its class are
     * non-null.
     */
    void showPaymentOptions(CarClass carClass, int selectedPayment);
    void setLoading(boolean loading);
    LatLng getMapCenter();
    void hideJourneySummary(boolean hasOutstandingBalance);
    void refreshMap();
    void showRoute(Geocode departure, Geocode arrival, LatLng fromLocation, LatLng toLocation, LatLng locatedFromLocation, LatLng locatedToLocation);
    void showWalkingPath(WalkingPathResponse walkingPath);
    void updateWalkingPath(WalkingPathResponse path);
    void showDropOffSelection();
    void showPassengerPicker();
}
