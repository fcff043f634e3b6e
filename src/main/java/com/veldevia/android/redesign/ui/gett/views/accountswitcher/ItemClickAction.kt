package com.veldevia.android.redesign.ui.gett.views.accountswitcher

import kotlinx.coroutines.Job

/**
 * Click action on a list item — defers to the host's onItemClicked callback.
 */
internal class ItemClickAction(
    private val onItemClicked: () -> Job,
) : () -> Unit {
    override fun invoke() {
        // The returned Job is dropped, so the click neither waits for it nor cancels it.
        onItemClicked()
    }
}
