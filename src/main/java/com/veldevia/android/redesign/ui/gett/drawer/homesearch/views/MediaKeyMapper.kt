/*
 * Projects a BookingState onto the invalid-address entry of its server strings, so an RxJava map
 * step can turn booking states into that entry; apply delegates to toMediaKey.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function
import unnamed.ServerStrings

object MediaKeyMapper: Function<BookingState, ServerStrings.InvalidAddress> {
    override fun apply(media: BookingState): ServerStrings.InvalidAddress {
        return toMediaKey(media)
    }

    fun toMediaKey(media: BookingState): ServerStrings.InvalidAddress {
        return media.serverStrings.invalidAddress
    }
}
