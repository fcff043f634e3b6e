/*
 * Declares the callbacks that the legacy pickup screen's views call on their listener. The
 * interface holds no state and sets no call order. Most methods return nothing, so any result
 * comes only from what the implementation does. handleSearchQuery and showDivisionPromo are the
 * two that hand a value back to the caller.
 */
package unnamed;

import com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract;
import com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract.Mode;
import com.veldevia.android.legacy.fragments.popup.DivisionPromoDialog;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.PromoInfo;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.order_fields.GenericOrderField;
import com.veldevia.android.legacy.model.order_fields.OrderField;

/** User actions on the legacy pickup screen: taps on the map, buttons, order fields, line picker and promos. Implemented by the legacy PickupAddressPresenter. */
public interface TouchListener {

    void onMapTouchEnded();

    void onMapHintRequested();

    void onRidesClicked();

    void onCloneRide();

    void onLineOrderDetails();

    void onNextStepRequested();

    void openFavorites();

    void onSearchCancelled();

    boolean handleSearchQuery(String query);

    void onCancelReasonSelected(int reasonId, Ride ride);

    void onCompanyReferenceClicked(String referenceName, String referenceId, CarDivision division, String title);

    void onNoteToDriverClicked(String note, boolean driverAlreadyLicensed);

    void onPickupTimeChanged(long time);

    /**
     * The value is a boxed Integer, so implementations must allow for it being null.
     */
    void onOrderFieldClicked(OrderField field, Integer value);

    void onFlightNumberClicked(Geocode geocode, FlightInformation flightInformation);

    void onBusinessPromoClicked(String source);

    void onRideTypeSelected(int rideType);

    void onDivisionPickerToggled(boolean opened);

    void onFareModeChanged(boolean enabled);

    /**
     * Receives both the pressed button's mode and the mode in force, so the implementation can
     * compare them without keeping its own record of the current mode.
     */
    void onLinePickerButton(MapLinePickerContract.Mode buttonMode, MapLinePickerContract.Mode currentMode);

    void onLinePickerModeChanged(MapLinePickerContract.Mode mode);

    void toggleLinesMode();

    /**
     * Returns the dialog it builds, so the caller keeps a handle on it.
     */
    DivisionPromoDialog showDivisionPromo(PromoInfo promoInfo, boolean fromLines);

    void showGenericField(GenericOrderField field, String value);

    void showOrderDetails(String origin, boolean startedFromOrderHistory);

    /**
     * Both confirmation flags arrive in one call, so the implementation always sees them as a
     * pair.
     */
    void onOrderConfirmState(boolean addressConfSelected, boolean commentConfSelected);
}
