package unnamed

object CollapsedSlideMapper : QV0<Float, SlideState> {
    override fun apply(it: Float): SlideState {
        // Same as ExpandedSlideMapper except that the second argument is false.
        return SlideState(it, false)
    }
}
