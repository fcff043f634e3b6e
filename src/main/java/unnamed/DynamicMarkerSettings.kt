/*
 * Carries new markers by string key, plus animation and removal flags.
 */
package unnamed

import androidx.collection.ArrayMap

data class DynamicMarkerSettings constructor(
    val newMarkers: ArrayMap<String, ParseState>,
    val animateOnUpdate: Boolean,
    val removeUnUpdatedMarkers: Boolean
)
