package com.veldevia.android.redesign.ui.searchaddress

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.model.streamdataholders.GettAddress

/**
 * An address chosen on the search address screen: its raw [geocode] and the [address] built from
 * it for the order flow.
 */
data class SelectedAddress(
    val geocode: Geocode?,
    val address: GettAddress?
)
