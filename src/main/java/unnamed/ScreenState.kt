package unnamed

/**
 * Adds no members of its own to AnchorRegistry.
 */
class ScreenState : AnchorRegistry()
