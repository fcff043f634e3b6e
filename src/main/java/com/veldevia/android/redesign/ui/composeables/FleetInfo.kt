/*
 * Draws a fleet card from a DriverInfoUiState: a row with the division icon, the division name and
 * an optional provider line, with a call button below it. The whole card is laid out in a
 * direction picked by isRTL() instead of the inherited one. Height changes and clicks go out
 * through the nullable callbacks held in the state. These callbacks are looked up when each event
 * happens, so a null callback does nothing.
 */
package com.veldevia.android.redesign.ui.composeables

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.bidiWrapped
import com.veldevia.android.redesign.extentions.toCharSequence
import unnamed.AppTheme
import unnamed.DriverInfoUiState
import unnamed.ImageBoxState

@Composable
internal fun FleetInfo(state: DriverInfoUiState) {
    val context = LocalContext.current
    // The direction comes from isRTL() and is provided below, so every child, including the row
    // order and text alignment, follows it.
    val direction = if (isRTL()) LayoutDirection.Rtl else LayoutDirection.Ltr

    CompositionLocalProvider(LocalLayoutDirection provides direction) {
        // Modifier order matters here. onGloballyPositioned comes first, so the reported height
        // includes the padding. Background and gettClick come before padding, so the padded margin
        // is coloured and clickable too.
        Column(
            modifier = Modifier
                // Reports the measured height to the state's listener
                .onGloballyPositioned { coordinates ->
                    state.onHeightChanged.value?.invoke(coordinates.size.height)
                }
                .fillMaxWidth()
                .wrapContentHeight()
                .background(AppTheme.colors.background)
                .gettClick(state.onDriverInfoClick.value != null) {
                    // Whether the card is clickable depends on whether a handler is set. The
                    // handler is read again here, so if it is null when the click arrives, the
                    // click is skipped.
                    state.onDriverInfoClick.value?.invoke()
                }
                .padding(start = 16.dp, top = state.topPadding.value, end = 16.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = 16.dp, bottom = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(
                    16.dp,
                    Alignment.Start
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This is keyed on state.divisionIcon, so the ImageBoxState is rebuilt only when
                // that value changes, not on every recomposition.
                ImageBox(remember(state.divisionIcon) { ImageBoxState(imageUrl = state.divisionIcon.url) })
                Column(
                    verticalArrangement = Arrangement.spacedBy(
                        2.dp,
                        Alignment.CenterVertically
                    ),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The name is capped at one line and ellipsized.
                    Text(
                        text = state.divisionName.value.toCharSequence(context),
                        color = AppTheme.colors.textPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.primaryText
                    )
                    val bottomText = state.providedBy.value.toCharSequence(context)
                    // An empty provider text drops the second line entirely, so the name stands
                    // alone with no 2.dp gap under it.
                    if (bottomText.isNotEmpty()) {
                        // The provider text is passed through bidiWrapped and may take two lines
                        // before it is ellipsized.
                        Text(
                            text = bottomText.bidiWrapped(),
                            color = AppTheme.colors.textSecondary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = AppTheme.typography.secondaryText
                        )
                    }
                }
            }
            // The button sits under the row, inside the card's padding.
            CtaBtn(state = state.callDriverButton.content)
        }
    }
}

@Preview
@Composable
fun PreviewFleetInfo() {
    // The preview feeds fixed sample texts, and all other state fields keep DriverInfoUiState's
    // defaults.
    val topText = remember { mutableStateOf<NativeText>(NativeText.Simple("Acme express")) }
    val topTextTwoLine = remember { mutableStateOf<NativeText>(NativeText.Simple("ProvidedBy Acme")) }
    val buttonState = createCallDriverButtonCtaState(true, NativeText.Simple("Call"))
    FleetInfo(
        state = DriverInfoUiState(
            divisionName = topText,
            providedBy = topTextTwoLine,
            callDriverButton = buttonState
        )
    )
}
