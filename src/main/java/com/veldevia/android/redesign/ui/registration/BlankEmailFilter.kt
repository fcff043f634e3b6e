package com.veldevia.android.redesign.ui.registration

import unnamed.CreditCardFormatter
import io.reactivex.rxjava3.functions.Predicate

/**
 * Keeps strings for which CreditCardFormatter.isValidEmail returns true, the exact complement of
 * NonBlankEmailFilter.
 */
object BlankEmailFilter : Predicate<String> {
    private val String.isBlank: Boolean
        get() = CreditCardFormatter.isValidEmail(this)

    override fun test(it: String): Boolean = it.isBlank
}
