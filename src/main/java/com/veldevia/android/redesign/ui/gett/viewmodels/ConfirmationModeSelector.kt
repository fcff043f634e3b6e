/*
 * Reduces a triple of confirmation mode, Unit and flag to just the mode for an RxJava map step.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.ConfirmationUiMode
import kotlin.Triple
import kotlin.Unit
import io.reactivex.rxjava3.functions.Function

/**
 * Extracts `ConfirmationUiMode` from the triple.
 */
object ConfirmationModeSelector :
    Function<Triple<ConfirmationUiMode, Unit, Boolean>, ConfirmationUiMode> {

    /**
     * The Unit and Boolean slots are ignored, so every triple yields its first element whatever
     * the flag holds.
     */
    private fun selectMode(triple: Triple<ConfirmationUiMode, Unit, Boolean>) = triple.first

    override fun apply(t: Triple<ConfirmationUiMode, Unit, Boolean>): ConfirmationUiMode = selectMode(t)
}
