package unnamed

import android.content.Intent

/**
 * data is null when the finished activity returned no Intent.
 */
data class ActivityResult(
    val requestCode: Int,
    val resultCode: Int,
    val data: Intent?
)
