/*
 * Holds what the search screen returns: an optional geocode and an optional address type, both
 * null by default.
 */
package com.veldevia.android.redesign.ui.searchaddress

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.model.address.AddressType
import java.io.Serializable

data class SearchAddressResult(
    val geocode: Geocode? = null,
    val addressType: AddressType? = null
) : Serializable
