/*
 * Models a card as either a Data variant, whose fields are Compose state the UI can observe, or
 * the Empty object; being sealed lets a when cover both cases exhaustively.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import unnamed.CallButtonState
import unnamed.DriverRatingBoxState
import unnamed.ImageBoxState

sealed class CardState {
    /**
     * Defaults give empty texts, a null click handler and a hidden call button with empty text, so
     * Data() alone is a blank card.
     */
    data class Data(
        val name: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
        val image: ImageBoxState = ImageBoxState(),
        val rating: DriverRatingBoxState = DriverRatingBoxState(),
        val secondRowExtraText: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
        val bottomRow: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
        val callButton: CallButtonState = createCallDriverButtonCtaState(
            isVisible = false,
            text = NativeText.Simple("")
        ),
        val onClick: MutableState<(() -> Unit)?> = mutableStateOf(null),
        ) : CardState()

    data object Empty : CardState()
}
