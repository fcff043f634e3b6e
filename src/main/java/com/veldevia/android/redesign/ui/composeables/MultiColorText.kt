/*
 * Renders several text pieces, each in its own color, as one Compose Text joined by single spaces,
 * using the style and alignment held in MultiColorTextState. State values are read during
 * composition, so changing them recomposes the text.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.util.GettColorAsState
import com.veldevia.gettdesign.util.GettTextStyleAsState
import com.veldevia.gettdesign.util.toGettDesignColor
import com.veldevia.gettdesign.util.toGettTextStyle
import unnamed.ColoredText
import unnamed.MultiColorTextState
import unnamed.TextParams

@Composable
fun MultiColorText(
    modifier: Modifier = Modifier,
    state: MultiColorTextState
) {
    // Each NativeText piece is converted to a CharSequence with this Context.
    val context = LocalContext.current

    val style = state.params.value.style.toGettTextStyle()

    val composedText = buildAnnotatedString {
        state.textsAndColors.value.forEachIndexed { index, coloredText ->
            val color = coloredText.color.toGettDesignColor()

            // The SpanStyle sets only the color, so each piece keeps the shared text style and
            // overrides just its color.
            withStyle(
                style = SpanStyle(
                    color = color
                )
            ) {
                append(coloredText.text.toCharSequence(context))
            }

            // A space goes between pieces but not after the last one. For the two preview pieces,
            // index 0 gets a space and index 1 does not, giving "Hi my name is Gett". The space
            // sits outside withStyle, so it carries no piece color. An empty list yields empty
            // text.
            if (index < state.textsAndColors.value.size - 1) {
                append(" ")
            }
        }
    }

    Text(
        text = composedText,
        modifier = modifier,
        style = style,
        textAlign = state.params.value.align
    )
}

/**
 * The lint check is suppressed because the preview builds its state with mutableStateOf directly,
 * without remember.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
fun MultiColorTextPreview() {
    MultiColorText(
        state = MultiColorTextState(
            textsAndColors = mutableStateOf(
                listOf(
                    ColoredText(
                        text = NativeText.Simple("Hi my name is"),
                        color = GettColorAsState.TextInformation,
                    ),
                    ColoredText(
                        text = NativeText.Simple("Gett"),
                        color = GettColorAsState.TextPositive,
                    )
                )
            ),
            params = mutableStateOf(
                TextParams(
                    style = GettTextStyleAsState.BodyPrimary,
                    align = TextAlign.Center
                )
            )
        )
    )
}
