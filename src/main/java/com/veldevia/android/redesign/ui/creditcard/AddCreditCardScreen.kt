/*
 * Renders an add-credit-card form in Compose from a single AddCreditCardState, and previews it
 * with sample field states. The screen reads every field, the terms text and the save button from
 * observable holders on the state, so changes recompose it without new parameters. Two event
 * holders on the state, clearFocusEvent and scrollToBottomEvent, drive one-shot effects: giving
 * one a new value clears focus or scrolls the form to its end. A tap on the terms text goes to the
 * state's callback first, and then the link is opened.
 */
package com.veldevia.android.redesign.ui.creditcard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.CompositionLocalProvider
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.extentions.extractSpannableLinkFromMedia
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.android.redesign.ui.composeables.isRTL
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.GettTextField
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.TextFieldState as EditFieldState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.TitleRowState
import com.veldevia.gettdesign.R as DesignR
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AccountSelectorState
import unnamed.AddCreditCardState
import unnamed.CreditCardFieldState
import unnamed.IconState
import unnamed.TextFieldState
import unnamed.AppTheme
import unnamed.BottomNoteState

@Composable
fun AddCreditCardScreen(state: AddCreditCardState) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // Remembered so the same source survives recompositions; with indication set to null, the
    // column takes taps without showing a ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // The direction from isRTL() is provided to every child below, so the Row order and the Start
    // alignments flip together for right-to-left layouts.
    val layoutDirection = if (isRTL()) LayoutDirection.Rtl else LayoutDirection.Ltr
    // Hoisted so the scroll-to-bottom effect below can read maxValue and animate the same state
    // that verticalScroll uses.
    val scrollState = rememberScrollState()

    CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
        // Modifier order matters here. imePadding comes before verticalScroll, so the keyboard
        // shrinks the scrolled viewport. background comes before padding, so the 16/24 dp margin
        // is painted too. A tap on empty space clears focus, and force = true clears it even from
        // a field that holds on to it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentSize()
                .imePadding()
                .verticalScroll(scrollState, enabled = true)
                .background(AppTheme.colors.background)
                .padding(horizontal = 16.dp, vertical = 24.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) { focusManager.clearFocus(force = true) },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The card number takes the full content width; on a 360 dp wide screen that is 328 dp
            // after the 16 dp side padding.
            GettTextField(TitleRowState.TitleWithErrorAndBottomLine(state.cardNumber))
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                // Both fields have weight(1f), so they split what remains after the 16 dp spacer.
                // For example, 328 dp minus 16 dp leaves 312 dp, which gives each field 156 dp.
                GettTextField(
                    TitleRowState.TitleWithErrorAndBottomLine(state.expirationDate),
                    modifier = Modifier
                        .height(IntrinsicSize.Min)
                        .weight(1f)
                )
                Spacer(Modifier.width(16.dp))
                GettTextField(
                    TitleRowState.TitleWithErrorAndBottomLine(state.cvv),
                    modifier = Modifier
                        .wrapContentHeight()
                        .height(IntrinsicSize.Min)
                        .weight(1f)
                )
            }
            GettTextField(TitleRowState.TitleWithErrorAndBottomLine(state.name))
            GettTextField(TitleRowState.TitleWithErrorAndBottomLine(state.email))
            // Reading isVisible.value subscribes the screen to it, so toggling the flag adds or
            // removes the account field on the next recomposition.
            if (state.accountSelector.isVisible.value) {
                GettTextField(TitleRowState.TitleWithErrorAndBottomLine(state.accountSelector.accountSelector))
            }
            Spacer(Modifier.height(16.dp))
            // Rebuilt on each recomposition from the current terms value; the result carries both
            // the display text and the link used by the click handler.
            val annotated =
                state.termsAndConditions.value.toCharSequence(context).extractSpannableLinkFromMedia()
            // The click modifier sits on the whole Text, so a tap anywhere on the terms line
            // counts, not only on the link words.
            Text(text = annotated.toAnnotatedString(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp)
                    .gettClick(indication = null) {
                        // The callback receives the link before openLink runs, so the state's
                        // owner sees every tap even if opening the link fails or leaves the
                        // screen.
                        state.onTermsAndConditionsClicked.invoke(annotated.link)
                        annotated.openLink(
                            context,
                            false,
                            true,
                            CtaButtonType.SecondaryOutline
                        )
                    },
                color = AppTheme.colors.primaryDisabledColor,
                style = AppTheme.typography.footnote
            )
            Spacer(Modifier.height(16.dp))
            // The button's type, label and behaviour all come from saveCardBtnState; the screen
            // only places it after a 16 dp gap.
            CtaBtn(state = state.saveCardBtnState)

            // The effect restarts only when the key value changes, and it also runs once on first
            // composition. To clear focus again, the owner must store a value different from the
            // current one.
            LaunchedEffect(state.clearFocusEvent.value) { focusManager.clearFocus(force = true) }
            // A positive request scrolls the form to its bottom
            LaunchedEffect(state.scrollToBottomEvent.value) {
                // Like the focus effect, this restarts on each new value, so the counter must
                // change (for example 1, then 2) to scroll again. The guard keeps the first
                // composition, at a value of 0 or below, from scrolling. maxValue is read when the
                // effect runs.
                if (state.scrollToBottomEvent.value > 0) {
                    scrollState.animateScrollTo(scrollState.maxValue)
                }
            }
        }
    }
}

