/*
 * Holds one snackbar message with an optional action label, or Gone when nothing is shown.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.extentions.NativeText
import kotlin.random.Random

sealed class SnackbarMessage {
    data class Show(
        private val value: NativeText,
        private val actionLabel: String? = null,
        private val id: Long = Random.nextLong(),
    ) : SnackbarMessage() {
        fun getValue(): NativeText = value
        fun getActionLabel(): String? = actionLabel
    }

    data object Gone : SnackbarMessage()
}
