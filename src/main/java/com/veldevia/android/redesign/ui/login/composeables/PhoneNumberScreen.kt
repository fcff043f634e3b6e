
/*
 * Builds a login screen in Compose where the user enters a phone number, reading most of its
 * values from the mutable holders inside a PhoneNumberScreenState, so updates to those holders
 * redraw the screen. The public entry point wraps the content in ComposeActivityWithViewModel and
 * sets the layout direction from isRTL(). The phone field alone is forced to lay out left to
 * right. A private extension turns the terms and privacy parameters into one AnnotatedString with
 * styled, tagged link ranges and matching click parameters. The content's ClickableText then finds
 * which tag covers a tapped character and runs that link's click.
 */
package com.veldevia.android.redesign.ui.login.composeables

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ComposeActivityWithViewModel
import com.veldevia.android.redesign.ui.composeables.CountryCode
import com.veldevia.android.redesign.ui.composeables.CountryCodeState
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.EditTextState
import com.veldevia.android.redesign.ui.composeables.GettTextField
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.TextFieldStateWrapper
import com.veldevia.android.redesign.ui.composeables.isRTL
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.R
import unnamed.AppFonts
import unnamed.AppTheme
import unnamed.ClickableTextParams
import unnamed.PhoneNumberScreenState
import unnamed.PhoneNumberState
import unnamed.PhoneTextFieldState
import unnamed.ScrumTextsParams
import unnamed.TermsPrivacyParams
import unnamed.TermsPrivacyTextParams
import unnamed.TermsPrivacyTexts

/**
 * Forwards straight to PhoneNumberScreenByState; the only difference is that a view model is
 * required here, while the other entry point accepts null.
 */
@Composable
fun PhoneNumberScreen(
    phoneNumberScreenState: PhoneNumberScreenState,
    baseViewModel: BaseViewModel<*>
) {

    PhoneNumberScreenByState(phoneNumberScreenState, baseViewModel)
}

/**
 * The model defaults to null so the preview below can render the screen without a view model.
 */
@Composable
fun PhoneNumberScreenByState(
    state: PhoneNumberScreenState,
    model: BaseViewModel<*>? = null
) {
    // The context is read once at this level and passed down so the content can resolve NativeText
    // values with toCharSequence.
    val context = LocalContext.current
    // The direction is computed outside the ComposeActivityWithViewModel lambda and provided
    // around the whole content, so titles, banner and terms text follow RTL when isRTL() is true.
    val layoutDirection = if (isRTL()) LayoutDirection.Rtl else LayoutDirection.Ltr
    // The lambda's values, screenState and vm arguments are not used; the content reads everything
    // from the outer state parameter.
    ComposeActivityWithViewModel(
        model = model,
        state = state,
        keyboardState = state.keyboardState,
    ) { values, screenState, vm ->

        CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
            PhoneNumberScreenContent(state, context)
        }
    }
}

/**
 * Stacks three layers in one Box: an optional banner pinned to the top, the title and phone-field
 * column placed by bias, and a bottom column holding the terms text and the accept button.
 */
