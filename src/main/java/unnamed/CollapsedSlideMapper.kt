package unnamed

import io.reactivex.rxjava3.functions.Function as QV0

object CollapsedSlideMapper : QV0<Float, SlideState> {
    override fun apply(it: Float): SlideState {
        // Same as ExpandedSlideMapper except that the second argument is false.
        return SlideState(it, false)
    }
}
