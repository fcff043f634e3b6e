package com.veldevia.android.redesign.ui.creditcard

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.ui.composeables.toMutableState

/**
 * Shared composable lambdas used by the mock auto-fill credit card screens.
 */
internal object ComposableSingletonsMockAutoFillCCstate {

    /** Vertical 16dp gap placed as a list item. */
    val itemSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }

    /** Shows the mock auto-fill dialog with its default state, not dismissed. */
    val mockDialogContent: @Composable () -> Unit = {
        MockAutoFillCCDialog(mockAutofillCCDialogState, false.toMutableState())
    }
}
