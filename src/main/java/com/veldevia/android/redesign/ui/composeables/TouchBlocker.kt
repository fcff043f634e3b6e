/*
 * Says whether touches are blocked; Block also carries the touched callback.
 */
package com.veldevia.android.redesign.ui.composeables

sealed class TouchBlocker {
    val isBlock: Boolean get() = this is Block

    /**
     * Stays null for None; Block overrides it with a non-null callback.
     */
    open val touchedCallback: (() -> Unit)? = null

    companion object {
        fun create(
            block: Boolean,
            callback: () -> Unit,
        ): TouchBlocker {
            // When block is false, the callback is discarded, so create(false, cb) yields None.
            return when {
                block -> Block(callback)
                else -> None
            }
        }
    }

    data object None : TouchBlocker() {
        override fun toString() = "None"
    }

    data class Block(override val touchedCallback: () -> Unit) : TouchBlocker()
}
