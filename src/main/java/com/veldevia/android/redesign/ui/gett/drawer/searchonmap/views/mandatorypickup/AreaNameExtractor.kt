/*
 * Maps a mandatory pickup area response to its splash title string, for use as an Rx map function.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupAreaResponse

import io.reactivex.rxjava3.functions.Function

internal object AreaNameExtractor : Function<MandatoryPickupAreaResponse, String> {
    override fun apply(area: MandatoryPickupAreaResponse): String {
        return area.getSplashTitle()
    }
}
