package com.veldevia.android.redesign.ui.route

import com.veldevia.android.redesign.extentions.NativeText
import unnamed.EditRouteMedia
import io.reactivex.rxjava3.functions.Function as Function3

/**
 * Wraps the media title as plain native text, with no formatting applied.
 */
object MediaToTextMapper : Function3<EditRouteMedia, NativeText.Simple> {
    override fun apply(it: EditRouteMedia): NativeText.Simple = NativeText.Simple(it.title)
}
