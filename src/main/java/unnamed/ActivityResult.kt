package unnamed

import android.app.Activity
import android.content.Intent

/**
 * data is null when the finished activity returned no Intent.
 */
data class ActivityResult(
    val requestCode: Int,
    val resultCode: Int,
    val data: Intent?
) {
    /** A result a screen sends back itself (no request code of its own, 0). */
    constructor(resultCode: Int, data: Intent?) : this(0, resultCode, data)

    /** An empty result: canceled, without data. */
    constructor() : this(0, Activity.RESULT_CANCELED, null)
}
