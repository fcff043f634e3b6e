/*
 * Builds navigation transition lambdas for `AnimatedContentTransitionScope<NavBackStackEntry>`,
 * each a horizontal slide with `FastOutSlowInEasing` and a default 300 ms duration. The four page
 * functions form a parallax push: a new page enters from a full width to the right while the old
 * one drifts left by a quarter width, and popping reverses both moves. Each lambda captures
 * `offset` or `width` when it is built, so a later size change is not seen until it is rebuilt.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

/**
 * `-width / PARALLAX_DIVISOR` negates first and then truncates toward zero, e.g. width 1081 gives
 * -1081 / 4 = -270 px.
 */
private const val PARALLAX_DIVISOR = 4
/**
 * Starts at twice the negated offset, e.g. offset 100 starts at -200 px and slides right into
 * place.
 */
fun enterTransition(
    offset: Int,
    duration: Int = 300
): AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
    slideInHorizontally(
        animationSpec = tween(
            durationMillis = duration,
            easing = FastOutSlowInEasing,
        ),
        initialOffsetX = { -(offset * 2) }
    )
}

/**
 * Moves to the same -2 * offset position that `enterTransition` starts from, e.g. -200 px for
 * offset 100.
 */
fun exitTransition(
    offset: Int,
    duration: Int = 300
): AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
    slideOutHorizontally(
        animationSpec = tween(
            durationMillis = duration,
            easing = FastOutSlowInEasing,
        ),
        targetOffsetX = { -(offset * 2) }
    )
}

/**
 * The pushed page starts one full width to the right, e.g. 1080 px, and slides left into view.
 */
fun pageEnterTransition(
    width: Int,
    duration: Int = 300
): AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
    slideInHorizontally(
        animationSpec = tween(
            durationMillis = duration,
            easing = FastOutSlowInEasing,
        ),
        initialOffsetX = { width }
    )
}

/**
 * The covered page moves only a quarter width left, so it appears to move slower than the page
 * sliding over it.
 */
fun pageExitTransition(
    width: Int,
    duration: Int = 300
): AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
    slideOutHorizontally(
        animationSpec = tween(
            durationMillis = duration,
            easing = FastOutSlowInEasing,
        ),
        targetOffsetX = { -width / PARALLAX_DIVISOR }
    )
}

/**
 * On pop, the page underneath returns from the same quarter-width position that
 * `pageExitTransition` left it at.
 */
fun pagePopEnterTransition(
    width: Int,
    duration: Int = 300
): AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
    slideInHorizontally(
        animationSpec = tween(
            durationMillis = duration,
            easing = FastOutSlowInEasing,
        ),
        initialOffsetX = { -width / PARALLAX_DIVISOR }
    )
}

/**
 * The popped page leaves a full width to the right, mirroring `pageEnterTransition`.
 */
fun pagePopExitTransition(
    width: Int,
    duration: Int = 300
): AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
    slideOutHorizontally(
        animationSpec = tween(
            durationMillis = duration,
            easing = FastOutSlowInEasing,
        ),
        targetOffsetX = { width }
    )
}
