package unnamed;

import com.veldevia.android.legacy.model.CarDivision;

/**
 * Posted on the event bus when the divisions are ordered, with the one selected first.
 */
public class DivisionsOrderedEvent {

    private final CarDivision division;

    public DivisionsOrderedEvent(CarDivision division) {
        this.division = division;
    }

    public CarDivision getDivision() {
        return division;
    }
}
