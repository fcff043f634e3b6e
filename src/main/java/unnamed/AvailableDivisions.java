package unnamed;

import com.veldevia.android.legacy.model.CarClass;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to the gett-together available-divisions call (ApiCall result of
 * getAvailableDivisions): the classes offered at the location, the subset the default filter keeps,
 * and the promo class id of each list (0 when none).
 */
public class AvailableDivisions {

    private List<CarClass> divisions;
    private List<CarClass> filteredDivisions;
    private int promoId;
    private int filteredPromoId;

    public AvailableDivisions(List<CarClass> divisions, List<CarClass> filteredDivisions, int promoId, int filteredPromoId) {
        this.divisions = divisions;
        this.filteredDivisions = filteredDivisions;
        this.promoId = promoId;
        this.filteredPromoId = filteredPromoId;
    }

    /** All classes offered at the location (never null). */
    public List<CarClass> getDivisions() {
        return divisions != null ? divisions : new ArrayList<CarClass>(0);
    }

    /** The classes the default filter keeps (never null). */
    public List<CarClass> getFilteredDivisions() {
        return filteredDivisions != null ? filteredDivisions : new ArrayList<CarClass>(0);
    }

    public int getPromoId() {
        return promoId;
    }

    public int getFilteredPromoId() {
        return filteredPromoId;
    }
}
