/*
 * Small replacement of com.mxalbert.sharedelements (artifact com.mxalbert.sharedelements:shared-elements),
 * which no registry here serves. It holds only the members the app calls (redesign/ui/gett/views/
 * accountswitcher): SharedElementsRoot, SharedElementsRootScope, SharedElement and
 * SharedElementsTransitionSpec. It is built on Compose alone and does not morph bounds: the root
 * remembers under which screen key each element key was last shown, and an element that appears
 * under another screen key than before fades in over the spec's duration; an element shown for the
 * first time, or again under the same screen key, is drawn at once.
 */
package com.mxalbert.sharedelements

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha

/** How long the change of an element from one screen key to another takes. */
class SharedElementsTransitionSpec(
    val durationMillis: Int = 1000,
)

/** The scope of a [SharedElementsRoot]'s content: it knows the screen key each element key was last shown under. */
class SharedElementsRootScope internal constructor() {
    internal val lastScreenKeys = HashMap<Any, Any>()
}

private val LocalSharedElementsRootScope = staticCompositionLocalOf<SharedElementsRootScope?> { null }

/** Holds the elements that change between screens; [SharedElement]s under it are matched by key. */
@Composable
fun SharedElementsRoot(content: @Composable SharedElementsRootScope.() -> Unit) {
    val scope = remember { SharedElementsRootScope() }
    CompositionLocalProvider(LocalSharedElementsRootScope provides scope) {
        scope.content()
    }
}

/**
 * Draws [content] as the element [key] of the screen [screenKey]. When the same key was last shown
 * under another screen key of the same root, the content fades in over [transitionSpec]'s duration.
 */
@Composable
fun SharedElement(
    key: Any,
    screenKey: Any,
    transitionSpec: SharedElementsTransitionSpec = SharedElementsTransitionSpec(),
    content: @Composable () -> Unit,
) {
    val root = LocalSharedElementsRootScope.current
    val alpha = remember(key, screenKey) {
        val previous = root?.lastScreenKeys?.get(key)
        Animatable(if (previous != null && previous != screenKey) 0f else 1f)
    }
    LaunchedEffect(key, screenKey) {
        root?.lastScreenKeys?.put(key, screenKey)
        if (alpha.value < 1f) {
            alpha.animateTo(1f, tween(transitionSpec.durationMillis))
        }
    }
    Box(modifier = Modifier.alpha(alpha.value)) {
        content()
    }
}
