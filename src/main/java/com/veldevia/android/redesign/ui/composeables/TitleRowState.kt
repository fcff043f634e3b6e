/*
 * Picks one of five text-field row layouts. Each variant carries the state type that its layout
 * needs, so a when over TitleRowState must handle every layout.
 */
package com.veldevia.android.redesign.ui.composeables

import unnamed.CreditCardFieldState
import unnamed.TextFieldRowWithActionButtonState
import unnamed.TextFieldState
import unnamed.TextFieldStateHolder

sealed class TitleRowState {
    data class Basic(val state: BasicTextFieldState) : TitleRowState()
    data class WithTitleAndError(val state: TextFieldState) : TitleRowState()
    data class RowWithActionButton(val state: TextFieldRowWithActionButtonState) : TitleRowState()
    data class TitleWithErrorAndBottomLine(val state: CreditCardFieldState) : TitleRowState()
    data class WithTitleErrorAndCharsCount(val state: TextFieldStateHolder) : TitleRowState()
}
