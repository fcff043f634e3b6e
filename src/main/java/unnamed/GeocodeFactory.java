package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.Geocode;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the user's own places (favourites, search history) at a map point, for the pickup map's
 * address picker.
 */
public class GeocodeFactory {

    /** The favourite at the point, else the recent place there, else null. */
    public static Geocode findLocalGeocode(LatLng latLng) {
        Geocode favorite = findFavoriteGeocode(latLng);
        return favorite != null ? favorite : findRecentMarkerGeocode(latLng);
    }

    public static Geocode findFavoriteGeocode(LatLng latLng) {
        return findAt(new ArrayList<Geocode>(FavoritesRepository.getInstance().getFavorites()), latLng);
    }

    public static Geocode findRecentMarkerGeocode(LatLng latLng) {
        try {
            return findAt(FavoritesRepository.getInstance().getAllPlaces(), latLng);
        } catch (java.sql.SQLException e) {
            return null;
        }
    }

    public static boolean isFavorite(Geocode geocode) {
        return geocode instanceof FavoriteGeocode;
    }

    public static boolean isRecent(Geocode geocode) {
        return geocode != null && !(geocode instanceof FavoriteGeocode);
    }

    private static Geocode findAt(List<Geocode> places, LatLng latLng) {
        for (Geocode place : places) {
            if (place != null && GeocodeSelector.isSameLocation(latLng, place.getLatLng())) {
                return place;
            }
        }
        return null;
    }
}
