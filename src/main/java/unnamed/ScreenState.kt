package unnamed

/**
 * Adds no members of its own to AnchorRegistry, but for [Event], the state changes a screen is told of
 * (GettTogetherActivity.onStateChanged).
 */
class ScreenState : AnchorRegistry() {

    sealed class Event {
        /** The screen's data arrived. Nothing posts it. */
        class DataLoaded(val data: Any?) : Event()
    }
}
