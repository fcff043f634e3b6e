package com.veldevia.android.redesign.ui.registration

import unnamed.EmailChecker
import unnamed.rp2

/**
 * Keeps strings for which EmailChecker.check returns true, the exact complement of
 * NonBlankEmailFilter.
 */
object BlankEmailFilter : rp2<String> {
    private val String.isBlank: Boolean
        get() = EmailChecker.check(this)

    override fun test(it: String): Boolean = it.isBlank
}
