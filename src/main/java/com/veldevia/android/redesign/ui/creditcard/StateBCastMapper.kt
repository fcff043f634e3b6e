/*
 * Narrows a SaveCardResult2 to Required3DSecure; any other subtype makes the cast throw
 * ClassCastException.
 */
package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Function

object StateBCastMapper : Function<SaveCardResult2, SaveCardResult2.Required3DSecure> {
    override fun apply(it: SaveCardResult2): SaveCardResult2.Required3DSecure = it as SaveCardResult2.Required3DSecure
}
