/*
 * Strips the Boolean flag from a SaveCardParams pair, leaving just the SaveCardParams for the next
 * step.
 */
package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Function
import unnamed.SaveCardParams

object FirstOfPairMapper : Function<Pair<SaveCardParams, Boolean>, SaveCardParams> {
    override fun apply(it: Pair<SaveCardParams, Boolean>): SaveCardParams = it.first
}
