/*
 * Turns the favourites answer into a UserFavouritesList. parse walks the "favorites" array item by
 * item and reads each location through RideParser.parseGeocode. It maps the type text to one of
 * three type numbers and files the resulting FavoriteGeocode as home, work or a custom entry. The
 * search configuration from the constructor serves only to fill each favourite's address fields.
 * parseEmpty returns null whatever it is given.
 */
package unnamed;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.SearchConfiguration;
import com.veldevia.android.legacy.model.UserFavouritesList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splits the "favorites" array of the user's favourites answer into home, work and the custom
 * favourites. Without the array the list is empty.
 */
public class FavoritesParser extends JsonResponseParser4 {

    /**
     * Type numbers stored in each FavoriteGeocode; they also decide below where the favourite is
     * filed.
     */
    private static final int TYPE_HOME = 1;
    private static final int TYPE_WORK = 2;
    private static final int TYPE_CUSTOM = 3;

    /**
     * May be null; then favourites keep no built address fields.
     */
    private final SearchConfiguration searchConfiguration;

    public FavoritesParser(SearchConfiguration searchConfiguration) {
        this.searchConfiguration = searchConfiguration;
    }

    @Override
    public UserFavouritesList parse(JSONObject json) throws JSONException, ApiException {
        UserFavouritesList favourites = new UserFavouritesList();
        JSONArray array = optJsonArray(json, "favorites");
        if (array == null) {
            return favourites;
        }
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject and getString throw JSONException when a key is missing, so one
            // incomplete item fails the whole parse.
            JSONObject item = array.getJSONObject(i);
            Geocode location = RideParser.parseGeocode(item.getJSONObject("location"));
            // "type" is required: home, work, anything else is a custom favourite. A later home or
            // work replaces an earlier one.
            String type = item.getString("type");
            // Matching ignores case: "Home" gives 1, "WORK" gives 2, and "gym" or "" gives 3.
            int favouriteType = "home".equalsIgnoreCase(type) ? TYPE_HOME
                    : "work".equalsIgnoreCase(type) ? TYPE_WORK : TYPE_CUSTOM;
            FavoriteGeocode favourite = new FavoriteGeocode(location, getString(item, "name"), favouriteType, getIntOrZero(item, "id"));
            favourite.setValid(true);
            if (searchConfiguration != null) {
                GeocodeAddressFormatter.buildAddressFields(favourite, searchConfiguration);
            }
            if (favouriteType == TYPE_HOME) {
                favourites.setHome(favourite);
            } else if (favouriteType == TYPE_WORK) {
                favourites.setWork(favourite);
            } else {
                // Custom favourites keep the order they have in the array.
                favourites.getCustomFavorites().add(favourite);
            }
        }
        return favourites;
    }

    @Override
    public Object parseEmpty(JSONObject json) {
        return null;
    }
}
