/*
 * Hosts a fragment inside Compose. An AndroidView supplies a FragmentContainerView with a
 * generated id, and a DisposableEffect adds the fragment to the activity's fragment manager on
 * entry and removes it on disposal. The caller's content is shown as a placeholder until the
 * container has a nonzero size plus 200 ms.
 */
package com.veldevia.android.redesign.ui.composeables

import android.view.View
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun <F : Fragment> GenericFragmentComposable(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit = {},
    fragmentFactory: () -> F
) {
    // The cast fails if there is no current activity or it is not a FragmentActivity.
    val context = LocalActivity.current as FragmentActivity
    val fragmentManager = context.supportFragmentManager
    // Remembered, so the factory runs once per entry into composition, not on each recomposition.
    val fragment = remember { fragmentFactory() }
    val scope = rememberCoroutineScope()

    // One remembered id ties the container view to the add transaction and keys the effect below.
    val viewId = remember { View.generateViewId() }
    var isFragmentDrawn by remember { mutableStateOf(false) }

    Box (modifier = modifier) {
        // It is emitted before the AndroidView, so the container draws on top of it.
        if (!isFragmentDrawn)
            content() // Placeholder

        AndroidView(
            factory = { context ->
                FragmentContainerView(context).apply { id = viewId }
            },
            modifier = Modifier.fillMaxSize().onSizeChanged { size ->
                if (size.width > 0 && size.height > 0 && !isFragmentDrawn) {
                    // Задержка перед скрытием заглушки
                    scope.launch {
                        delay(200)
                        isFragmentDrawn = true
                    }
                }
            }
        )
    }

    // viewId never changes, so the fragment is added once on entry and removed once on disposal.
    DisposableEffect(viewId) {
        // commitAllowingStateLoss does not throw after the activity state is saved, but the
        // transaction may then be lost on restore.
        fragmentManager.beginTransaction()
            .add(viewId, fragment)
            .commitAllowingStateLoss()

        onDispose {
            fragmentManager.beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss()
        }
    }
}
