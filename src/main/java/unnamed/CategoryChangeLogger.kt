package unnamed

import io.reactivex.rxjava3.functions.Consumer

/**
 * Logs a "CategoryChanged" marker on each category emission.
 */
object CategoryChangeLogger : Consumer<CategoryData> {

    override fun accept(it: CategoryData) {
        // The emitted value is ignored; only the event marker is logged.
        Logger.logEvent("CategoryChanged")
    }
}
