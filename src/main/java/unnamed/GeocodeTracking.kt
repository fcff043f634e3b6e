package unnamed

import com.veldevia.android.legacy.model.Geocode

/**
 * The value analytics reports for a chosen place: where the address came from ("other" when
 * unknown), as the address-selection events report a geocode.
 */
fun Geocode.toTrackingValue(): String = source
