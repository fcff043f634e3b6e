package com.veldevia.android.redesign.ui.gett.managers

import unnamed.ErrorCode
import unnamed.UserLoadingChain.FailureReason
import io.reactivex.rxjava3.functions.Function as ub1
/**
 * The error code goes first and the message second.
 */
object MandatoryUpdatePairMapper : ub1<FailureReason.MandatoryUpdate, Pair<ErrorCode, String>>  {
    override fun apply(t: FailureReason.MandatoryUpdate): Pair<ErrorCode, String> {
        return Pair(t.errorCode, t.message)
    }
}
