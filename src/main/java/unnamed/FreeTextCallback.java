package unnamed;

import com.veldevia.android.legacy.model.Geocode;

/**
 * Told the address the free text search validated (null when validation found none), with the
 * source to report it under.
 */
public interface FreeTextCallback {

    void onGeocodeSelected(Geocode geocode, String source);

    /** Opens the edit address page for an address that is not recognized yet, with the source to report it under. */
    void openEditAddressFragment(Geocode geocode, String source);
}
