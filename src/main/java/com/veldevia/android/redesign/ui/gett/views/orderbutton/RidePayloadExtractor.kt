/*
 * Discards the order creation status from each pair and passes on the inner media and tracking
 * params pair, the shape OrderSettingsApplier consumes.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.managers.ride.RideManagerStates
import unnamed.CategoryMedia
import unnamed.TrackingParams
import io.reactivex.rxjava3.functions.Function
internal object RidePayloadExtractor :
    Function<Pair<RideManagerStates.OrderCreationStatus, Pair<CategoryMedia, TrackingParams>>, Pair<CategoryMedia, TrackingParams>> {
    override fun apply(
        t: Pair<RideManagerStates.OrderCreationStatus, Pair<CategoryMedia, TrackingParams>>
    ): Pair<CategoryMedia, TrackingParams> = t.second
}
