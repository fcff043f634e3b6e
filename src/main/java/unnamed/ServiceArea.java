package unnamed;

import com.veldevia.android.legacy.model.CarDivision;

import java.util.ArrayList;
import java.util.List;

/** A service area: the divisions (car classes) ordered in it. */
public class ServiceArea {

    private final List<CarDivision> divisions = new ArrayList<>();

    public List<CarDivision> getDivisions() {
        return divisions;
    }

    /** The area's divisions that are ordered on lines (CarDivision.isLinesAvailable). */
    public List<CarDivision> getLineDivisions() {
        List<CarDivision> lineDivisions = new ArrayList<>();
        for (CarDivision division : divisions) {
            if (division != null && division.isLinesAvailable()) {
                lineDivisions.add(division);
            }
        }
        return lineDivisions;
    }
}
