/*
 * Records an analytics event for each optional update dialog, tagging it with the label
 * recommended.
 */
package unnamed

import io.reactivex.rxjava3.functions.Consumer

object RecommendedUpdateConsumer : Consumer<ActivityDialogEvent.OptionalUpdateDialog> {
    override fun accept(optionalUpdateDialog: ActivityDialogEvent.OptionalUpdateDialog) {
        AnalyticsEventTracker.getInstance().trackUpdateAppPopup("recommended")
    }
}
