package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.Image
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.theme.GettThemePreview

import unnamed.AppTheme
import unnamed.GettTextViewState

/**
 * Shows state's text as a read-only field with an optional title above it; values pads the column,
 * 16.dp on every side by default.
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
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(values)
        ) {
            // With an empty title the whole title row is skipped, so its 8.dp bottom gap is not
            // added above the field.
            if (state.title.value.isNotEmpty()) {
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

            // Display-only field: editing and enabling are off, so the only interaction is
            // onLeadingIconClick, and isClickable is true only when state.onClick holds a handler.
            GettBasicTextField(
                modifier = modifier.fillMaxWidth(),
                textFieldValue = TextFieldValue(state.text.value.toCharSequence(LocalContext.current)),
                isBoldMode = state.isBoldMode.value,
                isLoading = state.isLoading.value,
                isShimmer = state.isShimmer.value,
                leadingIcon = leadingIcon,
                trailingIcon = trailingIcon,
                isClickable = state.onClick.value != null,
                isEnabled = false,
                isError = false,
                readOnly = true,
                isSecure = false,
                onLeadingIconClick = state.onClick.value,
            )
        }
    }
}

@Preview
@Composable
private fun PreviewGettTextView() {
    val icon: @Composable (Modifier) -> Unit = { modifier ->
        Image(
            modifier = modifier,
            painter = painterResource(R.drawable.ic_loyalty_redeem),
            contentDescription = "trailing icon"
        )
    }
    GettThemePreview {
        // remember keeps the state across preview recompositions; only text is supplied.
        val textState = remember { mutableStateOf<NativeText>(NativeText.Simple("Where to?")) }
        GettTextView(
            state = GettTextViewState(
                text = textState,
            ),
            leadingIcon = icon,
            trailingIcon = icon,
        )
    }
}
