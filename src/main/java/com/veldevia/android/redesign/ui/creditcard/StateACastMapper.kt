/*
 * Narrows a SaveCardResult2 to Failed; a non-Failed value makes the cast throw ClassCastException.
 */
package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Function

object StateACastMapper : Function<SaveCardResult2, SaveCardResult2.Failed> {
    override fun apply(it: SaveCardResult2): SaveCardResult2.Failed = it as SaveCardResult2.Failed
}
