package unnamed;

import com.veldevia.android.model.CarDivision;

/**
 * Hears the old pickup screen's division dialog (DialogFactory.showDivisionDialog): the rider took
 * the division or declined it.
 */
public interface DivisionDialogListener {

    void onDivisionAccepted(CarDivision division);

    void onDivisionDeclined(CarDivision division);
}
