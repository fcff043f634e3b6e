/*
 * Shows text whose content, style and color are read from the holders in a
 * ChangingColorAnimatedTextState, while an endless transition pulses its opacity. Each holder's
 * value is read during composition, so replacing a value recomposes the text with the new content,
 * style or color; the preview builds such a state from fresh holders.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.util.GettColorAsState
import com.veldevia.gettdesign.util.GettTextStyleAsState
import com.veldevia.gettdesign.util.toGettDesignColor
import com.veldevia.gettdesign.util.toGettTextStyle
import unnamed.ChangingColorAnimatedTextState

@Composable
fun ChangingColorAnimatedText(state: ChangingColorAnimatedTextState, modifier: Modifier = Modifier) {

	// Needed because the text value is turned into a char sequence through toCharSequence with
	// this context.
	val context = LocalContext.current

	val infiniteTransition = rememberInfiniteTransition(label = "infiniteTransitionRideStatus")
	// Alpha runs from 1 to 0.5 over 700 ms, then back again in Reverse mode, so one full pulse
	// takes 1400 ms.
	val alphaAnim by infiniteTransition.animateFloat(
		initialValue = 1f,
		targetValue = 0.5f,
		animationSpec = infiniteRepeatable(
			animation = tween(
				durationMillis = 700,
			),
			repeatMode = RepeatMode.Reverse
		),
		label = "animateAlphaRideStatus"
	)

	// The caller's modifier comes first, and the height wrapping and alpha are appended after it.
	val alphaModifier = modifier
		.wrapContentHeight()
		.alpha(alpha = alphaAnim)

	Text(
		text = state.text.value.toCharSequence(context),
		modifier = alphaModifier,
		style = state.textStyle.value.toGettTextStyle(),
		color = state.textColor.value.toGettDesignColor(),
	)

}

/**
 * The holders below are created with mutableStateOf and no remember, so this lint warning is
 * suppressed.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
fun ChangingColorAnimatedTextPreview() {

	ChangingColorAnimatedText(
		state = ChangingColorAnimatedTextState(
			text = mutableStateOf("Hello, World!".toNativeText()),
			textColor = mutableStateOf(GettColorAsState.TextInformation),
			textStyle = mutableStateOf(GettTextStyleAsState.TitleSecondary),
		)
	)
}
