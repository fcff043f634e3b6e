/*
 * Pairs the selected class with the pricing state it should show, after checking the selection
 * against the address data. It takes the pair made by FiveToPairMapper and puts the state first,
 * ahead of the selection.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import kotlin.Pair
import unnamed.CarClassSelection
import unnamed.Logger
import unnamed.PricingState
import io.reactivex.rxjava3.functions.Function
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

object PricingValidationMapper : Function<
        Pair<CarClassSelection, GettAddressData>,
        Pair<PricingState, CarClassSelection>,
        > {
    override fun apply(
        pair: Pair<CarClassSelection, GettAddressData>,
    ): Pair<PricingState, CarClassSelection> {
        // The address data is used only by the validity check and is not part of the result.
        val (selectedClassData, data) = pair
        return when {
            // A valid selection keeps its own pricing state. An invalid one gets
            // Empty.
            selectedClassData.isPricingValid(data, selectedClassData) -> {
                Logger.debug("pricing pre set from aggregated")
                // The selection travels on unchanged in both branches, so later steps still know
                // the class when the state is Empty.
                Pair<PricingState, CarClassSelection>(
                    selectedClassData.pricingState,
                    selectedClassData,
                )
            }

            else -> {
                Logger.debug("pricing not valid")
                Pair<PricingState, CarClassSelection>(
                    PricingState.Empty,
                    selectedClassData,
                )
            }
        }
    }
}
