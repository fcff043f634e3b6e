package unnamed

/**
 * The icons of a toolbar: the one at its start and the one at its end (none when null). The
 * companion holds the single-icon sets screens name directly (ToolbarIcons.Back ...).
 */
class ToolbarIcons(
    val start: ToolbarIcon,
    val end: ToolbarIcon? = null,
) {
    companion object {
        val Back = ToolbarIcons(ToolbarIcon.Back)
        val Leading = ToolbarIcons(ToolbarIcon.Leading)
        val Trailing = ToolbarIcons(ToolbarIcon.Trailing)
        val Start = ToolbarIcons(ToolbarIcon.Start)
        val End = ToolbarIcons(ToolbarIcon.End)
        val Primary = ToolbarIcons(ToolbarIcon.Primary)
        val Secondary = ToolbarIcons(ToolbarIcon.Secondary)
    }
}
