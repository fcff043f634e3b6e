package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.persistent.PersistentStorage;

/**
 * The saved places of the old models (PersistentStorage): a place found at other coordinates than
 * stored moves there (as FavoritesRepository.updateGeocode does for the legacy ones).
 */
public class GeocodeCache {

    private static final GeocodeCache INSTANCE = new GeocodeCache();

    public static GeocodeCache getInstance() {
        return INSTANCE;
    }

    public void replace(LatLng oldLocation, Geocode updated) {
        if (oldLocation == null || updated == null) {
            return;
        }
        for (FavoriteGeocode favorite : PersistentStorage.getInstance().getFavorites()) {
            if (oldLocation.equals(favorite.getLatLng())) {
                favorite.setLatitude(updated.getLatitude());
                favorite.setLongitude(updated.getLongitude());
                PersistentStorage.getInstance().updateFavorite(favorite);
            }
        }
    }
}
