package unnamed

import io.reactivex.rxjava3.functions.Consumer as P70

object MandatoryUpdateConsumer : P70<AppUpdateDialog.MandatoryUpdateDialog> {
    override fun accept(mandatoryUpdateDialog: AppUpdateDialog.MandatoryUpdateDialog) {
        // Reports the popup type only; the dialog argument is not read.
        AnalyticsEventTracker.getInstance().trackUpdateAppPopup("mandatory")
    }
}
