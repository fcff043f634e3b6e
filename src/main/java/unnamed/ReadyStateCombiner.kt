package unnamed

import io.reactivex.rxjava3.functions.Function

/**
 * Combines three flags: true when the first two are set and the third is not.
 */
object ReadyStateCombiner : Function<Triple<Boolean, Boolean, Boolean>, Boolean> {
    override fun apply(t: Triple<Boolean, Boolean, Boolean>): Boolean {
        val (isScreenReady, isPricingEstimateReady, orderConfirmationRequestProcessing) = t;
        // Any confirmation request still in progress makes this false, even when the screen and
        // pricing estimate are ready.
        return isScreenReady && isPricingEstimateReady && !orderConfirmationRequestProcessing
    }
}
