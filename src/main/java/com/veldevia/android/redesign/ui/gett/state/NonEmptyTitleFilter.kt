/*
 * Drops empty strings, so only non-empty titles continue down the stream.
 */
package com.veldevia.android.redesign.ui.gett.state

import io.reactivex.rxjava3.functions.Predicate

object NonEmptyTitleFilter : Predicate<String> {
    override fun test(it: String): Boolean {
        return it.isNotEmpty()
    }
}