@Composable
private fun PhoneNumberScreenContent(
    state: PhoneNumberScreenState,
    context: Context,
) {
    // imePadding shrinks the Box while the keyboard is open, so the bottom-aligned terms text and
    // button move up above the keyboard instead of being covered.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .imePadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // Unlike the other parameters, scrumTextsParams is read directly and not through a State's
        // .value, so the banner's visibility and text come from whatever object the
        // PhoneNumberState holds.
        if (state.phoneNumberState.scrumTextsParams.isVisible) {
            // The whole full-width row is clickable, so a tap anywhere on the banner, not only on
            // its text, calls onClick.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
                    .background(Color(0x40DD0000))
                    .clickable {
                        state.phoneNumberState.scrumTextsParams.onClick()
                    }
                    .padding(5.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = state.phoneNumberState.scrumTextsParams.text,
                    color = AppTheme.colors.textOnBanner,
                    style = AppTheme.typography.body
                )
            }
        }
        // BiasAlignment(1f, -0.5f): the horizontal bias has no visible effect because the column
        // fills the width. A vertical bias of -0.5 puts the column at (1 + -0.5) / 2 = 25% of the
        // free vertical space from the top, between the top edge and the center.
        Column(
            modifier = Modifier
                .align(BiasAlignment(1f, -0.5f))
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title and subtitle are NativeText values inside State holders, resolved to text
            // with the context captured above.
            Text(
                text = state.screenTitle.value.toCharSequence(context),
                modifier = Modifier.padding(bottom = 12.dp),
                color = AppTheme.colors.text,
                style = AppTheme.typography.title
            )
            Text(
                text = state.screenSubtitle.value.toCharSequence(context),
                modifier = Modifier.padding(bottom = 32.dp),
                color = AppTheme.colors.subtext,
                style = AppTheme.typography.body
            )

            // The phone number is always laid out left to right
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                // The current PhoneTextFieldState is wrapped as the PhoneNumber variant.
                // GettTextField passes a Modifier to endIcon as it, and that modifier is handed to
                // CountryCode so the field controls where the code and flag sit.
                GettTextField(
                    textFieldState = TextFieldStateWrapper.PhoneNumber(state.phoneNumberState.textFieldState.value),
                    endIcon = {
                        CountryCode(
                            state.phoneNumberState.countryViewParams.value,
                            modifier = it
                        )
                    }
                )
            }
        }
        // Anchored to the bottom of the Box, so with imePadding it stays just above the keyboard.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // The annotated string and its click ranges are rebuilt from the current
            // termsPrivacyParams value each time this column recomposes.
            val termsPrivacyParams =
                state.phoneNumberState.termsPrivacyParams.value.getTermsPrivacyParams(
                    LocalContext.current
                )

            val text = termsPrivacyParams.termsPrivacyAnnotatedString

            // The offset passed to onClick is the index of the tapped character. A lookup with
            // start and end both equal to that offset returns the annotations whose range covers
            // it. Each tag is checked on its own, so a tap outside both ranges does nothing. For
            // example, with a terms range of 9 until 14, a tap at offset 11 calls only the terms
            // click.
            ClickableText(
                text = text,
                modifier = Modifier.padding(bottom = 12.dp),
                style = TextStyle(
                    color = AppTheme.colors.subtext,
                    fontSize = AppTheme.typography.caption.fontSize,
                    fontFamily = AppTheme.typography.caption.fontFamily,
                    textDirection = TextDirection.Content
                ),
                onClick = { offset ->
                    text.getStringAnnotations(
                        tag = termsPrivacyParams.termsPrivacyParams.tag,
                        start = offset,
                        end = offset
                    ).firstOrNull()?.let {
                        // The tag used for this lookup comes from ClickableTextParams and must
                        // equal the tag given to addStringAnnotation, or no annotation is found
                        // and the tap is ignored.
                        termsPrivacyParams.termsPrivacyParams.click()
                    }

                    text.getStringAnnotations(
                        tag = termsPrivacyParams.privacyPolicyParams.tag,
                        start = offset,
                        end = offset
                    ).firstOrNull()?.let {
                        termsPrivacyParams.privacyPolicyParams.click()
                    }
                })

            // The button's text, type and callback all come from the CtaButtonState held in
            // acceptButtonParams.
            CtaBtn(
                state = state.phoneNumberState.acceptButtonParams.value
            )
        }
    }
}

/**
 * Every holder is created inside remember so the sample state survives recomposition in the
 * preview. No view model is passed, so the nullable default of PhoneNumberScreenByState is used.
 */
