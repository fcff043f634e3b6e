/*
 * Holds one composable lambda that shows LegalClarityNote with its message kept in remembered
 * mutable state, so the same NativeText state object survives recompositions of the lambda.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import com.veldevia.android.redesign.extentions.NativeText
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import unnamed.LegalClarityNoteState

object ComposableSingletonsLegalClarityNote {

    internal val `lambda$1260803713`: @Composable (() -> Unit) = composableLambdaInstance(1260803713, false) @Composable {
        val state = remember {
            // The two literals are joined with + into one string before toNativeText turns it into
            // the NativeText the state holds.
            mutableStateOf<NativeText>(
                ("The meter should be running at the start of your ride. " +
                        "Ask for the receipt at the end of your ride.")
                    .toNativeText())
        }

        LegalClarityNote(LegalClarityNoteState(message = state))
    } as @Composable (() -> Unit)
}
