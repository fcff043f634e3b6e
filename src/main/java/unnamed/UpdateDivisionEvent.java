package unnamed;

import com.veldevia.android.legacy.model.CarDivision;

/** Posted on the event bus when the available divisions were updated; carries the division to show now. */
public class UpdateDivisionEvent {

    private final CarDivision division;

    public UpdateDivisionEvent(CarDivision division) {
        this.division = division;
    }

    public CarDivision getDivision() {
        return division;
    }
}
