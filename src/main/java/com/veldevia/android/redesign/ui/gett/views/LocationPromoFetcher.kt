/*
 * Turns a pickup location into promotion row states. It requests the row with the phone from
 * ApplicationSettings, the location and the user's company id (null without a user), maps the
 * reply through PromoResponseMapper and lets PromoStateSwitcher gate each state on the UI mode,
 * with a newer reply replacing the older gate.
 */
package com.veldevia.android.redesign.ui.gett.views

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.gett.views.HomePromotionRowViewModel.PromotionRowState
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.functions.Function as Mapper
import io.reactivex.rxjava3.core.Observable

class LocationPromoFetcher(
    private val model: HomePromotionRowViewModel,
    private val settings: UserSettings
) : Mapper<LatLng, Observable<out PromotionRowState>> {
    /**
     * A failed call ends in the error handler of onResume, which then posts EmptyState.
     */
    override fun apply(it: LatLng): Observable<out PromotionRowState> {
        return model.orderRepository
                .getPromotionRow(ApplicationSettings.getInstance().userPhone, it, settings.user?.getCompanyId(false))
                .map(PromoResponseMapper(model, settings))
                .switchMap(PromoStateSwitcher(model))
    }
}
