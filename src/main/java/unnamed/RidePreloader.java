/*
 * Warms Picasso's cache with the marker icons of a ride's class and its upgrade class through one
 * shared instance.
 */
package unnamed;

import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.veldevia.android.legacy.model.CarClass;

/** Fetches the ride's class images ahead, so the ride screen shows them at once. */
public final class RidePreloader {

    private static final RidePreloader INSTANCE = new RidePreloader();

    private RidePreloader() {
    }

    public static RidePreloader getInstance() {
        return INSTANCE;
    }

    public void preload(CarClass division, CarClass upgradeDivision) {
        // Both classes pass the same check: a null class, or one with an empty or null marker icon
        // URL, is skipped.
        for (CarClass carClass : new CarClass[]{division, upgradeDivision}) {
            if (carClass != null && !TextUtils.isEmpty(carClass.getMarkerIcon())) {
                // fetch() downloads into Picasso's cache without binding any view.
                Picasso.get().load(carClass.getMarkerIcon()).fetch();
            }
        }
    }
}
