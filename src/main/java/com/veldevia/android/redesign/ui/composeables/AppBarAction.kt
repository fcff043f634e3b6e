/*
 * Two app bar action kinds: the clone object, or a manual callback defaulting to a no-op.
 */
package com.veldevia.android.redesign.ui.composeables

sealed class AppBarAction {
    data object AppBarClone : AppBarAction()

    data class Manual(
        val callback: () -> Unit = { noOpCallback() }
    ) : AppBarAction() {
        companion object {
            fun noOpCallback() { }
        }
    }
}
