package com.veldevia.android.redesign.ui.registration

import unnamed.CreditCardFormatter
import io.reactivex.rxjava3.functions.Predicate

/**
 * Keeps strings that fail CreditCardFormatter.isValidEmail; these drive the input error.
 */
object NonBlankEmailFilter : Predicate<String> {
    private val String.isNotBlank: Boolean
        get() = !CreditCardFormatter.isValidEmail(this)

    override fun test(it: String): Boolean = it.isNotBlank
}
