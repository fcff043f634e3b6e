package unnamed

import io.reactivex.rxjava3.functions.Consumer as P70

object MandatoryUpdateConsumer : P70<ActivityDialogEvent.MandatoryUpdateDialog> {
    override fun accept(mandatoryUpdateDialog: ActivityDialogEvent.MandatoryUpdateDialog) {
        // Reports the popup type only; the dialog argument is not read.
        AnalyticsEventTracker.getInstance().trackUpdateAppPopup("mandatory")
    }
}
