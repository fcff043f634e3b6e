
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.BoundsTransform
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.EaseInOutCubic
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier

// region shared-transition components

/**
 * The shared-transition scopes are null until provided. While either is missing,
 * [Modifier.sharedRouteAddress] leaves the modifier unchanged.
 */
val LocalRouteSharedTransitionScope = compositionLocalOf<SharedTransitionScope?> { null }
/**
 * Both scopes must be provided for the morph to apply.
 */
val LocalRouteAnimatedVisibilityScope = compositionLocalOf<AnimatedVisibilityScope?> { null }

/**
 * The key of the route step the current transition scope belongs to.
 */
val LocalRouteStepKey = compositionLocalOf<String?> { null }

/**
 * While false, [Modifier.sharedRouteAddress] leaves the modifier unchanged.
 */
val LocalRouteSharedTransitionReady = compositionLocalOf { false }

/** Default bounds transition: an ease-in-out-cubic tween over [ROUTE_MORPH_DURATION_MS]. */
val DefaultRouteBoundsTransform = BoundsTransform { _, _ ->
    tween(durationMillis = ROUTE_MORPH_DURATION_MS, easing = EaseInOutCubic)
}

/**
 * Opts this leg chip into the route-intro morph. No-ops (returns [this]) when there is no active
 * shared-transition scope or when [LocalRouteSharedTransitionReady] is false.
 */
@Composable
fun Modifier.sharedRouteAddress(key: String, transform: BoundsTransform = DefaultRouteBoundsTransform): Modifier {
    val sharedTransitionScope = LocalRouteSharedTransitionScope.current ?: return this
    val animatedVisibilityScope = LocalRouteAnimatedVisibilityScope.current ?: return this
    // Remembered before the readiness check so the same state object survives the flag turning
    // true; calling it only when ready would shift the remembered slots.
    val sharedState = sharedTransitionScope.rememberSharedContentState(key = key)
    val isSharedTransitionReady = LocalRouteSharedTransitionReady.current
    return if (isSharedTransitionReady) {
        with(sharedTransitionScope) {
            // Inside with(), this is the scope, so the receiver modifier must be named explicitly
            // for sharedElement.
            this@sharedRouteAddress.sharedElement(sharedContentState = sharedState, animatedVisibilityScope = animatedVisibilityScope, boundsTransform = transform)
        }
    } else {
        this
    }
}

/** Duration of the source/dest pill morph. */
const val ROUTE_MORPH_DURATION_MS = 400

/**
 * Delay and duration of the fade of the non-morphing route chrome.
 */
const val ROUTE_CHROME_FADE_DELAY_MS = 200
/**
 * Delay 200 plus duration 200 ends the fade at 400 ms, the same moment the pill morph ends.
 */
const val ROUTE_CHROME_FADE_DURATION_MS = 200

// endregion shared-transition components
