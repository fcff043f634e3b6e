/*
 * Maps a pair to whether its first String is non-empty and ignores the second value; a null first
 * value throws NullPointerException.
 */
package com.veldevia.android.redesign.ui.additionalFields

import io.reactivex.rxjava3.functions.Function

internal object NonEmptyStringMapper : Function<Pair<String?, Any?>, Boolean> {
    override fun apply(it: Pair<String?, Any?>) = it.first!!.isNotEmpty()
}
