/*
 * Drops the Unit click marker from a (click, email) pair built by withLatestFrom and returns the
 * email text.
 */
package com.veldevia.android.redesign.ui.registration

import kotlin.Pair
import kotlin.Unit
import io.reactivex.rxjava3.functions.Function

object SecondElementMapper : Function<Pair<Unit, String>, String> {
    private fun Pair<Unit, String>.secondOf(): String {
        val (_, second) = this
        return second
    }

    override fun apply(it: Pair<Unit, String>): String {
        return it.secondOf()
    }
}
