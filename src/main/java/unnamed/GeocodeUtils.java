package unnamed;

import android.content.Context;

import com.veldevia.android.legacy.model.Geocode;

/**
 * Checks and fixes of legacy geocodes that the search screens share.
 */
public final class GeocodeUtils {

    private GeocodeUtils() {
    }

    /** A missing geocode, or one without coordinates, is empty. */
    public static boolean isEmpty(Geocode geocode) {
        return geocode == null || !geocode.hasAnyCoordinate();
    }

    /**
     * The geocode itself when it has coordinates; otherwise a new one at the device's last known
     * location (else at the given geocode's point, as the Geocode(Context, LatLng) constructor does).
     */
    public static Geocode resolve(Geocode geocode, Context context) {
        if (!isEmpty(geocode)) {
            return geocode;
        }
        return new Geocode(context, geocode != null ? geocode.getLatLng() : null);
    }

    /** Whether the app serves the region (a country code): see {@link CountryCodes#isSupported}. */
    public static boolean isSupportedRegion(String region) {
        return region != null && CountryCodes.INSTANCE.isSupported(region);
    }

    /** The title a favourite (old model) shows: "Home" or "Work", else its own name (or its first row). */
    public static String getFavoriteTitle(android.content.res.Resources resources, com.veldevia.android.model.FavoriteGeocode favorite) {
        if (favorite.getType() == 1) {
            return resources.getString(com.veldevia.android.R.string.favorite_home);
        }
        if (favorite.getType() == 2) {
            return resources.getString(com.veldevia.android.R.string.favorite_work);
        }
        return !android.text.TextUtils.isEmpty(favorite.getName()) ? favorite.getName() : favorite.getFirstRow();
    }

    /**
     * Whether a picked place still needs its details looked up before it is used: it names a place id
     * (a search result, not a point), as the legacy pickup screen asks.
     */
    public static boolean requiresDetails(String placeId) {
        return !android.text.TextUtils.isEmpty(placeId);
    }

    /** The geocode's point as a Location; the given point when the geocode has no coordinates. */
    public static com.veldevia.android.legacy.model.Location toLocation(Geocode geocode, com.google.android.gms.maps.model.LatLng latLng) {
        if (!isEmpty(geocode)) {
            return geocode.toLocation();
        }
        return latLng != null ? new com.veldevia.android.legacy.model.Location(latLng) : null;
    }
}
