/*
 * Pulls the slide value out of each slide state as a Float.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import io.reactivex.rxjava3.functions.Function
import unnamed.SlideState

object FloatValueMapper : Function<SlideState, Float> {
    override fun apply(data: SlideState): Float = data.slideValue
}
