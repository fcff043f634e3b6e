package com.veldevia.android.redesign.ui.gett.managers

import unnamed.MandatoryUpdateTexts
import unnamed.UserLoadingChain.FailureReason
import io.reactivex.rxjava3.functions.Function
/**
 * The update texts go first and the update url second.
 */
object MandatoryUpdatePairMapper : Function<FailureReason.ResultDetails, Pair<MandatoryUpdateTexts?, String?>>  {
    override fun apply(t: FailureReason.ResultDetails): Pair<MandatoryUpdateTexts?, String?> {
        return Pair(t.mandatoryUpdateTexts, t.updateUrl)
    }
}
