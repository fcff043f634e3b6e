package unnamed

/** A command the ride drawer view model sends its drawer: collapse to the peek height. */
enum class DrawerCommand {
    COLLAPSE
}
