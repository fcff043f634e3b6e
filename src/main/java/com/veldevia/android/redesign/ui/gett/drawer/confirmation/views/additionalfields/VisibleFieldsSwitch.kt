/*
 * Picks, from a visibility Boolean, either a held stream of drawer item lists or a single empty
 * list. It is shaped for switchMap, so each new visibility value replaces the inner stream.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import io.reactivex.rxjava3.core.ObservableSource
import unnamed.DrawerItemState
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
/**
 * The fields Observable is fixed at construction and returned as is on every true value.
 */
class VisibleFieldsSwitch(val fields: Observable<List<DrawerItemState>>): Function<Boolean, ObservableSource<out List<DrawerItemState>>> {
    /**
     * Any value other than true returns Observable.just of an empty list instead of fields.
     */
    fun selectFields(visible: Boolean): ObservableSource<out List<DrawerItemState>> = when (visible) {
        true -> fields
        else -> Observable.just(emptyList())
    }

    override fun apply(visible: Boolean): ObservableSource<out List<DrawerItemState>> = selectFields(visible)
}
