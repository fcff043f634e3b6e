package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import io.reactivex.rxjava3.functions.Function

internal object SelectedPickupCaster : Function<MandatoryPickupDrawerViewModel.PickupState, MandatoryPickupDrawerViewModel.PickupState.Data> {
    override fun apply(data: MandatoryPickupDrawerViewModel.PickupState): MandatoryPickupDrawerViewModel.PickupState.Data {
        // Throws ClassCastException for any state other than Data; IsSelectedPickupFilter has
        // to pass first.
        return data as MandatoryPickupDrawerViewModel.PickupState.Data
    }
}
