package unnamed

/**
 * The icon a screen's toolbar shows in one of its places: the back arrow, or the screen's
 * leading/trailing, start/end or primary/secondary action icon.
 */
enum class ToolbarIcon {
    Back,
    Leading,
    Trailing,
    Start,
    End,
    Primary,
    Secondary,
}
