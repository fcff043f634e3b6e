package unnamed;

import com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.lines.Line;
import com.google.android.gms.maps.model.LatLng;

/**
 * The presenter of the lines ordering sheet (MapLinePickerView): it runs between start and stop, follows
 * the sheet's mode (line picker, pickup, drop-off, confirmation), takes the rider's line, addresses and
 * taps, and answers a confirmation request with MapLinePickerView.showConfirmation.
 */
public interface MapLinePickerPresenter {

    void start();

    void stop();

    void setMode(MapLinePickerContract.Mode mode);

    /** The mode the sheet moves to when it asks for targetMode (the presenter may pick another). */
    MapLinePickerContract.Mode resolveNextMode(MapLinePickerContract.Mode targetMode);

    MapLinePickerContract.Mode getPreviousMode();

    void onModeRestored(MapLinePickerContract.Mode mode);

    /** The fragment passes null for both located points when it has none of its own. */
    void requestConfirmation(Geocode pickup, Geocode dropOff, LatLng locatedPickup, LatLng locatedDropOff);

    void setRide(Ride ride);

    void onConfirmCancelled(Ride ride);

    void onLineSelected(Line line);

    void onPickupClicked();

    void onDestinationClicked();

    void onAddCardClicked();

    void onOutstandingBalanceClicked();

    /** How far (0 to 1) the sheet is expanded. */
    void setExpansion(float expansion);

    /** The journey summary's expansion progress (0 to 1). */
    void onJourneyExpandProgress(float progress);

    void onPriceTabClicked();

    void onPeopleTabClicked();

    void onPaymentTabClicked();

    /** The payment tab's primary action (the tab shows the way to pay: add a card). */
    void onPaymentPrimaryAction();
}
