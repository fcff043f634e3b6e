package unnamed;

import com.veldevia.android.model.CarDivision;

/** Posted by the old map division picker when a new answer has the same division selected as before. */
public class DivisionReselectedEvent {

    private final CarDivision division;

    public DivisionReselectedEvent(CarDivision division) {
        this.division = division;
    }

    public CarDivision getDivision() {
        return division;
    }
}
