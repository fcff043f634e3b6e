/*
 * Bundles the state for one screen: a clickable note, a primary call-to-action button, a text
 * field, a country code selector and scrum text settings. The first four sit in MutableState
 * holders, so each can be replaced on its own, while scrumTextsParams is fixed once built.
 */
package com.veldevia.android.redesign.ui.login.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.ClickableNoteTextState
import com.veldevia.android.redesign.ui.composeables.CountryCodeState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import unnamed.EmailTextFieldState

/**
 * Default arguments are evaluated on each construction, so every instance gets its own holders.
 */
data class PhoneNumberState(
    val termsPrivacyParams: MutableState<ClickableNoteTextState> = mutableStateOf(ClickableNoteTextState(NativeText.empty(), { })),
    val acceptButtonParams: MutableState<CtaButtonState> = mutableStateOf(CtaButtonState.build(CtaButtonType.Primary, NativeText.Simple("")) { }),
    val textFieldState: MutableState<EmailTextFieldState> = mutableStateOf(EmailTextFieldState()),
    val countryViewParams: MutableState<CountryCodeState> = mutableStateOf(CountryCodeState()),
    val scrumTextsParams: ScrumTextsParams = ScrumTextsParams()
)
