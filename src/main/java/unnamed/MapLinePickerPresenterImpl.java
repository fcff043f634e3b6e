package unnamed;

import com.veldevia.android.R;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract;
import com.veldevia.android.legacy.model.CreditCard;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.lines.Line;
import com.google.android.gms.maps.model.LatLng;

/**
 * Presenter of the lines ordering sheet: it follows the sheet's steps (line picker, pickup, drop-off,
 * confirmation), keeps the ride being ordered up to date with the chosen line and addresses, and answers
 * a confirmation request with the ride, its card and the route on the map.
 */
public class MapLinePickerPresenterImpl implements MapLinePickerPresenter {

    private final MapLinePickerView view;
    private final LineService lineService;
    private final LineOrderInteractor orderInteractor;
    private final RecentLinesStore recents;

    private MapLinePickerContract.Mode mode = MapLinePickerContract.Mode.LINE_PICKER;
    private MapLinePickerContract.Mode previousMode = MapLinePickerContract.Mode.LINE_PICKER;
    private Ride ride;
    private Line line;
    private boolean started;

    public MapLinePickerPresenterImpl(MapLinePickerView view, LineService lineService, LineOrderInteractor orderInteractor,
                                      RecentLinesStore recents) {
        this.view = view;
        this.lineService = lineService;
        this.orderInteractor = orderInteractor;
        this.recents = recents;
    }

    /** Takes the ride's class line as the chosen one when none was chosen yet. */
    @Override
    public void start() {
        started = true;
        if (line == null && ride != null) {
            line = lineService.getSelectedLine(ride.getCarClass());
            orderInteractor.applyLine(ride, line);
        }
    }

    @Override
    public void stop() {
        started = false;
    }

    @Override
    public void setMode(MapLinePickerContract.Mode mode) {
        if (mode == null || mode == this.mode) {
            return;
        }
        previousMode = this.mode;
        this.mode = mode;
    }

    /** The step after the last one is the confirmation; a drop-off is asked for only when a line is chosen. */
    @Override
    public MapLinePickerContract.Mode resolveNextMode(MapLinePickerContract.Mode targetMode) {
        if (targetMode == null) {
            return MapLinePickerContract.Mode.CONFIRM_ORDER;
        }
        if (targetMode == MapLinePickerContract.Mode.PICKUP_ADDRESS && line == null) {
            return MapLinePickerContract.Mode.LINE_PICKER;
        }
        return targetMode;
    }

    @Override
    public MapLinePickerContract.Mode getPreviousMode() {
        return previousMode;
    }

    @Override
    public void onModeRestored(MapLinePickerContract.Mode mode) {
        setMode(mode);
    }

    /**
     * Puts the chosen line and the addresses on the ride, then shows the confirmation (the ride, the
     * default card of its kind, no pay-later, the card's outstanding balance) and the route.
     */
    @Override
    public void requestConfirmation(Geocode pickup, Geocode dropOff, LatLng locatedPickup, LatLng locatedDropOff) {
        if (ride == null) {
            view.showMessage(GettApplication.getAppContext().getString(R.string.general_pop_up_dialog_body_error));
            return;
        }
        orderInteractor.applyAddresses(ride, pickup, dropOff);
        if (line != null) {
            orderInteractor.applyLine(ride, line);
        }
        CreditCard card = ServiceLocator.get(UserSessionManager.class).getCreditCardManager()
                .getDefaultCard(ride.isBusinessRide(), true);
        setMode(MapLinePickerContract.Mode.CONFIRM_ORDER);
        view.showConfirmation(ride, card, false, UiHelper.hasOutstandingBalance(card));
        if (pickup != null && dropOff != null) {
            view.showRoute(pickup, dropOff, pickup.getLatLng(), dropOff.getLatLng(), locatedPickup, locatedDropOff);
        }
    }

    @Override
    public void setRide(Ride ride) {
        this.ride = ride;
        if (ride != null && line != null) {
            orderInteractor.applyLine(ride, line);
        }
    }

    /** Back from the confirmation: to the step before it. */
    @Override
    public void onConfirmCancelled(Ride ride) {
        this.ride = ride;
        setMode(previousMode != MapLinePickerContract.Mode.CONFIRM_ORDER ? previousMode : MapLinePickerContract.Mode.DROP_OFF_ADDRESS);
    }

    @Override
    public void onLineSelected(Line line) {
        this.line = line;
        orderInteractor.applyLine(ride, line);
    }

    @Override
    public void onPickupClicked() {
        setMode(MapLinePickerContract.Mode.PICKUP_ADDRESS);
        view.showPickupSelection();
    }

    @Override
    public void onDestinationClicked() {
        setMode(MapLinePickerContract.Mode.DROP_OFF_ADDRESS);
        view.showDropOffSelection();
    }

    @Override
    public void onAddCardClicked() {
        view.onAddCardRequested();
    }

    @Override
    public void onOutstandingBalanceClicked() {
        view.showMessage(GettApplication.getAppContext().getString(R.string.lines_outstanding_balance));
    }

    /** The sheet's expansion moves the map with it, as a slide does. */
    @Override
    public void setExpansion(float expansion) {
        view.onSlideOffset(expansion);
    }

    @Override
    public void onJourneyExpandProgress(float progress) {
        view.onSlideOffset(progress);
    }

    /** The price tab explains the line's price, when the line has an explanation. */
    @Override
    public void onPriceTabClicked() {
        String info = line != null ? line.getPriceInfo() : null;
        if (info != null && !info.isEmpty()) {
            view.showMessage(info);
        }
    }

    @Override
    public void onPeopleTabClicked() {
        view.showPassengerPicker();
    }

    @Override
    public void onPaymentTabClicked() {
        if (ride != null && ride.getCarClass() != null) {
            view.showPaymentOptions(ride.getCarClass(), ride.getPaymentType());
        }
    }

    @Override
    public void onPaymentPrimaryAction() {
        view.onAddCardRequested();
    }
}
