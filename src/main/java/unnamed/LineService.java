package unnamed;

import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.legacy.model.lines.Line;
import com.veldevia.android.legacy.model.lines.LinesAvailabilityHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines a class offers, as the lines ordering sheet's presenter reads them: the class's lines data
 * (CarClass.getLinesData). No lines call to the server exists in this tree, so these are the lines the
 * class data carries.
 */
public class LineService {

    public List<Line> getLines(CarClass carClass) {
        LinesAvailabilityHolder data = carClass != null ? carClass.getLinesData() : null;
        return data != null && data.getLines() != null ? data.getLines() : new ArrayList<Line>(0);
    }

    /** The class's selected line (its default one); null when it has none. */
    public Line getSelectedLine(CarClass carClass) {
        LinesAvailabilityHolder data = carClass != null ? carClass.getLinesData() : null;
        return data != null ? data.getSelectedLine() : null;
    }
}
