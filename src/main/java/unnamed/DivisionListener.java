package unnamed;

import com.veldevia.android.legacy.model.FavoriteGeocode;

/**
 * Hears the favourite places list: the user picked one of the saved places.
 */
public interface DivisionListener {

    void onFavoriteSelected(FavoriteGeocode favoriteGeocode);
}
