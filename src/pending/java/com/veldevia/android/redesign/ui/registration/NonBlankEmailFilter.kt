package com.veldevia.android.redesign.ui.registration

import unnamed.EmailChecker
import unnamed.rp2

/**
 * Keeps strings that fail EmailChecker.check; these drive the input error.
 */
object NonBlankEmailFilter : rp2<String> {
    private val String.isNotBlank: Boolean
        get() = !EmailChecker.check(this)

    override fun test(it: String): Boolean = it.isNotBlank
}
