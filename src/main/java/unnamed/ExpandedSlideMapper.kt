/*
 * Wraps a float offset in a SlideState whose boolean argument is true.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object ExpandedSlideMapper : Function<Float, SlideState> {
    override fun apply(it: Float): SlideState {
        return SlideState(it, true)
    }
}
