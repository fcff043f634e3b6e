package unnamed

import io.reactivex.rxjava3.functions.Consumer as P70

object ConfirmationModeLogger : P70<OrderConfirmationViewModel.ConfirmationUiState> {
    /**
     * Logs each state at info level; nothing is passed on.
     */
    override fun accept(confirmationUiMode: OrderConfirmationViewModel.ConfirmationUiState) {
        Logger.info("ConfirmationUiMode - $confirmationUiMode")
    }
}
