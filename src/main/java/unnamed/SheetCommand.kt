package unnamed

/** What a screen asks of its bottom sheet: open it with some content, or close it. */
sealed class SheetCommand {

    data class Open(val content: SheetContent) : SheetCommand()

    data object Close : SheetCommand()
}
