package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import unnamed.BookingState as MediaItem
import io.reactivex.rxjava3.functions.Function

internal object MediaLabelPairMapper : Function<MediaItem, Pair<String?, String?>> {
    @Throws(Throwable::class)
    override fun apply(media: MediaItem): Pair<String?, String?> {
        // Pairs the label's title with its subtitle; either side may be null.
        return Pair(media.label.title, media.label.subtitle)
    }
}
