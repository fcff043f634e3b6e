/*
 * Closed set of divider options, each a singleton whose toString returns a fixed label, either
 * "None" or "Divider".
 */
package com.veldevia.android.redesign.ui.composeables

sealed class DividerType {

    data object NoneDivider : DividerType() {
        override fun toString(): String {
            return "None"
        }
    }

    data object Divider : DividerType() {
        override fun toString(): String {
            return "Divider"
        }
    }

}
