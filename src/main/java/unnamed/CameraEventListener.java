package unnamed;

import com.veldevia.android.legacy.model.FavoriteGeocode;

/**
 * The edit address screen as the favorite name page sees it: told when the page is loaded and
 * given the favorite once it is saved.
 */
public interface CameraEventListener {

    void onPageLoaded();

    void onFavoriteSaved(FavoriteGeocode favorite);
}
