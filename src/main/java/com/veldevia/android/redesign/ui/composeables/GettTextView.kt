/*
 * Shows a single-line, read-only text field with an optional title above it and optional leading
 * and trailing icons, all driven by a GettTextViewState. The title and onClick values are read
 * from the state while composing, and the text is resolved from NativeText to characters through
 * the current Context. The field becomes tappable only when the state holds a click handler, and
 * it forwards taps to that handler. A preview composes the view with one icon in both slots.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.theme.GettThemePreview

import unnamed.AppTheme
import unnamed.GettTextViewState

/**
 * The values padding wraps the whole column, so the title and field share it; the default is 16dp
 * on every side. Each icon lambda gets a Modifier from the field and should apply it.
 */
@Composable
fun GettTextView(
    state: GettTextViewState,
    modifier: Modifier = Modifier,
    values: PaddingValues = PaddingValues(16.dp),
    leadingIcon: (@Composable (Modifier) -> Unit)? = null,
    trailingIcon: (@Composable (Modifier) -> Unit)? = null
) {
    // Read-only view: no copy/paste toolbar
    CompositionLocalProvider(
        LocalTextToolbar provides EmptyTextToolbar
    ) {
        // Caller modifiers come first, then full width, then padding, so the padding sits inside
        // the full-width column rather than shrinking it from outside.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(values)
        ) {
            // An empty title composes nothing, not even the 8dp gap, so the field then starts
            // right at the top padding.
            if (state.title.value.isNotEmpty()) {
                // The 8dp bottom padding is the only spacing between title and field, and it is
                // left-aligned whatever the layout direction.
                Text(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(
                            bottom = 8.dp
                        ),
                    text = state.title.value,
                    color = AppTheme.colors.titleColor,
                    style = AppTheme.typography.titleStyle,
                    textAlign = TextAlign.Left
                )
            }

            // Display-only field: not editable, so the only interaction is a tap on it, and
            // clickable is true only when state.onClick holds a handler. This outlined field draws
            // no bold, loading or shimmer look, so state.isBoldMode / isLoading / isShimmer are not
            // shown here.
            GettBasicTextField(
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                maxLines = 1,
                leading = leadingIcon,
                value = TextFieldValue(state.text.value.toCharSequence(LocalContext.current)),
                keyboardOptions = KeyboardOptions.Default,
                onValueChange = {},
                changeColorIfNotEditable = false,
                clearFocusAndHideKeyboard = false,
                autoFill = null,
                textDirection = TextDirection.Unspecified,
                textAlign = TextAlign.Unspecified,
                showClearButton = false,
                onFocusChangedState = {},
                clickable = state.onClick.value != null,
                layoutDirection = null,
                onClick = { state.onClick.value?.invoke() },
                onDoneClicked = {},
                shouldHide = false,
                isEditable = false,
                isFocused = false,
                hint = "",
                requester = remember { FocusRequester() },
                keyboardController = null,
                interactionSource = remember { MutableInteractionSource() },
                isError = false,
                onClearTextValue = {},
                showScrollIndicator = false,
                trailing = trailingIcon,
                rtl = false,
            )
        }
    }
}

/**
 * Preview only, private so it cannot be called from other files.
 */
@Preview
@Composable
private fun PreviewGettTextView() {
    // One lambda serves both icon slots and draws the same drawable, applying whatever Modifier it
    // is given.
    val icon: @Composable (Modifier) -> Unit = { modifier ->
        Image(
            modifier = modifier,
            painter = painterResource(R.drawable.ic_loyalty_redeem),
            contentDescription = "trailing icon"
        )
    }
    // Wraps the preview in the design theme so the AppTheme colors and typography used above have
    // values.
    GettThemePreview {
        // remember keeps this state across recompositions of the preview; a fresh mutableStateOf
        // on each pass would discard any change.
        val textState = remember { mutableStateOf<NativeText>(NativeText.Simple("Where to?")) }
        // Only text is passed, so every other state field takes its default from
        // GettTextViewState.
        GettTextView(
            state = GettTextViewState(
                text = textState,
            ),
            leadingIcon = icon,
            trailingIcon = icon,
        )
    }
}
