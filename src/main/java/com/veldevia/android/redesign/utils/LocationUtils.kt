/*
 * Reads the device's last known location, and turns a pickup geocode into a one-entry suggestion
 * list when it is a favorite or the current location.
 */
package com.veldevia.android.redesign.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.enums.FavoriteAddressType
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.veldevia.android.redesign.ui.search.model.SearchAddressTexts
import unnamed.SuggestedItem

/**
 * Returns null without fine-location permission, without a location manager, or on any exception.
 * Otherwise it returns the first non-null last known fix from the GPS, network and passive
 * providers, in that order.
 */
fun getImmediateLocation(): Location? {
    if (ContextCompat.checkSelfPermission(GettApplication.getInstance(),
            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        return null
    }
    return try {
        val locationManager = (GettApplication.getInstance().getSystemService(Context.LOCATION_SERVICE) as? LocationManager)
            ?: return null
        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            ?: locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
    } catch (e: Exception) {
        null
    }
}

/**
 * Builds a favorite suggestion whose type label is the geocode's first row. Its second row shows
 * the home or work text for those sub types, and the type label for any other.
 */
private fun createFavouriteSuggestedItemDetails(geocode: FavoriteGeocode, searchAddressTexts: SearchAddressTexts): SuggestedItemDetails {
    val favoriteSubType = geocode.getFavoriteSubType()
    val suggestedItem = SuggestedItem().apply {
        this.geocode = geocode
        type = "favorite"
        subType = favoriteSubType
        typeLabel = geocode.firstRow.orEmpty()
    }

    return SuggestedItemDetails.fromAddress(suggestedItem, searchAddressTexts).apply {
        secondRow = (when (favoriteSubType) {
            FavoriteAddressType.HOME.toString() -> searchAddressTexts.favHome
            FavoriteAddressType.WORK.toString() -> searchAddressTexts.favWork
            else -> suggestedItem.typeLabel
        })
    }
}

/**
 * Get geocode favorite sub type.
 */
private fun FavoriteGeocode.getFavoriteSubType(): String {
    // An explicit sub type wins over the flags; for example, isHome true with subType "gym" gives
    // "gym". If both flags are set without a sub type, home wins.
    return when {
        subType.isNotNullOrEmpty() -> subType!!
        isHome -> FavoriteAddressType.HOME.toString()
        isWork -> FavoriteAddressType.WORK.toString()
        else -> FavoriteAddressType.OTHER.toString()
    }
}

/**
 * Favorite geocodes are checked first, so a favorite with the current-location address type still
 * becomes a favorite entry. Any other geocode gives null, not an empty list.
 */
fun pickupSuggestedItemDetailsList(geocode: Geocode, searchAddressTexts: SearchAddressTexts): ArrayList<SuggestedItemDetails>? {
    return when {
        geocode is FavoriteGeocode -> {
            arrayListOf(createFavouriteSuggestedItemDetails(geocode, searchAddressTexts))
        }
        geocode.addressType == "my location from list" -> {
            arrayListOf(createCurrentLocationSuggestedItemDetails(geocode, searchAddressTexts))
        }
        else -> null
    }
}

/**
 * Builds a suggestion of type "gps" around the current-location geocode.
 */
private fun createCurrentLocationSuggestedItemDetails(geocode: Geocode, searchAddressTexts: SearchAddressTexts): SuggestedItemDetails {
    return SuggestedItemDetails.fromAddress(
        SuggestedItem().apply {
            this.geocode = geocode
            type = "gps"
        },
        searchAddressTexts)
}
