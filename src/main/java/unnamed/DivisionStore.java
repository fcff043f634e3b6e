package unnamed;

import com.veldevia.android.legacy.model.CarClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the last available-divisions answer of the gett-together division picker and the class the
 * rider selected, one selection per list (the default-filtered list and the full list).
 */
public final class DivisionStore {

    private static DivisionStore instance;

    private AvailableDivisions result;
    private CarClass selectedFiltered;
    private CarClass selectedAll;

    public static synchronized DivisionStore getInstance() {
        if (instance == null) {
            instance = new DivisionStore();
        }
        return instance;
    }

    public synchronized void setResult(AvailableDivisions result) {
        this.result = result;
    }

    /** The list as the server gave it: the default-filtered one when filtered is true, else all classes. */
    public synchronized List<CarClass> getDivisions(boolean filtered) {
        if (result == null) {
            return new ArrayList<>(0);
        }
        return new ArrayList<>(filtered ? result.getFilteredDivisions() : result.getDivisions());
    }

    /**
     * Every class offered: when filtered is true the default-filtered ones first, then the other
     * classes of the full list; else the full list.
     */
    public synchronized List<CarClass> getAllDivisions(boolean filtered) {
        List<CarClass> all = getDivisions(filtered);
        if (filtered && result != null) {
            for (CarClass carClass : result.getDivisions()) {
                if (!all.contains(carClass)) {
                    all.add(carClass);
                }
            }
        }
        return all;
    }

    /** The class selected in that list; null when none was. */
    public synchronized CarClass getSelected(boolean filtered) {
        return filtered ? selectedFiltered : selectedAll;
    }

    public synchronized void setSelected(CarClass carClass, boolean filtered) {
        if (filtered) {
            selectedFiltered = carClass;
        } else {
            selectedAll = carClass;
        }
    }
}
