package unnamed

import io.reactivex.rxjava3.functions.Function as QV0

object ExpandedSlideMapper : QV0<Float, SlideState> {
    override fun apply(it: Float): SlideState {
        // Same as CollapsedSlideMapper except that the second argument is true.
        return SlideState(it, true)
    }
}
