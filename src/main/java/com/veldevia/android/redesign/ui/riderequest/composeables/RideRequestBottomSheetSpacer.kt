/*
 * Provides a reusable lazy-list item body that adds a fixed 24dp vertical gap between rows of a
 * scrolling list.
 */
package com.veldevia.android.redesign.ui.riderequest.composeables

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Its LazyItemScope receiver means it only runs as an item's content.
 */
val spacerLambda: @Composable (LazyItemScope.() -> Unit) = {
    Spacer(modifier = Modifier.height(24.dp))
}
