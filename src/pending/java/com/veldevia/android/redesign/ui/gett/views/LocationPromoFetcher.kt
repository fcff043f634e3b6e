package com.veldevia.android.redesign.ui.gett.views

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.gett.views.HomePromotionRowViewModel.PromotionRowState
import com.google.android.gms.maps.model.LatLng
import unnamed.Mapper
import unnamed.RideLiveData

class LocationPromoFetcher(
    private val model: HomePromotionRowViewModel,
    private val settings: UserSettings
) : Mapper<LatLng?, RideLiveData<out PromotionRowState>> {
    /**
     * A null location throws here, and the error handler in onResume then posts EmptyState.
     */
    override fun apply(it: LatLng?): RideLiveData<out PromotionRowState> {
        return model.orderRepository
                .getPromotionRow(ApplicationSettings.getInstance().userPhone, it!!)
                .map(PromoResponseMapper(model, settings))
                .switchMap(PromoStateSwitcher(model))
    }
}
