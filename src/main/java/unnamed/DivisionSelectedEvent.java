package unnamed;

import com.veldevia.android.legacy.model.CarDivision;

/**
 * Posted on the event bus when a car division is selected; updateView is true when the selection only brings the view up to date.
 */
public class DivisionSelectedEvent {

    private final CarDivision division;
    private final boolean updateView;

    public DivisionSelectedEvent(CarDivision division, boolean updateView) {
        this.division = division;
        this.updateView = updateView;
    }

    public CarDivision getDivision() {
        return division;
    }

    public boolean isUpdateView() {
        return updateView;
    }
}
