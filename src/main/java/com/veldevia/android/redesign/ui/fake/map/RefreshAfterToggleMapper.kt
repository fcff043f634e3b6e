/*
 * Ignores the incoming Boolean and returns an Observable that emits the first false from the
 * model's move-in-progress stream. Because of take(1), that Observable then completes.
 */
package com.veldevia.android.redesign.ui.fake.map

import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable

class RefreshAfterToggleMapper(private val model: FakeMapViewModel) :
    Function<Boolean, Observable<Boolean>> {
    override fun apply(it: Boolean): Observable<Boolean> {
        return model.mapNotifier.getMoveInProgress().filter(NegateBooleanFilter).take(1)
    }
}
