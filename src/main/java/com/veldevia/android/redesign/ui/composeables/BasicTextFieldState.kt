package com.veldevia.android.redesign.ui.composeables

/**
 * The plain field that TitleRowState.Basic wraps and GettBasicTextField draws is the same class as
 * [TextFieldState]; TitleRowState names it so.
 */
typealias BasicTextFieldState = TextFieldState
