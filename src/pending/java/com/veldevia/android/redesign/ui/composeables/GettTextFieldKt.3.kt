package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.TextFieldStateHolder
import unnamed.TextFieldState as EmailTextFieldState
import unnamed.AppTheme

/**
 * State is not remembered, which is acceptable here because a preview is rebuilt from scratch.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun GettTextFieldWithTitleAndErrorPreview() {
    val state: MutableState<TextFieldValue> = mutableStateOf(TextFieldValue())
    val textFieldState: MutableState<TextFieldState> = mutableStateOf(
        TextFieldState(
            textValue = state,
            hint = mutableStateOf("Enter your name".toNativeText()),
            autoFill = mutableStateOf(null)
        )
    )
    val titleText: MutableState<NativeText?> = mutableStateOf("Full name".toNativeText())
    val emailTextFieldState = EmailTextFieldState(
        label = titleText,
        field = textFieldState
    )
    // An error is set up front so the preview shows the error row.
    emailTextFieldState.setError("This field is required!".toNativeText(), true)
    GettThemePreview {
        GettTextField(
            state = TitleRowState.WithTitleAndError(
                emailTextFieldState
            )
        )
    }
}

@Composable
fun GettTextFieldWithTitleErrorAndCharsCount(
    stateWithCharsCount: TextFieldStateHolder,
    modifier: Modifier = Modifier,
    leadingView: (@Composable (Modifier) -> Unit)? = null,
    trailingView: (@Composable (Modifier) -> Unit)? = null
) {
    with(stateWithCharsCount.state.value) {
        val textState = field.value
        val currentNumber = textState.textValue.value.text
        val maxNumber = textState.maxLength.value
        androidx.compose.foundation.layout.Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentSize()
                .background(AppTheme.colors.backgroundColor)
        ) {

            // A null or empty title drops both the label and its spacer.
            title.value?.toCharSequence(LocalContext.current)?.takeIf { it.isNotEmpty() }?.let { hintTitle ->
                Text(
                    modifier = Modifier.wrapContentSize(),
                    text = hintTitle,
                    style = AppTheme.textStyle.caption,
                    color = AppTheme.colors.textSecondary,
                    textAlign = TextAlign.Left
                )

                Spacer(modifier = Modifier.height(8.dp))
            }

            GettBasicTextField(
                field.value,
                modifier,
                validationMessage,
                leadingView,
                trailingView
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Weight lets the error message take the spare width, so the counter stays on the
                // right edge.
                ErrorMessageRow(
                    state = validationMessage.value,
                    modifier = Modifier.weight(1f)
                )
                // The counter only shows when maxNumber is above zero. It turns red and shakes
                // while isLimitExceeded is set. For example, 5 characters with a limit of 20 shows
                // "5/20".
                if (maxNumber > 0) {
                    Text(
                        modifier = Modifier
                            .padding(
                                start = 0.dp,
                                top = 8.dp,
                                end = 4.dp,
                                bottom = 0.dp
                            )
                            .shake(stateWithCharsCount.isLimitExceeded.value),
                        text = "${currentNumber.length}/$maxNumber",
                        style = AppTheme.textStyle.caption,
                        color = if (stateWithCharsCount.isLimitExceeded.value)
                            AppTheme.colors.textNegative
                        else
                            AppTheme.colors.textSecondary

                    )
                }
            }
        }
    }
}

// Draws a vertical scrollbar on the right edge when the content is taller than the view.
@Composable
private fun Modifier.scrollIndicator(
    enabled: Boolean,
    hideIndicator: Boolean,
    itemCount: Int,
    itemSize: Float,
    scrollValue: Float
): Modifier {
    // When disabled or hidden, the modifier is returned unchanged and no theme or density is read.
    if (!enabled || hideIndicator) return this
    val color = AppTheme.colors.borderBase
    val density = LocalDensity.current
    // Sizes are turned into pixels here because LocalDensity can only be read during composition,
    // not inside the draw lambda.
    val indicatorWidth = with(density) { 3.dp.toPx() }
    val padding = with(density) { 4.dp.toPx() }
    val edgeGap = with(density) { 12.dp.toPx() }
    return drawWithContent {

        // Draw the actual content first
        drawContent()


        val viewHeight = this.size.height
        val contentHeight: Float = itemCount * itemSize

        // No indicator needed if all content fits
        if (contentHeight <= viewHeight || itemCount <= 1 || itemSize <= 0f || viewHeight <= 0f) return@drawWithContent

        // The thumb keeps an edgeGap clear of both the top and the bottom. A view too short to
        // leave any track draws nothing.
        val viewTrack = viewHeight - (2 * edgeGap)
        if (viewTrack <= 0f) return@drawWithContent

        val maxScroll = contentHeight - viewHeight

        // A scrollValue of 0 means the top, and scrolling further gives a more negative value,
        // hence the sign flip. Continuing the example, maxScroll is 400 and a scrollValue of -200
        // gives a fraction of 0.5, so indicatorY = 12 + 0.5 × 188 = 106.
        val scrollFraction = if (maxScroll > 0f)
            (-scrollValue / maxScroll).coerceIn(0f, 1f)
        else
            0f

        // Thumb length is the visible share of the content mapped onto the track, at least edgeGap
        // and at most the whole track. For example, with viewHeight 400, itemCount 10, itemSize 80
        // and edgeGap 12 px: the content is 800, the track is 376 and the thumb is 0.5 × 376 =
        // 188.
        val indicatorHeight = ((viewHeight / contentHeight) * viewTrack)
            .coerceIn(edgeGap, viewTrack)

        val indicatorTravel = viewTrack - indicatorHeight
        val indicatorY = edgeGap + (scrollFraction * indicatorTravel)

        val x = this.size.width - indicatorWidth - padding
        drawRoundRect(
            color = color,
            topLeft = Offset(x = x, y = indicatorY),
            size = androidx.compose.ui.geometry.Size(
                indicatorWidth,
                indicatorHeight
            ),
            cornerRadius = androidx.compose.ui.geometry.CornerRadius(
                indicatorWidth / 2,
                indicatorWidth / 2
            )
        )
    }
}
