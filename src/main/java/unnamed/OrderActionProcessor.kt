package unnamed

/**
 * The order action processor the view models take from GettFlow.actionProcessor is the
 * OrderConfirmationViewModel; the files that call it OrderActionProcessor get the same class.
 */
typealias OrderActionProcessor = OrderConfirmationViewModel
