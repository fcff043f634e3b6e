/*
 * Keeps three fixed ErrorScreen setups as composable lambdas: a pickup location request, a
 * no-connection notice and a destination location request. Each lambda builds a fresh
 * ErrorScreenState whose parts are separate mutable states holding an illustration, title and
 * subtitle parameters, and button configs made by CtaButtonConfig.build. Text is passed as
 * NativeText.Simple wrapping literal strings, and every onClick is an empty lambda, so tapping a
 * button has no effect. The states are made with mutableStateOf without remember, so every
 * composition of a lambda starts again from these initial values.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.R
import unnamed.ErrorScreenState
import unnamed.ErrorTitleParams
import unnamed.IllustrationState

/**
 * The setups differ case by case. Pickup sets isVisible to true explicitly, caps title and
 * subtitle at 2 lines and uses SecondaryOutline for both buttons. No connection draws a 98 dp
 * illustration in a 196 dp container, shows its subtitle in SecondaryTextStyle and has only a
 * primary Retry button. Destination has no subtitle, passes null for maxLines, gives its secondary
 * button the Primary type and sets screenHeight to 1.0f. Pickup and destination both use the
 * location drawable at 36 dp in a 36 dp container; fields left out take whatever defaults
 * ErrorScreenState defines.
 */
internal object ComposableSingletonsErrorScreenKt {
  // Cached lambda instance
  internal val pickupLocationErrorContent: @Composable () -> Unit = {
    ErrorScreen(
      state = ErrorScreenState(
        isVisible = mutableStateOf<Boolean>(
          value = true,
        ),
        topImage = mutableStateOf<IllustrationState>(
          value = IllustrationState(
            drawableId = R.drawable.ic_operation_gps_location,
            size = 36.toFloat().dp,
            containerSize = 36.toFloat().dp,
          ),
        ),
        middleTitle = mutableStateOf<ErrorTitleParams>(
          value = ErrorTitleParams(
            text = NativeText.Simple(
              text = "We need your location",
            ),
            style = ErrorTextStyle.PrimaryTextStyle,
            maxLines = 2,
          ),
        ),
        subtitle = mutableStateOf<ErrorTitleParams>(
          value = ErrorTitleParams(
            text = NativeText.Simple(
              text = "Select ‘Enable location’ to help us find where you are.",
            ),
            style = ErrorTextStyle.PrimaryTextStyle,
            maxLines = 2,
          ),
        ),
        secondaryButton = mutableStateOf<CtaButtonConfig>(
          value = CtaButtonConfig.build(
            type = CtaButtonType.SecondaryOutline,
            text = NativeText.Simple(
              text = "Enter pickup address",
            ), onClick = { },
          ),
        ),
        primaryButton = mutableStateOf<CtaButtonConfig>(
          value = CtaButtonConfig.build(
            type = CtaButtonType.SecondaryOutline,
            text = NativeText.Simple(
              text = "Enable location",
            ), onClick = { },
          ),
        ),
      ),
    )
  }
  // Cached lambda instance
  internal val noConnectionErrorContent: @Composable () -> Unit = {
    ErrorScreen(
      state = ErrorScreenState(
        topImage = mutableStateOf<IllustrationState>(
          value = IllustrationState(
            drawableId = R.drawable.illustration_generic_broken_error,
            size = 98.toFloat().dp,
            containerSize = 196.toFloat().dp,
          ),
        ),
        middleTitle = mutableStateOf<ErrorTitleParams>(
          value = ErrorTitleParams(
            text = NativeText.Simple(
              text = "No Connection",
            ),
            style = ErrorTextStyle.PrimaryTextStyle,
          ),
        ),
        subtitle = mutableStateOf<ErrorTitleParams>(
          value = ErrorTitleParams(
            text = NativeText.Simple(
              text = "Go online and try again",
            ),
            style = ErrorTextStyle.SecondaryTextStyle,
          ),
        ),
        primaryButton = mutableStateOf<CtaButtonConfig>(
          value = CtaButtonConfig.build(
            type = CtaButtonType.SecondaryOutline,
            text = NativeText.Simple(
              text = "Retry",
            ), onClick = { },
          ),
        ),
      ),
    )
  }
  // Cached lambda instance
  internal val destinationLocationErrorContent: @Composable () -> Unit = {
    ErrorScreen(
      state = ErrorScreenState(
        topImage = mutableStateOf<IllustrationState>(
          value = IllustrationState(
            drawableId = R.drawable.ic_operation_gps_location,
            size = 36.toFloat().dp,
            containerSize = 36.toFloat().dp,
          ),
        ),
        middleTitle = mutableStateOf<ErrorTitleParams>(
          value = ErrorTitleParams(
            text = NativeText.Simple(
              text = "Rideway needs your location to work at it’s best",
            ),
            style = ErrorTextStyle.PrimaryTextStyle,
            maxLines = null,
          ),
        ),
        secondaryButton = mutableStateOf<CtaButtonConfig>(
          value = CtaButtonConfig.build(
            type = CtaButtonType.Primary,
            text = NativeText.Simple(
              text = "Enable location",
            ), onClick = { },
          ),
        ),
        primaryButton = mutableStateOf<CtaButtonConfig>(
          value = CtaButtonConfig.build(
            type = CtaButtonType.SecondaryOutline,
            text = NativeText.Simple(
              text = "Enter destination manually",
            ), onClick = { },
          ),
        ),
        screenHeight = mutableFloatStateOf(1.0f),
      ),
    )
  }
}
