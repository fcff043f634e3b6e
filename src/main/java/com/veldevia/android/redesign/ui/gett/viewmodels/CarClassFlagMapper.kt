/*
 * Turns a car class selection into its isSelected boolean for an RxJava map step, dropping every
 * other field of the selection.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import unnamed.CarClassSelection
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a CarClassSelection to its selected flag.
 */
object CarClassFlagMapper : Function<CarClassSelection, Boolean> {
    private fun extractFlag(carClass: CarClassSelection) = carClass.isSelected

    override fun apply(t: CarClassSelection): Boolean = extractFlag(t)
}
