package unnamed

/** An input the get-together ride drawer's view model sends its drawer: collapse it (after a rating, in the taxi). */
object DrawerInputEvent
