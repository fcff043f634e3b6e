/*
 * Narrows a SaveCardResult2 to Success; any other subtype makes the cast throw ClassCastException.
 */
package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Function

object StateCCastMapper : Function<SaveCardResult2, SaveCardResult2.Success> {
    override fun apply(it: SaveCardResult2): SaveCardResult2.Success = it as SaveCardResult2.Success
}
