package com.veldevia.android.redesign.ui.searchaddress

import com.veldevia.android.legacy.model.Geocode

/**
 * Where choose-on-map starts from: the last location selected in the list, or nothing yet.
 */
sealed class ChooseOnMapSource {
    object None : ChooseOnMapSource()

    data class Selected(val geocode: Geocode) : ChooseOnMapSource()
}
