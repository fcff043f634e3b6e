/*
 * Passes only SaveCardResult2 values of the Required3DSecure subtype, dropping all others.
 */
package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Predicate

object StateBFilter : Predicate<SaveCardResult2> {
    override fun test(it: SaveCardResult2): Boolean = it is SaveCardResult2.Required3DSecure
}
