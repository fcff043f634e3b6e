package com.veldevia.android.legacy.activities.order;

/**
 * The legacy pickup screen's car selector (the presenter's getCarsSelector()): the class spinner in the toolbar over
 * the map and the cars the map shows for the selected class.
 */
public class CarsSelector {

    private final PickupAddressPresenter presenter;

    public CarsSelector(PickupAddressPresenter presenter) {
        this.presenter = presenter;
    }

    /** The selector shows: the screen has its class spinner and shows it. */
    public boolean isVisible() {
        return presenter.isViewAttached() && presenter.getView().hasSpinner() && !presenter.getView().isTitleMode();
    }

    /** The map is ready: show the cars of the ride's class (lines cars in lines mode). */
    public void refresh() {
        if (!presenter.isViewAttached() || presenter.getCurrentRide() == null) {
            return;
        }
        presenter.refreshCarsOnMap(presenter.getUiMode() == PickupAddressPresenter.UiMode.LINES_SELECT_MODE,
                presenter.divisionOf(presenter.getCurrentRide().getDivision()));
    }
}
