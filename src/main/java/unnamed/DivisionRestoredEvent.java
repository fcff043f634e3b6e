package unnamed;

import com.veldevia.android.model.CarDivision;

/** Posted by the old map division picker when a new answer keeps the selected division (no DivisionSelectedEvent then). */
public class DivisionRestoredEvent {

    private final CarDivision division;

    public DivisionRestoredEvent(CarDivision division) {
        this.division = division;
    }

    public CarDivision getDivision() {
        return division;
    }
}
