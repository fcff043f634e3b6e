package unnamed;

import com.veldevia.android.legacy.model.CarDivision;

/**
 * Hears the legacy pickup screen's division dialog (PickupAddressActivity.showDivisionDialog): the
 * rider took the division or declined it. The legacy-model counterpart of DivisionDialogListener,
 * which the old screen's dialog (DialogFactory.showDivisionDialog) reports to.
 */
public interface DivisionDialogCallback {

    void onDivisionAccepted(CarDivision division);

    void onDivisionDeclined(CarDivision division);
}
