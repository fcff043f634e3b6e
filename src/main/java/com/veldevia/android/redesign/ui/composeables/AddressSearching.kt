/*
 * Draws a headline title, an address text view with a pencil trailing icon and a call-to-action
 * button in one top-aligned column. All of it is driven by a single AddressSearchingState. Each
 * time the composable body runs, it copies the state's loading flag into the text view's state
 * and, inverted, into the button's enabled flag. Callers therefore only need to toggle isLoading.
 * A preview builds sample states and wraps the screen in the preview theme.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.GettTextViewState

/**
 * The default modifier gives 16dp padding, and any modifier a caller passes replaces it entirely,
 * so callers supply their own padding.
 */
@Composable
fun AddressSearching(
    state: AddressSearchingState,
    modifier: Modifier = Modifier.padding(16.dp)
) {
    // These writes run during composition, so the child states follow isLoading on every pass
    // rather than keeping values of their own.
    state.textViewState.isLoading.value = state.isLoading.value
    // For example, isLoading true gives enabled false, and isLoading false gives enabled true.
    state.ctaButtonState.enabled.value = !state.isLoading.value
    Column(
        modifier = modifier.background(AppTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier.padding(top = 8.dp),
            text = state.title.value,
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.headline,
        )
        GettTextView(
            state = state.textViewState,
            values = PaddingValues(top = 24.dp, bottom = 32.dp),
            trailingIcon = { leadingIconModifier ->
                // The pencil icon is hidden while loading but keeps its space
                Image(
                    modifier = leadingIconModifier.alpha(if (state.isLoading.value) 0f else 1f).widthIn(min = 24.dp),
                    painter = painterResource(id = R.drawable.ic_object_pencil),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(AppTheme.colors.iconTint)
                )
            })
        CtaBtn(state = state.ctaButtonState)
    }
}

/**
 * The lint warning is suppressed because these preview states are made with mutableStateOf without
 * remember.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun PreviewAddressSearching() {
    // isLoading starts false, so the preview shows an enabled button and a fully opaque pencil
    // icon.
    val textViewState = GettTextViewState(
        text = mutableStateOf(NativeText.Simple("Example Street 10")),
        isLoading = mutableStateOf(false)
    )
    val ctaButtonState = CtaButtonState.build(
        type = CtaButtonType.Secondary,
        text = NativeText.Simple("Next"),
        callback = {}
    )
    GettThemePreview {
        AddressSearching(
            AddressSearchingState(
                title = mutableStateOf("Where to?"),
                textViewState = textViewState,
                ctaButtonState = ctaButtonState
            )
        )
    }
}
