/*
 * Optional result code, result intent and flags for finishing an activity; null means unset.
 */
package unnamed

import android.content.Intent

public data class FinishActivityParams(
    val resultCode: Int? = null,
    val data: Intent? = null,
    val hideKeyboard: Boolean? = null,
    val supportFinishAfterTransition: Boolean? = null
)
