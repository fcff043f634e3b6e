package unnamed

/**
 * Logs a "CategoryChanged" marker on each category emission.
 */
object CategoryChangeLogger : StrongView20<CategoryData> {

    override fun accept(it: CategoryData) {
        // The emitted value is ignored; only the event marker is logged.
        Logger.logEvent("CategoryChanged")
    }
}
