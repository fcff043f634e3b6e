/*
 * Builds the entrance button and the field hint from the home search media, the settings, the
 * focused field and the pickup state. It is the last step of the media pipeline in
 * SearchDrawerViewModel, run after FourWayCombiner.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import io.reactivex.rxjava3.functions.Function
import unnamed.HomeSearchState
import unnamed.Logger
import unnamed.GeocodeData
import unnamed.SearchSettings

object EntranceParamsMapper :
    Function<Quadruple<HomeSearchState, SearchSettings, OrderEnums.SearchFocusTypes, GeocodeData>, SearchDrawerViewModel.MediaParams> {
    override fun apply(quadruple: Quadruple<HomeSearchState, SearchSettings, OrderEnums.SearchFocusTypes, GeocodeData>): SearchDrawerViewModel.MediaParams {
        val (homeSearch, configuration, t, pickupData) = quadruple
        return when (t) {
            OrderEnums.SearchFocusTypes.PICKUP -> {
                // The entrance button needs both the settings flag and a pickup that is not Empty.
                // For example, an enabled flag with an Empty pickup gives false.
                val enabled = configuration.entrance().isEnabled() && pickupData !is GeocodeData.Empty
                Logger.log("is entrance enabled  $enabled")
                SearchDrawerViewModel.MediaParams(
                    SearchDrawerViewModel.EntranceParams(
                        enabled,
                        homeSearch.texts().entranceButtonText(),
                        R.string.search_confirmation_entrance_btn,
                        16
                    ),
                    homeSearch.texts().pickupHint()
                )
            }
            // The destination field gets no entrance: the button is disabled with blank text, and
            // the accessibility text and action keep their default of 0.
            OrderEnums.SearchFocusTypes.DESTINATION -> {
                SearchDrawerViewModel.MediaParams(
                    SearchDrawerViewModel.EntranceParams(
                        false,
                        ""
                    ),
                    homeSearch.texts().destinationHint()
                )
            }
        }
    }
}
