package unnamed

/**
 * A button of an app update dialog ([ActivityDialogEvent]): the text it shows and what a tap runs.
 */
class UpdateDialogButton(val text: String, val action: () -> Unit)
