package unnamed;

import com.veldevia.android.legacy.model.CarDivision;

/**
 * Posted on the event bus with the division picked for the user before they choose one.
 */
public class DivisionPreselectedEvent {

    private final CarDivision division;

    public DivisionPreselectedEvent(CarDivision division) {
        this.division = division;
    }

    public CarDivision getDivision() {
        return division;
    }
}
