package unnamed

/**
 * How a screen's toolbar is laid out: the icons at its start and, when given, at its end.
 */
class ToolbarStyles(
    val start: ToolbarIcons,
    val end: ToolbarIcons? = null,
) {
    /** The style with one icon at the start (e.g. the back arrow). */
    object Default {
        fun create(icon: ToolbarIcons): ToolbarStyles = ToolbarStyles(icon)
    }

    companion object {
        fun withIcon(icon: ToolbarIcons): ToolbarStyles = ToolbarStyles(icon)
    }
}
