package unnamed

import com.veldevia.android.legacy.model.Geocode

/** A place with one address line only (no second row), drawn as a one-line row. */
val Geocode.isSingular: Boolean
    get() = getSecondRow().isNullOrEmpty()
