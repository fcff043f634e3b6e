/*
 * Logs each confirmation UI mode it receives at info level, using the value's string form.
 */
package unnamed

import io.reactivex.rxjava3.functions.Consumer

object ConfirmationModeLogger : Consumer<OrderConfirmationViewModel.ConfirmationUiModeWithErrorUiMode> {
    override fun accept(confirmationUiMode: OrderConfirmationViewModel.ConfirmationUiModeWithErrorUiMode) {
        Logger.info("ConfirmationUiMode - $confirmationUiMode")
    }
}
