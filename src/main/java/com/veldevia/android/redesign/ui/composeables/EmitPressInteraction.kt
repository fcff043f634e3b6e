/*
 * A suspending helper that emits a press interaction into a mutable interaction source for its
 * collectors.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction

internal suspend fun emitPressInteraction(source: MutableInteractionSource, interaction: PressInteraction) {
    source.emit(interaction)
}
