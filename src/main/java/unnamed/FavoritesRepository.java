package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.UserFavouritesList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's favorites, search history and order references as last read from the server; the
 * loaders fill it (setFavorites, setReference) and the screens read and update it. Kept in memory
 * for the life of the process.
 */
public final class FavoritesRepository {

    /** The most recent searches kept. */
    private static final int MAX_HISTORY = 50;

    private static final FavoritesRepository INSTANCE = new FavoritesRepository();

    private final List<FavoriteGeocode> favorites = new ArrayList<>();
    private final List<Geocode> history = new ArrayList<>();
    private final Map<String, List<Object>> references = new HashMap<>();

    private FavoritesRepository() {
    }

    public static FavoritesRepository getInstance() {
        return INSTANCE;
    }

    /** Replaces all favorites with the server's list: home, work, then the custom ones. A null list empties it. */
    public synchronized void setFavorites(UserFavouritesList list) {
        favorites.clear();
        if (list == null) {
            return;
        }
        if (list.getHome() != null) {
            favorites.add(list.getHome());
        }
        if (list.getWork() != null) {
            favorites.add(list.getWork());
        }
        if (list.getCustomFavorites() != null) {
            favorites.addAll(list.getCustomFavorites());
        }
    }

    /** A copy of the favorites in their order. */
    public synchronized List<FavoriteGeocode> getFavorites() {
        return new ArrayList<>(favorites);
    }

    public synchronized void add(FavoriteGeocode favorite) {
        if (favorite != null) {
            favorites.add(favorite);
        }
    }

    /** Replaces the favorite with the same external id; adds it when there is none. */
    public synchronized void update(FavoriteGeocode favorite) {
        if (favorite == null) {
            return;
        }
        int index = indexOf(favorite.getExternalId());
        if (index >= 0) {
            favorites.set(index, favorite);
        } else {
            favorites.add(favorite);
        }
    }

    /** Updates each of the given favorites (e.g. after the user reordered them). */
    public synchronized void updateFavorites(List<FavoriteGeocode> changed) {
        if (changed == null) {
            return;
        }
        for (FavoriteGeocode favorite : new ArrayList<>(changed)) {
            update(favorite);
        }
    }

    /** Removes the favorite with this external id. */
    public synchronized void removeFavorite(String favoriteId) {
        try {
            int index = indexOf(Integer.parseInt(favoriteId.trim()));
            if (index >= 0) {
                favorites.remove(index);
            }
        } catch (NumberFormatException | NullPointerException e) {
            Logger.e("FavoritesRepository: not a favorite id: " + favoriteId);
        }
    }

    /** Removes the favorites whose external ids are given, separated by commas. */
    public synchronized void deleteFavorites(String favoriteIds) {
        if (favoriteIds == null) {
            return;
        }
        for (String id : favoriteIds.split(",")) {
            if (!id.trim().isEmpty()) {
                removeFavorite(id);
            }
        }
    }

    /** The home favorite; an empty (not valid) one when the user has none. */
    public synchronized FavoriteGeocode getHomeFavorite() {
        for (FavoriteGeocode favorite : favorites) {
            if (favorite.isHome()) {
                return favorite;
            }
        }
        return new FavoriteGeocode();
    }

    /** The work favorite; an empty (not valid) one when the user has none. */
    public synchronized FavoriteGeocode getWorkFavorite() {
        for (FavoriteGeocode favorite : favorites) {
            if (favorite.isWork()) {
                return favorite;
            }
        }
        return new FavoriteGeocode();
    }

    /** Puts the geocode first in the search history; an older entry at the same place is dropped. */
    public synchronized void addToHistory(Geocode geocode) throws SQLException {
        if (geocode == null) {
            return;
        }
        for (int i = history.size() - 1; i >= 0; i--) {
            LatLng at = history.get(i).getLatLng();
            if (at != null && at.equals(geocode.getLatLng())) {
                history.remove(i);
            }
        }
        history.add(0, geocode);
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
    }

    /** All local places: the search history (the old loader read all recents here). */
    public synchronized List<Geocode> getAllPlaces() throws SQLException {
        return new ArrayList<>(history);
    }

    /**
     * The local places of a type ("airports", "trainstations"). No local places table is kept (the
     * old version's came with its database), so there are none.
     */
    public synchronized List<Geocode> getPlacesByType(String type) throws SQLException {
        return new ArrayList<>();
    }

    /** The airports among the local places (none, as getPlacesByType). */
    public synchronized List<Geocode> getAirportPlaces() throws SQLException {
        return getPlacesByType("airports");
    }

    /** The local places whose name or address holds the query, ignoring case (from the history). */
    public synchronized List<Geocode> searchPlaces(String query) throws SQLException {
        List<Geocode> found = new ArrayList<>();
        String needle = query == null ? "" : query.trim().toLowerCase(java.util.Locale.ROOT);
        for (Geocode geocode : history) {
            String name = geocode.getName();
            String address = geocode.getAddress();
            if ((name != null && name.toLowerCase(java.util.Locale.ROOT).contains(needle))
                    || (address != null && address.toLowerCase(java.util.Locale.ROOT).contains(needle))) {
                found.add(geocode);
            }
        }
        return found;
    }

    public synchronized int getHistoryCount() {
        return history.size();
    }

    /** Gives the history entries and favorites at oldLocation the place of the updated geocode. */
    public synchronized void updateGeocode(LatLng oldLocation, Geocode updated) {
        if (oldLocation == null || updated == null) {
            return;
        }
        for (int i = 0; i < history.size(); i++) {
            if (oldLocation.equals(history.get(i).getLatLng())) {
                history.set(i, updated);
            }
        }
        for (FavoriteGeocode favorite : favorites) {
            if (oldLocation.equals(favorite.getLatLng())) {
                favorite.setLatitude(updated.getLatitude());
                favorite.setLongitude(updated.getLongitude());
            }
        }
    }

    /** Keeps the known values of an order reference field (e.g. cost centres) as the server gave them. */
    @SuppressWarnings("unchecked")
    public synchronized void setReference(String referenceId, List values) {
        references.put(referenceId, values == null ? new ArrayList<>() : new ArrayList<Object>(values));
    }

    /** Whether the reference field's known values hold this value (compared as text, ignoring case). */
    public synchronized boolean contains(String referenceId, String value) {
        List<Object> values = references.get(referenceId);
        if (values == null || value == null) {
            return false;
        }
        for (Object known : values) {
            if (known != null && value.trim().equalsIgnoreCase(String.valueOf(known).trim())) {
                return true;
            }
        }
        return false;
    }

    private int indexOf(int externalId) {
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).getExternalId() == externalId) {
                return i;
            }
        }
        return -1;
    }

    /** Puts the ride's pickup and destination into the search history (the places the rider used). */
    public synchronized void saveRide(com.veldevia.android.legacy.model.Ride ride) throws SQLException {
        addToHistory(ride.getPickupLocation());
        addToHistory(ride.getDestinationLocation());
    }

    /** A name the rider gave a place: nothing here keeps such names, so it is not kept. */
    public synchronized void saveFavoriteName(String name) throws SQLException {
    }

    /** A name the rider gave an address (by its short name): nothing here keeps such names, so it is not kept. */
    public synchronized void saveAddressName(String shortName, String name) {
    }
}
