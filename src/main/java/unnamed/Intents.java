package unnamed;

import android.content.Intent;

import androidx.collection.ArrayMap;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.legacy.activities.order.TariffsActivity;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.RouteInfo;
import com.veldevia.android.legacy.model.UserLocation;
import com.veldevia.android.settings.AppProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
    private CarsState carsState = new CarsState(new ArrayMap<String, RouteInfo>(), new HashMap<Integer, Long>());

    /** The cars around the pickup: each car's position and ETA by car id, and the nearest car's ETA by division id. */
    public static final class CarsState {
        private final ArrayMap<String, RouteInfo> cars;
        private final Map<Integer, Long> etas;

        public CarsState(ArrayMap<String, RouteInfo> cars, Map<Integer, Long> etas) {
            this.cars = cars;
            this.etas = etas;
        }

        public ArrayMap<String, RouteInfo> getCars() {
            return cars;
        }

        public Map<Integer, Long> getEtas() {
            return etas;
        }
    }

    /** Where the map last looked: a point and a zoom level. */
    public static final class MapFocus {
        private final LatLng target;
        private final float zoomLevel;

        public MapFocus(LatLng target, float zoomLevel) {
            this.target = target;
            this.zoomLevel = zoomLevel;
        }

        public LatLng getTarget() {
            return target;
        }

        public float getZoomLevel() {
            return zoomLevel;
        }
    }

    /** The legacy map's pickup zoom (TouchableMapView.getPickupDefaultZoom). */
    private static final float PICKUP_ZOOM = 16.5f;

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

    /** Replaces the cars around the pickup by those of a new answer. */
    public synchronized void setCarsState(ArrayMap<String, RouteInfo> cars, Map<Integer, Long> etas) {
        carsState = new CarsState(cars != null ? cars : new ArrayMap<String, RouteInfo>(),
                etas != null ? etas : new HashMap<Integer, Long>());
    }

    public synchronized CarsState getCarsState() {
        return carsState;
    }

    /**
     * The map's last focus: the last pickup point the home screen kept (unnamed.AppProfile), else the user's last known
     * location (or the country's), at the pickup zoom.
     */
    public MapFocus getLastMapFocus() {
        LatLng target = unnamed.AppProfile.getInstance().getLastKnownUserPickupLocation();
        if (target == null) {
            UserLocation location = unnamed.AppProfile.getInstance().getLastKnownUserLocationOrDefault();
            target = location != null ? location.toLatLng() : null;
        }
        return new MapFocus(target, PICKUP_ZOOM);
    }

    /** The division info screen: the user's tariffs page (the only division info page of the legacy screens). */
    public Intent createDivisionInfoIntent() {
        return new Intent(GettApplication.getContext(), TariffsActivity.class);
    }

    /** The division of a ride-type tab: position 0 private, 1 business (the screen's tab order). */
    public CarDivision getDivision(int rideType) {
        return getSelectedDivision(rideType == 1);
    }
}
