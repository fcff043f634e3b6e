/*
 * Classifies a favourite place as home, work or other and gives each kind a numeric type id, which
 * GettAddress.toFavoriteGeocode stores in a FavoriteGeocode.
 */
package com.veldevia.android.redesign.model.streamdataholders

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.model.FavoriteGeocode
import java.io.Serializable

@StabilityInferred(parameters = 1)
sealed class FavouriteFlowType : Serializable {

    @StabilityInferred(parameters = 1)
    data object Home : FavouriteFlowType()

    @StabilityInferred(parameters = 1)
    data object Work : FavouriteFlowType()

    @StabilityInferred(parameters = 1)
    data object Other : FavouriteFlowType()

    /**
     * Ids are fixed: Home is 1, Work is 2, Other is 3.
     */
    fun typeId() =
        when (this) {
            Home -> 1
            Work -> 2
            Other -> 3
        }

    companion object {
        /**
         * isHome is tested before isWork, so a favourite with both flags becomes Home.
         */
        fun fromFavoriteGeocode(fav: FavoriteGeocode): FavouriteFlowType =
            when {
                fav.isHome -> Home
                fav.isWork -> Work
                else -> Other
            }
    }

}
