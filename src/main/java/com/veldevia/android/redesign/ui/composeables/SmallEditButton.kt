/*
 * Renders a text label as a rounded, bordered, clickable button whose text and click handler both
 * come from state holders in SmallEditButtonState. Text reads the text state during composition,
 * so changing it recomposes the label. The click wrapper reads the handler state only when tapped,
 * so replacing the handler needs no recomposition. The preview feeds it fixed text and a no-op
 * handler.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.SmallEditButtonState

@Composable
fun SmallEditButton(
    state: SmallEditButtonState,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current

    // Keyed on state, the wrapper is reused across recompositions and looks up onClick.value on
    // each tap, so the newest handler runs without handing gettClick a new lambda.
    val onClick = remember(state) { { state.onClick.value() } }

    Text(
        text = state.text.value.toCharSequence(context = context),
        modifier = modifier
            .background(
                color = AppTheme.colors.background,
                shape = RoundedCornerShape(10.dp)
            )
            .border(
                width = 1.dp,
                color = AppTheme.colors.border,
                shape = RoundedCornerShape(10.dp)
            )
            .gettClick(debounce = true, onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        color = AppTheme.colors.textColor,
        style = AppTheme.typography.textStyle
    )
}

/**
 * The state is built directly in composition without remember, so each recomposition of the
 * preview creates a fresh one.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
fun SmallEditButtonPreview() {
    val state = SmallEditButtonState(
        text = mutableStateOf(value = "Edit".toNativeText()),
        onClick = mutableStateOf(value = remember { {} })
    )
    GettThemePreview {
        SmallEditButton(state = state)
    }
}
