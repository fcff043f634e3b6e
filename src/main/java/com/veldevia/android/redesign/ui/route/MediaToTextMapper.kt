/*
 * Wraps the edit-route media title in a simple native text value, for use as an Rx map step.
 */
package com.veldevia.android.redesign.ui.route

import com.veldevia.android.redesign.extentions.NativeText
import unnamed.EditRouteMedia
import io.reactivex.rxjava3.functions.Function

object MediaToTextMapper : Function<EditRouteMedia, NativeText.Simple> {
    override fun apply(it: EditRouteMedia): NativeText.Simple = NativeText.Simple(it.title)
}
