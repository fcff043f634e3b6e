/*
 * Finds the stored place at a map point, favourites before recents, by matching each place's
 * position with GeocodeSelector.isSameLocation and returning the first match, or null when none
 * matches. The type checks tell a favourite from any other place.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.persistent.PersistentStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved place (favourite or recent, old models, from PersistentStorage) at a point: the
 * old pickup map panel's GeocodeFactory.
 */
public class SavedPlaces {

    public static Geocode findSaved(LatLng point) {
        Geocode favorite = findFavorite(point);
        // A favourite wins when a point matches both lists.
        return favorite != null ? favorite : findRecent(point);
    }

    public static Geocode findFavorite(LatLng point) {
        // The favourites are copied into a list of Geocode so findAt can take them.
        return findAt(new ArrayList<Geocode>(PersistentStorage.getInstance().getFavorites()), point);
    }

    public static Geocode findRecent(LatLng point) {
        try {
            return findAt(PersistentStorage.getInstance().getAllRecents(), point);
        } catch (java.sql.SQLException e) {
            return null;
        }
    }

    public static boolean isFavorite(Geocode geocode) {
        return geocode instanceof FavoriteGeocode;
    }

    public static boolean isRecent(Geocode geocode) {
        // Any non-null geocode that is not a FavoriteGeocode counts as recent, even one never
        // stored.
        return geocode != null && !(geocode instanceof FavoriteGeocode);
    }

    private static Geocode findAt(List<Geocode> places, LatLng point) {
        for (Geocode place : places) {
            // Null entries are skipped; list order decides between several matches.
            if (place != null && GeocodeSelector.isSameLocation(point, place.getLatLng())) {
                return place;
            }
        }
        return null;
    }
}
