/*
 * Maps a booking state to the title in its info, for use as an Rx map function.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function

internal object MediaTitleExtractor : Function<BookingState, String> {
    override fun apply(media: BookingState): String {
        return media.info.title
    }
}
