/*
 * Returns its Boolean argument unchanged from a suspend function.
 */
package com.veldevia.android.redesign.ui.composeables

internal suspend fun passThroughBoolean(value: Boolean): Boolean {
    return value
}
