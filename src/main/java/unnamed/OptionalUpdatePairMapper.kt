/*
 * Pairs the texts of an optional update with its update URL, and either entry may be null.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object OptionalUpdatePairMapper : Function<UserLoadingChain.ChainState.OptionalUpdate, Pair<MandatoryUpdateTexts?, String?>> {
    override fun apply(result: UserLoadingChain.ChainState.OptionalUpdate): Pair<MandatoryUpdateTexts?, String?> {
        return Pair(result.mandatoryUpdateTexts, result.updateUrl)
    }
}
