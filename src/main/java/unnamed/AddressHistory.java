package unnamed;

import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.SearchConfiguration;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The legacy search's address history: places the user picked are kept first in the search
 * history (FavoritesRepository); search results are ordered by their distance from the search
 * origin (as the old GeocodeHelper.sortResultByDistance) and get their rows from the search
 * configuration's templates.
 */
public final class AddressHistory {

    private static final String TAG = "AddressHistory";

    private AddressHistory() {
    }

    /** Orders the results in place by their distance from the origin, nearest first. */
    public static void apply(Geocode origin, List<Geocode> geocodes) {
        applyOrigin(origin, geocodes);
    }

    /** Orders the places in place by their distance from the origin, nearest first; no origin keeps the order. */
    public static void applyOrigin(final Geocode origin, List<Geocode> geocodes) {
        if (origin == null || geocodes == null || geocodes.size() < 2) {
            return;
        }
        Collections.sort(geocodes, new Comparator<Geocode>() {
            @Override
            public int compare(Geocode g1, Geocode g2) {
                return Float.compare(distance(origin, g1), distance(origin, g2));
            }
        });
    }

    /**
     * Fills the place's rows from the configuration's address (or POI) templates
     * (GeocodeAddressFormatter.buildAddressFields, the old GeocodeHelper.parseTemplates).
     */
    public static void applyConfiguration(Geocode geocode, SearchConfiguration configuration) {
        GeocodeAddressFormatter.buildAddressFields(geocode, configuration);
    }

    /** Keeps the picked place first in the search history. */
    public static void save(Geocode geocode, SearchConfiguration configuration) {
        save(geocode);
    }

    /** Keeps the picked place first in the user's search history. */
    public static void save(Geocode geocode, int userId) {
        save(geocode);
    }

    private static void save(Geocode geocode) {
        try {
            FavoritesRepository.getInstance().addToHistory(geocode);
        } catch (SQLException e) {
            Logger.logException(e);
        }
    }

    private static float distance(Geocode from, Geocode to) {
        float[] results = new float[1];
        android.location.Location.distanceBetween(from.getLatitude(), from.getLongitude(),
                to.getLatitude(), to.getLongitude(), results);
        return results[0];
    }
}
