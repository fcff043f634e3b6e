/*
 * Keeps a composable list-item lambda as a single object field, so every caller reuses the same
 * instance.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Internal, so only code in this module can use the lambda.
 */
internal object ComposableSingletonsContactDetailsScreenKt {
    // Bottom spacer item for the contact details list
    internal val lambda_1697828548: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(100.dp))
    }
}
