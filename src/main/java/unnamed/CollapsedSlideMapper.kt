/*
 * Wraps a float offset in a SlideState whose boolean argument is false.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object CollapsedSlideMapper : Function<Float, SlideState> {
    override fun apply(it: Float): SlideState {
        return SlideState(it, false)
    }
}
