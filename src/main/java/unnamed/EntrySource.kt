package unnamed

/** Where the user entered a flow from, e.g. "side menu"; sent along with the navigation. */
data class EntrySource(val source: String)
