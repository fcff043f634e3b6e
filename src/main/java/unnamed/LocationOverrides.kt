package unnamed

import com.google.android.gms.maps.model.LatLng
import com.veldevia.android.legacy.model.Geocode

/**
 * The tester's location overrides (internal settings, the mock-location map): whether a mock
 * location is on, its point and the mock address it came from. Kept in AppProfile's mock-location
 * preferences, so they survive restarts; LocationService reports the override instead of the
 * device location while one is set.
 */
object LocationOverrides {

    @JvmStatic
    fun isMockLocationEnabled(): Boolean = AppProfile.getInstance().isMockLocationEnabled

    @JvmStatic
    fun setMockLocationEnabled(isEnabled: Boolean) {
        AppProfile.getInstance().setMockLocationEnabled(isEnabled)
    }

    /** The mock point, e.g. the mock map's camera target. */
    @JvmStatic
    fun setMockLocation(latLng: LatLng) {
        AppProfile.getInstance().setMockLocation(latLng)
    }

    /** The mock point of a chosen mock address (the same stored point as [setMockLocation]). */
    @JvmStatic
    fun setMockLatLng(latLng: LatLng) = setMockLocation(latLng)

    @JvmStatic
    fun getMockGeocode(): Geocode? = AppProfile.getInstance().mockAddress

    @JvmStatic
    fun setMockGeocode(geocode: Geocode) {
        AppProfile.getInstance().setMockAddress(geocode)
    }

    /** The mock address is in use: mock location is on and an address was chosen. */
    @JvmStatic
    fun isMockAddressEnabled(): Boolean = isMockLocationEnabled() && getMockGeocode() != null

    /** Mock location is on and has a point (the stored point, else the mock address's point). */
    @JvmStatic
    fun hasOverrideLocation(): Boolean = isMockLocationEnabled() && overridePoint() != null

    /** The last known device location is replaced while an override is set. */
    @JvmStatic
    fun shouldOverrideLastKnownLocation(): Boolean = hasOverrideLocation()

    /**
     * The override point. Callers check [hasOverrideLocation] (or
     * [shouldOverrideLastKnownLocation]) first; without a point this throws.
     */
    @JvmStatic
    fun getOverrideLatLng(): LatLng =
        checkNotNull(overridePoint()) { "No override location is set" }

    /**
     * The point a tester picked to stand in for the device location. Nothing else stores a
     * pinpoint, so it is the same stored mock point.
     */
    @JvmStatic
    fun getSelectedPinpoint(): LatLng = getOverrideLatLng()

    private fun overridePoint(): LatLng? =
        AppProfile.getInstance().mockLocation ?: getMockGeocode()?.getLatLng()
}
