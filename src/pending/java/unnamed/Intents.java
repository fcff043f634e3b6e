package unnamed;

import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.settings.AppProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide store of the legacy-model car divisions the legacy pickup screen last received,
 * split into private and business ones with a default for each: the legacy twin of the old
 * settings.DivisionManager (whose divisions are of the old model). The division the user picked is
 * kept per ride type in AppProfile, as DivisionManager keeps it, and read back as that type's
 * default. setDivisions / setError are for the division request that fills it.
 */
public final class Intents {

    private static Intents instance;

    private final List<CarDivision> privateDivisions = new ArrayList<>();
    private final List<CarDivision> businessDivisions = new ArrayList<>();
    private CarDivision defaultPrivateDivision;
    private CarDivision defaultBusinessDivision;
    private boolean error;

    public static synchronized Intents getInstance() {
        if (instance == null) {
            instance = new Intents();
        }
        return instance;
    }

    private Intents() {
    }

    /** Replaces the divisions by those of a new answer (a division whose id is a default id becomes that type's default) and clears the error. */
    public synchronized void setDivisions(List<CarDivision> divisions, int defaultPrivateId, int defaultBusinessId) {
        reset();
        if (divisions == null) {
            return;
        }
        for (CarDivision division : divisions) {
            if (division.isBusiness()) {
                businessDivisions.add(division);
                if (division.getId() == defaultBusinessId) {
                    defaultBusinessDivision = division;
                }
            } else {
                privateDivisions.add(division);
                if (division.getId() == defaultPrivateId) {
                    defaultPrivateDivision = division;
                }
            }
        }
    }

    /** Marks that the last division request failed (the screen then shows its error and asks again). */
    public synchronized void setError() {
        error = true;
    }

    public synchronized boolean hasError() {
        return error;
    }

    /** Forgets the divisions, the defaults and the error (the saved choices stay in AppProfile). */
    public synchronized void reset() {
        privateDivisions.clear();
        businessDivisions.clear();
        defaultPrivateDivision = null;
        defaultBusinessDivision = null;
        error = false;
    }

    /** The list of that type itself, so callers see later replacements. */
    public List<CarDivision> getDivisions(boolean business) {
        return business ? businessDivisions : privateDivisions;
    }

    public boolean hasDivisions(boolean business) {
        return !getDivisions(business).isEmpty();
    }

    /** Private divisions are searched before business ones; -1 finds nothing. */
    public synchronized CarDivision getDivisionById(int divisionId) {
        if (divisionId == -1) {
            return null;
        }
        for (CarDivision division : privateDivisions) {
            if (division.getId() == divisionId) {
                return division;
            }
        }
        for (CarDivision division : businessDivisions) {
            if (division.getId() == divisionId) {
                return division;
            }
        }
        return null;
    }

    private CarDivision getDivisionById(int divisionId, boolean business) {
        if (divisionId == -1) {
            return null;
        }
        for (CarDivision division : getDivisions(business)) {
            if (division.getId() == divisionId) {
                return division;
            }
        }
        return null;
    }

    /** The division the user picked for that type while it is still offered and active, else the answer's default of that type. */
    public synchronized CarDivision getSelectedDivision(boolean business) {
        CarDivision saved = getDivisionById(AppProfile.getInstance().getUserCarDivisionId(business), business);
        if (saved != null && saved.isActive()) {
            return saved;
        }
        return business ? defaultBusinessDivision : defaultPrivateDivision;
    }

    /** What a ride of that type starts with: the saved choice (saveDivision), else the default. */
    public CarDivision getDefaultDivision(boolean business) {
        return getSelectedDivision(business);
    }

    /** The division of the fare mode (true = business) the screen switches to. */
    public CarDivision getFareDivision(boolean business) {
        return getSelectedDivision(business);
    }

    /** Keeps the user's choice for that type (a null division keeps -1: no choice). */
    public void saveDivision(CarDivision division, boolean business) {
        AppProfile.getInstance().setUserCarDivisionId(division != null ? division.getId() : -1, business);
    }
}
