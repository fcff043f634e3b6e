package com.veldevia.android.redesign.ui.gett.views.accountswitcher

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.invisibleToUser

/**
 * Hides the composable (and its subtree) from the accessibility tree by setting
 * `invisibleToUser`.
 */
internal object HideFromAccessibility : (SemanticsPropertyReceiver) -> Unit {
    /**
     * The opt-in is needed because invisibleToUser is experimental, and it keeps callers from
     * needing their own.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(semantics: SemanticsPropertyReceiver) = semantics.invisibleToUser()
}
