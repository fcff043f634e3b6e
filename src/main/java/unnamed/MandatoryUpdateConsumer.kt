/*
 * Records an analytics event for each mandatory update dialog, tagging it with the label
 * mandatory.
 */
package unnamed

import io.reactivex.rxjava3.functions.Consumer

object MandatoryUpdateConsumer : Consumer<ActivityDialogEvent.MandatoryUpdateDialog> {
    override fun accept(mandatoryUpdateDialog: ActivityDialogEvent.MandatoryUpdateDialog) {
        AnalyticsEventTracker.getInstance().trackUpdateAppPopup("mandatory")
    }
}
