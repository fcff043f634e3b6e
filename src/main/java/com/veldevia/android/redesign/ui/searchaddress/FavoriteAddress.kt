package com.veldevia.android.redesign.ui.searchaddress

import com.veldevia.android.legacy.model.Geocode

/**
 * The address confirmed on the choose-on-map drawer.
 */
sealed class FavoriteAddress {
    data class Data(val geocode: Geocode) : FavoriteAddress()
}
