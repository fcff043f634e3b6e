/*
 * Closed set of label icon choices: None or OrderForSomeOneElse.
 */
package com.veldevia.android.redesign.ui.map.tooltip

sealed class LabelIcon {
    data object None: LabelIcon()
    data object OrderForSomeOneElse: LabelIcon()
}