@Preview
@Composable
private fun PreviewAddCreditCardActivity() {
    // Each sample field follows the same pattern: a CreditCardFieldState whose textFieldState gets
    // a title and an editable single-line field with a hint, keyboard type and Next IME action.
    val creditCardNumber = CreditCardFieldState()
    creditCardNumber.textFieldState.value = TextFieldState().apply {
        title.value = "Card number".toNativeText()
        field.value = EditFieldState(autoFill = mutableStateOf(null)).apply {
            hint.value = "0000 0000 0000 0000".toNativeText()
            keyboardType.value = KeyboardType.Number
            imeAction.value = ImeAction.Next
            isEditable.value = true
            maxLines.value = 1
        }
    }
    // Only the card number gets both a leading and a trailing icon; the trailing icon's click
    // lambda is empty in the preview.
    creditCardNumber.leadingIconState
        .value = IconState(iconRes = R.drawable.ic_visa)

    creditCardNumber.trailingIconState
        .value = IconState(iconRes = DesignR.drawable.ic_object_camera) {
    }
    creditCardNumber.bottomNoteState.value =
        BottomNoteState(DesignR.drawable.ic_object_locked, "Your payment info is completely secure.")

    val expirationField = CreditCardFieldState()
    expirationField.textFieldState.value = TextFieldState().apply {
        title.value = "Exp. date".toNativeText()
        field.value = EditFieldState(autoFill = mutableStateOf(null)).apply {
            hint.value = "DD/MM".toNativeText()
            keyboardType.value = KeyboardType.Number
            imeAction.value = ImeAction.Next
            isEditable.value = true
            maxLines.value = 1
        }
    }
    // Puts the expiration field into an error with the message "Invalid", so the preview also
    // covers a field in its error state.
    expirationField.textFieldState.value.setError("Invalid".toNativeText(), true)

    val cvvField = CreditCardFieldState()
    cvvField.textFieldState.value = TextFieldState().apply {
        title.value = "CVV".toNativeText()
        field.value = EditFieldState(autoFill = mutableStateOf(null)).apply {
            hint.value = "000".toNativeText()
            keyboardType.value = KeyboardType.Number
            imeAction.value = ImeAction.Next
            isEditable.value = true
            maxLines.value = 1
        }
    }
    cvvField.trailingIconState
        .value = IconState(iconRes = DesignR.drawable.ic_information_info_boxed) {
    }

    val fullNameField = CreditCardFieldState()
    fullNameField.textFieldState.value = TextFieldState().apply {
        title.value = "Full name".toNativeText()
        field.value = EditFieldState(autoFill = mutableStateOf(null)).apply {
            // Only the name field starts with text; the other fields show just their hints.
            textValue.value = TextFieldValue("jane doe")
            hint.value = "full name".toNativeText()
            keyboardType.value = KeyboardType.Text
            imeAction.value = ImeAction.Next
            isEditable.value = true
            maxLines.value = 1
        }
    }

    val emailField = CreditCardFieldState()
    emailField.textFieldState.value = TextFieldState().apply {
        title.value = "Email address".toNativeText()
        field.value = EditFieldState(autoFill = mutableStateOf(null)).apply {
            hint.value = "prefix@email.com".toNativeText()
            keyboardType.value = KeyboardType.Email
            imeAction.value = ImeAction.Next
            isEditable.value = true
            maxLines.value = 1
        }
    }
    // The email and account fields reuse the same bottom note text in this sample.
    emailField.bottomNoteState.value = BottomNoteState(0, "Assign card for business rides")

    val accountField = CreditCardFieldState()
    accountField.textFieldState.value = TextFieldState().apply {
        title.value = "Account".toNativeText()
        field.value = EditFieldState(autoFill = mutableStateOf(null)).apply {
            hint.value = "Select account".toNativeText()
            keyboardType.value = KeyboardType.Email
            imeAction.value = ImeAction.Next
            isEditable.value = true
            maxLines.value = 1
        }
    }
    accountField.bottomNoteState.value = BottomNoteState(0, "Assign card for business rides")
    // The account field is wrapped in an AccountSelectorState, and its visibility is switched on
    // so the screen's conditional branch is rendered.
    val accountSelectorState = AccountSelectorState(accountSelector = accountField)
    accountSelectorState.isVisible.value = true
    // The sample button is a Primary CTA labelled "Save"; no click action is set here.
    val ctaButtonState = CtaButtonState().apply {
        type.value = CtaButtonType.Primary
        text.value = "Save".toNativeText()
    }
    // The expiration field fills the expirationDate slot, so it renders in the left half of the row
    // beside the CVV.
    val state = AddCreditCardState(
        cardNumber = creditCardNumber,
        expirationDate = expirationField,
        cvv = cvvField,
        name = fullNameField,
        email = emailField,
        accountSelector = accountSelectorState,
        saveCardBtnState = ctaButtonState,
        onTermsAndConditionsClicked = {}
    ).apply {
        // The link sits inline in this string, and the screen turns it into display text plus a
        // link through toCharSequence and extractSpannableLinkFromMedia.
        termsAndConditions.value =
            "By clicking \"Save\" I agree to the  *{Terms & Conditions || https://www.google.co.il/}*".toNativeText()
    }
    // The screen runs inside GettThemePreview, so the preview renders it within that theme
    // wrapper.
    GettThemePreview {
        AddCreditCardScreen(state)
    }
}
