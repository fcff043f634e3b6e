/*
 * Renders a digit-code verification screen from a DigitsVerificationState, with a title, a
 * subtitle, a row of code boxes, an optional resend row and an optional bottom button. Each part
 * reads the matching `.value` of the state while composing. Text values are turned into char
 * sequences with the current Context.
 */
package com.veldevia.android.redesign.ui.login.composeables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.TextFieldBoxes

import unnamed.AppTheme
import unnamed.DigitsVerificationState

@Composable
fun AccountVerificationContent(state: DigitsVerificationState) {
    val context = LocalContext.current
    // imePadding adds padding equal to the on-screen keyboard's height, so both the centred column
    // and the bottom-aligned button move up above the keyboard when it opens.
    Box(modifier = Modifier
        .fillMaxSize()
        .imePadding()) {
        // Vertical bias -0.5 puts the column halfway between the centre and the top. For example,
        // an 800dp box holding a 200dp column has 600dp of free space, giving a top offset of
        // 600/2 × (1 - 0.5) = 150dp. The horizontal bias has no effect because the column fills
        // the width.
        Column(modifier = Modifier
            .align(BiasAlignment(1f, -0.5f))
            .fillMaxWidth()
            .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start) {
            Text(text = state.digitsTitle.value.toCharSequence(context),
                modifier = Modifier.padding(bottom = 8.dp),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.title)
            Text(text = state.digitsSubtitle.value.toCharSequence(context),
                modifier = Modifier.padding(bottom = 28.dp),
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.body)
            // The code boxes are always laid out left to right, whatever the locale
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                TextFieldBoxes(params = state.textFieldBoxesParams.value)
            }
            // The resend row is composed only when resendParams is non-null. A null value removes
            // the row entirely.
            state.resendParams.value?.let {
                Row(modifier = Modifier
                    .padding(start = 2.dp, top = 12.dp, end = 16.dp)
                    .clickable(it.isEnabled) {
                        it.onClick.invoke()
                    },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top) {
                    Text(text = it.description.toCharSequence(context),
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.caption)
                    // The link colour appears only while the row is tappable. When disabled, the
                    // action text takes the plain primary colour.
                    val color = if (it.isEnabled) AppTheme.colors.textLink else AppTheme.colors.textPrimary
                    Text(text = it.text.toCharSequence(context),
                        modifier = Modifier.padding(start = 8.dp),
                        color = color,
                        style = AppTheme.typography.caption)
                }
            }
        }
        // The button is composed after the column inside the same Box, so if the two overlap on
        // short screens, the button is drawn on top.
        state.tryOtherOptionsButtonState.value?.let {
            Box(modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(16.dp)) {
                CtaBtn(state = it)
            }
        }
    }
}