@Preview
@Composable
fun PreviewPhoneNumberScreen() {
    PhoneNumberScreenByState(
        state = PhoneNumberScreenState(
            appBarState = remember {
                mutableStateOf(
                    AppBarState(
                        title = mutableStateOf(NativeText.Simple("")),
                        uiState = mutableStateOf(StatusVisibility.Gone)
                    )
                )
            },
            screenTitle = remember { mutableStateOf("Please enter your number".toNativeText()) },
            phoneNumberState = PhoneNumberState(
                termsPrivacyParams = remember {
                    mutableStateOf(
                        TermsPrivacyTextParams(
                            termsPrivacyText = "".toNativeText(),
                            onTermsClick = {}
                        )
                    )
                },
                acceptButtonParams = remember {
                    mutableStateOf(
                        CtaButtonState.Builder.build(
                            type = CtaButtonType.Primary,
                            text = NativeText.Simple("Accept and continue"),
                            callback = { }
                        )
                    )
                },
                textFieldState = remember {
                    // The phone field state nests an EditTextState whose keyboardType is Phone, so
                    // the phone keypad opens. Its supporting text starts as a null state and its
                    // error as NativeText.EMPTY.
                    mutableStateOf(
                        PhoneTextFieldState(
                            editTextState = mutableStateOf(
                                EditTextState(
                                    textFieldValue = mutableStateOf(
                                        value = TextFieldValue(
                                            text = "",
                                        )
                                    ),
                                    title = mutableStateOf("Mobile number".toNativeText()),
                                    keyboardType = mutableStateOf(KeyboardType.Phone),
                                    supportingText = null.toMutableState()
                                )
                            ),
                            error = mutableStateOf(NativeText.EMPTY)
                        )
                    )
                },
                countryViewParams = remember {
                    mutableStateOf(
                        CountryCodeState(
                            code = mutableStateOf("+972".toNativeText()),
                            enabled = mutableStateOf(true),
                            flagResource = mutableIntStateOf(R.drawable.ic_country_il)
                        )
                    )
                },

                scrumTextsParams = ScrumTextsParams(
                    isVisible = true,
                    text = ApplicationSettings.scrum391ServerUrl,
                    onClick = { }
                )
            )
        )
    )
}

/**
 * Resolves the phone text once, builds the full sentence and the two link texts from resources,
 * then finds where each link text lies in the sentence. It styles and tags those ranges, and
 * returns the string with one ClickableTextParams for each link, using the same tags and ranges.
 */
@Composable
private fun TermsPrivacyTextParams.getTermsPrivacyParams(context: Context): TermsPrivacyParams {
    // phoneText is resolved a single time and reused for all three TermsPrivacyTexts calls and for
    // both click callbacks, so they all see the same text.
    val phoneText =
        termsPrivacyText.toCharSequence(context)

    val resources = context.resources

    val fullTextTermsAndCon = TermsPrivacyTexts.getFullText(resources, phoneText)

    val phoneTermsAndConditions = TermsPrivacyTexts.getTermsText(resources, phoneText)
    // indexOf returns the first occurrence, and the end index is exclusive. For example, in "read
    // the Terms here" the text "Terms" gives start 9 and end 9 + 5 = 14. Marking the right words
    // depends on each link text appearing inside the full text.
    val phoneTermsAndConditionsStartIndex =
        fullTextTermsAndCon.indexOf(phoneTermsAndConditions)
    val phoneTermsAndConditionsEndIndex =
        phoneTermsAndConditionsStartIndex + phoneTermsAndConditions.length

    val phonePrivacyPolicy = TermsPrivacyTexts.getPrivacyText(resources, phoneText)
    val phonePrivacyPolicyStartIndex = fullTextTermsAndCon.indexOf(phonePrivacyPolicy)
    val phonePrivacyPolicyEndIndex = phonePrivacyPolicyStartIndex + phonePrivacyPolicy.length

    // Starting from an empty builder means the indices found in fullTextTermsAndCon line up with
    // positions in the built string. Each style and annotation uses the same start and end, so the
    // area drawn as a link matches the area that responds to a tap.
    val resultString: AnnotatedString = with(AnnotatedString.Builder()) {
        append(fullTextTermsAndCon)
        addStyle(
            style = SpanStyle(
                color = AppTheme.colors.link,
                fontSize = 12.sp,
                fontFamily = AppFonts.fontFamily,
                textDecoration = TextDecoration.None
            ),
            start = phoneTermsAndConditionsStartIndex,
            end = phoneTermsAndConditionsEndIndex
        )
        // This tag string is repeated in the matching ClickableTextParams below; the two copies
        // must stay identical for the click handler's lookup to match.
        addStringAnnotation(
            tag = "TERMS_CLICK_TAG",
            annotation = "TERMS_CLICK",
            start = phoneTermsAndConditionsStartIndex,
            end = phoneTermsAndConditionsEndIndex
        )
        addStyle(
            style = SpanStyle(
                color = AppTheme.colors.link,
                fontSize = 12.sp,
                fontFamily = AppFonts.fontFamily,
                textDecoration = TextDecoration.None
            ),
            start = phonePrivacyPolicyStartIndex,
            end = phonePrivacyPolicyEndIndex
        )
        addStringAnnotation(
            tag = "PRIVACY_CLICK_TAG",
            annotation = "PRIVACY_CLICK",
            start = phonePrivacyPolicyStartIndex,
            end = phonePrivacyPolicyEndIndex
        )
        toAnnotatedString()
    }

    // Both click closures capture phoneText, so onTermsClick and onPrivacyClick receive the text
    // that was resolved when the string was built.
    return TermsPrivacyParams(
        termsPrivacyAnnotatedString = resultString,
        termsPrivacyParams = ClickableTextParams(
            tag = "TERMS_CLICK_TAG",
            start = phoneTermsAndConditionsStartIndex,
            end = phoneTermsAndConditionsEndIndex,
            click = { onTermsClick(phoneText) }
        ),
        privacyPolicyParams = ClickableTextParams(
            tag = "PRIVACY_CLICK_TAG",
            start = phonePrivacyPolicyStartIndex,
            end = phonePrivacyPolicyEndIndex,
            click = { onPrivacyClick(phoneText) }
        )
    )
}

