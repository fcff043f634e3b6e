/*
 * Builds the same texts-and-URL pair as OptionalUpdatePairMapper, but from failure result details,
 * and both entries may be null.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object ResultPairMapper : Function<UserLoadingChain.FailureReason.ResultDetails, Pair<MandatoryUpdateTexts?, String?>> {
    override fun apply(result: UserLoadingChain.FailureReason.ResultDetails): Pair<MandatoryUpdateTexts?, String?> {
        return Pair(result.mandatoryUpdateTexts, result.updateUrl)
    }
}
