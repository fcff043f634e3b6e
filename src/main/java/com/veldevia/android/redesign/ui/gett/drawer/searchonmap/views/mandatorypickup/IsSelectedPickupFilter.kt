package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import io.reactivex.rxjava3.functions.Predicate

internal object IsSelectedPickupFilter : Predicate<MandatoryPickupDrawerViewModel.PickupState> {
    override fun test(data: MandatoryPickupDrawerViewModel.PickupState): Boolean {
        // Keeps only Data (selected point) states, guarding the cast in SelectedPickupCaster.
        return data is MandatoryPickupDrawerViewModel.PickupState.Data
    }
}