/**
 * Builds a fixed English terms sentence using the same pattern as getTermsPrivacyParams, but with
 * underlined links in a fixed color instead of the theme link color. It marks the privacy range
 * first and the terms range second.
 */
fun previewAnnotatedString(): AnnotatedString {
    val string =
        "By clicking below, I confirm I have read and agree to Northwind's Privacy Policy and Terms & Conditions in the country where I use the service."
    return with(AnnotatedString.Builder()) {
        val privacyPolicyText = "Privacy Policy"
        // Indices are found in the plain string before anything is appended. "Privacy Policy" is
        // 14 characters long, so its end index is start + 14, one past its last character.
        val privacyPolicyStartIndex = string.indexOf(privacyPolicyText)
        val privacyPolicyEndIndex = privacyPolicyStartIndex + privacyPolicyText.length

        val termsAndConditionsText = "Terms & Conditions"
        val termsAndConditionsStartIndex = string.indexOf(termsAndConditionsText)
        val termsAndConditionsEndIndex = termsAndConditionsStartIndex + termsAndConditionsText.length

        // Appending to the still-empty builder makes the builder's text identical to string, so
        // the indices computed above are valid for the styles and annotations.
        append(string)

        addStyle(
            style = SpanStyle(
                color = Color(0xFF1F96F8),
                fontSize = 12.sp,
                fontFamily = AppFonts.fontFamily,
                textDecoration = TextDecoration.Underline
            ),
            start = privacyPolicyStartIndex,
            end = privacyPolicyEndIndex
        )

        // The tags and annotation values match the ones getTermsPrivacyParams uses, so a
        // ClickableText looking up these tags finds the same kind of ranges here.
        addStringAnnotation(
            tag = "PRIVACY_CLICK_TAG",
            annotation = "PRIVACY_CLICK",
            start = privacyPolicyStartIndex,
            end = privacyPolicyEndIndex
        )

        addStyle(
            style = SpanStyle(
                color = Color(0xFF1F96F8),
                fontSize = 12.sp,
                fontFamily = AppFonts.fontFamily,
                textDecoration = TextDecoration.Underline
            ),
            start = termsAndConditionsStartIndex,
            end = termsAndConditionsEndIndex
        )
        addStringAnnotation(
            tag = "TERMS_CLICK_TAG",
            annotation = "TERMS_CLICK",
            start = termsAndConditionsStartIndex,
            end = termsAndConditionsEndIndex
        )

        // Freezes the builder's text, styles and annotations into an immutable AnnotatedString.
        toAnnotatedString()
    }
}
