/*
 * Picks the card stream to show from a ride flag, for use with a flatMap or switchMap operator.
 */
package com.veldevia.android.redesign.ui.gett.map

import androidx.compose.runtime.mutableStateOf
import unnamed.CardItem
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
class RideStateCardMapper(
    private val observable: Observable<CardItem>
) : Function<Boolean, ObservableSource<CardItem>> {

    override fun apply(isRidding: Boolean): ObservableSource<CardItem> = selectCardState(isRidding)

    private fun selectCardState(isRidding: Boolean): ObservableSource<CardItem> {
        if (isRidding) {
            // While riding, the injected card stream is returned as it is.
            return observable

        } else {
            // When not riding, a single hidden card is emitted and the stream then completes.
            val value = mutableStateOf(false)
            return Observable.just(CardItem(isVisible = value))
        }
    }
}
