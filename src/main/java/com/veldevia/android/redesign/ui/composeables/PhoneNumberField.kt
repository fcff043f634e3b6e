/*
 * Builds a phone number input from three stacked parts: an optional caption title, a bordered 48dp
 * row, and an error line beneath it. The row holds a tappable country code box followed by the
 * text field. All inputs come from observable values on PhoneNumberFieldState. Reading these
 * values during composition redraws the field when the title, focus, country or error changes. The
 * border colour is picked from the error and focus states, and the row is forced to left-to-right
 * layout.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.toCharSequence as asString
import com.veldevia.android.redesign.extentions.hasText
import com.veldevia.android.redesign.ui.login.composeables.CountryViewParams
import unnamed.AppTheme
import unnamed.ErrorViewState
import unnamed.PhoneNumberFieldState

/**
 * Draws a rounded box at least 60dp wide that fills the parent's height. Clipping comes before
 * clickable so the press ripple stays inside the rounded corners. Taps reach state.onClick only
 * while state.enabled is true.
 */
@Composable
fun CountriesView(state: CountryViewParams) {
    Row(
        modifier = Modifier
            .widthIn(min = 60.dp)
            .fillMaxHeight()
            .background(AppTheme.colors().surface, RoundedCornerShape(8.dp))
            .clip(shape = RoundedCornerShape(8.dp))
            .clickable(enabled = state.enabled) { state.onClick() }
            .padding(start = 9.dp, end = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // A flag resource of zero means there is no flag, so only the code text is drawn. Zero is
        // never a valid Android resource id, so it cannot be passed to painterResource.
        if (state.flagResource != 0)
            Image(
                modifier = Modifier
                    .padding(end = 10.dp)
                    .size(width = 20.dp, height = 16.dp)
                    .fillMaxSize(),
                painter = painterResource(id = state.flagResource),
                contentDescription = null,
            )
        // The copied style forces left-to-right text direction. This keeps the code's characters
        // in order even when the surrounding locale is right-to-left.
        Text(
            text = state.code,
            color = AppTheme.colors().textPrimary,
            maxLines = 1,
            style = AppTheme.typography().body
                .copy(textDirection = TextDirection.Ltr)
        )
    }
}

/**
 * Shows an alert icon followed by the message, which is resolved to text through the current
 * context.
 */
@Composable
fun ErrorView(state: ErrorViewState, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // A hidden error is faded to alpha 0 instead of being left out of composition. It keeps its
    // space, so the content below does not jump when an error appears or clears.
    Row(
        modifier = modifier
            .alpha(if (state.isVisible) 1f else 0f),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            modifier = Modifier
                .size(width = 12.dp, height = 12.dp)
                .fillMaxSize(),
            painter = painterResource(id = R.drawable.ic_alert_login),
            contentDescription = null,
        )
        Text(
            modifier = Modifier.padding(start = 10.dp),
            text = state.message.asString(context),
            color = AppTheme.colors().error,
            style = AppTheme.typography().caption
        )
    }
}

@Composable
fun PhoneNumberField(
    modifier: Modifier = Modifier,
    state: PhoneNumberFieldState,
    keyboardController: SoftwareKeyboardController?,
    focusRequester: FocusRequester
) {
    val context = LocalContext.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title is resolved on every recomposition, and its caption is only composed when it
        // has text.
        val title = state.fieldState.value.title.asString(context)
        if (title.hasText()) {
            Text(
                modifier = Modifier.padding(bottom = 8.dp),
                text = title,
                color = AppTheme.colors().hint,
                style = AppTheme.typography().caption,
            )
        }

        // Only this row is forced left-to-right, so the country box stays at the start and the
        // number to its right in any locale. The title and error line keep the ambient direction.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // An error takes priority over focus, so a focused field with a visible error still
            // gets the error border.
            val color = when {
                state.errorState.value.isVisible -> AppTheme.colors().borderError
                state.fieldState.value.isFocused.value -> AppTheme.colors().borderFocused
                else -> AppTheme.colors().borderDefault
            }
            // The 4dp inner padding leaves the country box a height of 48 - 2×4 = 40dp, since that
            // box fills the row's remaining height.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .border(BorderStroke(1.dp, color), shape = RoundedCornerShape(12.dp))
                    .background(AppTheme.colors().background, RoundedCornerShape(12.dp))
                    .padding(4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CountriesView(state.countryParams.value)
                // The focus state is passed both inside the field state and separately, the same
                // value the border colour reads above.
                GettBaseTextField(
                    state = state.fieldState.value,
                    focusRequester = focusRequester,
                    keyBoardController = keyboardController,
                    isFocused = state.fieldState.value.isFocused
                )
            }
        }
        // The error line is always composed, and its visibility is handled inside ErrorView. The
        // 8dp start padding indents it from the field's edge.
        ErrorView(
            state = state.errorState.value,
            modifier = Modifier
                .padding(
                    start = 8.dp,
                    top = 6.dp
                )
        )
    }
}
